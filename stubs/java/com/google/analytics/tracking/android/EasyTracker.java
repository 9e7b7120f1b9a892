// Stand-in for Google Analytics' EasyTracker (the analytics service is not rebuilt here): one
// instance that records nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void activityStart(Activity activity) {
		// records nothing
	}

	public void activityStop(Activity activity) {
		// records nothing
	}
}
