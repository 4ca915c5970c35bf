/*
 * Shows one prefix as a tappable two-line list row, with the title above the number, and opens the
 * prefix edit screen when tapped. invalidateListItem rebinds the row to another prefix, which also
 * changes the id that a tap sends.
 */
package com.melnedor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.database.Prefix;

public class PrefixListView extends LinearLayout{

	private Context context;
	private Prefix prefix;
	private TextView tvTitle;
	private TextView tvNumber;

	public PrefixListView (Context tcontext,Prefix tprefix,int width){
		super(tcontext);

		context = tcontext;
		prefix = tprefix;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(android.R.drawable.list_selector_background);
		// Both lines share this one params object, so each is width pixels wide.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

		//メインテキストを設定
		tvTitle = new TextView(context);
		SettingUtility.setTextInfo(tvTitle, context);
		tvTitle.setText(tprefix.getTitle());
		tvTitle.setLayoutParams(lp);
		tvNumber = new TextView(context);
		tvNumber.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvNumber.setTextSize(12);
		tvNumber.setText(tprefix.getNumber());
		tvNumber.setLayoutParams(lp);
		addView(tvTitle);
		addView(tvNumber);

		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editView();
			}
		});
	}

	public void invalidateListItem(Prefix prefix) {
		this.prefix = prefix;
		tvTitle.setText(prefix.getTitle());
		tvNumber.setText(prefix.getNumber());
	}


	/**
	 * Opens PrefixEditActivity with the current prefix's id as preId; the context passed to the
	 * constructor must be an Activity for the cast to succeed.
	 */
	public void editView() {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(),
		                    "com.melnedor.Activity.PrefixEditActivity");
		intent.putExtra("preId",prefix.getId());
		((Activity)context).startActivity(intent);
	}
}
