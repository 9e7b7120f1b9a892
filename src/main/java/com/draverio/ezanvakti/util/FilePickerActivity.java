package com.draverio.ezanvakti.util;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user walk the storage folders and pick an .epub file. The chosen absolute path goes
 * back in the result under the extra key "" (KutuphaneActivity reads it so).
 */
public class FilePickerActivity extends ListActivity {

	private File klasor;
	private ArrayList<File> dosyalar = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Browsing starts at the external storage root.
		klasorAc(Environment.getExternalStorageDirectory());
	}

	/**
	 * Lists ".." (when there is a parent), then the folders and the .epub files, each by name.
	 */
	private void klasorAc(File yeni) {
		klasor = yeni;
		setTitle(klasor.getAbsolutePath());
		dosyalar.clear();
		ArrayList<String> adlar = new ArrayList<String>();
		// The filesystem root has no parent, so it gets no ".." row.
		if (klasor.getParentFile() != null) {
			// dosyalar and adlar are filled in step, so a list position indexes both.
			dosyalar.add(klasor.getParentFile());
			adlar.add("..");
		}
		File[] liste = klasor.listFiles();
		// listFiles gives null for a folder that cannot be read. Only ".." is shown then.
		if (liste != null) {
			// Sorted by path, with folders and files mixed in name order.
			Arrays.sort(liste);
			for (File f : liste) {
				if (f.isDirectory()) {
					dosyalar.add(f);
					adlar.add(f.getName() + "/");
				} else if (f.getName().toLowerCase().endsWith(".epub")) {
					dosyalar.add(f);
					adlar.add(f.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, adlar));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File secilen = dosyalar.get(position);
		if (secilen.isDirectory()) {
			klasorAc(secilen);
		} else {
			Intent intent = new Intent();
			// The key "" must match what the reader asks for.
			intent.putExtra("", secilen.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
