/*
 * Shows a satellite map centred on the device fix, draws an arrow pointing from the map centre
 * towards the fixed currentPlace, and pins Cami entries fetched for the current fix. Fixes come
 * from a LocationListener, from cached last-known fixes, or from a delayed retry through the
 * konumGeldi handler. Every new fix and every finger lift can start a background fetch in
 * threadBaslat. The fetch result comes back as a listeGeldi message, which stores camiler and
 * rebuilds the overlays on the UI thread. The field l is the shared current fix that all these
 * paths read, and onPause stops updates, clears pending messages and finishes the activity.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.draverio.ezanvakti.util.Cami;
import com.draverio.ezanvakti.util.GooglePlaceHelper;
import com.draverio.ezanvakti.util.HelloItemizedOverlay;
import com.draverio.ezanvakti.util.Place;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;
import java.util.List;

public class HaritaActivity extends MapActivity {

	private MapView mapView;
	private MyLocationOverlay myLocationOverlay;
	private MapController mapControl;

	private int initZoom;
	private LocationManager manager;
	DisplayMetrics metrics;
	private ArrayList<Cami> camiler;

	private Location  l;
	/**
	 * Target of the arrow, and the starting Location in okCiz while l is still null.
	 */
	private Place currentPlace = new Place("kabe", 21.422495, 39.826165, null, false);

	/**
	 * Both limits go to requestLocationUpdates, so updates come at most every 200 ms and only
	 * after the device moves 500 m.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 500;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.maps);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		 
		// Only one provider is registered, and GPS is chosen whenever it is enabled.
		if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, mlistener);
		}
		else
		{
			//konumu network den alalım.
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, mlistener);
		}

		mapView = (MapView) findViewById(R.id.mapView);

		mapView.setSatellite(true);
		mapView.setTraffic(false);
		mapView.setBuiltInZoomControls(true);

		int maxZoom = mapView.getMaxZoomLevel();
		// Starts four levels below the deepest zoom the map allows, so a maximum of 21 gives 17;
		// each new fix reapplies this level.
		initZoom = maxZoom - 4;
		mapControl = mapView.getController();
		mapControl.setZoom(initZoom);
		mapView.invalidate();

		myLocationOverlay = new MyLocationOverlay(this, mapView);
		myLocationOverlay.enableMyLocation();
		// Until a fix arrives, the map sits on a fixed point given in microdegrees, close to the
		// currentPlace coordinates.
		mapControl.animateTo(new GeoPoint(21422475, 39826211));

		if(!HaveNetworkConnection()){
			Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
		}

		// Cached fixes are tried in this order: GPS first, then network, then the overlay's own
		// last fix; any of them may be null.
		l= manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if(l == null){
			l= manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if(l == null){
			l=myLocationOverlay.getLastFix();
		}
		
		
		if(l != null){
			try {
				// GeoPoint takes microdegrees, so degrees are scaled by 1E6 and truncated; for
				// example, 41.00527 becomes 41005270.
				GeoPoint p = new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
				mapControl.animateTo(p);
				List<Overlay> listOfOverlays = mapView.getOverlays();
				// Clearing the list first keeps exactly one MyLocationOverlay in it.
				listOfOverlays.clear();
				listOfOverlays.add(myLocationOverlay);
				mapView.invalidate();

				// Message 2 starts the arrow redraw that repeats itself; setOverlays later
				// restarts that loop rather than adding a second one.
				konumGeldi.sendEmptyMessage(2);
				threadBaslat();
					
			} catch (Exception e) {
				
			}
			
		}
		else{
			Toast.makeText(this, getString(R.string.konumbekliyor), Toast.LENGTH_LONG).show();
			// With no fix at all, message 1 retries the lookup after 6 seconds; it is posted once
			// here and case 1 does not repost it.
			konumGeldi.sendEmptyMessageDelayed(1, 6000);
		}
		
		String admobid = this.getString(R.string.admobid);
		if (!admobid.equals("")) {
		

		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		try {
			// The map handles the gesture first, so a pan or zoom has already moved it by the time
			// the fetch below reads the zoom level.
			boolean eventConsumed = super.dispatchTouchEvent(ev);
			
	
			// Each finger lift refetches places for the current fix.
			if(ev.getAction() == MotionEvent.ACTION_UP)
			{
	
				GeoPoint pin = new GeoPoint(0, 0);
				Point kare = new Point();
				kare.set(metrics.widthPixels / 2, metrics.heightPixels / 2);
				mapView.getProjection().toPixels(pin,kare);
	
				threadBaslat();
			}
			return eventConsumed;
		} catch (Exception e) {
			return false;
		}
		
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
		// Removing the listener and the pending messages stops both handler paths from touching
		// the map after pause; finish() then ends the activity, so it never resumes.
		manager.removeUpdates(mlistener);
		konumGeldi.removeMessages(1);
		konumGeldi.removeMessages(2);
		finish();
		System.gc();
	}

	/**
	 * Message 0 recentres on l and reloads everything, message 1 searches the cached fixes, and
	 * message 2 redraws the arrow; when l is null, case 0 falls through into case 1.
	 */
	private Handler konumGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (l != null) {
					GeoPoint p = new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
					mapControl.animateTo(p);
					mapControl.setZoom(initZoom);

					okCiz();

					List<Overlay> listOfOverlays = mapView.getOverlays();
					listOfOverlays.clear();
					listOfOverlays.add(myLocationOverlay);

					mapView.invalidate();
					setOverlays();
					threadBaslat();
					break;
				}
				// konum yoksa asagida tekrar aranir
			case 1:
				
				// This lookup order differs from onCreate: the overlay's fix comes first, then
				// network, then GPS.
				l= myLocationOverlay.getLastFix();
				if(l ==null)
				{
					l= manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				
				if(l == null)
				{
					l= manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				
				if(l != null)
				{
					// A found fix goes back through message 0, so the centring, overlay and fetch
					// steps run from one place.
					konumGeldi.sendEmptyMessage(0);
					
				}
				else{
					//konum yoksa İstanbul'u varsayalım
					l = new Location(LocationManager.NETWORK_PROVIDER);
					l.setLatitude(41.00527);
					l.setLongitude(28.97696);
					// The fallback zooms out to 8 and starts no fetch here; because l is now set,
					// the next finger lift fetches around this point.
					mapControl.setZoom(8);
					GeoPoint p = new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
					mapControl.animateTo(p);
				}
				
				break;
	
			case 2:
				// pusulayı periyodik olarak tekrardan ciz.
				okCiz();
				// Reposting every 500 ms keeps the arrow in step with panning; only
				// removeMessages(2) ends this loop.
				konumGeldi.sendEmptyMessageDelayed(2, 500);
				break;
			}
		}
	};

	private LocationListener mlistener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

			// Each fix replaces l, recentres at initZoom and starts a fetch, then rebuilds the
			// overlays with the list held so far.
			if(location !=null)
			{
				l=location;
				GeoPoint p = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
				mapControl.animateTo(p);
				mapControl.setZoom(initZoom);
				threadBaslat();
				setOverlays();
			}
		
		}
	};

	private void setOverlays() {

		try {
			// Removing any pending 2 before reposting keeps a single redraw chain alive, however
			// often this method runs.
			konumGeldi.removeMessages(2);
			konumGeldi.sendEmptyMessageDelayed(2, 100);

			List<Overlay> listOfOverlays = mapView.getOverlays();
			listOfOverlays.clear();
			listOfOverlays.add(myLocationOverlay);

			// cami işaretleri
			Drawable drawable = this.getResources().getDrawable(R.drawable.pin);
			HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable, mapView);

			try {
				// Before the first fetch returns, camiler is null; the inner catch then skips the
				// pins, but the empty pin overlay is still added.
				for (int i = 0; i < camiler.size(); i++) {
					GeoPoint point = new GeoPoint((int) (camiler.get(i).getLat() * 1E6), (int) (camiler.get(i).getLon() * 1E6));

					OverlayItem overlayitem = new OverlayItem(point, camiler.get(i).getIsim(), camiler.get(i).getAdres());
					itemizedoverlay.addOverlay(overlayitem);
				}
			} catch (Exception e) {

			}

			listOfOverlays.add(itemizedoverlay);

			mapView.invalidate();

		} catch (Exception e) {

		}
	}

	/**
	 * Rotates the arrow image by the bearing to currentPlace taken from the map centre, not from
	 * the device.
	 */
	private void okCiz() {
		
		try {

			Location cl;
			if (l == null) {
				cl=currentPlace.getLocation();
			} else {
				cl= new Location(l);
			}

			GeoPoint mapCenter = mapView.getProjection().fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);

			float latitude = mapCenter.getLatitudeE6() / 1E6f;
			float longitude = mapCenter.getLongitudeE6() / 1E6f;

			// cl is a copy, so the fix in l keeps the device position.
			cl.setLatitude(latitude);
			cl.setLongitude(longitude);

			// bearingTo gives degrees east of true north in the range -180 to 180, and postRotate
			// turns clockwise for positive angles; a target due east (90) rotates the image a
			// quarter turn clockwise, and one due west (-90) a quarter turn counter-clockwise.
			float bearing = cl.bearingTo(currentPlace.getLocation());
			float MNBearing = bearing;

			ImageView imgv = (ImageView) findViewById(R.id.imgok);

			// The bitmap is decoded anew on every redraw, which is every 500 ms while the loop
			// runs.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pusulaigne);

			int w = bmp.getWidth();
			int h = bmp.getHeight();

			Matrix mtx = new Matrix();

			mtx.postRotate(MNBearing);
			Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);

			BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);

			imgv.setImageDrawable(bmd);
			imgv.invalidate();

		} catch (Exception e) {
		}

	}
	
	private void threadBaslat() {
		
		// No fetch starts while offline or before any fix exists; each call that passes this check
		// starts its own thread.
		if(HaveNetworkConnection() && l != null)
		{
			Thread thCami = new Thread(new Runnable() {
				@Override
				public void run() {
					
						int zl;
						
						// The zoom is clamped to at least 10, so the radius argument (23 - zl) *
						// 100 is at most 1300: zoom 10 gives 1300, zoom 17 gives 600 and zoom 21
						// gives 200.
						if(mapView.getZoomLevel()<10){
							zl=10;
						}
						else{
							zl = mapView.getZoomLevel();
						}
						
						// Runs off the UI thread; only the listeGeldi message touches the map
						// views.
						// The list goes to the UI thread with the message; only that thread sets camiler.
						listeGeldi.obtainMessage(1, GooglePlaceHelper.getCamiList((23-zl)*100, (float)l.getLatitude(),(float) l.getLongitude())).sendToTarget();
				}
			});
	
			thCami.start();
		}
		
	}
	
	private Handler listeGeldi = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				// msg.obj is whatever getCamiList returned, and the cast assumes it is an
				// ArrayList of Cami.
				camiler = (ArrayList<Cami>) msg.obj;
				setOverlays();
				break;
			}
		}
	};

	/**
	 * Returns true when any network reported with the type name WIFI or MOBILE (matched
	 * case-insensitively) is connected; other types are ignored, and an empty array gives false.
	 */
	public boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back opens the compass screen and finishes this one instead of returning to the previous
		// activity, and the key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Geri dugmesi
			Intent intent = new Intent(HaritaActivity.this, PusulaActivity.class);
			startActivity(intent);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public void menuClick(View v) {

		if (v != null) {

			v.setBackgroundResource(R.drawable.activemenubg);

			// PusulaActivity is the target for any id not listed below, including the compass item
			// itself.
			Intent intent = new Intent(this, PusulaActivity.class);

			switch (v.getId()) {
			case R.id.mnHomeLayout:
				intent = new Intent(this, AnaSayfaActivity.class);
				break;
			case R.id.mnPusulaLayout:
				intent = new Intent(this, PusulaActivity.class);
				break;
			case R.id.mnKutuphaneLayout:
				intent = new Intent(this, KutuphaneActivity.class);
				break;
			case R.id.mnHatimlerLayout:
				intent = new Intent(this, ZikirmatikActivity.class);
				break;
			}

			startActivity(intent);
			finish();
		}
	}

}
