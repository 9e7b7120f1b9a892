// Stand-in for FBReader's ZLAndroidApplication (the e-book reader library is not rebuilt here):
// the Application base class of the app, holding the one instance that the reader stand-in uses.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidApplication extends Application {
	private static ZLAndroidApplication instance;

	public static ZLAndroidApplication Instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createInstanse();
	}

	public void createInstanse() {
		if (instance == null)
			instance = this;
	}
}
