/*
 * Shows a bookshelf screen of fixed built-in books plus EPUB files found in two storage folders,
 * and lets the user open, download, import and delete them. kitaplariEkle rebuilds the kitaplar
 * list on a worker thread: first the built-ins from hafizadakileriEkle, then the scanned files
 * from eklenenleriYukle, filtered through kontrol. It then posts message 1, and dialogHandler runs
 * kitaplariYukle to redraw the shelf rows from that list. A tap goes through kitapClickListener to
 * epubAc, which opens an existing file in FBReader or offers a download through downloadSor and
 * downloadKitapInternal. A long press asks for deletion through silSor. Downloads, imports and
 * deletions each end by rescanning, and isInternal, set once in onCreate, picks the folder that
 * new files are written to.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draverio.ezanvakti.util.FilePickerActivity;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.library.SQLiteBooksDatabase;
import org.geometerplus.fbreader.library.Book;
import org.geometerplus.fbreader.library.BooksDatabase;
import org.geometerplus.fbreader.library.LibraryUtil;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

/**
 * Activity that owns the shelf state, and the worker threads and dialogs that change it; every
 * redraw reads kitaplar and the layout fields set in onCreate.
 */
public class KutuphaneActivity extends Activity {
	/**
	 * Reuses the existing SQLiteBooksDatabase instance when Instance() returns one and builds one
	 * named LIBRARY only when it returns null.
	 */
	private BooksDatabase myDatabase;

	/**
	 * Path of the file the picker returned, kept from the last import in onActivityResult.
	 */
	private String seciliPath;

	/**
	 * Overwritten with kitaplar.size() on every kitaplariYukle call, so the starting value of 10
	 * only holds until the first redraw.
	 */
	private int toplamKitapSayisi = 10;

	private int kitapEni = 100;

	private int kitapBoyu = 150;

	/**
	 * Replaced by a fresh list at the start of each scan; index order is shelf order, with the
	 * built-ins first and the scanned files after them.
	 */
	private ArrayList<LocalKitap> kitaplar = new ArrayList<LocalKitap>();

	/**
	 * Created in onCreate and dismissed after a successful import.
	 */
	private Dialog kitapDialog;

	/**
	 * Set in onCreate under the app's data directory, ending in a slash so that a bare file name
	 * can be appended directly; in internal mode, imports go to its d/ subfolder.
	 */
	private String internalPATH;

	/**
	 * Ends in a slash for the same reason; onCreate creates the folder if it is missing.
	 */
	private String externalPATH = "/sdcard/EzanAlarmi/kitap/";

	/**
	 * True when external storage was not mounted during onCreate; downloads and imports then write
	 * under internalPATH instead of externalPATH.
	 */
	private boolean isInternal = false;

	/**
	 * One tenth of the screen width, used as the left and right padding of each shelf row.
	 */
	private int padPixel;

	/**
	 * Rows needed for all books: size / rafKapasitesi + 1, so there is always one row more than
	 * the books fill.
	 */
	private int rafSayisi;

	/**
	 * Books per shelf row; onCreate fixes it at 1, so each row shows a single title.
	 */
	private int rafKapasitesi;

	/**
	 * Minimum rows to draw, so a short list still fills the screen with empty shelves; a 1920 px
	 * tall screen gives 1920 / 250 + 1 = 8.
	 */
	private int enAzRaf;

	/**
	 * Ends up as the screen width minus both paddings, e.g. 1080 px wide gives padPixel 108 and en
	 * 864.
	 */
	private int en;

	private int boy;

	/**
	 * Pixels in one density-independent pixel for this display.
	 */
	float dpPx;

	AdView adView;

