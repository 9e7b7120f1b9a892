package com.draverio.ezanvakti.util.arcompass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns smoothed accelerometer and magnetometer readings into a rotation matrix for the delegate,
 * and passes on the magnetometer's accuracy changes.
 */
public class MagAccelListener implements SensorEventListener
{
    /**
     * Weight of a new reading in the low-pass filter.
     */
    private static final float ALPHA = 0.15f;

    private final RotationUpdateDelegate mDelegate;
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    private boolean mGravityRead = false;
    private boolean mGeomagneticRead = false;
    /**
     * Sixteen values make SensorManager fill the 4x4 form that Matrix4.set copies.
     */
    private final float[] mRotationMatrix = new float[16];

    public MagAccelListener(RotationUpdateDelegate delegate)
    {
        mDelegate = delegate;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The first reading is taken as is, so the filter does not climb up from zero.
            smooth(event.values, mGravity, mGravityRead);
            mGravityRead = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            smooth(event.values, mGeomagnetic, mGeomagneticRead);
            mGeomagneticRead = true;
        } else {
            return;
        }
        // No matrix is made until both sensors have reported. getRotationMatrix returns false when
        // gravity is too weak, as in free fall.
        if (mGravityRead && mGeomagneticRead
                && SensorManager.getRotationMatrix(mRotationMatrix, null, mGravity, mGeomagnetic)) {
            // The same array is passed every time and overwritten by the next reading, so a
            // delegate that keeps it must copy it.
            mDelegate.onRotationUpdate(mRotationMatrix);
        }
    }

    private static void smooth(float[] values, float[] smoothed, boolean started)
    {
        for (int i = 0; i < 3; i++) {
            // Each step moves 15% toward the reading: 9.0 with a reading of 10.0 becomes 9.15.
            smoothed[i] = started ? smoothed[i] + ALPHA * (values[i] - smoothed[i]) : values[i];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // the warnings are about magnetic interference, so only the magnetometer's count
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mDelegate.onAccurateUpdate(accuracy);
        }
    }
}
