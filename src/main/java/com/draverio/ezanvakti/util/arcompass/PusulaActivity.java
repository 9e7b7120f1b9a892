/*
 * Shows a compass screen that switches between a flat compass view and a camera-backed overlay
 * depending on how far the device is tilted, and points both at a fixed target place. Sensor
 * listeners call onRotationUpdate with a rotation matrix. That matrix is remapped for the display
 * rotation captured in onCreate, turned into orientation angles and pushed to both views. A tilt
 * under 25 shows the overlay and starts the camera; otherwise the compass is shown and the camera
 * is released. onResume registers location updates and sensors, and onPause removes them. Each
 * location fix flows through setCurrentLocation to refreshCompass, which computes the bearing to
 * the target and its magnetic declination. The camera preview reports its field of view back
 * through onFOVUpdate so the overlay projection matches the picture.
 */
package com.draverio.ezanvakti.util.arcompass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draverio.ezanvakti.AnaSayfaActivity;
import com.draverio.ezanvakti.AyarlarActivity;
import com.draverio.ezanvakti.HaritaActivity;
import com.draverio.ezanvakti.KutuphaneActivity;
import com.draverio.ezanvakti.ZikirmatikActivity;
import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.CompassView;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Place;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Date;

public class PusulaActivity extends BaseActivity implements RotationUpdateDelegate, CameraPreviewLayer.FOVUpdateDelegate {

    // ---------------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------------


    private static final boolean FLAG_DEBUG = true;

    /**
     * Field of view handed to the overlay in onCreate; replaced once the preview reports its
     * measured value through onFOVUpdate.
     */
    private static final float DEFAULT_FOV = 40f;
    private static final float DEFAULT_SCALE = 2f;
    /**
     * Passed as minTime to requestLocationUpdates, so it is in milliseconds: updates come at most
     * every five seconds.
     */
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 5000;
    /**
     * Passed as minDistance to requestLocationUpdates, so it is in meters.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 5000;

    private static final float MAX_FOV = 175f;
    private static final float MIN_FOV = 10f;

    private static final float MIN_ORTHO_SCALE = .25f;
    private static final float MAX_ORTHO_SCALE = 7f;

    // Tag used by all logging
    private static final String TAG = "RotationVectorCompass";

    private SensorManager mSensorManager;
    private MagAccelListener mMagAccel;
    private RotationVectorListener mRotationVector;

    /**
     * Latest remapped rotation, written in onRotationUpdate and read by updateViews to rotate the
     * overlay.
     */
    private Matrix4 mRotationMatrix;

    /**
     * Display rotation, read only in onCreate; onRotationUpdate uses it to pick the axis remapping
     * and to derive the angles.
     */
    private int mDisplayRotation;

    private Camera mCamera;
    private CameraPreviewLayer mPreview;
    private LinearLayout mCameraViewHolder;
    private RelativeLayout.LayoutParams mCameraViewLayoutParams;

    private OrientationCalculator mOrientationCalculator = new OrientationCalculatorImpl();
    /**
     * Reused output buffer filled by the orientation calculator on each rotation update; index 0
     * drives the compass heading and index 1 the tilt test.
     */
    float[] mDerivedDeviceOrientation = new float[]{0.0f, 0.0f, 0.0f};
    private TextView uyariTv;

    private CompassView cw;

    private int mNumCameras;

    private OverlayView mOverlayView;
    /**
     * Holds the negated value of the last heading that was applied, so adding the new heading in
     * onRotationUpdate yields the change since then.
     */
    private float OncekiDerece = 0f;

    // ---------------------------------------------------------------------------------
    // Settings
    // ---------------------------------------------------------------------------------
    private boolean isCamOpened = false;

    /**
     * Selects the rotation-vector sensor or the accelerometer plus magnetometer pair in
     * applySensors; onPause unregisters the rotation-vector listener only when this is set.
     */
    private boolean mUseRotationVector = false;

    private float mFOV = DEFAULT_FOV;

    private float mOrthographicScale = DEFAULT_SCALE;

