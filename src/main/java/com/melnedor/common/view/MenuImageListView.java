/*
 * A dialog menu is built by calling the add methods in display order, and each appends to
 * llParent, the single column inside this ScrollView. Every add method calls setDividerLine first,
 * and it checks llParent's child count, so a divider and a row are always added as a pair. width
 * and textSize are plain fields read when a row is built, so set them before adding the rows they
 * should affect; rows already added keep their size.
 */
package com.melnedor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnedor.common.R;

/**
 * Scrolling column of menu rows for a dialog. Every add method puts a divider line before its
 * row (none before the first) and sets the given listener on the row itself. Rows added without
 * their own size use setWidth() and setTextSize().
 */
public class MenuImageListView extends ScrollView {

	/* コンテキスト */
	protected Context context;
	/* 項目を並べる列 */
	protected LinearLayout llParent;

	/**
	 * 0 makes ImageTextView rows fill the column, since it turns a width of 0 or less into
	 * MATCH_PARENT.
	 */
	private int width = 0;
	/**
	 * Default size for rows from addList, addListDetail, addTextAndTypeList and the four-argument
	 * addTypeList; the other add methods take their own size.
	 */
	private int textSize = 18;

	/**
	 * 新しいインスタンス。
	 * @param context コンテキスト
	 */
	public MenuImageListView(Context context) {
		super(context);
		this.context = context;

		// Black backing for the white row text of ImageTextView and the divider_white lines.
		setBackgroundColor(Color.BLACK);

		llParent = new LinearLayout(context);
		llParent.setOrientation(LinearLayout.VERTICAL);
		// WRAP_CONTENT height lets the column grow taller than the dialog, so the ScrollView has
		// something to scroll.
		llParent.setLayoutParams(new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(llParent);
	}

	/**
	 * @param width 項目の幅(px)
	 */
	public void setWidth(int width) {
		// Only rows added after this call use the new width.
		this.width = width;
	}

	/**
	 * @param textSize 項目の文字サイズ
	 */
	public void setTextSize(int textSize) {
		// Only rows added after this call use the new size.
		this.textSize = textSize;
	}

	/**
	 * 区切り線を追加する。Nothing is added before the first row.
	 */
	protected void setDividerLine() {
		// llParent's count includes dividers, so no line appears before the first row and exactly
		// one line separates each later pair.
		if (llParent.getChildCount() == 0) {
			return;
		}
		ImageView iv = new ImageView(context);
		// Full-width line whose height is the dip1 resource, coloured from a colour resource.
		iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dip1)));
		iv.setBackgroundResource(R.color.divider_white);
		llParent.addView(iv);
	}

	/**
	 * アイコン付きの項目を追加する。
	 * @param text 内容
	 * @param image アイコン
	 * @param selectedId the row's ImageTextView.selectedId
	 * @param textSize 文字サイズ
	 * @param width 幅(px)
	 * @param ocl クリック監視
	 */
	public void addImageTextView(String text, Drawable image, int selectedId, float textSize, int width, View.OnClickListener ocl) {
		setDividerLine();
		llParent.addView(new ImageTextView(context, text, null, image, selectedId, textSize, width, ocl));
	}

	/**
	 * アイコン付きの項目を追加する。
	 * @param resId drawable, or colour when colorFlag is true (shown as a swatch)
	 * @param colorFlag resIdが色かどうか
	 */
	public void addImageTextView(String text, int resId, int selectedId, int textSize, int width, boolean colorFlag, View.OnClickListener ocl) {
		Drawable image;
		if (colorFlag) {
			// getColor resolves the resource to an ARGB int, and the ColorDrawable fills the
			// icon's square as a flat swatch.
			image = new ColorDrawable(context.getResources().getColor(resId));
		} else {
			image = context.getResources().getDrawable(resId);
		}
		// Delegates so the divider is added once, in the Drawable overload.
		addImageTextView(text, image, selectedId, textSize, width, ocl);
	}

	/**
	 * アイコン付きの項目を追加する。
	 * @param text 内容
	 * @param imageId アイコン
	 * @param ocl クリック監視
	 */
	public void addList(String text, int imageId, View.OnClickListener ocl) {
		setDividerLine();
		// selectedId is always 0 for these rows, so a listener shared between them cannot tell
		// them apart by it. Size and width come from the fields.
		llParent.addView(new ImageTextView(context, text, null, context.getResources().getDrawable(imageId), 0, textSize, width, ocl));
	}

	/**
	 * 説明付きの項目を追加する。
	 * @param title 内容
	 * @param detail 説明
	 * @param imageId アイコン
	 * @param ocl クリック監視
	 */
	public void addListDetail(String title, String detail, int imageId, View.OnClickListener ocl) {
		setDividerLine();
		// The detail string becomes ImageTextView's grey second line.
		llParent.addView(new ImageTextView(context, title, detail, context.getResources().getDrawable(imageId), 0, textSize, width, ocl));
	}

	/**
	 * 種類付きの項目を追加する。
	 * @param value 内容
	 * @param type 種類(shown under the value)
	 * @param imageId アイコン
	 * @param ocl クリック監視
	 */
	public void addTextAndTypeList(String value, String type, int imageId, View.OnClickListener ocl) {
		setDividerLine();
		// The type string takes the place of the detail, shown grey under the value.
		llParent.addView(new ImageTextView(context, value, type, context.getResources().getDrawable(imageId), 0, textSize, width, ocl));
	}

	/**
	 * 見出しを追加する。It cannot be clicked.
	 * @param text 見出し
	 * @param width 幅(px)
	 */
	public void addTextList(String text, int width) {
		setDividerLine();
		int dip4 = context.getResources().getDimensionPixelSize(R.dimen.dip4);
		int dip12 = context.getResources().getDimensionPixelSize(R.dimen.dip12);
		TextView tv = new TextView(context);
		// Uses the width argument rather than the field; 0 or less fills the column.
		tv.setLayoutParams(new LinearLayout.LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setPadding(dip12, dip4, dip12, dip4);
		tv.setTextSize(14);
		tv.setTextColor(Color.LTGRAY);
		tv.setText(text);
		llParent.addView(tv);
	}

	/**
	 * 文字だけの項目を追加する。
	 * @param text 内容
	 * @param selectedId the row's TypeText.selectedId
	 * @param width 幅(px)
	 * @param ocl クリック監視
	 */
	public void addTypeList(String text, int selectedId, int width, View.OnClickListener ocl) {
		// Passes the textSize field, so setTextSize applies to these rows as well.
		addTypeList(text, selectedId, width, textSize, ocl);
	}

	/**
	 * 文字だけの項目を追加する。
	 * @param textSize 文字サイズ
	 */
	public void addTypeList(String text, int selectedId, int width, int textSize, View.OnClickListener ocl) {
		setDividerLine();
		llParent.addView(new TypeText(context, text, selectedId, textSize, width, ocl));
	}

}
