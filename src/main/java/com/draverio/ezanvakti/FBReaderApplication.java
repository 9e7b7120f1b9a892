/*
 * Application class whose startup only runs the library base class's onCreate.
 */
package com.draverio.ezanvakti;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class FBReaderApplication extends ZLAndroidApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
