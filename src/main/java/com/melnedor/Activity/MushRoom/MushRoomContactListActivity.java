/*
 * Shows the device contacts in a list that can be narrowed by group, by kana row and by typed
 * search text, and passes a picked value back to its caller. onCreate builds the list, an
 * empty-state label, an optional side index and a tab bar with a search field, fills the parallel
 * group name and id lists, and then calls callPeopleList. callPeopleList loads contacts on a
 * worker thread for the current searchGId and hands them to setPLHandler, which runs setPeopleList
 * on the main thread. setPeopleList then calls setSearchList to apply the current search word. The
 * dialogs in searchGroup change searchGId or kanaIndex and reload through the same path.
 */
package com.melnedor.Activity.MushRoom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Activity.BaseActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.adapter.IndexDataAdapter;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class MushRoomContactListActivity extends BaseActivity {
	private ListView lv, lvIndex;
	private TextView tvEmpty;
	/**
	 * Selected filter: -1 all contacts, -2 no group, -3 a kana row, StarredId, or a group id. It
	 * is static, so it is held at class level, and onCreate resets it to -1.
	 */
	private static long searchGId;
	private EditText etSearch;
	private String searchWord;
	private long MyContactId;
	private long StarredId;
	private static boolean indexFlag;
	/**
	 * Parallel to groupNameList: entry i of each describes the same menu row, and the first three
	 * rows are all contacts, no group and starred, in that order.
	 */
	private List<Long> groupIdList;
	private List<String> groupNameList;
	private String[] kanaList;
	private MenuImageListView milv;
	private AlertDialog altGroup;
	/**
	 * Full list from the last load; viewContacts is the subset that matches the search word and is
	 * the one shown.
	 */
	private List<Contact> contacts;
	private List<Contact> viewContacts;
	private LinearLayout llMainView;
	/**
	 * Index into kanaList of the chosen kana row, read by the worker thread when searchGId is -3.
	 */
	private static int kanaIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, false);

			// Window features must be requested before setContentView, so this call comes first.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			View v = getLayoutInflater().inflate(R.layout.contact_search_view,
					null);
			SettingUtility.setBackGroundColor(v, this);
			setContentView(v);
			searchWord = null;

			lvIndex = (ListView) findViewById(R.id.lvIndex);
			indexFlag = SettingElse.getListIndex(this);
			lvIndex.setVisibility(View.GONE);
			// The side index is only styled when the setting is on, and it stays hidden until
			// setPeopleList has index data to show.
			if (indexFlag) {
				lvIndex.setDivider(null);
				lvIndex.setCacheColorHint(Color.argb(0, 0, 0, 0));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						SettingElse.getListIndexWidth(this),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lvIndex.setLayoutParams(lp);
				SettingUtility.setSideColor(lvIndex, this);
			}
			// searchWord must be non-null before the text listener is added, because
			// afterTextChanged calls equals on it.
			searchWord = "";

			llMainView = (LinearLayout) findViewById(R.id.llMainView);

			// The list and the empty label are added to llMainView in code, and the visibility of
			// each is switched later depending on whether there is data.
			lv = new ListView(this);
			lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
			lv.setFastScrollEnabled(true);
			lv.setDivider(getResources().getDrawable(
					Setting.getDividerLine(this)));
			llMainView.addView(lv);

			tvEmpty = new TextView(this);
			tvEmpty.setText(getString(R.string.emptyPeople));
			SettingUtility.setTextInfo(tvEmpty, this);
			llMainView.addView(tvEmpty);
			tvEmpty.setVisibility(View.GONE);

			TopTabView ttv = new TopTabView(this, width, height,
					4, 0, false);
			ttv.setEditText();
			etSearch = ttv.getEditText();

			ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this),
					getString(R.string.searchByGroup),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							searchGroup(true);
						}
					});
			ttv.addPanelTextButtonView(IconUtil.getSortIconForTab(this),
					getString(R.string.searchByKana),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							searchGroup(false);
						}
					});
			LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
			ll.addView(ttv);

			etSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
							  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
							      int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Filtering runs only when the text really differs from the last word applied,
					// so an event that leaves the text unchanged does not rebuild the adapter.
					if (!searchWord.equals(s.toString())) {
						searchWord = s.toString();
						setSearchList(searchWord);
					}
				}

			});
			searchGId = -1;
			try {
				MyContactId = Utility.getMyContactsId(this);
				StarredId = Utility.getStarredId(this);
				groupIdList = new ArrayList<Long>();
				groupNameList = new ArrayList<String>();
				// The three fixed rows go first, and groups from GroupUtility are appended after
				// them; a null group list leaves just these three.
				groupNameList.add(getString(R.string.tvAllContacts));
				groupIdList.add((long) -1);
				groupNameList.add(getString(R.string.noneGroup));
				groupIdList.add((long) -2);
				groupNameList.add(getString(R.string.tabStar));
				groupIdList.add(StarredId);

				List<Group> groups = GroupUtility.getGroups(this, null,
						MyContactId, StarredId);
				if (groups != null) {
					for (int i = 0; i < groups.size(); i++) {
						groupNameList.add(groups.get(i).getName());
						groupIdList.add(groups.get(i).getId());
					}

				}
				kanaList = getResources().getStringArray(R.array.listKana);
				setTitle(groupNameList.get(0));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even if group setup threw, so the list still loads with searchGId at -1.
			callPeopleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * A true argument offers the group rows and a false argument offers the kana rows; either
	 * choice dismisses the dialog, sets the title and reloads the list.
	 */
	private void searchGroup(boolean group) {
		milv = new MenuImageListView(this);
		if (group) {
			for (int i = 0; i < groupIdList.size(); i++) {
				milv.addImageTextView(groupNameList.get(i), getResources()
						.getDrawable(R.drawable.ic_group_grey600_24dp), i, 18,
						width, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								altGroup.dismiss();
								// selectedId is the loop index i given to addImageTextView, so it
								// indexes both parallel lists; picking row 2 gives StarredId.
								int index = ((ImageTextView) v).selectedId;
								searchGId = groupIdList.get(index);
								setTitle(groupNameList.get(index));
								callPeopleList();
							}
						});
			}
		} else {
			for (int i = 0; i < kanaList.length; i++) {
				milv.addImageTextView(kanaList[i],
						getResources().getDrawable(
								IconUtil.getSortIconForTab(this)), i,
						18, width, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								altGroup.dismiss();
								kanaIndex = ((ImageTextView) v).selectedId;
								setTitle(kanaList[kanaIndex]);
								// -3 marks a search by kana row
								searchGId = -3;
								callPeopleList();
							}
						});
			}
		}
		// The cancel listener is empty, and the dialog closes through the button's default
		// dismiss.
		altGroup = new AlertDialog.Builder(this)
				.setView(milv)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									    int whichButton) {

							}
						}).create();
		altGroup.show();

	}

	/**
	 * Shows the title bar spinner, and setPLHandler hides it once the result arrives.
	 */
	private void callPeopleList() {
		setProgressBarIndeterminateVisibility(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Contact> lc = null;
				// Starred is checked first and uses its own query; -3 passes the kana filter built
				// from kanaIndex; every other id, including -1 and -2, goes to getContactsAll with
				// indexFlag.
				if (searchGId == StarredId) {
					lc = ContactsUtility
							.getStarredList(getApplicationContext());
				} else if (searchGId == -3) {
					lc = ContactsUtility
							.getContactsAll(
									getApplicationContext(),
									searchGId,
									"",
									false,
									Utility.getKanaWhere(
											kanaIndex,
											getApplicationContext()), false);
				} else {
					lc = ContactsUtility.getContactsAll(
							getApplicationContext(), searchGId, "", false,
							null, indexFlag);
				}
				// The list travels in the Message because the views may only be touched on the
				// main thread.
				Message m = new Message();
				m.obj = lc;
				setPLHandler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Made during field initialisation on the main thread, so handleMessage runs there and can
	 * update the views.
	 */
	private Handler setPLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setPeopleList((List<Contact>) msg.obj);
			setProgressBarIndeterminateVisibility(false);
		}
	};

	/**
	 * Stores the loaded list, builds the side index from the full list when enabled, and then
	 * reapplies the current search word so a reload keeps the typed filter.
	 */
	private void setPeopleList(List<Contact> lc) {
		try {
			contacts = lc;

			if (contacts != null) {
				tvEmpty.setVisibility(View.GONE);
				ContactAdapter ca = new ContactAdapter(this, contacts, width,
						4);
				lv.setAdapter(ca);

				if (indexFlag) {
					List<IndexData> lid = ContactsUtility.getIndexDataList(
							contacts, lv);
					if (lid != null) {
						IndexDataAdapter ida = new IndexDataAdapter(this, lid,
								SettingUtility.getSideTextColor(this));
						lvIndex.setAdapter(ida);
						lvIndex.setVisibility(View.VISIBLE);
					} else {
						// No index data clears the side index adapter.
						lvIndex.setAdapter(null);
					}
				}
				setSearchList(searchWord);
			} else {
				tvEmpty.setVisibility(View.VISIBLE);
				// A null result hides both lists; setSearchList makes the main list visible again
				// on its next non-null result.
				lv.setVisibility(View.GONE);
				lvIndex.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters contacts through ContactUtility and replaces the adapter, because the shown list is
	 * always the filtered one.
	 */
	private void setSearchList(String word) {
		try {
			viewContacts = ContactUtility.getSearchContactListAll(this,
					contacts, word);
			if (viewContacts != null) {
				tvEmpty.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);

				ContactAdapter ca = new ContactAdapter(this, viewContacts,
						width, 4);

				boolean flag = false;
				if (indexFlag) {
					// The side index is shown, and the adapter told to use it, only when
					// Utility.checkSpace accepts the word; otherwise it is hidden for this result.
					if (!Utility.checkSpace(word)) {
						lvIndex.setVisibility(View.GONE);
					} else {
						lvIndex.setVisibility(View.VISIBLE);
						flag = true;
					}
				}
				ca.setIndexFlag(flag);

				lv.setAdapter(ca);

			} else {
				tvEmpty.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				lvIndex.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any returned Intent ends this screen: its replace_key value is passed on unchanged with
	 * RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Intent resultData = new Intent();
			resultData.putExtra("replace_key",
					data.getStringExtra("replace_key"));
			setResult(RESULT_OK, resultData);
			finish();
		}
	}
}
