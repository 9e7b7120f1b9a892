/*
 * Works out the clockwise turn for a camera's preview from the sensor's mounting angle and the
 * display's rotation, and sets it on the camera.
 */
package com.draverio.ezanvakti.util.arcompass;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraUtil
{
    /**
     * Turns the camera's preview so it stands upright on the activity's display.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        // ROTATION_0 leaves degrees at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        // Front camera at 270 with display at 90: (270+90)%360 = 0, then (360-0)%360 = 0, the
        // outer modulo keeping 360 out.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front camera's preview is mirrored
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera: sensor 90 with display 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