	/**
	 * Created during activity construction, so its messages run on the main thread; worker threads
	 * post here: 0 rescans the folders, 1 redraws the shelf from kitaplar, 2 shows a download
	 * error toast.
	 */
	private Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				kitaplariEkle();
			}
			if (msg.what == 1) {
				kitaplariYukle();
			}
			if (msg.what == 2) {
				Toast.makeText(KutuphaneActivity.this, "Kitap indirilirken bilinmeyen bir hata oluştu",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Sets the layout fields from the display size, makes sure the external book folder exists,
	 * starts the first scan, wires the import button, reads the storage mode and loads an optional
	 * banner.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.fastfadein, R.anim.fastfadeout);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The cast throws if the application object is not a ZLAndroidApplication, so this screen
		// depends on that application class.
		final ZLAndroidApplication androidApplication = (ZLAndroidApplication) getApplication();
		androidApplication.createInstanse();
		internalPATH = "/data/data/" + getPackageName() + "/kitap/";
		myDatabase = SQLiteBooksDatabase.Instance();
		if (myDatabase == null) {
			myDatabase = new SQLiteBooksDatabase(this, "LIBRARY");
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		en = dm.widthPixels;
		boy = dm.heightPixels;
		// With a 1080 px width, padPixel is 108 and the next line leaves 864 px for the row
		// content.
		padPixel = en / 10;
		en = en - padPixel * 2;
		rafKapasitesi = 1;
		enAzRaf = boy / 250 + 1;
		dpPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);

		// A failure to create the folder is ignored; scanning a missing folder later just finds no
		// files.
		try {

			File file = new File(externalPATH);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {

		}
		// The layout must be set before the scan thread's message reaches kitaplariYukle, which
		// looks up kutuphaneLayout and kutuphaneScroll by id.
		setContentView(R.layout.kutuphane);
		kitaplariEkle();
		final Button btn = (Button) findViewById(R.id.btnIndir);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadExternalSor();
			}
		});

		// isInternal is only read by later downloads and imports, so deciding it after the scan
		// has started does not change what the scan lists.
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			isInternal = false;
		} else {
			// Load another directory, probably local memory
			isInternal = true;
		}

		kitapDialog = new Dialog(KutuphaneActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

		// When the ad unit id resource is empty, no banner is created and reklamLayout keeps
		// whatever the layout put there.
		final String adId = this.getString(R.string.admobid);
		if (!adId.isEmpty()) {

			final AdView admobAdView = new AdView(this);
			admobAdView.setAdSize(AdSize.SMART_BANNER);
			admobAdView.setAdUnitId(adId);
			final AdRequest.Builder adRequest = new AdRequest.Builder();
			// The banner replaces the contents of reklamLayout only once an ad has loaded, so a
			// failed load leaves the layout unchanged.
			admobAdView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					LinearLayout l = (LinearLayout) findViewById(R.id.reklamLayout);
					l.removeAllViews();
					l.addView(admobAdView);

				}
			});
			admobAdView.loadAd(adRequest.build());

		}

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Downloads a built-in book on a worker thread, saving it under the last path segment of its
	 * kitapPath, and shows percentage progress; success or failure, the thread then dismisses the
	 * dialog and posts 0 to rescan.
	 */
	private void downloadKitapInternal(final LocalKitap kitap) {
		final ProgressDialog pDialog = new ProgressDialog(KutuphaneActivity.this);

		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("Downloading");
		pDialog.setMessage(kitap.getAdi() + " iniyor..\n Downloading..");

		// Not cancelable, so the dialog stays up until the worker thread dismisses it.
		pDialog.setCancelable(false);
		pDialog.setMax(100);
		pDialog.show();

		try {
			new Thread() {
				public void run() {
					InputStream input = null;
					OutputStream output = null;

					try {

						// Takes the part after the last slash; a bare name such as "sozler.epub"
						// has no slash, so lastIndexOf gives -1 and the whole name is kept.
						String fileName = kitap.getKitapPath().substring(kitap.getKitapPath().lastIndexOf('/') + 1);
						URL url = new URL("http://books.example/kitap/" + fileName);
						URLConnection conexion = url.openConnection();
						conexion.connect();
						// Total byte count from the response, used as the denominator of the
						// progress percentage.
						int lenghtOfFile = conexion.getContentLength();
						input = new BufferedInputStream(url.openStream());

						File f;

						f = new File("/data/data/" + getPackageName() + "/kitap/");
						if (!f.exists())
							f.mkdir();
						f = new File("/sdcard/EzanAlarmi/");
						if (!f.exists())
							f.mkdir();
						f = new File(externalPATH);
						if (!isInternal && !f.exists())
							f.mkdir();

						// The book with kitapPath "cevsen.epub" is written under internalPATH even
						// when external storage is available; every other book follows isInternal.
						if (isInternal
								|| (kitap.getKitapPath().equals(new String("cevsen.epub")))) {
							output = new FileOutputStream(internalPATH + fileName);

						} else
							output = new FileOutputStream(externalPATH + fileName);

						byte data[] = new byte[1024];

						long total = 0;

						int count;
						while ((count = input.read(data)) != -1) {
							total += count;

							// Percentage of bytes read so far; for example, 512000 of 1024000
							// bytes gives 50.
							pDialog.setProgress((int) ((total * 100) / lenghtOfFile));

							output.write(data, 0, count);
						}

						output.flush();
						output.close();
						input.close();

					} catch (Exception e) {
						// Closes whichever streams were opened before the failure, ignoring errors
						// from closing.
						try {
							if (output != null) output.close();
							if (input != null) input.close();
						} catch (Exception e2) {
						}
						// Built-in kitapPath values are bare file names, so these are the same two
						// paths a download can write to; both are removed so a partial file is not
						// listed.
						new File(internalPATH + kitap.getKitapPath()).delete();
						new File(externalPATH + kitap.getKitapPath()).delete();
						dialogHandler.sendEmptyMessage(2);
					}
					// Runs after both success and failure, so the shelf is rescanned either way.
					pDialog.dismiss();
					dialogHandler.sendEmptyMessage(0);
				}
			}.start();
		} catch (Exception exe) {
			pDialog.dismiss();
		}
	}

	/**
	 * Downloads the file at a full URL on a worker thread, naming it after the last segment of the
	 * URL path (for a path of /a/b.epub, b.epub), and saves it to the app's kitap/d folder in
	 * internal mode or to externalPATH otherwise.
	 */
	private void downloadKitapExternal(final String path) {
		final ProgressDialog pDialog = new ProgressDialog(KutuphaneActivity.this);

		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("İndiriliyor");
		pDialog.setMessage("Kitap iniyor..\n Downloading..");

		pDialog.setCancelable(false);
		pDialog.setMax(100);
		pDialog.setFeatureDrawableAlpha(23, 23);
		pDialog.show();

		try {
			new Thread() {
				public void run() {

					try {
						URL url = new URL(path);
						URLConnection conexion = url.openConnection();
						conexion.connect();
						int lenghtOfFile = conexion.getContentLength();
						InputStream input = new BufferedInputStream(url.openStream());

						File f;

						f = new File("/data/data/" + getPackageName() + "/kitap/d/");
						if (!f.exists())
							f.mkdir();

						f = new File(externalPATH);
						if (!isInternal && !f.exists())
							f.mkdir();

						// getFile returns the URL's path together with any query string, and the
						// name is cut from that.
						String u = url.getFile();
						String fileName = u.substring(u.lastIndexOf('/') + 1);
						OutputStream output;

						if (isInternal) {

							output = new FileOutputStream("/data/data/" + getPackageName() + "/kitap/d/" + fileName);

						} else
							output = new FileOutputStream(externalPATH + fileName);

						byte data[] = new byte[1024];

						long total = 0;

						int count;
						while ((count = input.read(data)) != -1) {
							total += count;

							pDialog.setProgress((int) ((total * 100) / lenghtOfFile));

							output.write(data, 0, count);
						}

						output.flush();
						output.close();
						input.close();

					} catch (Exception e) {
						dialogHandler.sendEmptyMessage(2);

					}
					pDialog.dismiss();
					dialogHandler.sendEmptyMessage(0);
				}
			}.start();
		} catch (Exception exe) {
			pDialog.dismiss();
		}
	}

	/**
	 * Scans on a worker thread because eklenenleriYukle parses every book file, then posts 1 so
	 * the shelf is drawn by dialogHandler.
	 */
	private void kitaplariEkle() {
		new Thread() {
			@Override
			public void run() {
				// A new list is assigned first, so built-ins land at indexes 0 to 19 before any
				// scanned file is appended.
				kitaplar = new ArrayList<KutuphaneActivity.LocalKitap>();
				hafizadakileriEkle();
				eklenenleriYukle();
				dialogHandler.sendEmptyMessage(1);
			}
		}.start();

	}

	/**
	 * Rebuilds every shelf row from kitaplar; with the 20 built-ins and 3 scanned files, and
	 * rafKapasitesi 1, rafSayisi is 24 and, being more than enAzRaf, all 24 rows are drawn, the
	 * last one empty.
	 */
	private void kitaplariYukle() {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// Decodes the shelf background at full size with no density scaling; inPurgeable lets the
		// system free the pixel data when memory is low.
		opts.inSampleSize = 1;
		opts.inScaled = false;
		opts.inPurgeable = true;

		toplamKitapSayisi = kitaplar.size();
		rafSayisi = (toplamKitapSayisi / rafKapasitesi) + 1;
		LinearLayout kutuphaneLayout = (LinearLayout) findViewById(R.id.kutuphaneLayout);
		// Clears the old rows first, so repeated redraws after a rescan replace the shelf instead
		// of stacking another one under it.
		kutuphaneLayout.removeAllViews();
		ScrollView kutuphaneScroll=(ScrollView)findViewById(R.id.kutuphaneScroll);
		kutuphaneScroll.setVerticalScrollBarEnabled(false);
		// Index into kitaplar that runs across all rows, so each book appears exactly once, in
		// list order.
		int ki = 0;
		int gosterilecekRafSayisi;
		if (rafSayisi > enAzRaf)
			gosterilecekRafSayisi = rafSayisi;
		else
			gosterilecekRafSayisi = enAzRaf;

		// Rows beyond the books still get the shelf background and padding, which fills the screen
		// up to enAzRaf rows.
		for (int r = 0; r < gosterilecekRafSayisi; r++) {
			LinearLayout raf = new LinearLayout(KutuphaneActivity.this);
			raf.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			raf.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ip_araraf, opts)));
			raf.setPadding(padPixel, 0, padPixel, 0);
			for (int i = 0; i < rafKapasitesi; i++) {
				if (ki < kitaplar.size()) {
					LinearLayout kitap = new LinearLayout(this);
					kitap.setGravity(Gravity.CENTER_HORIZONTAL);
					// The LocalKitap in the tag is what kitapClickListener and kitapSilListener
					// read back to decide what to do.
					kitap.setTag(kitaplar.get(ki));
					kitap.setOnClickListener(kitapClickListener);
					kitap.setOnLongClickListener(kitapSilListener);
					kitap.setOrientation(LinearLayout.VERTICAL);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
					kitap.setLayoutParams(params);

					TextView baslik = new TextView(this);
					baslik.setPadding(2, 0, 2, 0);
					baslik.setTextColor(Color.rgb(91, 63, 40));
					baslik.setTextSize(27);
					baslik.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					baslik.setText(kitaplar.get(ki).getAdi());

					kitap.addView(baslik);

					raf.addView(kitap);

					ki++;
				}

			}
			kutuphaneLayout.addView(raf);

		}
		// Adds one empty full-width view after the last shelf row.
		TextView son = new TextView(this);
		son.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		kutuphaneLayout.addView(son);
		kutuphaneLayout.invalidate();
	}

	/**
	 * Shows the import dialog; its button opens FilePickerActivity with request code 1, which
	 * onActivityResult handles when the picker returns.
	 */
	private void downloadExternalSor() {
		final Dialog dialog = new Dialog(KutuphaneActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.melihkitapsec);

		dialog.setCancelable(true);
		Button tmm = (Button) dialog.findViewById(R.id.button1);
		tmm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(KutuphaneActivity.this, FilePickerActivity.class), 1);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Copies in 1 KB chunks until read returns -1 and leaves both streams open; the caller flushes
	 * and closes them.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Handles only a successful picker result with request code 1; it copies the picked EPUB into
	 * the current storage folder and rescans.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			InputStream in;
			OutputStream out;
			switch (requestCode) {
			case 1:
				if (data.hasExtra("")) {
					seciliPath = data.getStringExtra("");
					if (seciliPath != null) {
						// File name after the last slash, e.g. /storage/x/Book.epub gives
						// Book.epub, which is then used as the target file name.
						String filename = seciliPath.substring(seciliPath.lastIndexOf('/') + 1);
						// Substring test on the file name; names without ".epub" are ignored
						// without any message.
						if (filename.contains(".epub")) {
							try {
								in = new FileInputStream(seciliPath);
								if (isInternal) {
									// mkdirs creates internalPATH and its d/ subfolder if they are
									// missing, so the copy target can be opened.
									new File(internalPATH + "d/").mkdirs();
									out = new FileOutputStream(internalPATH + "d/" + filename);
								} else {
									out = new FileOutputStream(externalPATH + filename);
								}

								copyFile(in, out);
								in.close();
								out.flush();
								out.close();

								// Rescans only after the copy is closed, so the parser sees the
								// complete file.
								kitaplariEkle();
								kitapDialog.dismiss();

							} catch (IOException e) {
								Log.e("Kutuphane", "Dosya kopyalama hatası: " + filename, e);
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Opens an EPUB entry by checking paths in order: kitapPath itself for scanned files
	 * (isInmis), then internalPATH + kitapPath, then externalPATH + kitapPath, and offers a
	 * download when none of them exists. For example, built-in "sozler.epub" is looked up under
	 * internalPATH first, then under externalPATH. Any exception is swallowed, so a failure leaves
	 * the shelf as it was.
	 */
	private void epubAc(LocalKitap kitap) {
		try {
			// When the tipsgosterme preference is false or missing, TipsActivity is started right
			// after the reader, so it opens on top of it.
			Boolean isTips = (getSharedPreferences("AYARLAR", MODE_PRIVATE)).getBoolean("tipsgosterme", false);
			if (kitap.isInmis()) {
				File file = new File(kitap.getKitapPath());
				try {
					if (file.exists()) {
						// CLEAR_TOP with the BookPath extra hands the reader the absolute file
						// path to open.
						final Intent intent = new Intent(getBaseContext(), FBReader.class).setAction(Intent.ACTION_VIEW)
								.putExtra("BookPath", kitap.getKitapPath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						if (!isTips)
							startActivity(new Intent(this, TipsActivity.class));
						return;
					}

				} catch (Exception e) {

				}

			}

			File file = new File(internalPATH + kitap.getKitapPath());
			if (file.exists()) {
				final Intent intent = new Intent(getBaseContext(), FBReader.class).setAction(Intent.ACTION_VIEW).putExtra(
						"BookPath", internalPATH + kitap.getKitapPath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				if (!isTips)
					startActivity(new Intent(this, TipsActivity.class));
			} else {
				file = new File(externalPATH + kitap.getKitapPath());
				if (file.exists()) {

					final Intent intent = new Intent(getBaseContext(), FBReader.class).setAction(Intent.ACTION_VIEW).putExtra(
							"BookPath", externalPATH + kitap.getKitapPath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					if (!isTips)
						startActivity(new Intent(this, TipsActivity.class));
				} else {
					// Reached only when the file is in neither folder, including a scanned file
					// that has since disappeared.
					downloadSor(kitap);

				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Asks for confirmation, then deletes the book's file under each form its path may take: as
	 * stored (absolute for scanned files), and prefixed with internalPATH and with externalPATH
	 * (for built-ins, which store bare names), and rescans.
	 */
	private void silSor(final LocalKitap kitap) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getString(android.R.string.dialog_alert_title));
		adb
				.setMessage(kitap.getAdi() + " cihazdan silinsin mi?\nDelete book?")
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							File f = new File(kitap.getKitapPath());
							if (f.exists())
								try {
									f.delete();
								} catch (Exception ex) {
								}

							f = new File(internalPATH + kitap.getKitapPath());
							if (f.exists())
								try {
									f.delete();
								} catch (Exception ex) {
								}

							f = new File(externalPATH + kitap.getKitapPath());
							if (f.exists())
								f.delete();
						} catch (Exception e) {

						}
						dialog.dismiss();
						// Built-ins are re-added on every scan, so a deleted built-in stays on the
						// shelf and its next tap offers a download again.
						kitaplariEkle();
					}
				}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		adb.show();

	}

	/**
	 * Asks whether to download the book; the download only starts when HaveNetworkConnection finds
	 * a connected network, otherwise a toast is shown.
	 */
	private void downloadSor(final LocalKitap kitap) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getString(android.R.string.dialog_alert_title));
		adb
				.setMessage(kitap.getAdi() + " indirilsinmi?\nDownload book?")
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (HaveNetworkConnection())
							downloadKitapInternal(kitap);
						else
							Toast.makeText(KutuphaneActivity.this, "İnternet yok! Internet not available..", Toast.LENGTH_LONG).show();

					}
				}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		adb.show();

	}

	/**
	 * Holder for one shelf entry; tip decides how a tap opens it, and types other than ACTIVITY,
	 * HTML and EPUB are ignored by kitapClickListener.
	 */
	public class LocalKitap {
		public static final int KITAP_TIP_ACTIVITY = 0;

		public static final int KITAP_TIP_PDF = 1;

		public static final int KITAP_TIP_TXT = 2;

		public static final int KITAP_TIP_HTML = 3;

		public static final int KITAP_TIP_CHM = 4;

		public static final int KITAP_TIP_EPUB = 5;

		private String imagePath;

		private String adi;

		/**
		 * True only for entries found by the folder scan, whose kitapPath is already a full path
		 * that epubAc tries first.
		 */
		private boolean isInmis = false;

		private int tip;

		/**
		 * Name of the screen to start for ACTIVITY entries; kitapClickListener matches it against
		 * TesbihatActivity and CevsenListActivity.
		 */
		private String activity;

		private ZLImage image;

		private String id = "";

		/**
		 * A bare file name for built-ins, resolved against internalPATH or externalPATH; a full
		 * path for scanned files; not set for ACTIVITY entries.
		 */
		private String kitapPath;

		private int imageRsId;

		public int getTip() {
			return tip;
		}

		public void setTip(int tip) {
			this.tip = tip;
		}

		public String getActivity() {
			return activity;
		}

		public void setActivity(String activity) {
			this.activity = activity;
		}

		public String getKitapPath() {
			return kitapPath;
		}

		public void setKitapPath(String kitapPath) {
			this.kitapPath = kitapPath;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getAdi() {
			return adi;
		}

		public void setAdi(String adi) {
			this.adi = adi;
		}

		public boolean isInmis() {
			return isInmis;
		}

		public void setInmis(boolean isInmis) {
			this.isInmis = isInmis;
		}

		public ZLImage getImage() {
			return image;
		}

		public void setImage(ZLImage image) {
			this.image = image;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getImageRsId() {
			return imageRsId;
		}

		public void setImageRsId(int imageRsId) {
			this.imageRsId = imageRsId;
		}

	}

	/**
	 * Lists EPUBs from the app's kitap/d folder and then from the external book folder, skipping
	 * names kontrol rejects so that downloaded copies of built-ins are not shown twice. Each
	 * remaining file is parsed with Book.getByFile for its title and cover; a file that fails to
	 * parse is skipped without a message. For example, .../EzanAlarmi/kitap/sozler.epub is skipped
	 * because its name is sozler.epub.
	 */
	private void eklenenleriYukle() {
		try {
			File dizin = new File("/data/data/" + getPackageName() + "/kitap/d");
			File[] files = dizin.listFiles();
			// listFiles returns null when the folder does not exist, which this check turns into
			// an empty scan.
			if (files != null)
				for (int i = 0; i < files.length; i++) {
					if (kontrol(files[i].getPath().substring(files[i].getPath().lastIndexOf('/') + 1))) {

						LocalKitap k = new LocalKitap();

						try {
							Book b = Book.getByFile(ZLFile.createFileByPath(files[i].getPath()));
							k.setImage(LibraryUtil.getCover(b));
							k.setAdi(b.getTitle());
							k.setKitapPath(files[i].getPath());
							k.setTip(LocalKitap.KITAP_TIP_EPUB);
							k.setInmis(true);
							kitaplar.add(k);

						} catch (Exception e) {

						}
					}
				}
			dizin = new File("/sdcard/EzanAlarmi/kitap");
			files = dizin.listFiles();
			if (files != null && files.length != 0)
				for (int i = 0; i < files.length; i++) {
					if (kontrol(files[i].getPath().substring(files[i].getPath().lastIndexOf('/') + 1))) {

						LocalKitap k = new LocalKitap();

						try {
							Book b = Book.getByFile(ZLFile.createFileByPath(files[i].getPath()));
							k.setImage(LibraryUtil.getCover(b));
							k.setAdi(b.getTitle());
							k.setKitapPath(files[i].getPath());
							k.setTip(LocalKitap.KITAP_TIP_EPUB);
							k.setInmis(true);
							kitaplar.add(k);

						} catch (Exception e) {

						}
					}
				}

		} catch (Exception e) {
		}
	}

	// False for the bundled books that hafizadakileriEkle already lists
	private boolean kontrol(String isim) {
		// Exact, case-sensitive comparison: "Sozler.epub" would return true and be listed as a
		// scanned file.
		if (isim.equals("sozler.epub")) {
			return false;
		} else if (isim.equals("kurans.epub")) {
			return false;
		} else if (isim.equals("itarihi.epub")) {
			return false;
		} else if (isim.equals("isaret.epub")) {
			return false;
		} else if (isim.equals("mesnevi.epub")) {
			return false;
		} else if (isim.equals("tarihce.epub")) {
			return false;
		} else if (isim.equals("kastamonu.epub")) {
			return false;
		} else if (isim.equals("mektubat.epub")) {
			return false;
		} else if (isim.equals("mektubatirabbani.epub")) {
			return false;
		} else if (isim.equals("cevsentr.epub")) {
			return false;
		} else if (isim.equals("ilmihal.epub")) {
			return false;
		} else if (isim.equals("tefsir.epub")) {
			return false;
		} else if (isim.equals("ksitte.epub")) {
			return false;
		} else if (isim.equals("sualar.epub")) {
			return false;
		} else if (isim.equals("asayimusa.epub")) {
			return false;
		} else if (isim.equals("lemalar.epub")) {
			return false;
		} else if (isim.equals("barla.epub")) {
			return false;
		} else if (isim.equals("emirdag.epub")) {
			return false;
		} else
			return true;

	}

	/**
	 * Adds the 20 fixed entries at indexes 0 to 19 in this order, which becomes their
	 * top-to-bottom shelf order; the list is new when this runs, so each add at index id is an
	 * append. ACTIVITY entries have no kitapPath and are opened by activity name. tefsir also sets
	 * an activity, but its EPUB type sends it through epubAc.
	 */
	private void hafizadakileriEkle() {
		int id = 0;

		LocalKitap kurans = new LocalKitap();
		kurans.setTip(LocalKitap.KITAP_TIP_EPUB);
		kurans.setImageRsId(R.drawable.ilmihal);
		kurans.setKitapPath("kurans.epub");
		kurans.setAdi("Kuran Fihristi");
		kitaplar.add(id, kurans);
		id++;

		LocalKitap ilmihal = new LocalKitap();
		ilmihal.setTip(LocalKitap.KITAP_TIP_EPUB);
		ilmihal.setImageRsId(R.drawable.ilmihal);
		ilmihal.setKitapPath("ilmihal.epub");
		ilmihal.setAdi("İlmihal");
		kitaplar.add(id, ilmihal);
		id++;

		LocalKitap tefsir = new LocalKitap();

		tefsir.setActivity("TefsirActivity");
		tefsir.setTip(LocalKitap.KITAP_TIP_EPUB);
		tefsir.setKitapPath("tefsir.epub");
		tefsir.setImageRsId(R.drawable.tefsirelmali);
		tefsir.setAdi("Elmalılı Tefsiri");
		kitaplar.add(id, tefsir);
		id++;

		LocalKitap ksitte = new LocalKitap();
		ksitte.setTip(LocalKitap.KITAP_TIP_EPUB);
		ksitte.setImageRsId(R.drawable.kutubisitte);
		ksitte.setKitapPath("ksitte.epub");
		ksitte.setAdi("Kütübü Sitte");
		kitaplar.add(id, ksitte);
		id++;

		LocalKitap cevsen = new LocalKitap();
		cevsen.setTip(LocalKitap.KITAP_TIP_ACTIVITY);
		cevsen.setActivity("CevsenListActivity");
		cevsen.setImageRsId(R.drawable.kutuphanecevsen);
		cevsen.setAdi("Cevşen Arapça");
		kitaplar.add(id, cevsen);
		id++;

		LocalKitap cevsentr = new LocalKitap();
		cevsentr.setTip(LocalKitap.KITAP_TIP_EPUB);
		cevsentr.setImageRsId(R.drawable.kutuphanecevsen);
		cevsentr.setKitapPath("cevsentr.epub");
		cevsentr.setAdi("Büyük Cevşen");
		kitaplar.add(id, cevsentr);
		id++;

		LocalKitap tesbihat = new LocalKitap();
		tesbihat.setTip(LocalKitap.KITAP_TIP_ACTIVITY);
		tesbihat.setActivity("TesbihatActivity");
		tesbihat.setImageRsId(R.drawable.kutuphanetesbihat);
		tesbihat.setAdi("Tesbihat");
		kitaplar.add(id, tesbihat);
		id++;

		LocalKitap sozler = new LocalKitap();
		sozler.setTip(LocalKitap.KITAP_TIP_EPUB);
		sozler.setImageRsId(R.drawable.sozler);
		sozler.setKitapPath("sozler.epub");
		sozler.setAdi("Sözler");
		kitaplar.add(id, sozler);
		id++;

		LocalKitap mektubat = new LocalKitap();
		mektubat.setTip(LocalKitap.KITAP_TIP_EPUB);
		mektubat.setImageRsId(R.drawable.mektubat);
		mektubat.setKitapPath("mektubat.epub");
		mektubat.setAdi("Mektubat");
		kitaplar.add(id, mektubat);
		id++;

		LocalKitap sualar = new LocalKitap();
		sualar.setTip(LocalKitap.KITAP_TIP_EPUB);
		sualar.setImageRsId(R.drawable.sualar);
		sualar.setKitapPath("sualar.epub");
		sualar.setAdi("Şualar");
		kitaplar.add(id, sualar);
		id++;

		LocalKitap asayim = new LocalKitap();
		asayim.setTip(LocalKitap.KITAP_TIP_EPUB);
		asayim.setImageRsId(R.drawable.asayimusa);
		asayim.setKitapPath("asayimusa.epub");
		asayim.setAdi("Asa-yı Musa");
		kitaplar.add(id, asayim);
		id++;

		LocalKitap lemalar = new LocalKitap();
		lemalar.setTip(LocalKitap.KITAP_TIP_EPUB);
		lemalar.setImageRsId(R.drawable.lemalar);
		lemalar.setKitapPath("lemalar.epub");
		lemalar.setAdi("Lemalar");
		kitaplar.add(id, lemalar);
		id++;

		LocalKitap barla = new LocalKitap();
		barla.setTip(LocalKitap.KITAP_TIP_EPUB);
		barla.setImageRsId(R.drawable.barla);
		barla.setKitapPath("barla.epub");
		barla.setAdi("Barla Lahikası");
		kitaplar.add(id, barla);
		id++;

		LocalKitap emirdag = new LocalKitap();
		emirdag.setTip(LocalKitap.KITAP_TIP_EPUB);
		emirdag.setImageRsId(R.drawable.barla);
		emirdag.setKitapPath("emirdag.epub");
		emirdag.setAdi("Emirdağ Lahikası");
		kitaplar.add(id, emirdag);
		id++;

		LocalKitap kastamonu = new LocalKitap();
		kastamonu.setTip(LocalKitap.KITAP_TIP_EPUB);
		kastamonu.setImageRsId(R.drawable.barla);
		kastamonu.setKitapPath("kastamonu.epub");
		kastamonu.setAdi("Kastamonu Lahikası");
		kitaplar.add(id, kastamonu);
		id++;

		LocalKitap tarihce = new LocalKitap();
		tarihce.setTip(LocalKitap.KITAP_TIP_EPUB);
		tarihce.setImageRsId(R.drawable.barla);
		tarihce.setKitapPath("tarihce.epub");
		tarihce.setAdi("Tarihçe-i Hayat");
		kitaplar.add(id, tarihce);
		id++;

		LocalKitap mesnevi = new LocalKitap();
		mesnevi.setTip(LocalKitap.KITAP_TIP_EPUB);
		mesnevi.setImageRsId(R.drawable.barla);
		mesnevi.setKitapPath("mesnevi.epub");
		mesnevi.setAdi("Mesnevi-i Nuriye");
		kitaplar.add(id, mesnevi);
		id++;

		LocalKitap isaret = new LocalKitap();
		isaret.setTip(LocalKitap.KITAP_TIP_EPUB);
		isaret.setImageRsId(R.drawable.barla);
		isaret.setKitapPath("isaret.epub");
		isaret.setAdi("İşârâtü’l-İ’câz");
		kitaplar.add(id, isaret);
		id++;

		LocalKitap ir = new LocalKitap();
		ir.setTip(LocalKitap.KITAP_TIP_EPUB);
		ir.setImageRsId(R.drawable.mrabbani);
		ir.setKitapPath("mektubatirabbani.epub");
		ir.setAdi("Mektubatı Rabbani");
		kitaplar.add(id, ir);
		id++;

		LocalKitap itarihi = new LocalKitap();
		itarihi.setTip(LocalKitap.KITAP_TIP_EPUB);
		itarihi.setImageRsId(R.drawable.mrabbani);
		itarihi.setKitapPath("itarihi.epub");
		itarihi.setAdi("İslam Tarihi");
		kitaplar.add(id, itarihi);
		id++;

	}

	/**
	 * Back starts AnaSayfaActivity and finishes this screen, returning true to consume the key;
	 * every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent anaSayfa = new Intent(this, AnaSayfaActivity.class);
			startActivity(anaSayfa);
			finish();

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE (in any letter case) is
	 * connected; networks of other type names do not count.
	 */
	public boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}

	/**
	 * Highlights the tapped menu item and opens the matching screen, then finishes this one; an id
	 * with no case falls back to a new instance of this activity.
	 */
	public void menuClick(View v) {
		if (v != null) {
			v.setBackgroundResource(R.drawable.activemenubg);

			Intent intent = new Intent(this, KutuphaneActivity.class);
			switch (v.getId()) {
			case R.id.mnHomeLayout:
				intent = new Intent(this, AnaSayfaActivity.class);
				break;
			case R.id.mnPusulaLayout:
				intent = new Intent(this, PusulaActivity.class);
				break;
			case R.id.mnHatimlerLayout:
				intent = new Intent(this, ZikirmatikActivity.class);
				break;
			case R.id.mnDahasiLayout:
				intent = new Intent(this, AyarlarActivity.class);
				break;
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends a tapped book to its opener by type: ACTIVITY and HTML entries start their screen and
	 * finish the shelf, while EPUB entries go to epubAc and the shelf stays open.
	 */
	private View.OnClickListener kitapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v != null) {
				LocalKitap kitap = (LocalKitap) v.getTag();
				if (kitap.getTip() == LocalKitap.KITAP_TIP_ACTIVITY) {
					Intent intent = null;
					if (kitap.getActivity().equals(new String("TesbihatActivity")))
						intent = new Intent(KutuphaneActivity.this, TesbihatActivity.class);
					if (kitap.getActivity().equals(new String("CevsenListActivity")))
						intent = new Intent(KutuphaneActivity.this, CevsenListActivity.class);
					startActivity(intent);
					finish();
				}

				else if (kitap.getTip() == LocalKitap.KITAP_TIP_HTML) {

					final Intent intent = new Intent(KutuphaneActivity.this, HtmlKitapOkuyanActivity.class);
					// The HTML reader gets kitapPath unchanged in the "path" extra.
					intent.putExtra("path", kitap.getKitapPath());
					startActivity(intent);
					finish();
				}

				else if (kitap.getTip() == LocalKitap.KITAP_TIP_EPUB) {
					epubAc(kitap);

				}

			}

		}
	};

	/**
	 * Offers deletion only for EPUB entries and always returns true, so a long press never also
	 * triggers the tap handler.
	 */
	private View.OnLongClickListener kitapSilListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (v != null) {
				LocalKitap kitap = (LocalKitap) v.getTag();
				if (kitap.getTip() == LocalKitap.KITAP_TIP_EPUB) {
					silSor(kitap);

				}
			}
			return true;
		}

	};

}
