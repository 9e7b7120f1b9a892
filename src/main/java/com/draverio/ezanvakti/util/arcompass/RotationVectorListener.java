/*
 * Turns each rotation vector sensor event into a rotation matrix for the delegate and passes
 * accuracy changes straight through. The one array is filled again on every event, so the delegate
 * gets the same array each time.
 */
package com.draverio.ezanvakti.util.arcompass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns the rotation vector sensor's readings into a rotation matrix for the delegate.
 */
public class RotationVectorListener implements SensorEventListener
{
    private final RotationUpdateDelegate mDelegate;
    /**
     * Sixteen floats make getRotationMatrixFromVector fill a 4×4 matrix rather than a 3×3 one.
     */
    private final float[] mRotationMatrix = new float[16];

    public RotationVectorListener(RotationUpdateDelegate delegate)
    {
        mDelegate = delegate;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
            mDelegate.onRotationUpdate(mRotationMatrix);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        mDelegate.onAccurateUpdate(accuracy);
    }
}
