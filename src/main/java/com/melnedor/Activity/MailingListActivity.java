/*
 * Shows the stored mailing lists and lets the user add one or close the screen. The table is
 * created if missing both in onCreate and on every reload, and onResume calls setView to reread
 * the lists, so lists saved in the edit screen appear on return.
 */
package com.melnedor.Activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Adapter.MailingListAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.List;

public class MailingListActivity extends BaseListActivity {
	private List<MailingList> ml;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);

        setTitle(R.string.mailingList);
        
        SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
        MailingListUtility.createTable(db);
        db.close();

    	TopTabView ttv = new TopTabView(this, width, height, 2, 0, false);
		ttv.addPanelTextButtonView(
				IconUtil.getAddIconForTab(this),
				getString(R.string.mailingListInsert),
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
    					// The edit screen is opened by explicit class name, so it needs no intent
    					// filter.
    					intent.setClassName(getPackageName(), "com.melnedor.Activity.MailingListEditActivity");
    					intent.putExtra("mlId", -1L);
						startActivity(intent);
					}
				});
		ttv.addPanelTextButtonView(
				IconUtil.getCloseIconForTab(this),
				getString(android.R.string.cancel),
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		LinearLayout ll = (LinearLayout)findViewById(R.id.llTab);
		ll.addView(ttv);
    }

	public void onResume() {
        super.onResume();
        setView();
    }
	
	public void onStop(){
        super.onStop();
        // Drops the adapter while hidden; onResume builds a fresh one through setView.
        if(getListView() != null) getListView().setAdapter(null);
    }
	
	public void setView(){
		try{
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
			MailingListUtility.createTable(db);
			ml = MailingListUtility.getMailingList(db);
			db.close();
			// A null result means there is nothing to show; the list is emptied and a notice is
			// shown.
			if(ml != null){
				MailingListAdapter pa = new MailingListAdapter(this, ml, width);
				getListView().setAdapter(pa);
			}
			else {
				getListView().setAdapter(null);
				Utility.showDialog(this, getString(R.string.mailingListNoneList));
			}
		}catch (Exception e) {
        	// Database errors are only printed, leaving the list as it was.
        	e.printStackTrace();
    	}
	}

	@Override
	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);		
	}
}
