/*
 * Setup wizard step in which the user picks a calculation method and one of two school options
 * before moving on to city selection. onCreate fills two label lists and binds them to the two
 * spinners through the inner adapters. Depending on the stored "local" value, it may also write
 * the keys "a" to "g" and preselect a default method. The button listener saves both choices to
 * the "AYARLAR" preferences and opens SehirSecActivity or GPSSehirSecActivity. The back key
 * returns to DilSecActivity.
 */
package com.draverio.ezanvakti.wizard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvakti.util.BaseActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;

public class YontemSecActivity extends BaseActivity {
	/**
	 * Method labels loaded from the "yontemler" string array in onCreate; the first spinner's
	 * adapter and the default-method index both depend on its order.
	 */
	private ArrayList<String> yontemler = new ArrayList<String>();
	/**
	 * Two fixed labels; position 0 is the one saved as isshafi = true, and MySpinAdapter2 reports
	 * a count of 2 to match.
	 */
	private ArrayList<String> mezhepler = new ArrayList<String>();
	int yontemSirasi = 0;
	/**
	 * Spinner position preselected at the end of onCreate; it stays 0 unless the stored "local"
	 * value is 6, 7, 4, 8 or 14.
	 */
	private int defMethod = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wyontem);

		// The array is looked up by name at run time, so if no "yontemler" array exists the id is
		// 0 and getStringArray throws Resources.NotFoundException.
		int resId = getResources().getIdentifier("yontemler", "array",
				getPackageName());
		String[] liste = getResources().getStringArray(resId);
		for (int i = 0; i < liste.length; i++) {
			yontemler.add(liste[i]);
		}
		mezhepler.add("Standard(Shafi,Hanbeli,Maliki,Türkiye)");
		mezhepler.add("Hanefi");
		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Spinner sp = (Spinner) findViewById(R.id.spinner1);
				// The position itself is saved, so the order of the yontemler array defines what
				// each stored calculationmethod value means.
				yontemSirasi = sp.getSelectedItemPosition();
				SharedPreferences pref = getSharedPreferences("AYARLAR", 0);
				pref.edit().putInt("calculationmethod", yontemSirasi).commit();
				Spinner sp1 = (Spinner) findViewById(R.id.spinner2);
				// Only the first entry, the Standard one, stores isshafi as true; any other
				// position stores false.
				if (sp1.getSelectedItemPosition() == 0) {
					pref.edit().putBoolean("isshafi", true).commit();
				} else {
					pref.edit().putBoolean("isshafi", false).commit();
				}
				// Position 0 goes to SehirSecActivity; every other method goes to
				// GPSSehirSecActivity.
				if (yontemSirasi == 0) {
					Intent intent = new Intent(YontemSecActivity.this,
							SehirSecActivity.class);
					startActivity(intent);	
				} else {
					Intent intent = new Intent(YontemSecActivity.this,
							GPSSehirSecActivity.class);
					startActivity(intent);
				}
				// Finishing removes this step from the back stack, so going back from the next
				// screen does not land here.
				finish();
			}
		});

		Spinner sp = (Spinner) findViewById(R.id.spinner1);
		// The adapters get no item list of their own; they serve yontemler and mezhepler through
		// their overridden getCount and getItem.
		sp.setAdapter(new MySpinAdapter(this.getApplicationContext(),
				R.layout.simple_list_item1));

		Spinner sp1 = (Spinner) findViewById(R.id.spinner2);
		sp1.setAdapter(new MySpinAdapter2(this.getApplicationContext(),
				R.layout.simple_list_item1));

		SharedPreferences settings = getSharedPreferences("AYARLAR",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();	
	
		// region-specific default method and time offsets
		int bolge = settings.getInt("local", 0);
		if (bolge == 6) {
			defMethod = 3;

			edit.putInt("a", -1);
			edit.putInt("b", 1);
			edit.putInt("c", 2);
			edit.putInt("d", 3);
			edit.putInt("e", 3);
			edit.putInt("f", 4);
			edit.putInt("g", 6);
			edit.commit();
		} else if (bolge == 7) {
			defMethod = 2;

			edit.putInt("a", -5);
			edit.putInt("b", 0);
			edit.putInt("c", 5);
			edit.putInt("d", 2);
			edit.putInt("e", 2);
			edit.putInt("f", 5);
			edit.putInt("g", 6);

			edit.commit();
		} else if (bolge == 4) {
			defMethod = 3;

			edit.putInt("a", -7);
			edit.putInt("b", 0);
			edit.putInt("c", 3);
			edit.putInt("d", 2);
			edit.putInt("e", 2);
			edit.putInt("f", 2);
			edit.putInt("g", 6);

			edit.commit();
		} else if (bolge == 8) {
			defMethod = 5;

			edit.putInt("a", 0);
			edit.putInt("b", 0);
			edit.putInt("c", 0);
			edit.putInt("d", 2);
			edit.putInt("e", 0);
			edit.putInt("f", 0);
			edit.putInt("g", 0);

			edit.commit();
		} else if (bolge == 14) {
			defMethod = 6;

			edit.putInt("a", 0);
			edit.putInt("b", 0);
			edit.putInt("c", 0);
			edit.putInt("d", 2);
			edit.putInt("e", 0);
			edit.putInt("f", 0);
			edit.putInt("g", 0);

			edit.commit();

		}
		// Runs after the region block so that defMethod already holds its final value.
		Spinner sp2 = (Spinner) findViewById(R.id.spinner1);
		sp2.setSelection(defMethod);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back is consumed by returning true and opens DilSecActivity instead of only closing this
		// screen; other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(YontemSecActivity.this, DilSecActivity.class);
			startActivity(intent);			
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Adapter for the method spinner that reads yontemler directly instead of the ArrayAdapter's
	 * own empty storage.
	 */
	public class MySpinAdapter extends ArrayAdapter<String> {
		private Context context;

		public MySpinAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);

			this.context = context;
		}

		public int getCount() {

			return yontemler.size();
		}

		public String getItem(int position) {
			return yontemler.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView; the drop-down variant differs
		 * only by setting a background colour on the text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = new View(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.simple_list_item1, null);
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			tv1.setText(yontemler.get(position));
			return v;
		}

		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View v = new View(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.simple_list_item1, null);
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			tv1.setBackgroundColor(Color.parseColor("#FF194239"));
			tv1.setText(yontemler.get(position));
			return v;
		}
	}

	public class MySpinAdapter2 extends ArrayAdapter<String> {
		private Context context;

		public MySpinAdapter2(Context context, int textViewResourceId) {
			super(context, textViewResourceId);

			this.context = context;
		}

		public int getCount() {

			// Fixed at 2, so an entry added to mezhepler does not appear unless this count changes
			// too.
			return 2;
		}

		public String getItem(int position) {
			return mezhepler.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = new View(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.simple_list_item1, null);
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			tv1.setText(mezhepler.get(position));
			return v;
		}

		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View v = new View(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.simple_list_item1, null);
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			tv1.setBackgroundColor(Color.parseColor("#FF194239"));
			tv1.setText(mezhepler.get(position));
			return v;
		}

	}
}
