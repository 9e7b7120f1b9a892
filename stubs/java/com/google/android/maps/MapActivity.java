// Stand-in for Google Maps v1's MapActivity (the map service is not rebuilt here): a plain
// Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
