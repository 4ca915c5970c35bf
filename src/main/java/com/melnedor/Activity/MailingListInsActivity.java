/*
 * Lets the user pick the contacts of a mailing list, either by mail address or by phone number.
 * onCreate turns the incoming comma-separated member string into a MailingList so current members
 * can be pre-checked, then builds the save, mode and group tabs and the group choices, and shows
 * the first contact list. Changing mode or group refills the list through setPeopleList. Save runs
 * setList on a worker thread, which maps each checked contact to a ContactsContract Data row id
 * and posts to the handler, so endMessage can return the ids and mode to the caller.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class MailingListInsActivity extends BaseListActivity{

	private Long MyContactId;
	private Long StarredId;
	/**
	 * Parallel lists: the name at index i labels the id at index i, and that index is what the
	 * group dialog passes back.
	 */
	private List<Long> groupIdList;
	private List<String> groupNameList;

	private MenuImageListView milv;
	private AlertDialog ad;
	/**
	 * -1 pairs with the All contacts entry, so the first list matches the initial title.
	 */
	private long gId;
	private String gName;
	/**
	 * Data row ids filled by the worker thread and read by endMessage after the handler message
	 * arrives.
	 */
	private List<String> list;
	private ProgressDialog progressDialog;
	private Boolean starred;
	private boolean smsFlag;
	/**
	 * Members already in the list when the screen opened; used only to pre-check rows.
	 */
	private List<Contact> contacts;
	private MailingList ml;

	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState,false);
			try{
				if(getIntent() != null){
					Bundle extras = getIntent().getExtras();
					if(extras != null) {
						smsFlag = extras.getBoolean("smsFlag");
						String mlMember = extras.getString("mlMember");
						ml = new MailingList();
						ml.setMemberList(mlMember);
						if(smsFlag)ml.setSMSFlag(MailingList.FLAG_SMS);
						else ml.setSMSFlag(MailingList.FLAG_MAIL);
						// Resolved with the incoming mode, so pre-checks compare the matching kind
						// of address or number.
						contacts = MailingListUtility.getMailContacts(this, ml);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			TopTabView ttv = new TopTabView(this, width, height, 3, 0, false);
			ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), getString(R.string.save), new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setList();
				}
			});
			ttv.addPanelTextButtonView(IconUtil.getEmailIconForTab(this),IconUtil.getSmsIconForTab(this), getString(R.string.changeSms), new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Flips the mode and rebuilds the list, so checks made in the other mode are
					// dropped; only the original members are checked again.
					ttv.changeTabImage((com.melnedor.common.view.TopTabView.TabPanelTextChild)v);
					if(smsFlag)smsFlag = false;
					else smsFlag = true;
					setPeopleList();
				}
			});
			ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this), getString(R.string.searchByGroup), new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					searchGroup();
				}
			});
			LinearLayout ll = (LinearLayout)findViewById(R.id.llTab);
			ll.addView(ttv);

			gId = -1;
			/////GroupListの取得
			try{
				MyContactId = Utility.getMyContactsId(this);
				StarredId = Utility.getStarredId(this);
				groupIdList = new ArrayList<Long>();
				groupNameList = new ArrayList<String>();

				// The first three entries are fixed: all contacts (-1), no group (-2) and starred
				// (StarredId). Real groups follow in the order GroupUtility returns them.
				groupNameList.add(getString(R.string.tvAllContacts));
				groupIdList.add(new Long(-1));
				groupNameList.add(getString(R.string.noneGroup));
				groupIdList.add(new Long(-2));
				groupNameList.add(getString(R.string.tabStar));
				groupIdList.add(StarredId); 

				List<Group> groups = GroupUtility.getGroups(this,null, MyContactId, StarredId);
				if(groups != null){
					for(int i = 0;i < groups.size();i++){
						groupNameList.add(groups.get(i).getName());
						groupIdList.add(groups.get(i).getId());
					}
				}
				setTitle(groupNameList.get(0));
			}catch(Exception e){
				e.printStackTrace();
			}

			setPeopleList();
		}catch(Exception e){
			e.printStackTrace();
		}
	}





	private void searchGroup(){
		milv = new MenuImageListView(this);

		for(int i = 0; i < groupIdList.size();i++){
			milv.addImageTextView(groupNameList.get(i), getResources().getDrawable(R.drawable.ic_group_grey600_24dp), i,18, width,new View.OnClickListener() {
				@Override
				public void onClick(View v){
					ad.dismiss();
					// selectedId was given the loop index i, so it indexes both parallel lists.
					int index = ((ImageTextView)v).selectedId;
					setTitle(groupNameList.get(index));
					setContacts(index);
				}
			});
		}

		ad = new AlertDialog.Builder(this)
		.setView(milv)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
			}
		})
		.create();
		ad.show();
	}

	private void setContacts(int index){
		gId = groupIdList.get(index);
		gName = groupNameList.get(index);
		setPeopleList();
	}

	public void setList(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(true);
		progressDialog.show();

		// The query runs once for each checked row, on this thread, not the main thread.
		new Thread(new Runnable() {
			public void run() {
				ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
				list = new ArrayList<String>();
				if(ca != null){
					for(int i = 0; i < ca.getCount();i++){
						if(ca.getItem(i).getCheck()){
							String tWhere;
							String[] tArgs;
							if(!smsFlag){
								tWhere = ContactsContract.Data.MIMETYPE + " = ? AND " +
										ContactsContract.CommonDataKinds.Email.DATA + " = ?";
								tArgs = new String[] { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ca.getItem(i).getMainMailAddress() };
							}
							else{
								tWhere = ContactsContract.Data.MIMETYPE + " = ? AND " +
										ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
								tArgs = new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ca.getItem(i).getMainPhoneNumber() };
							}
							Cursor c = MailingListInsActivity.this.getContentResolver().query(ContactsContract.Data.CONTENT_URI,new String[] { ContactsContract.Data._ID },tWhere,tArgs,null);
							// A contact whose address or number has no such row any more is left out.
							if(c != null){
								// Only the first matching row is taken, so an address shared by
								// several Data rows gives one id.
								if(c.moveToNext()){
									list.add(c.getString(c.getColumnIndex(ContactsContract.Data._ID)));
								}
								c.close();
							}
						}
					}
				}
				// The message is sent before the progress dialog is dismissed; endMessage runs on
				// the handler's thread.
				handler.sendEmptyMessage(0);
				progressDialog.dismiss();
			}
		}).start();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			endMessage();
		}
	};
	public void endMessage(){
		// An empty selection shows errorMailMsg and keeps the screen open, so the user can pick
		// again.
		if(list != null && list.size() > 0){
			Toast.makeText(this, getString(R.string.mailingListSelected), Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.putExtra("mlList", list.toArray(new String[0]));
			intent.putExtra("smsFlag", smsFlag);
			// The edit screen checks only that the intent is not null.
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		else{
			Utility.showDialog(this,getString(R.string.errorMailMsg));
		}
	}

	private void setPeopleList(){
		starred = false;
		// Choosing the starred entry passes starred=true to the lookup.
		if(gId == StarredId) starred = true;
		List<Contact> lc = Utility.getMailContacts(this,gId,gName,starred,smsFlag);
		if(lc != null){
			if(contacts != null){
				// For each existing member, the first listed row with the same raw contact id and
				// the same address (mail mode) or number (SMS mode) is checked. For example, a
				// member with raw id 5 and a@x matches a row with id 5 and a@x, but not a row with
				// id 5 and b@x.
				for(int i = 0;i < contacts.size();i++){
					for(int j = 0; j < lc.size();j++){
						if(!smsFlag){
							if(lc.get(j).getRawContactId() == contacts.get(i).getRawContactId()
									&& lc.get(j).getMainMailAddress().equals(contacts.get(i).getMainMailAddress())){
								lc.get(j).setCheck(true);
								break;
							}
						}
						else{
							if(lc.get(j).getRawContactId() == contacts.get(i).getRawContactId()
									&& lc.get(j).getMainPhoneNumber().equals(contacts.get(i).getMainPhoneNumber())){
								lc.get(j).setCheck(true);
								break;
							}
						}
					}
				}
			}
			ContactAdapter ca = new ContactAdapter(this,lc,width,9);
			this.getListView().setAdapter(ca);
		}
		else{
			// With no contacts the list is emptied, not left with the previous group's rows.
			this.getListView().setAdapter(null);
		}
	}

	@Override
	protected void setContentView() {
		View v = this.getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);		
	}




}
