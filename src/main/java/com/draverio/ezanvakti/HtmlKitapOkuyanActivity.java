/*
 * Displays a local HTML file, whose path arrives in the path extra, in a WebView with zoom and
 * JavaScript enabled and caching off. The hatim extra decides where Back leads: either this screen
 * simply finishes, or the library screen opens.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.turkuazsoftware.ezanalarm.R;

public class HtmlKitapOkuyanActivity extends Activity{
	
	private WebView wv;
	private boolean isHatim = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	
        setContentView(R.layout.htmlreader);
        
        wv = (WebView) findViewById (R.id.webView1);
        
        WebSettings settings = wv.getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        Intent sender = getIntent();
		String kitap = sender.getExtras().getString("path");
		
        wv.loadUrl("file://"+kitap);
        
        try {
        	// A missing hatim key reads as false, and in that case Back opens KutuphaneActivity.
        	isHatim = sender.getExtras().getBoolean("hatim");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }


    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//Geri dugmesi
			if(isHatim){
				// With the flag set, the screen only finishes and returns to whatever started it.
				finish();
			}
			else{
				Intent intent = new Intent(HtmlKitapOkuyanActivity.this,KutuphaneActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
    
    //MENU
	public void menuClick(View v) {

		if (v != null) {

			v.setBackgroundResource(R.drawable.activemenubg);

			// KutuphaneActivity is the target for any id not listed below.
			Intent intent = new Intent(HtmlKitapOkuyanActivity.this,
					com.draverio.ezanvakti.KutuphaneActivity.class);

			switch (v.getId()) {
			
			case R.id.mnHomeLayout:
				intent = new Intent(HtmlKitapOkuyanActivity.this,
						com.draverio.ezanvakti.AnaSayfaActivity.class);
				break;
				
			case R.id.mnPusulaLayout:
				intent = new Intent(HtmlKitapOkuyanActivity.this,
						PusulaActivity.class);
				break;

			case R.id.mnHatimlerLayout:
				// ZikirMatik Islemleri icin
				intent = new Intent(HtmlKitapOkuyanActivity.this,ZikirmatikActivity.class);
				break;
			case R.id.mnDahasiLayout:
				intent = new Intent(HtmlKitapOkuyanActivity.this,AyarlarActivity.class);
				break;
			}

			startActivity(intent);
			finish();
		}

	}
}
