package com.draverio.ezanvakti.util.arcompass;

/**
 * Derives the compass orientation from a rotation matrix and the device rotation.
 */
public interface OrientationCalculator
{
    /**
     * Returns nothing; the result is written into the caller-supplied axisVector.
     */
    void getOrientation(Matrix4 rotationMatrix, int deviceRotation, float[] axisVector);
}
