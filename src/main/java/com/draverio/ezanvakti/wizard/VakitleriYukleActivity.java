/*
 * Shows a progress bar while the data for the chosen country and city is loaded on a background
 * thread, then reports success or failure. The country and city arrive as intent extras from
 * SehirSecActivity. A worker thread calls VakitleriYukleyici and then HazineHelper and posts
 * message 1; the handler reads the boolean result to set the text, the image and the forward
 * button. The back button and the back key return to SehirSecActivity, and the forward button
 * opens AnaSayfaActivity.
 */
package com.draverio.ezanvakti.wizard;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.AnaSayfaActivity;
import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.turkuazsoftware.ezanalarm.R;

public class VakitleriYukleActivity extends BaseActivity {

	int i = 0;

	private ProgressBar pb;
	private Button ileriB;
	private Button geriB;
	private String sehir = "";
	private String ulke = "";
	private ImageView diyanet;
	/**
	 * Written by the worker thread before it posts message 1, and read in the handler only after
	 * that.
	 */
	private boolean sonuc;

	private LinearLayout camLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wvakityukle);

		camLayout = (LinearLayout) findViewById(R.id.linearLayout2);

		RelativeLayout kokL= (RelativeLayout)findViewById(R.id.kokL);
		if (kokL != null) {
			BitmapFactory.Options opts=new BitmapFactory.Options();
			// Decodes the background at full size with no density scaling; the null check covers a
			// layout without kokL.
			opts.inSampleSize=1;
			opts.inScaled=false;
			opts.inPurgeable=true;
			kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg,opts)));
		}
		ileriB = (Button) findViewById(R.id.button1);
		geriB = (Button) findViewById(R.id.button2);
		pb = (ProgressBar) findViewById(R.id.progressBar1);

		Intent intent = getIntent();
		// Without the ulke extra, both names stay empty and are still passed to the loader.
		if (intent.hasExtra("ulke")) {
			ulke = intent.getStringExtra("ulke");
			sehir = intent.getStringExtra("sehir");
		}

		ileriB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(VakitleriYukleActivity.this,
						AnaSayfaActivity.class);
				startActivity(i);
				finish();
			}
		});

		geriB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(VakitleriYukleActivity.this,
						SehirSecActivity.class);
				startActivity(i);
				finish();
			}
		});

		new Thread() {
			@Override
			public void run() {
				VakitleriYukleyici vy = new VakitleriYukleyici(
						VakitleriYukleActivity.this);
				// Only this result decides what the handler shows; nothing from the sunucudanGetir
				// call below is checked.
				sonuc = vy.VakitleriGetir(ulke, sehir);

				HazineHelper hh = new HazineHelper(getApplicationContext());
				hh.sunucudanGetir("01.01.2012");

				// Posted after both calls finish, so the progress bar stays for the whole load.
				listeGeldi.sendEmptyMessage(1);
			}
		}.start();

	}

	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pb.setVisibility(View.GONE);
				TextView tv = (TextView) findViewById(R.id.aeksi);
				if (sonuc) {
					tv.setText(getString(R.string.islembasarili));
					diyanet = (ImageView) findViewById(R.id.imageView2);
					diyanet.setVisibility(View.VISIBLE);
					ileriB.setText(R.string.sonn);
					// Only this path makes the forward button visible.
					ileriB.setVisibility(View.VISIBLE);
				} else {
					tv.setText(getString(R.string.hata));
					Toast.makeText(VakitleriYukleActivity.this,
							R.string.vakitlerikayitbasarisiz, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// This local sonuc is the key result, and it hides the field that holds the load result.
		boolean sonuc = true;

		// Back always returns to the city picker, which starts again at the country step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent niyet = new Intent(VakitleriYukleActivity.this,
					SehirSecActivity.class);
			startActivity(niyet);
			finish();
		} else {
			sonuc = super.onKeyDown(keyCode, event);
		}

		return sonuc;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
