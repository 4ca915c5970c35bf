/*
 * Builds the rows of a side index as plain TextViews, one per IndexData, and wires each row to
 * jump a contact list. Width, colour, padding and background are fixed only when a view is first
 * created. On every bind, the text and click listener are replaced, because a recycled row may
 * have shown another entry. A tap calls setSelection on the list view stored in the IndexData,
 * with its stored position.
 */
package com.melnedor.common.adapter;

import java.util.List;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnedor.common.R;
import com.melnedor.common.data.IndexData;

/**
 * Rows of the side index: one index word per row. Tapping a row scrolls the entry's contact list
 * to the entry's header row.
 */
public class IndexDataAdapter extends ArrayAdapter<IndexData> {

	private int textColor;
	private int width;

	/**
	 * @param context コンテキスト
	 * @param list インデックス
	 * @param textColor 文字色
	 */
	public IndexDataAdapter(Context context, List<IndexData> list, int textColor) {
		// Without an explicit width, each row fills the width of the index column.
		this(context, list, textColor, AbsListView.LayoutParams.MATCH_PARENT);
	}

	/**
	 * @param width 行の幅(px)
	 */
	public IndexDataAdapter(Context context, List<IndexData> list, int textColor, int width) {
		// Resource 0 is passed because getView builds every row in code and never uses a
		// superclass layout.
		super(context, 0, list);
		this.textColor = textColor;
		this.width = width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			int dip8 = getContext().getResources().getDimensionPixelSize(R.dimen.dip8);
			tv = new TextView(getContext());
			tv.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setPadding(0, dip8, 0, dip8);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			tv.setTextColor(textColor);
			tv.setBackgroundResource(android.R.drawable.list_selector_background);
		}

		final IndexData id = getItem(position);
		tv.setText(id.getIndexWord());
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				id.getListView().setSelection(id.getPosition());
			}
		});
		return tv;
	}

}
