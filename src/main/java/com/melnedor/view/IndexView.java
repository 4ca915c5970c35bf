/*
 * Text view used as an ordering index marker in the contact list, colored by
 * SettingUtility.setIndexColor, with 14sp text centered vertically.
 */
package com.melnedor.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;

public class IndexView extends TextView {

	/**
	 * 新しい連絡先順指示器
	 * @param コンテキスト
	 */
	public IndexView(Context context) {
		super(context);

		SettingUtility.setIndexColor(this, context);
		this.setTextSize(14);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}

}
