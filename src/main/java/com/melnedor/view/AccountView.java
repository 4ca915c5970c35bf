/*
 * Shows an account's name above its type in a vertical layout built in code, with both text views
 * set to the caller's width. The name takes the shared text settings from
 * SettingUtility.setTextInfo, while the type uses a fixed 12sp size and the configured text color.
 * invalidateListItem swaps the bound account and refreshes both texts, so the view can be reused
 * in a list.
 */
package com.melnedor.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Account;

public class AccountView extends LinearLayout {
	/** コンテキスト. */
	public Context context;
	/** アカウント. */
	public Account account;
	/** アカウント名前. */
	private TextView tvName;
	/** アカウントタイプ. */
	private TextView tvType;

	public AccountView(Context context, Account account, int width) {
		super(context);
		this.context = context;
		this.account = account;

		//name
		tvName = new TextView(context);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are raw pixels. Only the name is indented 10 pixels from the left; the type
		// has no left margin.
		para.setMargins(10, 10, 0, 10);
		tvName.setLayoutParams(para);

		// テキストインフォーメーション
		SettingUtility.setTextInfo(tvName, context);
		tvName.setText(account.getAccountName());

		//タイプ
		tvType = new TextView(context);
		para = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		para.setMargins(0, 10, 0, 10);
		tvType.setLayoutParams(para);
		tvType.setTextSize(12);
		tvType.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));

		tvType.setText(account.getAccountType());
		setOrientation(LinearLayout.VERTICAL);

		addView(tvName);
		addView(tvType);
	}

	/**
	 * リストアイテム
	 * @param アカウント
	 * */
	public void invalidateListItem(Account account) {
		this.account = account;
		tvName.setText(account.getAccountName());
		tvType.setText(account.getAccountType());
	}
}
