/*
 * Callbacks for a new rotation matrix and a sensor accuracy value.
 */
package com.draverio.ezanvakti.util.arcompass;

public interface RotationUpdateDelegate {

    void onRotationUpdate(float[] newMatrix);

    void onAccurateUpdate(int accuracy);
}
