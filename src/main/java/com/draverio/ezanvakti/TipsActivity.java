/*
 * Shows the tips layout once, with a close button and a checkbox. Closing always finishes the
 * activity. If the box is checked, it first writes tipsgosterme=true into the AYARLAR preferences,
 * which callers can read to skip the tips next time.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.turkuazsoftware.ezanalarm.R;

public class TipsActivity extends Activity{
	CheckBox cb;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epubtips);
		
		  cb=(CheckBox)findViewById(R.id.checkBox1);
		
		Button kapatB=(Button)findViewById(R.id.button1);
		kapatB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(cb.isChecked())
				{
					// Mode 0 is the private mode. An unchecked box writes nothing, so an earlier
					// true value stays as it is; commit writes the change before the activity
					// finishes.
					SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
					  SharedPreferences.Editor edit = settings.edit(); 
					   edit.putBoolean("tipsgosterme", true);
					   edit.commit();
				}
				finish();
				
			}
		});
	}
	
	
	

}
