/*
 * Text item for one album entry that keeps its Album, so a click handler can read the album from
 * the clicked view. It fills its parent and shows white 18sp text with a list-selector background,
 * and it calls the given listener when tapped.
 */
package com.melnedor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Data.Album;

public class AlbumText extends TextView {
	/* アルバム */
	public Album album;

	/**
	 * 新しいインスタンスを作成します。
	 *
	 * @param コンテキスト
	 * @param 内容
	 * @param アルバム
	 * @param クリック監視
	 */
	public AlbumText(Context context, String text, Album album, View.OnClickListener ocl) {
		super(context);

		this.album = album;

		LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The margins are raw pixels, not dip.
		lpll.setMargins(10, 10, 0, 10);
		this.setLayoutParams(lpll);
		this.setText(text);
		this.setTextSize(18);
		this.setTextColor(Color.WHITE);
		this.setOnClickListener(ocl);
		this.setBackgroundResource(android.R.drawable.list_selector_background);
	}
}
