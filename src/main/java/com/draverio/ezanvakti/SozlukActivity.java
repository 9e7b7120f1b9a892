/*
 * Runs a dictionary lookup screen backed by a local SQLite file, Lugat.db. If that file is absent,
 * the user is asked to download it. A download thread streams it to disk, then sends handler
 * message 1 on success or 2 on failure. Each search sets a placeholder list and runs a prefix
 * query on myThread, which sends the results to the handler as message 0. The handler fills the
 * list and shows the first word's meaning. Tapping a row shows that row's meaning, and tapping the
 * surrounding frame closes the screen.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.SozlukVT;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.turkuazsoftware.ezanalarm.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SozlukActivity extends Activity {
	private ListView lv;

	private TextView anlamTv;

	private EditText aranacakKelime;

	private ScrollView sv;

	private ArrayList<AramaSonucu> sonuclar;

	private SozlukVT vt;
	private SQLiteDatabase db;
	private Button btnSearch;
	private FrameLayout fl;

	private String kelime;
	
	/**
	 * Default box size in pixels; an incoming "boy" extra replaces both values.
	 */
	private int en = 240;
	private int boy = 300;

	/**
	 * Shows the tapped result's word as a heading and its meaning below, using the same HTML as
	 * the first result in handler case 0.
	 */
	private AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			anlamTv.setText(Html.fromHtml("<h2>"
					+ sonuclar.get(arg2).getKelime() + "</h2><br><p>"
					+ sonuclar.get(arg2).getAnlam() + "</p>"));
		}

	};

	/**
	 * Message codes: 0 carries a search result list, 1 means the download finished, 2 means it
	 * failed and the prompt is shown again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				vt = new SozlukVT(getApplicationContext());
				db = vt.getReadableDatabase();
				ara(kelime);
				break;
			case 2:
				downloadSor();
				break;
			case 0:
				sonuclar = (ArrayList<AramaSonucu>) msg.obj;
				if (sonuclar != null) {
					lv.setAdapter(new AramaSonucAdapter(SozlukActivity.this,
							android.R.layout.simple_list_item_1, sonuclar));
					lv.setOnItemClickListener(lvListener);
					// With zero results the list is empty and the meaning panel keeps its previous
					// text.
					if (sonuclar.size() > 0) {
						anlamTv.setText(Html.fromHtml("<h2>"
								+ sonuclar.get(0).getKelime() + "</h2><br><p>"
								+ sonuclar.get(0).getAnlam() + "</p>"));
					}
				}
			}
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sozluk);

		lv = (ListView) findViewById(R.id.listView1);

		btnSearch = (Button) findViewById(R.id.button1);
		aranacakKelime = (EditText) findViewById(R.id.editText1);
		anlamTv = (TextView) findViewById(R.id.textView1);
		sv = (ScrollView) findViewById(R.id.scrollView1);
		fl = (FrameLayout) findViewById(R.id.frameLayout1);
		// The frame surrounds the content box, so a tap outside the box closes the activity.
		fl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SozlukActivity.this.finish();
				
			}
		});

		Intent sender = getIntent();
		// A caller passing "boy" gets a square box. Example: boy 400 gives a 400 x 400 box with
		// the list and scroll panels 200 px wide each.
		if (sender.hasExtra("kelime")) {
			kelime = sender.getExtras().getString("kelime");
			boy = sender.getExtras().getInt("boy");
			en = boy;
		}
		aranacakKelime.setText(kelime);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				kelime = aranacakKelime.getText().toString();

				// An empty field starts no search.
				if (!kelime.equalsIgnoreCase("")) ara(kelime);
			}
		});

		LinearLayout kokL = (LinearLayout) findViewById(R.id.kokL);
		// Pins the content box to the bottom centre of the frame at en x boy pixels.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(en, boy);
		p.gravity = Gravity.BOTTOM | Gravity.CENTER;
		kokL.setLayoutParams(p);
		
		// The list and the meaning panel each take half the box width.
		lv.setLayoutParams(new LinearLayout.LayoutParams(en/2, ViewGroup.LayoutParams.FILL_PARENT));
		sv.setLayoutParams(new LinearLayout.LayoutParams(en/2, ViewGroup.LayoutParams.FILL_PARENT));
		

		btnSearch.requestFocus();

		// The database file's presence decides between prompting for a download and searching
		// straight away.
		File f = new File("/data/data/" + getPackageName()
				+ "/databases/Lugat.db");
		if (!f.exists()) {
			downloadSor();
		} else {
			vt = new SozlukVT(getApplicationContext());
			db = vt.getReadableDatabase();
			ara(kelime);

		}
	}

	
	/**
	 * Puts the word in the search field, shows a one-row wait placeholder and starts the query
	 * thread.
	 */
	public void ara(String kelime)
	{
		aranacakKelime.setText(kelime);
		ArrayList<String> wait = new ArrayList<String>();
		wait.add(new String("wait"));
		lv.setAdapter(new WaitAdapter(SozlukActivity.this, R.layout.listview_wait_cell,
				wait));
		// Removing the listener stops a tap on the placeholder row from indexing the previous
		// result list.
		lv.setOnItemClickListener(null);
		myThread mThread = new myThread(kelime);
		mThread.start();
	}
	
	/**
	 * Asks whether to download the dictionary; the prompt can't be dismissed without choosing an
	 * answer.
	 */
	private void downloadSor() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getString(android.R.string.dialog_alert_title));
		adb.setMessage("Sözlük indirilsinmi?\nDownload dictionary?")
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								downloadThread();
							}
						})
				.setNegativeButton(getString(android.R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Declining closes the screen, since there is nothing to search.
								dialog.cancel();
								finish();
							}
						});

		adb.show();
	}

	/**
	 * Shows a 0–100 progress dialog and streams the file on a background thread in 1024-byte
	 * chunks.
	 */
	private void downloadThread() {

		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("Downloading");
		pDialog.setMessage("Sözlük iniyor..\nDownloading dictionary..");
		pDialog.setCancelable(false);
		pDialog.setMax(100);

		pDialog.show();
		try {
			new Thread() {
				public void run() {
					InputStream input = null;
					OutputStream output = null;
					try {
						URL url = new URL(
								"http://www.prayer-app.example/kitap/Lugat.db");

						URLConnection connection = url.openConnection();
						connection.connect();

						// The server-reported size is the denominator for the percentage.
						int lenghtOfFile = connection.getContentLength();

						// input stream to read file - with 8k buffer
						input = new BufferedInputStream(
								url.openStream());
						// Output stream to write file
						new File("/data/data/" + getPackageName() + "/databases/").mkdirs();
						output = new FileOutputStream(
								"/data/data/" + getPackageName()
										+ "/databases/Lugat.db");

						byte data[] = new byte[1024];

						long total = 0;

						int count;
						while ((count = input.read(data)) != -1) {
							total += count;
							// Example: 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 =
							// 25 percent.
							pDialog.setProgress((int) ((total * 100) / lenghtOfFile));
							output.write(data, 0, count);
						}

						output.flush();

						output.close();
						input.close();
						// Only after the file is fully written and closed does message 1 open the
						// database and search.
						handler.sendEmptyMessage(1);
					} catch (Exception e1) {
						try {
							if (output != null) output.close();
							if (input != null) input.close();
						} catch (Exception e2) {
						}
						// A partial file is deleted so the existence check in onCreate doesn't
						// treat it as a usable database.
						new File("/data/data/" + getPackageName() + "/databases/Lugat.db").delete();
						handler.sendEmptyMessage(2);
						pDialog.dismiss();
					}
					pDialog.dismiss();
				}
			}.start();
		} catch (Exception e) {
			pDialog.dismiss();
		}
	}

	/**
	 * Renders each result row with the platform's simple list item, showing only the word.
	 */
	private class AramaSonucAdapter extends ArrayAdapter<AramaSonucu> {
		private ArrayList<AramaSonucu> items;

		public AramaSonucAdapter(Context context, int textViewResourceId,
				ArrayList<AramaSonucu> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) SozlukActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A recycled row view is reused; a new one is inflated only when none is supplied.
				v = vi.inflate(android.R.layout.simple_list_item_1, null);
			}
			AramaSonucu o = items.get(position);
			if (o != null) {
				TextView no = (TextView) v
						.findViewById(android.R.id.text1);
				no.setTextColor(Color.BLACK);
				if (no != null) {
					no.setText(o.getKelime());
					// The meaning is kept on the row's view as a tag.
					no.setTag(o.getAnlam());
				}
			}
			return v;
		}
	}

	/**
	 * One dictionary entry: the word and its meaning as read from the lugat table.
	 */
	private class AramaSonucu {
		private String kelime;

		public String getKelime() {
			return kelime;
		}

		public void setKelime(String kelime) {
			this.kelime = kelime;
		}

		private String anlam;

		public String getAnlam() {
			return anlam;
		}

		public void setAnlam(String anlam) {
			this.anlam = anlam;
		}

	}

	/**
	 * Runs the search off the main thread using the db opened on the main thread; it must start
	 * only after db is set.
	 */
	private class myThread extends Thread {
		private String kelime;

		public myThread(String _kelime) {
			kelime = _kelime;
		}

		public void run() {
			ArrayList<AramaSonucu> bulunanlar = new ArrayList<SozlukActivity.AramaSonucu>();

			// Appending "%" to the bound parameter makes a prefix match: "ab" finds "ab", "abc"
			// and so on.
			Cursor c = db.query("lugat", new String[] { "kelime", "anlam" },
					"kelime like ?", new String[] { kelime + "%" }, null, null, null);

			while (c.moveToNext()) {
				AramaSonucu sonuc = new AramaSonucu();
				sonuc.setKelime(c
						.getString(c.getColumnIndex("kelime")));
				sonuc.setAnlam(c
						.getString(c.getColumnIndex("anlam")));

				bulunanlar.add(sonuc);
			}
			c.close();

			// Sends the list to the main-thread handler as message 0, where it replaces sonuclar.
			handler.obtainMessage(0, bulunanlar).sendToTarget();
		}
	}
}
