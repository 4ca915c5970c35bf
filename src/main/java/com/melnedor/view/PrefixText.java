/*
 * Builds a horizontal row with a call icon followed by the prefix title and number in white text,
 * and uses a click listener supplied by the caller.
 */
package com.melnedor.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.database.Prefix;
import com.melnedor.lib.R;

public class PrefixText extends LinearLayout{

	/**
	 * Public, so any code holding the view, such as the supplied listener, can read the prefix it
	 * shows.
	 */
	public Prefix prefix;

	public PrefixText(Context tcontext,Prefix tprefix,View.OnClickListener ocl){
		super(tcontext);

		prefix = tprefix;
		setOrientation(HORIZONTAL);

		//画像を設定
		ImageView iv = new ImageView(tcontext);
		// These dimension resources come back as pixels for the current density; a 24dp icon with
		// a 12dp margin on every side takes a 48dp wide slot.
		int dip12 = tcontext.getResources().getDimensionPixelSize(R.dimen.dip12);
		int dip24 = tcontext.getResources().getDimensionPixelSize(R.dimen.dip24);
		LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(dip24, dip24);
		lpi.setMargins(dip12, dip12, dip12, dip12);
		iv.setLayoutParams(lpi);
		iv.setImageBitmap(BitmapFactory.decodeResource(tcontext.getResources(), R.drawable.ic_call_grey600_24dp));
		addView(iv);

		LinearLayout ll = new LinearLayout(tcontext);
		ll.setOrientation(LinearLayout.VERTICAL);
		// MATCH_PARENT inside the horizontal row lets the text column take the width left after
		// the icon.
		LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lpll);
		TextView tvTitle = new TextView(tcontext);
		tvTitle.setTextSize(20);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setText(tprefix.getTitle());
		TextView tvNumber = new TextView(tcontext);
		tvNumber.setTextSize(14);
		tvNumber.setTextColor(Color.WHITE);
		tvNumber.setText(tprefix.getNumber());
		ll.addView(tvTitle);
		ll.addView(tvNumber);
		addView(ll);

		setBackgroundResource(android.R.drawable.list_selector_background);
		setGravity(Gravity.CENTER_VERTICAL);
		setOnClickListener(ocl);

	}

}
