/*
 * A plain white-text menu row that fills its parent's width or a fixed pixel width, highlights on
 * touch and carries the number of its menu entry for its click listener.
 */
package com.melnedor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.common.R;

/**
 * Text-only menu row. The listener is set on the row itself, so it can read selectedId from the
 * clicked view.
 */
public class TypeText extends TextView {

	/* 選択された項目の番号 */
	public int selectedId;

	/**
	 * @param context コンテキスト
	 * @param text 内容
	 * @param selectedId 項目の番号
	 * @param textSize 文字サイズ
	 * @param width 幅(px), 0 or less for the full width
	 * @param ocl クリック監視
	 */
	public TypeText(Context context, String text, int selectedId, float textSize, int width, OnClickListener ocl) {
		super(context);
		this.selectedId = selectedId;

		int dip12 = context.getResources().getDimensionPixelSize(R.dimen.dip12);
		int dip16 = context.getResources().getDimensionPixelSize(R.dimen.dip16);

		// Any width of 0 or less, such as 0 or -1, gives MATCH_PARENT; only a positive width is
		// used as pixels.
		setLayoutParams(new LinearLayout.LayoutParams(width > 0 ? width : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setPadding(dip16, dip12, dip16, dip12);
		setGravity(Gravity.CENTER_VERTICAL);
		setText(text);
		// setTextSize(float) takes scaled pixels (sp), so the size follows the user's font scale.
		setTextSize(textSize);
		setTextColor(Color.WHITE);
		setBackgroundResource(android.R.drawable.list_selector_background);
		setOnClickListener(ocl);
	}

}