    /**
     * Overwritten in onCreate from the iscamon setting; when false, neither onCreate nor
     * onRotationUpdate ever starts the camera.
     */
    private boolean mCameraOn = true;

    /**
     * Stays -1 when no back-facing camera is found, which makes startCamera skip opening one.
     */
    private int mDefaultCameraID = -1;

    private boolean mFullScreen = false;

    private boolean mPerspectiveProjection = true;

    private boolean mOrientationLocked = true;
    private Location currentLocation;
    private LocationManager manager;
    /**
     * A single listener serves every location request, so removeUpdates with it cancels GPS and
     * network requests alike.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Registers GPS updates once the user turns that provider on, since onResume asks only
            // the network provider while GPS is off.
            manager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);

        }

        @Override
        public void onProviderDisabled(String provider) {
            // Bilingual Turkish and English prompt asking the user to switch GPS on.
            dialogMessage("Lütfen Gps alıcınızı açın.\nPlease turn Gps receiver on. ");
        }

        @Override
        public void onLocationChanged(Location location) {
            // Updates the compass first, then saves the fix as strings under lat and lon in the
            // ULKE preferences; onResume reads these back when no live or last-known location
            // exists.
            setCurrentLocation(location);
            ParseUtil pu = new ParseUtil();
            SharedPreferences ayar = getSharedPreferences("ULKE", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = ayar.edit();
            edit.putString("lat", location.getLatitude() + "");
            edit.putString("lon", location.getLongitude() + "");
            // Clears navsehir and stamps navguncelleme with today's date as formatted by
            // ParseUtil.
            edit.putString("navsehir", "");
            edit.putString("navguncelleme", pu.parseGunToString(new Date()));
            edit.commit();
            // One fix is enough: updates stay off until the next onResume registers them again.
            manager.removeUpdates(locationListener);
        }
    };
    // ---------------------------------------------------------------------------------
    // Etkinlik Metotları
    // ---------------------------------------------------------------------------------

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fastfadein, R.anim.fastfadeout); // Bir önceki sayfadan bu sayfaya yumuşak geçiş animasyonu
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = w.getDefaultDisplay();
        // Uses getRotation from API 8 on and getOrientation before that.
        mDisplayRotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? display.getRotation() : display.getOrientation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Requests hardware acceleration for the window on API 14 and above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.arcompass);
        cw = (CompassView) findViewById(R.id.imageView2);
        mMagAccel = new MagAccelListener(this);
        mRotationVector = new RotationVectorListener(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mRotationMatrix = new Matrix4();
        mOverlayView = (OverlayView) findViewById(R.id.rotateView2);
        mOverlayView.setFOVView((TextView) findViewById(R.id.fov_text));
        mOverlayView.setPerspectiveProjection(mPerspectiveProjection);
        mOverlayView.setFOV(mFOV);
        uyariTv = (TextView) findViewById(R.id.textView2);

        RelativeLayout kokL = (RelativeLayout) findViewById(R.id.kokL);

        if (kokL != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Sample size 1 with scaling off keeps the background bitmap at its stored pixel size.
            opts.inSampleSize = 1;
            opts.inScaled = false;
            opts.inPurgeable = true; // Eğer alan yetersizse ram'den silmek için
            // When en is below 480, the bg_kucuk resource is used; otherwise bg.
            if (en < 480) {
                kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_kucuk, opts)));
            } else
                kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg, opts)));
        }

        SharedPreferences ayarShared = getSharedPreferences("AYARLAR", Activity.MODE_PRIVATE);
        // The camera setting defaults to on when iscamon was never saved.
        mCameraOn = ayarShared.getBoolean("iscamon", true);

        // the preview holder must exist before the camera is started
        mCameraViewHolder =
                (LinearLayout) findViewById(R.id.cameraViewHolder);

        // Starts the preview at once; onRotationUpdate may stop it again as soon as a reading
        // shows a large tilt.
        if (mCameraOn) {
            startCamera();
        }

        // The map button replaces this screen with HaritaActivity.
        Button haritaB = (Button) findViewById(R.id.button2);
        haritaB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PusulaActivity.this, HaritaActivity.class);
                PusulaActivity.this.startActivity(intent);
                PusulaActivity.this.finish();
            }
        });

        String adId = getString(R.string.admobid);

        // No ad is requested when the admobid string resource is empty.
        if (!adId.isEmpty()) {
            final AdView admobAdView = new AdView(this);
            admobAdView.setAdSize(AdSize.SMART_BANNER);
            admobAdView.setAdUnitId(adId);

            AdRequest.Builder requestBuilder = new AdRequest.Builder();

            admobAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // The banner is attached only after it has loaded, replacing whatever the
                    // reklamLayout container held.
                    LinearLayout l = (LinearLayout) findViewById(R.id.reklamLayout);
                    l.removeAllViews();
                    l.addView(admobAdView);
                }
            });
            admobAdView.loadAd(requestBuilder.build());
        }
    }

    /**
     * Click handler for the menu items: highlights the tapped item, opens the matching screen and
     * finishes this one. An id outside the four cases reopens PusulaActivity itself; a null view
     * does nothing.
     */
    public void menuClick(View v) {
        if (v != null) {
            v.setBackgroundResource(R.drawable.activemenubg);
            Intent intent = new Intent(this, PusulaActivity.class);
            switch (v.getId()) {
                case (R.id.mnHomeLayout):
                    intent = new Intent(this, AnaSayfaActivity.class);
                    break;
                case (R.id.mnKutuphaneLayout):
                    intent = new Intent(this, KutuphaneActivity.class);
                    break;
                case (R.id.mnHatimlerLayout):
                    intent = new Intent(this, ZikirmatikActivity.class);
                    break;
                case (R.id.mnDahasiLayout):
                    intent = new Intent(this, AyarlarActivity.class);
                    break;
                default:
                    break;
            }
            startActivity(intent);
            finish();
        }
    }

