package com.draverio.ezanvakti.util.arcompass;

import android.view.Surface;

/**
 * Fills azimuth (0..360, magnetic), pitch (0 with the camera on the horizon, -90 lying face up,
 * +90 face down) and roll (0 with the screen's top edge level), all in degrees.
 */
public class OrientationCalculatorImpl implements OrientationCalculator
{
    /**
     * Scratch vectors reused on every call, so calls on one instance must not overlap.
     */
    private final Vector3 mRight = new Vector3();
    private final Vector3 mTop = new Vector3();
    private final Vector3 mView = new Vector3();

    @Override
    public void getOrientation(Matrix4 rotationMatrix, int deviceRotation, float[] axisVector)
    {
        rotationMatrix.getColumn(0, mRight);
        rotationMatrix.getColumn(1, mTop);
        // the camera looks along the device's -z
        rotationMatrix.getColumn(2, mView).scale(-1f);
        // the caller remaps the matrix for 90 and 270; upside down the screen's axes are reversed
        if (deviceRotation == Surface.ROTATION_180) {
            mRight.scale(-1f);
            mTop.scale(-1f);
        }
        // Heading of the view direction, leaning on the screen's top as the device lies flat, so
        // it stays defined face up (top edge) and face down (bottom edge).
        float east = mView.x - mView.z * mTop.x;
        float north = mView.y - mView.z * mTop.y;
        // atan2(east, north) turns from north toward east, and +360 % 360 keeps the result in
        // 0..360.
        axisVector[0] = (float) ((Math.toDegrees(Math.atan2(east, north)) + 360) % 360);
        // The clamp keeps rounding past ±1 from making asin return NaN. Looking up gives positive
        // pitch.
        axisVector[1] = (float) Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, mView.z))));
        // With the top edge level, right.z is 0, so roll is 0 while top.z is positive.
        axisVector[2] = (float) Math.toDegrees(Math.atan2(-mRight.z, mTop.z));
    }
}
