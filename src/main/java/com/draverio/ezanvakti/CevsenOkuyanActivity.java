/*
 * Shows each numbered text as one swipeable page, loading the page's text file from assets when
 * the pager asks for it. The starting page comes from the "BAB" extra, and a label above the pager
 * tracks the current page number. Font-size buttons change one shared size and push it to every
 * page built so far by finding their text views through ids assigned in instantiateItem. Back
 * either just closes, when started with a "hatim" extra, or reopens the list screen.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ArabicUtilities;
import com.turkuazsoftware.ezanalarm.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 *Shows cevsen text
 * 
 */
public class CevsenOkuyanActivity extends Activity
{
	ViewPager pager;
	Boolean isHatim=false;
	CevsenAdapter adapter;
	TextView belirtec;
	/**
	 * Loaded once in onCreate and applied to every page the adapter creates.
	 */
	Typeface font;
	

	/**
	 * Size in sp shared by all pages: new pages take it in instantiateItem, and existing ones get
	 * it through applyFontSize; the buttons change it by 1 with no lower or upper bound.
	 */
	int fontSize=35;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cevsen);
		pager = (ViewPager)findViewById(R.id.pager);
		belirtec=(TextView) findViewById(R.id.txtbelirtec);
		font = Typeface.createFromAsset(getAssets() , "suat.ttf");
		adapter = new CevsenAdapter();
		pager.setAdapter(adapter);
		Intent i=getIntent();
		Bundle bundle = i.getExtras();
		// The extras must be present and carry "BAB" as a one-based number, so BAB 1 selects pager
		// index 0.
		int bab = bundle.getInt("BAB");
		// Only the presence of the "hatim" extra matters, not its value; it changes what back
		// does.
		if(i.hasExtra("hatim"))
			isHatim=true;
		pager.setCurrentItem(bab-1);
		belirtec.setText("Bab: "+(pager.getCurrentItem()+1));
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				belirtec.setText("Bab: "+(pager.getCurrentItem()+1));

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		TextView aarti = (TextView)findViewById(R.id.aArti);;
		aarti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontSize++;
				applyFontSize();
			}
		});

		TextView aeksi = (TextView)findViewById(R.id.aEksi);
		aeksi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontSize--;
				applyFontSize();
			}
		});




	}


	private void applyFontSize() {
		for(int i=0;i<101;i++){
			try{
				// Each page's text view was given id position+1000, so ids 1000 to 1100 cover all
				// 101 pages; pages the pager has not built or has already removed are not found
				// and are skipped.
				TextView tv= (TextView)this.pager.findViewById(i+1000);
				if(tv!=null){
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP , fontSize);
				}
			}
			catch(Exception ex)
			{
			}
		}
	}

	private class CevsenAdapter extends PagerAdapter {
		//---返回要显示的view的数量---
		public int getCount() 
		{
			// Positions 0 to 100 map to asset files 1.txt to 101.txt and to the label numbers 1 to
			// 101.
			return 101;
		}

		//---create the view for a page number---
		public Object instantiateItem(View collection, int position) {
			View view  = new View(getApplicationContext());

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.page, null);

			StringBuffer fileContent = new StringBuffer("");
			TextView tv=(TextView)view.findViewById(R.id.textView1);
			InputStream fis=null;
			int say=position+1;

			try{ 
				try {
					// If the file cannot be opened, fis stays null, the read below throws, and the
					// outer catch swallows it, leaving fileContent empty.
					fis=getAssets().open("kitaplar/cevsen/"+say+".txt");
				} catch (IOException e1) {

					e1.printStackTrace();
				}
				byte[] buffer=new byte[2048];
				// The buffer size only sets the chunk size of each read; the loop reads the whole
				// file either way.
				if(position==100)
					buffer=new byte[5020];
				try {
					int len;
					ByteArrayOutputStream okunan = new ByteArrayOutputStream();
					while ((len = fis.read(buffer)) != -1) {
						okunan.write(buffer, 0, len);
					}
					// Bytes are collected first and decoded as UTF-8 only once at the end, so a
					// multi-byte character split across two reads is not broken.
					fileContent.append(okunan.toString("UTF-8"));
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}  catch (Exception e) {
			}

			tv.setText("");
			// This id is what applyFontSize uses to find the view later.
			tv.setId(position+1000);

			// The text goes through the character cleanup, then Arabic reshaping, then HTML
			// parsing, in that order.
			tv.setText(Html.fromHtml( ArabicUtilities.reshape(stripNonValidXMLCharacters(fileContent.toString())))); 
			tv.setTypeface(font);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP ,fontSize);
			tv.setGravity(Gravity.RIGHT);
			tv.setTextColor(Color.BLACK);
			tv.setLineSpacing(1, 1.4f);
			((ViewPager) collection).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == ((View) arg1);

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			// Nothing is saved, so the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	/**
	 * Returns null for null or empty input; otherwise every character with code 26 becomes '-',
	 * and all other characters are kept as they are.
	 */
	private String stripNonValidXMLCharacters(String in) {
		StringBuffer out = new StringBuffer(); 
		char current; 
		if (in == null || ("".equals(in))) return null; 
		out = new StringBuffer(in); 
		for (int i = 0; i <( out.length()) ; i++) {
			current = out.charAt(i); 
			if ((current ==(char)26)) out.setCharAt(i, '-');
		}
		return out.toString(); 
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean x=false;
		if (keyCode==KeyEvent.KEYCODE_BACK){

			// In hatim mode the activity just closes and returns to whatever started it; otherwise
			// the list screen is started again.
			if(isHatim){
				finish();
			}
			else{ 
				Intent i = new Intent (this,CevsenListActivity.class);
				startActivity(i); 
				finish();
			}
			x=true;
		}
		else
			x=super.onKeyDown(keyCode, event);

		return x;
	}


}
