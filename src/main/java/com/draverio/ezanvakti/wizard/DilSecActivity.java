/*
 * Lets the user pick the app language on a wizard screen. A tap on a language row sets the process
 * default locale and the base context's resource configuration, and stores the choice as a number
 * under "local" in the "AYARLAR" preferences. Choice 1 then opens SehirSecActivity, any other
 * choice opens YontemSecActivity, and this screen closes.
 */
package com.draverio.ezanvakti.wizard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.draverio.ezanvakti.util.BaseActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Locale;

public class DilSecActivity extends BaseActivity{
	
	/**
	 * Numeric language code from 1 to 14 that is saved under "local". It starts at 1 and keeps its
	 * value when the tapped view matches none of the row ids.
	 */
	private int seciliDil = 1;
	
    /** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdil);
    }
	
	public void itemClick(View v)
	{
		if(v!=null)
		{
			// Tints the tapped row translucent white as feedback before the screen changes.
			v.setBackgroundColor(Color.parseColor("#44FFFFFF"));
			SharedPreferences ayar = getSharedPreferences("AYARLAR", 0);
			SharedPreferences.Editor edit = ayar.edit();
			// Fallback used when the id matches no row: the current default locale is reapplied
			// unchanged.
			Locale local = Locale.getDefault();
			if(v.getId()==R.id.udil1){
				seciliDil=1;
				local = new Locale( "tr" );
			}else if(v.getId()==R.id.udil2){
				seciliDil=2;
				local = new Locale( "en" );
			}else if(v.getId()==R.id.udil3){
				seciliDil=3;
				local = new Locale( "de" );
			}else if(v.getId()==R.id.udil4){
				seciliDil=4;  				
				local = new Locale( "in" );
			}else if(v.getId()==R.id.udil5){
				seciliDil=5;
				local = new Locale( "nl" );
			}else if(v.getId()==R.id.udil6){
				seciliDil=6;
				local = new Locale( "ml" );
			}else if(v.getId()==R.id.udil7){
				seciliDil=7;
				local = new Locale( "fr" );
			}else if(v.getId()==R.id.udil8){
				seciliDil=8;
				local = new Locale( "ar" );
			}else if(v.getId()==R.id.udil9){
				seciliDil=9;
				local = new Locale( "ur" );
			}else if(v.getId()==R.id.udil10){
				seciliDil=10;
				local = new Locale( "bn" );
			}else if(v.getId()==R.id.udil11){
				seciliDil=11;
				local = new Locale( "zh" );
			}else if(v.getId()==R.id.udil12){
				seciliDil=12;
				local = new Locale( "es" );
			}else if(v.getId()==R.id.udil13){
				seciliDil=13;
				local = new Locale( "ru" );
			}else if(v.getId()==R.id.udil14){
				seciliDil=14;
				local = new Locale( "fa" );
			}
			
			// Both the JVM default and the resource configuration are changed, so strings that
			// later screens in this process load come from the chosen language.
			Locale
			  .setDefault( local );
			Configuration config = new Configuration();
			config
			  .locale = local;
			getBaseContext()
			  .getResources()
			  .updateConfiguration(
			    config,
			    getBaseContext()
			      .getResources()
			      .getDisplayMetrics() );
			
			edit.putInt("local", seciliDil);
			// commit() writes synchronously, so the value is stored before the next screen starts.
			edit.commit();
			
			// Code 1 (the "tr" row) goes to city selection; every other code goes to method
			// selection first.
			if(seciliDil==1){
				Intent intent = new Intent(this, SehirSecActivity.class);
			    startActivity(intent);
			}else{
				Intent intent = new Intent(this, YontemSecActivity.class);
			    startActivity(intent);
			}
			
			// Finishing removes this screen from the back stack, so Back does not return to the
			// language list.
			finish();
		}
	}	
	
}
