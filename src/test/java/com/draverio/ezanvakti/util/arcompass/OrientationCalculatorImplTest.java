package com.draverio.ezanvakti.util.arcompass;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OrientationCalculatorImplTest implements RotationUpdateDelegate {

    private final float[] yon = new float[3];

    @Override
    public void onRotationUpdate(float[] newMatrix) {
        // Each matrix is turned into azimuth, pitch and roll in yon, with the screen unrotated.
        new OrientationCalculatorImpl().getOrientation(new Matrix4().set(newMatrix), Surface.ROTATION_0, yon);
    }

    @Override
    public void onAccurateUpdate(int i) {
    }

    /** Device readings: the accelerometer feels "up", the field points north and down (here). */
    private void oku(float[] ivme, float[] manyetik) {
        MagAccelListener dinleyici = new MagAccelListener(this);
        dinleyici.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), ivme).build());
        dinleyici.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD), manyetik).build());
    }

    private static float aciFarki(float a, float b) {
        // Smallest gap between two angles, 0 to 180: 350 and 10 give 20, as do 10 and 350.
        return Math.abs(((a - b) % 360 + 540) % 360 - 180);
    }

    @Test
    public void duzTutulanCihazUstKenariKuzeyeBakar() {
        // face up, top edge north: up is +z, north is +y
        oku(new float[]{0f, 0f, 9.81f}, new float[]{0f, 22f, -40f});
        // Compared through aciFarki so that 359.8 counts as near 0.
        assertEquals(0f, aciFarki(yon[0], 0f), 0.5f);
        // Lying face up gives a pitch of -90.
        assertEquals(-90f, yon[1], 0.5f);
    }

    @Test
    public void dikTutulanCihazKameraylaDoguyaBakar() {
        // upright, camera (-z) east: up is +y, north is -x (the right edge points south)
        oku(new float[]{0f, 9.81f, 0f}, new float[]{-22f, -40f, 0f});
        // Azimuth 90 is east; upright gives pitch 0.
        assertEquals(90f, yon[0], 0.5f);
        assertEquals(0f, yon[1], 0.5f);
    }
}
