/*
 * Ties one side-index label to the row position it points at and to the ListView holding that row.
 * All three values are set only in the constructor, and the ListView is kept by reference.
 */
package com.melnedor.common.data;

import android.widget.ListView;

/**
 * サイドインデックスの1項目
 * 見出し行(getId() == -1 の連絡先)の文字と、連絡先リストでのその行の位置、そのリスト。
 */
public class IndexData {

	private String indexWord;
	private int position;
	private ListView listView;

	public IndexData(String indexWord, int position, ListView listView) {
		this.indexWord = indexWord;
		this.position = position;
		this.listView = listView;
	}

	public String getIndexWord() {
		return indexWord;
	}

	public int getPosition() {
		return position;
	}

	public ListView getListView() {
		return listView;
	}
}
