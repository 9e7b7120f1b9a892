package com.draverio.ezanvakti.util.arcompass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

/**
 * Draws, over the camera preview, the horizon as a compass ring seen through the camera, the
 * qibla on it and the reticle at the centre.
 */
public class OverlayView extends View
{
    /**
     * Degrees between two points of the ring.
     */
    private static final int STEP = 5;
    /**
     * Indexed by bearing / 90, so the entries must stay in the order 0°, 90°, 180°, 270°.
     */
    private static final String[] YONLER = {"K", "D", "G", "B"};
    /**
     * Points closer to the camera's side than this (as the cosine of the angle) are not drawn.
     */
    private static final float MIN_DEPTH = 0.05f;

    private final Matrix4 mRotationMatrix = new Matrix4();
    private final OrientationCalculator mOrientationCalculator = new OrientationCalculatorImpl();
    private final float[] mOrientation = new float[3];
    private final DrawingComponent mReticle = new ReticleComponent();
    private final Vector3 mWorld = new Vector3();
    private final Vector3 mDevice = new Vector3();
    private final float[] mPoint = new float[2];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextView mFOVView;
    private boolean mPerspectiveProjection = true;
    private float mFOV = 40f;
    private boolean mKibleVar = false;
    private float mKibleAcisi;

    public OverlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 16 dp turned into pixels, and the ring's dot size comes from it, so all
        // marks scale with screen density.
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        mTextPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    public void setFOVView(TextView fovView)
    {
        mFOVView = fovView;
        writeText();
    }

    public void setPerspectiveProjection(boolean perspectiveProjection)
    {
        mPerspectiveProjection = perspectiveProjection;
        invalidate();
    }

    /**
     * The angle the camera sees across the view's longer side, in degrees.
     */
    public void setFOV(float fov)
    {
        mFOV = fov;
        writeText();
        invalidate();
    }

    public void rotateView(Matrix4 rotationMatrix)
    {
        mRotationMatrix.set(rotationMatrix.val);
        // the caller has already remapped the matrix to the screen
        mOrientationCalculator.getOrientation(mRotationMatrix, Surface.ROTATION_0, mOrientation);
        writeText();
        invalidate();
    }

    /**
     * The sensors point at magnetic north, the bearing is from true north, so the declination is
     * taken off.
     */
    public void setKible_Acisi(float kibleAcisi, float sapma)
    {
        // Example: a qibla bearing of 152° from true north with a declination of 6° becomes 146°
        // from magnetic north.
        mKibleAcisi = kibleAcisi - sapma;
        mKibleVar = true;
        invalidate();
    }

    private void writeText()
    {
        // Text is written only once a view is set; setFOV and rotateView call this again so it
        // stays current.
        if (mFOVView != null) {
            mFOVView.setText(String.format("Görüş açısı %.0f°  Yön %.0f°", mFOV, mOrientation[0]));
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        // The focal length in pixels puts a point FOV/2 off the axis at the edge of the longer
        // side. Example: 1080×1920 at 40° gives 960 / tan 20° ≈ 2638 px.
        float focal = 0.5f * Math.max(width, height) / (float) Math.tan(Math.toRadians(mFOV) / 2);
        float dot = mTextPaint.getTextSize() / 4;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.WHITE);
        boolean previous = false;
        float px = 0f;
        float py = 0f;
        // The loop runs to 360 inclusive so the last segment joins back to 0°. The 360° point gets
        // no dot or label, since 0° already has them.
        for (int aci = 0; aci <= 360; aci += STEP) {
            boolean seen = project(aci, focal, width, height);
            if (seen && previous) {
                canvas.drawLine(px, py, mPoint[0], mPoint[1], mPaint);
            }
            if (seen && aci < 360) {
                canvas.drawCircle(mPoint[0], mPoint[1], aci % 45 == 0 ? dot : dot / 2, mPaint);
                if (aci % 90 == 0) {
                    canvas.drawText(YONLER[aci / 90], mPoint[0], mPoint[1] - 2 * dot, mTextPaint);
                } else if (aci % 30 == 0) {
                    canvas.drawText(String.valueOf(aci), mPoint[0], mPoint[1] - 2 * dot, mTextPaint);
                }
            }
            // When a point is hidden, project leaves mPoint unchanged, so px/py hold a stale
            // point; previous = false keeps a line from being drawn from it.
            previous = seen;
            px = mPoint[0];
            py = mPoint[1];
        }

        // The marker is drawn only when the qibla lands inside the view. Otherwise an arrow is
        // shown on the side to turn towards.
        if (mKibleVar && project(mKibleAcisi, focal, width, height)
                && mPoint[0] >= 0 && mPoint[0] <= width && mPoint[1] >= 0 && mPoint[1] <= height) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStrokeWidth(6f);
            canvas.drawLine(mPoint[0], mPoint[1] - 6 * dot, mPoint[0], mPoint[1] + 6 * dot, mPaint);
            canvas.drawCircle(mPoint[0], mPoint[1], 1.5f * dot, mPaint);
            canvas.drawText("Kıble", mPoint[0], mPoint[1] + 10 * dot, mTextPaint);
        } else if (mKibleVar) {
            // out of sight: show at the nearer side which way to turn
            boolean right = ((mKibleAcisi - mOrientation[0]) % 360 + 360) % 360 < 180;
            // The difference is brought into [0, 360) before comparing. Example: qibla 10°,
            // heading 350° gives -340 % 360 + 360 = 20, which is under 180, so the arrow points
            // right.
            canvas.drawText(right ? "Kıble →" : "← Kıble", right ? width - 12 * dot : 12 * dot,
                    0.5f * height + 10 * dot, mTextPaint);
        }

        mReticle.prepareDraw();
        // The reticle takes half the shorter side as its size. It is given mPaint as left by the
        // qibla marker; the ring colour and width are set again at the start of each draw.
        mReticle.draw(canvas, 0.5f * Math.min(width, height), mOrientation[2], width, height, mPaint, mTextPaint);
    }

    /**
     * Puts the screen position of the horizon point at the given magnetic bearing in mPoint;
     * false when the point is behind the camera.
     */
    private boolean project(float aci, float focal, int width, int height)
    {
        double radians = Math.toRadians(aci);
        // Android's world frame has x east and y north, so a bearing measured clockwise from north
        // maps to (sin, cos, 0). Example: 90° gives (1, 0, 0).
        mWorld.set((float) Math.sin(radians), (float) Math.cos(radians), 0f);
        // For a rotation, the transpose is its inverse. It takes the world direction into device
        // coordinates.
        mRotationMatrix.mulTransposed(mWorld, mDevice);
        // the camera looks along the device's -z; the screen's y grows downwards
        float depth = -mDevice.z;
        // MIN_DEPTH also keeps the perspective division well away from zero.
        if (depth < MIN_DEPTH) {
            return false;
        }
        // Without perspective, the device x and y are only scaled by focal, an orthographic view.
        float divisor = mPerspectiveProjection ? depth : 1f;
        mPoint[0] = 0.5f * width + focal * mDevice.x / divisor;
        mPoint[1] = 0.5f * height - focal * mDevice.y / divisor;
        return true;
    }
}
