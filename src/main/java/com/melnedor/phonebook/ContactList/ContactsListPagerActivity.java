/*
 * Abstract base activity for a contact list screen. onCreate copies the group id, group name, kana
 * index and a serialized group list from the launching intent into fields, then inflates the
 * contact list fragment layout. Subclasses supply checkAd and removeAd, which run on every resume
 * and pause. When a returning activity reports result code 4, the fragment in
 * R.id.fragmentContactList is removed and the layout is inflated again, which rebuilds the list.
 */
package com.melnedor.phonebook.ContactList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;

import java.util.ArrayList;

/**
 * アクティビティベース
 *
 */
public abstract class ContactsListPagerActivity extends ActionBarActivity {

	/** 連絡先のグループID. */
	private long mainGId;
	/** 連絡先のグループ名前. */
	private String mainGName;
	/** 位置 */
	private int kanaIndex;
	/** グループ一覧. */
	private ArrayList<Group> groups;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面の向きを設定
		Utility.setScreenOrientation(this);

		//連絡先グループ
		Bundle extras = getIntent().getExtras();
		// Missing keys fall back to 0 for the id and the index, and to null for the name.
		setMainGId(extras.getLong("gId"));
		setMainGName(extras.getString("gName"));
		setKanaIndex(extras.getInt("kanaIndex"));
		// The cast is unchecked, so the sender must put an ArrayList of Group under "groups".
		setGroups((ArrayList<Group>) getIntent().getSerializableExtra("groups"));

		setContentView(R.layout.contact_list_fragment);
	}

	@Override
	public void onResume() {
		super.onResume();
		checkAd();

	}

	@Override
	public void onPause() {
		super.onPause();
		removeAd();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 一覧を再ロード
		if (resultCode == 4) {
			// commitNow removes the old fragment at once, so it is gone before setContentView
			// inflates a new fragment with the same id.
			getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.fragmentContactList)).commitNow();
			setContentView(R.layout.contact_list_fragment);
		}
	}

	protected abstract void checkAd();

	protected abstract void removeAd();

	public long getMainGId() {
		return mainGId;
	}

	public void setMainGId(long mainGId) {
		this.mainGId = mainGId;
	}

	public String getMainGName() {
		return mainGName;
	}

	public void setMainGName(String mainGName) {
		this.mainGName = mainGName;
	}

	public int getKanaIndex() {
		return kanaIndex;
	}

	public void setKanaIndex(int kanaIndex) {
		this.kanaIndex = kanaIndex;
	}

	public ArrayList<Group> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<Group> groups) {
		this.groups = groups;
	}
}
