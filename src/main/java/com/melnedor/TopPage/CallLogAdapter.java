/*
 * Feeds call-log records to a ListView as CallLogView rows, handing each row the shared row width,
 * prefix list, list view, backing list and tab type so that the row's menu can call, add a prefix
 * to the number and delete entries.
 */
package com.melnedor.TopPage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnedor.common.data.CallLogData;
import com.melnedor.database.Prefix;

import java.util.List;

public class CallLogAdapter extends ArrayAdapter<CallLogData> {
	private Context context;
	private List<CallLogData> logs;
	private List<Prefix> prefixes;
	private int width;
	private ListView lv;
	private int tabType;

	public CallLogAdapter(Context context, List<CallLogData> logs, int width,
			List<Prefix> listPrefix,
			ListView lv, int type) {
		super(context, 0, logs);
		this.context = context;
		this.logs = logs;
		this.prefixes = listPrefix;
		this.width = width;
		this.lv = lv;
		this.tabType = type;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in place, and its checkbox-or-icon layout stays as fixed by
		// the tab type it was built with.
		if (convertView == null) {
			convertView = new CallLogView(context, logs.get(position), width, prefixes, lv, logs, tabType);
		} else {
			((CallLogView)convertView).invalidateListItem(logs.get(position));
		}
		return convertView;
	}

}
