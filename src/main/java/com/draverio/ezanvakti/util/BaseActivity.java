/*
 * Base for portrait-only activities that open with a fade and, in onCreate, measure the screen:
 * dipPx holds pixels per dp, dpi is 320, 400 or 533 by width in dp, and en holds width in pixels.
 */
package com.draverio.ezanvakti.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class BaseActivity extends Activity {
	public int en = 0;
	public DisplayMetrics dm ;
	public float dipPx ;
	public int dpi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dipPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, dm);
		
		// Width in dp; e.g. 1080 px at density 3 gives 360, below 400, so dpi is 320.
		int oran = 	(int)(dm.widthPixels / dm.density);
		if (oran < 400)
		{
			dpi = 320;
		}
		else if (oran < 530)
		{
			dpi = 400;
		}
		else
			dpi = 533;
		
		en = dm.widthPixels;
	}
}
