package com.melnedor.view;

import android.content.Context;
import android.view.View;

import com.melnedor.Data.Album;
import com.melnedor.database.Prefix;

/**
 * Adds prefix and album entries to the shared llParent container. Each add method puts a divider
 * line before its entry.
 */
public class MenuImageListView extends com.melnedor.common.view.MenuImageListView {

	/**
	 * 新しいインスタンス。
	 * @param コンテキスト
	 */
	public MenuImageListView(Context context) {
		super(context);
	}

	/**
	 * 接頭辞の項目を追加する。
	 * @param 接頭辞
	 * @param クリック監視
	 */
	public void addPrefixList(Prefix prefix, View.OnClickListener ocl) {
		//区切り線
		setDividerLine();
		llParent.addView(new PrefixText(context, prefix, ocl));
	}

	/**
	 * アルバムの項目を追加する。
	 * @param コンテンツ
	 * @param アルバム
	 * @param click監視
	 */
	public void addList(String value, Album album, View.OnClickListener ocl) {
		//区切り線
		setDividerLine();
		llParent.addView(new AlbumText(context, value, album, ocl));
	}

}
