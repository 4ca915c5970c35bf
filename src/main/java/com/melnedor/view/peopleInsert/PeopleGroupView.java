/*
 * Builds a row for choosing one contact group: a button that opens a list of groups and a close
 * button that removes the row. setGroupList runs in the constructor and fills the parallel names
 * and ids lists, filtered to one account when a setting asks for it. Each button tap builds a
 * fresh dialog from those lists; a pick stores its index in selectedId and shows the group name.
 * setSelectedItem preselects a group by id or by name.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Setting.SettingGroup;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.Group;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.ArrayList;
import java.util.List;

public class PeopleGroupView extends LinearLayout {
	Context context;
	public Button btnGroup;
	public ImageButton ib;
	private MenuImageListView milv;
	private AlertDialog ad;
	private int peopleGroup;
	private int root;
	List<String> names;
	/**
	 * names and ids are parallel, so index i holds the name and id of the same group.
	 */
	List<Long> ids;
	/**
	 * This is an index into names and ids, not a group id. It stays 0 until a selection is made.
	 */
	public int selectedId;
	private int width;

/**
 * myContactsId and starredId are passed unchanged to GroupUtility.getGroups.
 */
public PeopleGroupView(final Context c,int width, int height, Long myContactsId, Long starredId, int peopleGroup, int root, List<Account> account, int selectAccountIndex) {
		super(c);
		this.context = c;
		this.peopleGroup = peopleGroup;
		this.root = root;
		this.width = width;
		int h = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		
		LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		btnGroup = new Button(context);
		// The group button takes width minus the square close button of size h.
		btnGroup.setLayoutParams(new LayoutParams(width-h, LayoutParams.WRAP_CONTENT));
		btnGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupGroupList();
			}
		});
		btnGroup.setText(R.string.tabGroup);
		
		// This must run before the button can be clicked, since popupGroupList reads names and
		// ids.
		setGroupList(myContactsId, starredId, account, selectAccountIndex);
			
		ib = new ImageButton(context);
		ib.setImageResource(IconUtil.getCloseWhiteIcon());
		ib.setLayoutParams(new LayoutParams(h, h));
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteView();
			}
		});
		
		addView(btnGroup);
		addView(ib);
	}
	
	/**
	 * Builds a new menu and dialog on every tap. If no groups loaded, the dialog holds only the
	 * cancel button.
	 */
	private void popupGroupList(){
		milv = new MenuImageListView(context);
		milv.setBackgroundColor(Color.DKGRAY);
		for(int i = 0; i < ids.size(); i++){
			milv.addImageTextView(names.get(i), context.getResources().getDrawable(IconUtil.getGroupIcon()), i, 18, width, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					// The index read back from the ImageTextView matches the loop index i given
					// for that item, so names.get(selectedId) is the group just tapped.
					selectedId = ((ImageTextView)v).selectedId;
					btnGroup.setText(names.get(selectedId));
				}
			});
		}
		ad  = new AlertDialog.Builder(context)
        .setView(milv)
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create(); 
		ad.show();
	}
	private void deleteView(){
		try{
			LinearLayout ll = ((LinearLayout)((Activity)context).findViewById(peopleGroup));
			ll.removeView(this);
			((LinearLayout)((Activity)context).findViewById(root)).invalidate();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Each call replaces both lists; selectedId and the button text are left as they were.
	 */
	public void setGroupList(Long myContactsId, Long starredId, List<Account> account, int selectAccountIndex){
		try{
			names = new ArrayList<String>();
			ids = new ArrayList<Long>();
			// The account filter is used only when account is non-null and
			// SettingGroup.getGroupAccountSave returns true; otherwise getGroups gets null as the
			// selection. An out-of-range selectAccountIndex throws, and the catch leaves both
			// lists empty.
			List<Group> groups;
			
			// quotes in account values are doubled so they stay inside the SQL literal
			if(account != null && SettingGroup.getGroupAccountSave(context)) 
				groups = GroupUtility.getGroups(context, 
						"(account_type = '"+String.valueOf(account.get(selectAccountIndex).getAccountType()).replace("'", "''")+"' " +
						"AND account_name = '"+String.valueOf(account.get(selectAccountIndex).getAccountName()).replace("'", "''")+"')", myContactsId, starredId);
			else groups = GroupUtility.getGroups(context, null, myContactsId, starredId);


			// A null result leaves both lists empty. Adding each group's name and id in one loop
			// keeps the two lists the same length.
			if(groups != null){
				for(int i = 0; i < groups.size(); i++){
					names.add(groups.get(i).getName());
					ids.add(groups.get(i).getId());
				}
			}
		}catch(Exception e){ e.printStackTrace(); }
	}
	/**
	 * Scans every entry, so if ids repeat the last match wins. With no match, selectedId and the
	 * button text are unchanged. A null gId throws, and nothing here catches it.
	 */
	public void setSelectedItem(Long gId){
		for(int i = 0; i < ids.size(); i++){
			if(gId.equals(ids.get(i))){
				btnGroup.setText(names.get(i));	
				selectedId = i;
			}
		}
	}
	/**
	 * Same as the id version but matches by name, so with duplicate names the last index is
	 * chosen.
	 */
	public void setSelectedItem(String gName){
		for(int i = 0; i < names.size(); i++){
			if(gName.equals(names.get(i))){
				btnGroup.setText(gName);	
				selectedId = i;
			}
		}
	}
}
