/*
 * Shows a contact list that can be narrowed by group, by kana row or by typed text. onCreate
 * builds the list, an empty-list label, an optional side index and a tab bar holding the search
 * box and two picker buttons, then starts the first load. callPeopleList loads contacts on a
 * worker thread and posts them to setPLHandler, which passes the newest result to setPeopleList.
 * setPeopleList keeps the full list and builds the index, then setSearchList filters that list by
 * the current search word. Subclasses supply checkAd and removeAd, which run from onResume and
 * onPause.
 */
package com.melnedor.Search;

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

public abstract class SearchListBaseActivity extends BaseActivity {

	private ListView lv;
	private ListView lvIndex;
	private LinearLayout llMainView;

	private TextView tvEmpty; // 連絡先なし表示
	/**
	 * Filter used by the next load: -1 all contacts, -2 no group, StarredId starred, -3 kana row
	 * chosen by kanaIndex, otherwise a group id; static, so it is shared by every instance.
	 */
	private static long searchGId;
	private EditText etSearch;
	private static boolean indexFlag;

	/**
	 * contacts is the full loaded list and viewContacts the part of it that matches searchWord.
	 */
	private List<Contact> contacts,viewContacts;
	private String searchWord;

	private List<Long> groupIdList;
	private List<String> groupNameList;

	private MenuImageListView milv;
	private AlertDialog ad;

	/**
	 * Position in kanaList; only read when searchGId is -3.
	 */
	private static int kanaIndex;
	private String[] kanaList;

	private long MyContactId,StarredId;

	/**
	 * True when the activity was started with ACTION_PICK; it picks adapter mode 7 instead of 5.
	 */
	private boolean pickFlag;

