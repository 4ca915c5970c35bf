/*
 * Lets the user tick contacts and returns their e-mail addresses or phone numbers to the caller as
 * a single string under replace_key. onCreate builds a tab bar with select, mail/SMS toggle,
 * check-all and group buttons, fills the parallel group name and id lists, and then calls
 * setPeopleList. setPeopleList reloads the list through Utility.getMailContacts from searchGId,
 * gName, the starred flag and smsFlag, and the group dialog and the SMS toggle both change that
 * state before reloading. setMailer reads the ticks from the adapter currently on the list.
 */
package com.melnedor.Activity.MushRoom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.BaseListActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class MushRoomMailPickerActivity extends BaseListActivity{
	/**
	 * -1 for all contacts, -2 for no group, StarredId, or a group id; static and reset to -1 in
	 * onCreate.
	 */
	private static long searchGId;
	private List<Long> groupIdList;
	private List<String> groupNameList;
	/**
	 * Holds whichever dialog was built last, so the row listeners of both menus dismiss the one
	 * that is open.
	 */
	private AlertDialog ad;
	private long StarredId;
	private long MyContactId;
	private String gName;
	/**
	 * smsFlag false means e-mail mode and true means SMS mode; starred is worked out in
	 * setPeopleList from searchGId.
	 */
	private boolean smsFlag,starred;
	@Override
	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.mail_picker, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, false);

			TopTabView ttv = new TopTabView(this, width, height, 4, 0, false);
			ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this),
									   getString(R.string.mushroomSelect), new View.OnClickListener() {
										   @Override
										   public void onClick(View v) {
											   setMailer();
										   }
									   });
			ttv.addPanelTextButtonView(IconUtil.getEmailIconForTab(this),IconUtil.getSmsIconForTab(this),
										getString(R.string.changeSms),new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The tab image is switched along with the flag, so
												// the icon follows the mode.
												ttv.changeTabImage((com.melnedor.common.view.TopTabView.TabPanelTextChild)v);
												if(smsFlag)
													smsFlag = false;
												else
													smsFlag = true;
												setPeopleList();
											}});
			ttv.addPanelTextButtonView(IconUtil.getCheckIconForTab(this),
										getString(R.string.mailAllCheck), new View.OnClickListener() {
											   @Override
											   public void onClick(View v) {
												   viewIkkatuDialog();
											   }
									   });
			ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this),
										getString(R.string.searchByGroup), new View.OnClickListener() {
												  @Override
												  public void onClick(View v) {
													  searchGroup();
												  }
										  });
			LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
			ll.addView(ttv);
			// Starts in e-mail mode with all contacts, before the first setPeopleList.
			smsFlag = false;
			searchGId = -1;
			try {
				MyContactId = Utility.getMyContactsId(this);
				StarredId = Utility.getStarredId(this);
				groupIdList = new ArrayList<Long>();
				groupNameList = new ArrayList<String>();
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
				setTitle(groupNameList.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}

			setPeopleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void searchGroup(){
		MenuImageListView milv = new MenuImageListView(this);
		for (int i = 0; i < groupIdList.size(); i++) {
			milv.addImageTextView(groupNameList.get(i),getResources().getDrawable(R.drawable.ic_group_grey600_24dp), i,
					18, width, new View.OnClickListener() {
								   @Override
								   public void onClick(View v) {
									   ad.dismiss();
									   // selectedId is the row index i, so it picks the matching
									   // id and name; gName keeps the name for the next
									   // getMailContacts call.
									   int index = ((ImageTextView) v).selectedId;
									   searchGId = groupIdList.get(index);
									   gName = groupNameList.get(index);
									   setTitle(groupNameList.get(index));
									   setPeopleList();
								   }
							   });
		}
		ad = new AlertDialog.Builder(this)
			  .setView(milv)
			  .setNegativeButton(android.R.string.cancel,
								 new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog,
														 int whichButton) {

									 }
								 }).create();
		ad.show();
	}
	/**
	 * Offers tick-all and untick-all over every row of the current adapter.
	 */
	private void viewIkkatuDialog() {
		MenuImageListView milv = new MenuImageListView(this);
		milv.setWidth(width);
		milv.setTextSize(18);
		milv.addList(getString(R.string.mailAllCheckOn),R.drawable.btn_check_on_holo_light, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						if(getListView()!=null){
							ContactAdapter ca = (ContactAdapter) getListView().getAdapter();
							if(ca!=null){
								for(int i = 0 ;i < ca.getCount();i++){
									ca.getItem(i).setCheck(true);
								}
								// The same adapter is set again so the list redraws the changed
								// check marks.
								getListView().setAdapter(ca);
							}
						}
				}
		});
		milv.addList(getString(R.string.mailAllCheckOff),R.drawable.btn_check_off_holo_light,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						if(getListView()!=null){
							ContactAdapter ca = (ContactAdapter) getListView().getAdapter();
							if(ca!=null){
								for(int i = 0 ;i < ca.getCount();i++){
									ca.getItem(i).setCheck(false);
								}
								getListView().setAdapter(ca);
							}
						}
					}
				});
		ad = new AlertDialog.Builder(this)
			  .setView(milv)
			  .setNegativeButton("Cancel",
								 new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog,
														 int whichButton) {
									 }
								 }).create();
		ad.show();
	}
	/**
	 * Joins the ticked rows in list order: in mail mode it uses "," between the strings from
	 * getEMailString, and in SMS mode it uses ";" between the main phone numbers. For example, two
	 * ticked rows in SMS mode give "number1;number2". With no ticked rows, or with no adapter, it
	 * shows an error dialog and stays open.
	 */
	public void setMailer() {
    	StringBuffer address = new StringBuffer();
    	int count = 0;
    	ContactAdapter ca = (ContactAdapter) getListView().getAdapter();
    	if(ca!=null){
			for (int i = 0; i < ca.getCount(); i++) {
				if(ca.getItem(i).getCheck()){
					if (!smsFlag) {
						// count is the number of rows already added, so a separator goes before
						// every row except the first.
						if (count != 0){
							address.append(",");
						}
						address.append(Utility.getEMailString(ca.getItem(i).getMainMailAddress(),ca.getItem(i).getFullName(),this));
					} else {
						if (count != 0) {
								address.append(";");
						}
						address.append(ca.getItem(i).getMainPhoneNumber());							
					}
					count++;
				}
			
			}
   		}
    	if(count!=0){
    		Intent resultData = new Intent();
    		resultData.putExtra("replace_key",address.toString());		  
    		setResult(RESULT_OK, resultData);
    		finish();
    	}else{	
    		Utility.showDialog(this, getString(R.string.errorMailMsg));
    	}
	}
	
	/**
	 * Only the starred group sets starred to true and overwrites gName with a fixed label. For -1
	 * and other ids, gName stays as the last group picked, or null before any pick.
	 */
	public void setPeopleList(){
		if(searchGId==-1){
			starred = false;
		}else if(searchGId==StarredId){
			gName = "Starred in Android";
			starred = true;
		}else{
			starred = false;
		}
		List<Contact> contacts =Utility.getMailContacts(this,searchGId,gName,starred,smsFlag);
		if(contacts!=null){
			ContactAdapter ca = new ContactAdapter(this, contacts, width,9);
			getListView().setAdapter(ca);
		}else{
			// A null result clears the adapter, so setMailer and the check-all actions find
			// nothing to act on.
			getListView().setAdapter(null);
		}
	}

}
