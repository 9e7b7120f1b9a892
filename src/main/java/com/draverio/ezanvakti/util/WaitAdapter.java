/*
 * Adapter whose every row is the same inflated wait layout, whatever the item strings or position;
 * the row count still comes from the list passed in, so a one-entry list shows one loading row.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;

/**
 * Shows the loading row (listview_wait_cell) while a list is being fetched.
 */
public class WaitAdapter extends ArrayAdapter<String> {

	private ArrayList<String> item;

	public WaitAdapter(Context context, int textViewResourceId,
			ArrayList<String> items) {
		super(context, textViewResourceId, items);
		this.item = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is returned as is, since all rows look alike.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listview_wait_cell, null);
		}
		return v;
	}

}
