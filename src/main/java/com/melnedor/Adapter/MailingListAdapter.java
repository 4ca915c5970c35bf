/*
 * Adapts a list of MailingList records to MailingListView rows for a list view. getView creates a
 * view for a position when no row is recycled. Otherwise it rebinds the recycled MailingListView
 * to the record at that position, indexing the same list handed to the superclass.
 */
package com.melnedor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.database.MailingList;
import com.melnedor.view.MailingList.MailingListView;

import java.util.List;

/**
 * common mailingListAdapter
 */
public class MailingListAdapter extends ArrayAdapter<MailingList> {

	private Context context;
	private int width;
	private List<MailingList> ml;

	/**
	 * @see android.widget.ArrayAdapter#ArrayAdapter(Context, int, List)
	 */
	public MailingListAdapter(Context context, List<MailingList> ml,
			int width) {
		super(context, 0, ml);
		this.context = context;
		this.width = width;
		this.ml = ml;
	}

	/**
	 * @see android.widget.ArrayAdapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are cast to MailingListView, which holds because this adapter creates no
		// other row type.
		if (convertView == null) {
			convertView = new MailingListView(context, ml.get(position),
					width);
		} else {
			((MailingListView) convertView).invalidateListItem(ml
					.get(position));
		}
		return convertView;
	}

}