    // ---------------------------------------------------------------------------------
    // Applying settings
    // ---------------------------------------------------------------------------------

    private void applySensors(boolean useRV) {
        // Both listeners are removed first, so switching mode or calling this again from onResume
        // never leaves two registrations active.
        mSensorManager.unregisterListener(mMagAccel);
        mSensorManager.unregisterListener(mRotationVector);
        // The rotation-vector path needs API 9. Otherwise, or when it is not requested, the
        // accelerometer and the magnetometer both feed mMagAccel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && useRV) {
            mSensorManager.registerListener(mRotationVector,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                    SensorManager.SENSOR_DELAY_GAME);
        } else {
            mSensorManager.registerListener(mMagAccel,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(mMagAccel,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void updateViews() {
        mOverlayView.rotateView(mRotationMatrix);
    }

    /**
     * Guarded by isCamOpened, so repeated calls from onRotationUpdate release the camera only
     * once. The preview is detached from the camera before it is removed from its holder.
     */
    private void stopCamera() {
        if (isCamOpened) {
            isCamOpened = false;
            Log.v("Cam", "stopped");
            if (mCamera != null) {
                mCamera.release();
                mPreview.setCamera(null);
                mCamera = null;
                mCameraViewHolder.removeView(mPreview);
                mPreview = null;
            }
        }
    }

    private void startCamera() {
        // The flag is set before any opening is attempted. While it stays true, further calls do
        // nothing; stopCamera clears it.
        if (!isCamOpened) {
            isCamOpened = true;

            // pick the last back-facing camera
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mNumCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                // The loop does not break, so with several back-facing cameras the highest index
                // wins.
                for (int i = 0; i < mNumCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mDefaultCameraID = i;
                    }
                }
            } else {
                // Before API 9 there is no enumeration. The id is compared only against -1,
                // because Camera.open() without an id is used below on those versions.
                mDefaultCameraID = 1;
            }

            if (mCamera == null) {
                try {
                    if (mDefaultCameraID != -1) {

                        // set up layout params
                        mCameraViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT);

                        // setup the preview
                        mPreview = new CameraPreviewLayer(this, this);

                        // does it have autofocus?
                        PackageManager pm = getPackageManager();
                        // Autofocus is enabled on the preview only when the system reports both
                        // the camera feature and the autofocus feature.
                        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                            mPreview.setCanAutoFocus(true);
                        } else {
                            mPreview.setCanAutoFocus(false);
                        }

                        // attach the preview to the layout
                        mCameraViewHolder.addView(mPreview, mCameraViewLayoutParams);

                        // open the camera (by id from API 9 on, as the enumeration)
                        mCamera = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Camera.open(mDefaultCameraID) : Camera.open();
                        // kamera yönlendirmesi
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            // Aligns the camera output with the display orientation; the call is
                            // made only on API 9 and above.
                            CameraUtil.setCameraDisplayOrientation(this, mDefaultCameraID, mCamera);
                        }

                        // notify the preview of the camera update
                        mPreview.setCamera(mCamera);
                    }
                } catch (Exception e) {
                    // Failures are only logged, not rethrown, so the screen stays up without a
                    // preview.
                    log("startCamera(): exception caught: " + e);
                }
            }
        }
    }

    /**
     * Writes at error level under TAG while FLAG_DEBUG is set.
     */
    private void log(String s) {
        if (FLAG_DEBUG) {
            Log.e(TAG, s);
        }
    }


    // ---------------------------------------------------------------------------------
    // -- Received rotation updates from RotationVectorListener
    @Override
    public void onRotationUpdate(float[] newMatrix) {
        // remap the matrix based on the current display rotation
        switch (mDisplayRotation) {
            // For the 90 and 270 rotations, the axes are swapped so headings follow the screen;
            // ROTATION_0 and ROTATION_180 pass through unchanged. The remap writes back into
            // newMatrix.
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(newMatrix,
                        SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_X, newMatrix);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(newMatrix,
                        SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_X,
                        newMatrix);
                break;
        }

        // The orientation angles are derived from the remapped matrix, using the same display
        // rotation.
        mRotationMatrix.set(newMatrix);
        mOrientationCalculator.getOrientation(mRotationMatrix,
                mDisplayRotation, mDerivedDeviceOrientation);
        // The sum is the new heading minus the last applied one. Example: a last heading of 10 is
        // stored as -10; a new 10.1 gives 0.1 and is ignored, while a new 10.5 gives 0.5 and
        // updates the views.
        if (Math.abs(OncekiDerece + mDerivedDeviceOrientation[0]) > 0.2f) {
            OncekiDerece = -mDerivedDeviceOrientation[0];
            cw.setNorth(-mDerivedDeviceOrientation[0]);
            // The tilt test uses the absolute second component. Example: -30 becomes 30, which is
            // not under 25, so the flat compass shows and the camera is released.
            float egim = mDerivedDeviceOrientation[1];
            if (egim < 0) egim *= -1;
            if (egim < 25) {
                cw.setVisibility(View.INVISIBLE);
                mOverlayView.setVisibility(View.VISIBLE);
                if (mCameraOn) startCamera();
            } else {
                cw.setVisibility(View.VISIBLE);
                mOverlayView.setVisibility(View.INVISIBLE);
                stopCamera();
            }
            // The overlay is rotated only on the same heading changes that move the compass.
            updateViews();
        }
    }

    // ---------------------------------------------------------------------------------
    // -- Received FOV update from CameraPreviewLayer
    @Override
    public void onFOVUpdate(int width, int height, float fovH, float fovV, float adjustedFOVH, float adjustedFOVV) {
        log("adjusted FOV for " + width + " x " + height + " h: " + fovH + " v: " + fovV + " adjH: " + adjustedFOVH + " adjV: " + adjustedFOVV);
        // based on the height or width of the screen, use either the horizontal or vertical FOV
        if (width > height) {
            // Reached when width exceeds height, e.g. 1280 x 720; a 720 x 1280 or square size
            // takes the vertical value instead.
            mFOV = adjustedFOVH;
        } else {
            mFOV = adjustedFOVV;
        }
        // Sends the chosen angle to the overlay for its projection.
        mOverlayView.setFOV(mFOV);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every location request made through the shared listener; manager is assigned in
        // onResume.
        manager.removeUpdates(locationListener);
        mSensorManager.unregisterListener(mMagAccel);
        // The rotation-vector listener is unregistered only where applySensors could have
        // registered it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (mUseRotationVector) {
                mSensorManager.unregisterListener(mRotationVector);
            }
        }
        // Releases the camera while paused; with the camera setting off, it was never started.
        if (mCameraOn) {
            stopCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location service is fetched here; the listener callbacks and setCurrentLocation rely
        // on manager being set.
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With GPS off, only network updates are requested, and the last network fix is taken only
        // if no location is held yet.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            manager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);

            if (currentLocation == null) {
                currentLocation = manager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } else {
            // With GPS on, both providers feed the same listener; the last network fix is
            // preferred, with the last GPS fix as fallback.
            manager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
            manager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
            currentLocation = manager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (currentLocation == null) {
                currentLocation = manager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if (currentLocation == null) {
                currentLocation = manager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (currentLocation != null) {
            setCurrentLocation(currentLocation);
        } else {
            // Falls back to the coordinates saved by onLocationChanged. Because the default is
            // "0", a stored latitude of exactly 0 counts as no saved location.
            SharedPreferences ayar = getSharedPreferences("ULKE", Activity.MODE_PRIVATE);
            float lat = Float.parseFloat(ayar.getString("lat", "0"));
            float lon = Float.parseFloat(ayar.getString("lon", "0"));
            if (lat != 0) {
                currentLocation = new Location("passive");
                currentLocation.setLatitude(lat);
                currentLocation.setLongitude(lon);
                setCurrentLocation(currentLocation);
            }
        }
        // Sensors are registered last, after the location setup.
        applySensors(mUseRotationVector);
    }

    /**
     * Does nothing before the compass view exists. Otherwise it hides the textView3 hint, stops
     * location updates and recomputes both directions.
     */
    private void setCurrentLocation(Location location) {
        if (cw != null) {
            TextView t = (TextView) findViewById(R.id.textView3);
            t.setVisibility(View.GONE);
            manager.removeUpdates(locationListener);
            currentLocation = location;
            refreshCompass();
        }
    }

    private void refreshCompass() {
        if (cw != null) {
            // Target place at fixed coordinates; only its latitude and longitude are used here.
            Place p = new Place("kabe", 21.422495, 39.826165, null, false);
            float[] results = new float[3];
            // Declination is computed for the current latitude, longitude, altitude and time.
            GeomagneticField geoMagneticField = new GeomagneticField(
                    (float) currentLocation.getLatitude(), (float) currentLocation
                    .getLongitude(), (float) currentLocation.getAltitude(),
                    new Date().getTime());
            float declination = geoMagneticField.getDeclination();
            // Fills results[0] with the distance and results[1] with the initial bearing from the
            // current position to the target, in degrees east of true north.
            android.location.Location.distanceBetween(
                    currentLocation.getLatitude(), currentLocation.getLongitude(),
                    p.getLocation().getLatitude(), p.getLocation().getLongitude(),
                    results);
            // The overlay receives the true bearing and the declination as separate values.
            mOverlayView.setKible_Acisi(results[1], declination);
            // Subtracting the declination makes the bearing relative to magnetic north for the
            // compass view. Example: a bearing of 150 with a declination of 5 gives 145.
            cw.setAci(results[1] - declination);
        }
    }

    private void dialogMessage(String s) {
        // Builds a titleless, non-cancelable dialog whose only way out is the OK button, which
        // dismisses it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setBackgroundResource(R.drawable.wshape);

        TextView tv = new TextView(this);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(s);
        // The text width is fixed at 300 pixels.
        tv.setWidth(300);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(this);
        b1.setText(android.R.string.ok);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        dialog.setContentView(ll);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onAccurateUpdate(int acc) {
        // Unreliable readings ask the user to wave the device in a figure-eight, low accuracy asks
        // them to keep it away from electronics, and any other status clears the warning.
        if (acc == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            uyariTv.setText("Sensör Doğru Çalışmıyor\nLütfen cihazınızı ∞ şeklinde sallayın.");
        } else if (acc == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            uyariTv.setText("Cihazı elektronik eşyalardan uzak tutun");
        } else {
            uyariTv.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
