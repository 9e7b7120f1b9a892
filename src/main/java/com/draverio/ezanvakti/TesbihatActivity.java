/*
 * Shows the morning, noon, afternoon, evening or night tesbihat page from the app's HTML assets in
 * a zoomable WebView, with one button for each page. All page changes go through the same two
 * steps: butonlariSifirla puts every button back to its normal background, then one page method
 * highlights its own button and loads its asset into the shared WebView. onStart asks VakitHelper
 * for the next prayer time and uses its order number to choose the page, so a button choice is
 * replaced whenever the activity starts again. menuClick and the Back key open another activity
 * and finish this one.
 */
package com.draverio.ezanvakti;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.turkuazsoftware.ezanalarm.R;

public class TesbihatActivity extends BaseActivity {
    private Button btnSabah,btnOgle,btnIkindi,btnAksam,btnYatsi;
	private VakitHelper vh;
	private int sonrakiVakitId;
	private WebView wv;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tesbihat);
		
		 LinearLayout kokL=(LinearLayout)findViewById(R.id.kokL);
		if(kokL!=null){
		
		// Sample size 1 decodes at full resolution, and inScaled false skips density scaling, so
		// the background bitmap keeps the pixel size of the resource; inPurgeable lets the system
		// drop the pixel memory when it needs to.
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize=1;
        opts.inScaled = false;
		opts.inPurgeable = true;
		kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg,opts)));
		}
		
		
		btnSabah = (Button)findViewById(R.id.btnSabah);
		btnOgle = (Button)findViewById(R.id.btnOgle);
		btnIkindi = (Button)findViewById(R.id.btnIkindi);
		btnAksam =(Button)findViewById(R.id.btnAksam);
		btnYatsi = (Button)findViewById(R.id.btnYatsi);

		wv = (WebView)findViewById(R.id.webView1);
				
		 WebSettings webSettings = wv.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
		wv.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		getString(R.string.admobid).equals("");
	}
	@Override
	public void onStart()
	{
		super.onStart();
		
		// The helper is rebuilt and the page chosen again on every start, not only in onCreate, so
		// a user who returns to the screen sees the page for the current next time rather than
		// their last button choice.
		vh = new VakitHelper(this);
		
		Vakit v = vh.getSonrakiVakit();
		sonrakiVakitId = v.getVakitSirasi();
		init();
		
	}
	private void init()
	{
		butonlariSifirla();
		// Order 1 shows the night page, 2 and 3 both show the morning page, 4 noon, 5 afternoon
		// and 6 evening; for example, 4 loads tesbihatogle.htm. Any other value leaves every
		// button reset and the WebView on whatever it last showed.
		switch(sonrakiVakitId)
		{
		case 1:
			yatsi();
			break;
		case 2:
			sabah();
			break;
		case 3:
			sabah();
			break;
		case 4:
			ogle();
			break;
		case 5:
			ikindi();
			break;
		case 6:
			aksam();
			break;
			
		}
	}
	public void butonaBasildi(View v)
	{
		butonlariSifirla();
		// A view whose id is not one of the five buttons only resets the highlights and leaves the
		// current page loaded.
		switch(v.getId())
		{
			case R.id.btnSabah:
				sabah();
				break;
			case R.id.btnOgle:
				ogle();
				break;
			case R.id.btnIkindi:
				ikindi();
				break;
			case R.id.btnAksam:
				aksam();
				break;
			case R.id.btnYatsi:
				yatsi();
				break;
		}
	}
	/**
	 * Each page method highlights only its own button and never clears the others; callers reset
	 * the buttons first.
	 */
	private void sabah()
	{
		btnSabah.setBackgroundResource(R.drawable.pasifbutona);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihatsabah.htm");
	}
	private void ogle()
	{
		btnOgle.setBackgroundResource(R.drawable.pasifbutona);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihatogle.htm");
	}
	private void ikindi()
	{
		btnIkindi.setBackgroundResource(R.drawable.pasifbutona);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihatikindi.htm");
	}
	private void aksam()
	{
		btnAksam.setBackgroundResource(R.drawable.pasifbutona);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihataksam.htm");
	}
	private void yatsi()
	{
		btnYatsi.setBackgroundResource(R.drawable.pasifbutona);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihatyatsi.htm");
	}
	private void butonlariSifirla()
	{
		btnSabah.setBackgroundResource(R.drawable.pasifbutonn);
		btnOgle.setBackgroundResource(R.drawable.pasifbutonn);
		btnIkindi.setBackgroundResource(R.drawable.pasifbutonn);
		btnAksam.setBackgroundResource(R.drawable.pasifbutonn);
		btnYatsi.setBackgroundResource(R.drawable.pasifbutonn);
	}
	public void menuClick(View vv) {

		// The tapped menu view is highlighted first. Any id that is not listed below, including
		// the library entry, keeps the default KutuphaneActivity target. Finishing afterwards
		// keeps this screen off the back stack. A null view does nothing.
		if(vv!=null){
			vv.setBackgroundResource(R.drawable.activemenubg);	
	

		
		Intent i = new Intent(this, KutuphaneActivity.class);
		switch (vv.getId()) {
		case R.id.mnHomeLayout:
			i = new Intent(this, AnaSayfaActivity.class);
			break;
		case R.id.mnPusulaLayout:
			i = new Intent(this, PusulaActivity.class);
			break;
		case R.id.mnHatimlerLayout:
			i = new Intent(this, ZikirmatikActivity.class);
			break;
		case R.id.mnDahasiLayout:
			i = new Intent(this, AyarlarActivity.class);
			break;
		default:
			break;
		}
		startActivity(i);
		finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back always goes to KutuphaneActivity and finishes this screen instead of returning to
		// the previous one; every other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, KutuphaneActivity.class);
			startActivity(i);
			finish();
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
}
