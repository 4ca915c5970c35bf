/*
 * Lists the prefix records stored in the phoneBook database, with buttons to add a new one or
 * close the screen. The list is reloaded in onResume, so returning from PrefixEditActivity after
 * an insert, edit or delete shows the current rows. The add button starts PrefixEditActivity by
 * class name with preId set to -1, which that screen treats as a new record.
 */
package com.melnedor.Activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Adapter.PrefixAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.List;

public class PrefixListActivity extends BaseListActivity{

	private List<Prefix> prefixes;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,false);
        setTitle(R.string.prefix);

		TopTabView ttv = new TopTabView(this,width,height,2,0,false);

		ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), getString(R.string.prefixInsert), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClassName(getPackageName(),"com.melnedor.Activity.PrefixEditActivity");
					intent.putExtra("preId",-1L);
					startActivity(intent);
				}
	        });


	    ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
	        });

		LinearLayout ll = (LinearLayout)findViewById(R.id.llTab);
		ll.addView(ttv);
    }

    /**
     * Reloading on every resume keeps the list in step with changes made on the edit screen.
     */
    @Override
    public void onResume(){
    	super.onResume();
    	setView();
    }

    public void setView(){
    	 try {
	     	SQLiteDatabase db = openOrCreateDatabase("phoneBook",
					SQLiteDatabase.OPEN_READWRITE, null);

	     	// A null result is the no-records case. The adapter is cleared so stale rows
	     	// disappear, and a dialog says the list is empty.
	     	prefixes = PrefixUtility.getPrefix(db);
	     	db.close();

	    	if(prefixes != null){
	    		PrefixAdapter pa = new PrefixAdapter(this,prefixes,width);
	    		getListView().setAdapter(pa);
	    	}else{
	    		getListView().setAdapter(null);
	    		Utility.showDialog(this,getString(R.string.prefixNoneList));
	    	}

		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    @Override
    protected void setContentView(){
    	View v = getLayoutInflater().inflate(R.layout.ad_list_tab_layout,null);
    	SettingUtility.setBackGroundColor(v,this);
        setContentView(v);
    }

}
