/*
 * Adapts a list of Prefix records to PrefixListView rows for a list view. getView creates a view
 * for a position when no row is recycled. Otherwise it rebinds the recycled PrefixListView to the
 * record at that position, indexing the same list handed to the superclass.
 */
package com.melnedor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.database.Prefix;
import com.melnedor.view.PrefixListView;

import java.util.List;

/**
 * common PrefixAdapter
 */
public class PrefixAdapter extends ArrayAdapter<Prefix> {

	private Context context;
	private int width;
	private List<Prefix> prefixes;

	/**
	 * @see android.widget.ArrayAdapter#ArrayAdapter(Context, int, List)
	 */
	public PrefixAdapter(Context context, List<Prefix> prefixes,
			int width) {
		super(context, 0, prefixes);
		this.context = context;
		this.width = width;
		this.prefixes = prefixes;
	}

	/**
	 * @see android.widget.ArrayAdapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are cast to PrefixListView, which holds because this adapter creates no
		// other row type.
		if (convertView == null) {
			convertView = new PrefixListView(context, prefixes.get(position),
					width);
		} else {
			((PrefixListView) convertView).invalidateListItem(prefixes
					.get(position));
		}
		return convertView;
	}

}
