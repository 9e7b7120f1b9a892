/*
 * Wraps a SurfaceView that shows a camera preview. After setCamera, the next measure picks a
 * supported preview size matching the view, layout scales the surface to cover the view and
 * reports both the lens angles and the narrower angles of the part left on screen, and
 * startPreview applies the chosen size. The preview starts only once a camera is set and the
 * surface exists; surfaceChanged restarts it, so a size picked after the first start takes effect
 * there.
 */
package com.draverio.ezanvakti.util.arcompass;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * Shows the camera preview filling the view, centred and cropped evenly, and tells the delegate
 * the field of view that the visible part covers.
 */
public class CameraPreviewLayer extends ViewGroup implements SurfaceHolder.Callback
{
    public interface FOVUpdateDelegate
    {
        void onFOVUpdate(int width, int height, float fovH, float fovV, float adjustedFOVH, float adjustedFOVV);
    }

    private static final String TAG = "CameraPreviewLayer";

    private final FOVUpdateDelegate mDelegate;
    private final SurfaceView mSurfaceView;
    private final SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Read once per camera in setCamera and used by onMeasure only while a camera is set.
     */
    private List<Camera.Size> mSizes;
    /**
     * Chosen in onMeasure; while null, onLayout just fills the view with the surface and reports
     * no angles.
     */
    private Camera.Size mPreviewSize;
    private boolean mCanAutoFocus = false;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview does nothing outside that
     * span.
     */
    private boolean mSurfaceReady = false;

    @SuppressWarnings("deprecation")
    public CameraPreviewLayer(Context context, FOVUpdateDelegate delegate)
    {
        super(context);
        mDelegate = delegate;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // needed by the camera before Android 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCanAutoFocus(boolean canAutoFocus)
    {
        mCanAutoFocus = canAutoFocus;
    }

    /**
     * null forgets the camera: the caller has released it, which has stopped its preview.
     */
    public void setCamera(Camera camera)
    {
        mCamera = camera;
        // Cleared so the next measure picks a size from this camera's list; until then
        // startPreview leaves the camera's own preview size.
        mPreviewSize = null;
        if (mCamera != null) {
            mSizes = mCamera.getParameters().getSupportedPreviewSizes();
            requestLayout();
            startPreview();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mCamera != null && width > 0 && height > 0) {
            // Long and short sides are passed so the match works in either orientation: a
            // 1080x1920 portrait view looks for a landscape size near 1920:1080.
            mPreviewSize = bestSize(mSizes, Math.max(width, height), Math.min(width, height));
        }
    }

    /**
     * Preview sizes are in the sensor's landscape orientation: the closest aspect ratio wins, then
     * the closest short side.
     */
    private static Camera.Size bestSize(List<Camera.Size> sizes, int longSide, int shortSide)
    {
        float target = (float) longSide / shortSide;
        Camera.Size best = null;
        float bestRatio = Float.MAX_VALUE;
        int bestSide = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = Math.abs((float) size.width / size.height - target);
            int side = Math.abs(size.height - shortSide);
            // Ratios within 0.05 of the best count as a tie, broken by the closer short side. For
            // a 1.78 target and short side 1080, 1280x720 is taken first, then 1920x1080 replaces
            // it with the same ratio and a gap of 0 instead of 360. An empty list returns null.
            if (ratio < bestRatio - 0.05f || (ratio < bestRatio + 0.05f && side < bestSide)) {
                best = size;
                bestRatio = ratio;
                bestSide = side;
            }
        }
        return best;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        int height = b - t;
        if (mPreviewSize == null) {
            mSurfaceView.layout(0, 0, width, height);
            return;
        }
        // a portrait view shows the landscape image turned a quarter
        boolean portrait = height > width;
        float imageWidth = portrait ? mPreviewSize.height : mPreviewSize.width;
        float imageHeight = portrait ? mPreviewSize.width : mPreviewSize.height;
        // The larger factor makes the image cover the view and the overflow is cut evenly: a
        // 1280x720 image in a 1080x2280 portrait view is 720x1280, scale max(1.5, 1.78125) =
        // 1.78125, shown 1283x2280, laid out from x = -101.
        float scale = Math.max(width / imageWidth, height / imageHeight);
        int shownWidth = Math.round(imageWidth * scale);
        int shownHeight = Math.round(imageHeight * scale);
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(shownWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(shownHeight, MeasureSpec.EXACTLY));
        mSurfaceView.layout((width - shownWidth) / 2, (height - shownHeight) / 2,
                (width + shownWidth) / 2, (height + shownHeight) / 2);

        Camera.Parameters parameters = mCamera.getParameters();
        float fovH = portrait ? parameters.getVerticalViewAngle() : parameters.getHorizontalViewAngle();
        float fovV = portrait ? parameters.getHorizontalViewAngle() : parameters.getVerticalViewAngle();
        // Sent on every layout that has a chosen size; in portrait the lens angles swap to match
        // the turned image.
        mDelegate.onFOVUpdate(width, height, fovH, fovV,
                visibleAngle(fovH, width / (float) shownWidth), visibleAngle(fovV, height / (float) shownHeight));
    }

    /**
     * The angle seen through the given share of the image, centred.
     */
    private static float visibleAngle(float angle, float share)
    {
        // Scales the half-angle's tangent by the share: a 60 degree lens with share 1080/1283
        // gives 2 * atan(0.577 * 0.842), about 51.8 degrees.
        return (float) Math.toDegrees(2 * Math.atan(share * Math.tan(Math.toRadians(angle) / 2)));
    }

    private void startPreview()
    {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        // Each call stops and restarts the preview so the parameters set below, above all the
        // preview size, apply to a stopped preview.
        mCamera.stopPreview();
        Camera.Parameters parameters = mCamera.getParameters();
        if (mPreviewSize != null) {
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when allowed through setCanAutoFocus and listed by the
        // camera; otherwise the camera keeps its current focus mode.
        if (mCanAutoFocus && focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        mCamera.setParameters(parameters);
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            // A failed display hookup is only logged, and the preview stays stopped.
            Log.e(TAG, "startPreview(): " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Only marks readiness; the preview starts in surfaceChanged, which follows with the
        // surface's size.
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mSurfaceReady = false;
        if (mCamera != null) {
            // The preview needs the surface, so it stops with it; the camera stays set, and a new
            // surface restarts the preview through surfaceChanged.
            mCamera.stopPreview();
        }
    }
}