	// Number of the latest list load; an older load's result is dropped.
	private int loadCount;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState, false);
			// Android requires window features to be requested before setContentView, so this must
			// stay above it.
			this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

			View v = getLayoutInflater().inflate(R.layout.contact_search_view, null);
			SettingUtility.setBackGroundColor(v, this);
			setContentView(v);

			searchWord = null;

			//サイドインデックスの設定
			lvIndex = (ListView)this.findViewById(R.id.lvIndex);
			indexFlag = SettingElse.getListIndex(this);
			// Stays hidden until setPeopleList or setSearchList finds index data.
			lvIndex.setVisibility(View.GONE);
			if(indexFlag){
				lvIndex.setDivider(null);
				lvIndex.setCacheColorHint(Color.argb(0, 0, 0, 0));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SettingElse.getListIndexWidth(this),LinearLayout.LayoutParams.WRAP_CONTENT);
				lvIndex.setLayoutParams(lp);
				SettingUtility.setSideColor(lvIndex, this);
			}


			pickFlag = false;
			try{
				if(getIntent()!=null && getIntent().getAction()!=null && getIntent().getAction().equals(Intent.ACTION_PICK)){
					pickFlag = true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// Must be non-null before any text change, because afterTextChanged calls equals on
			// it.
			searchWord = "";

			llMainView = (LinearLayout) this.findViewById(R.id.llMainView);

			lv = new ListView(this);
			lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
			lv.setFastScrollEnabled(true);

			lv.setDivider(Setting.getDividerDrawable(this));
			lv.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));

			llMainView.addView(lv);

			tvEmpty = new TextView(this);

			tvEmpty.setText(getString(R.string.emptyPeople));
			SettingUtility.setTextInfo(tvEmpty, this);
			llMainView.addView(tvEmpty);
			tvEmpty.setVisibility(View.GONE);

			TopTabView ttv = new TopTabView(this, width, height, 4, 0,false);
			ttv.setEditText();

			etSearch = ttv.getEditText();

			ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this),getString(R.string.searchByGroup),  new View.OnClickListener(){
				public void onClick(View v) {
					searchGroup(true);
				}
			});

			ttv.addPanelTextButtonView(IconUtil.getSortIconForTab(this), getString(R.string.searchByKana),  new View.OnClickListener(){
				public void onClick(View v) {
					searchGroup(false);
				}
			});

			LinearLayout ll = (LinearLayout)this.findViewById(R.id.llTab);
			ll.addView(ttv);

			etSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Skips changes that leave the text the same; a new word only re-filters the
					// loaded contacts, with no reload.
					if (!searchWord.equals(s.toString())){
						searchWord = s.toString();
						setSearchList(searchWord);
					}
				}
			});

			// Starts on all contacts, matching the first title set below.
			searchGId = -1L;

			try{
				MyContactId = Utility.getMyContactsId(this);
				StarredId = Utility.getStarredId(this);

				groupIdList = new ArrayList<Long>();
				groupNameList = new ArrayList<String>();

				// The two lists stay parallel and in fixed order (0 all, 1 no group, 2 starred,
				// then groups), because the group picker turns a row position into both an id and
				// a title.
				groupNameList.add(getString(R.string.tvAllContacts));
				groupIdList.add(-1L);
				//リスト順番固定
				groupNameList.add(getString(R.string.noneGroup));
				groupIdList.add(-2L);
				groupNameList.add(getString(R.string.tabStar));
				groupIdList.add(StarredId);

				List<Group> groups = GroupUtility.getGroups(this, null, MyContactId,StarredId);
				if(groups!=null){
					for (int i = 0; i < groups.size(); i++) {
						groupNameList.add(groups.get(i).getName());
						groupIdList.add(groups.get(i).getId());
					}
				}

				kanaList = getResources().getStringArray(R.array.listKana);

				setTitle(groupNameList.get(0));

			}catch(Exception e){
				e.printStackTrace();
			}

			// Runs even if the group setup above threw, so the list still loads with searchGId -1.
			callPeopleList();
		}catch(Exception e){
			e.printStackTrace();
		}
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

	protected abstract void checkAd();
	protected abstract void removeAd();

	private void searchGroup(boolean group) {

		// Each row's selectedId is its position in the list, which the click handler reads back.
		milv = new MenuImageListView(this);

		if(group){
			if(groupIdList!=null && groupNameList!=null) {
				for (int i = 0; i < groupIdList.size(); i++) {
					milv.addImageTextView(groupNameList.get(i), getResources().getDrawable(R.drawable.ic_group_grey600_24dp), i, 18f, width, new View.OnClickListener() {
						public void onClick(View v) {
							// ad is a field so row handlers can close the dialog that contains
							// them.
							ad.dismiss();
							int index = ((ImageTextView)v).selectedId;
							searchGId = groupIdList.get(index);
							setTitle(groupNameList.get(index));
							callPeopleList();
						}
					});
				}
			}
		}
		else{
			if(kanaList!=null){
				for (int i = 0; i < kanaList.length; i++) {
					milv.addImageTextView(kanaList[i], getResources().getDrawable(IconUtil.getSortIconForTab(this)), i, 18f, width, new View.OnClickListener() {
						public void onClick(View v) {
							ad.dismiss();
							kanaIndex = ((ImageTextView)v).selectedId;
							setTitle(kanaList[kanaIndex]);
							// -3 makes callPeopleList build a kana query from kanaIndex instead of
							// a group query.
							searchGId = -3L;
							callPeopleList();
						}
					});
				}
			}
		}

		ad = new AlertDialog.Builder(this)
			.setView(milv)
			.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();


		ad.show();
	}

	private void callPeopleList(){

		setProgressBarIndeterminateVisibility(true);
		// Each load gets a new number; only the newest one may update the list.
		final int load = ++loadCount;
		Thread thread = new Thread(new Runnable() {
			public void run() {

				List<Contact> lc;
				// Starred is checked first, so a StarredId value never reaches the group query.
				if(searchGId==StarredId){//スター分け
					lc = ContactsUtility.getStarredList(getApplicationContext());
				}
				else if(searchGId==-3L){//カナの処理(特殊)kanaIndex:カナリストのIndex
					lc = ContactsUtility.getContactsAll(getApplicationContext(), searchGId, "", false, Utility.getKanaWhere(kanaIndex, getApplicationContext()), false);
				}
				else{//グループ処理
					lc = ContactsUtility.getContactsAll(getApplicationContext(), searchGId, "", false,null, indexFlag);
				}
				Message m=new Message();
				m.obj=lc;
				// The load number travels with the result so the handler can spot a stale load.
				m.arg1=load;
				setPLHandler.sendMessage(m);

			}});
		thread.start();
	}

	/**
	 * Created with the activity, so it handles results on that thread, where views may be touched.
	 */
	private Handler setPLHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Example: two quick picks start loads 1 and 2; if load 1 finishes last, loadCount is
			// already 2, so its list is dropped and the spinner stays on until load 2 arrives.
			if(msg.arg1 != loadCount){
				return;
			}
			setPeopleList((List<Contact>)msg.obj);
			setProgressBarIndeterminateVisibility(false);
		}
	};

	private void setPeopleList(List<Contact> lc) {
		try {

			// Kept as the base list that every later search word filters.
			contacts = lc;

			if(contacts!=null){

				tvEmpty.setVisibility(View.GONE);

				ContactAdapter ca;
				if(pickFlag){
					ca = new ContactAdapter(this, contacts, width, 7);
				}else{
					ca = new ContactAdapter(this, contacts, width, 5);
				}

				lv.setAdapter(ca);

				if(indexFlag){
					// Built from the full list, not the filtered one, so the index covers all
					// loaded contacts.
					List<IndexData> lid = ContactsUtility.getIndexDataList(contacts, lv);
					if(lid!=null){
						IndexDataAdapter ida = new IndexDataAdapter(this,lid,SettingUtility.getSideTextColor(this));
						lvIndex.setAdapter(ida);
						lvIndex.setVisibility(View.VISIBLE);
					}else{
						// A null adapter makes setSearchList keep the side index hidden.
						lvIndex.setAdapter(null);
					}
				}

				// Re-applies the current word; this replaces the adapter set above with the
				// filtered one.
				setSearchList(searchWord);

			}else{

				tvEmpty.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				lvIndex.setVisibility(View.GONE);

			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSearchList(String word) {

		try {

			// Filters the full list by word; a null result shows the empty label.
			viewContacts = ContactUtility.getSearchContactListAll(this, contacts, word);

			if(viewContacts!=null){

				tvEmpty.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);

				ContactAdapter ca;
				if(pickFlag){
					ca = new ContactAdapter(this, viewContacts, width, 7);
				}else{
					ca = new ContactAdapter(this, viewContacts, width, 5);
				}

				boolean flag = false;
				if(indexFlag){
					//検索語に応じてサイドインデックスの表示を切り替え
					if(!Utility.checkSpace(word)){
						lvIndex.setVisibility(View.GONE);
					}else{
						// No index data leaves the side index hidden.
						lvIndex.setVisibility(lvIndex.getAdapter() != null ? View.VISIBLE : View.GONE);
						flag = true;
					}
				}

				// Tells the adapter whether the side index is in effect for this list.
				ca.setIndexFlag(flag);

				lv.setAdapter(ca);

			}
			else{
				tvEmpty.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				lvIndex.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Result code 4 closes this screen and 5 reloads the current filter; other codes are
		// ignored.
		if(resultCode==4){
			finish();
		}else if(resultCode==5){
			callPeopleList();
		}

	}


}
