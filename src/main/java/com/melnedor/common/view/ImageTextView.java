/*
 * Builds the whole row in the constructor with no XML, so its look is fixed at creation. The only
 * state kept afterwards is selectedId. The text column sits beside the icon and is centred
 * vertically through the row's gravity.
 */
package com.melnedor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.common.R;

/**
 * Menu row with an icon and a white text, optionally with a grey second line. The listener is
 * set on the row itself, so it can read selectedId from the clicked view.
 */
public class ImageTextView extends LinearLayout {

	/* 選択された項目の番号 */
	public int selectedId;

	/**
	 * @param context コンテキスト
	 * @param text 内容
	 * @param detail 二行目, or null for none
	 * @param image アイコン
	 * @param selectedId 項目の番号
	 * @param textSize 文字サイズ
	 * @param width 幅(px), 0 or less for the full width
	 * @param ocl クリック監視
	 */
	public ImageTextView(Context context, String text, String detail, Drawable image, int selectedId, float textSize, int width, OnClickListener ocl) {
		super(context);
		// Stored before any view is built. It is public and non-final, so a listener can read it
		// as ((ImageTextView) v).selectedId.
		this.selectedId = selectedId;

		int dip12 = context.getResources().getDimensionPixelSize(R.dimen.dip12);
		int dip24 = context.getResources().getDimensionPixelSize(R.dimen.dip24);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// A width of 0 or less gives MATCH_PARENT, so the row fills its parent.
		setLayoutParams(new LinearLayout.LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		//画像を設定
		ImageView iv = new ImageView(context);
		// Square icon sized from the dip24 resource, with the dip12 resource as its margin on all
		// four sides.
		LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(dip24, dip24);
		lpi.setMargins(dip12, dip12, dip12, dip12);
		iv.setLayoutParams(lpi);
		iv.setImageDrawable(image);
		addView(iv);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView tvText = new TextView(context);
		// setTextSize(float) takes scaled pixels, so the main text follows the user's font scale;
		// the second line is fixed at 14.
		tvText.setTextSize(textSize);
		tvText.setTextColor(Color.WHITE);
		tvText.setText(text);
		ll.addView(tvText);
		// With a null detail only one TextView goes into the column, so the row is one line tall.
		if (detail != null) {
			TextView tvDetail = new TextView(context);
			tvDetail.setTextSize(14);
			tvDetail.setTextColor(Color.LTGRAY);
			tvDetail.setText(detail);
			ll.addView(tvDetail);
		}
		addView(ll);

		setBackgroundResource(android.R.drawable.list_selector_background);
		// The listener is set on the row, not the text, so the clicked View is this ImageTextView
		// and the icon area responds too.
		setOnClickListener(ocl);
	}

}
