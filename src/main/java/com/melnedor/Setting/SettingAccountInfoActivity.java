/*
 * Lets the user choose which device accounts are selected, saving the choice as one comma-joined
 * string under "keyAccount" in the private "gphonepref" preferences. Each resume rebuilds the list
 * from Utility.getAccounts, ticks entries that match Setting.getAccountNameList, and shows them
 * through an AccountAdapter. The save tab writes the ticked entries and the second tab writes
 * "-1". Leaving the screen without pressing either starts a save in onStop. saveFlag records that
 * a save has already begun, so onStop skips it.
 */
package com.melnedor.Setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.BaseListActivity;
import com.melnedor.Adapter.AccountAdapter;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Account;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * アカウントを設定用画面です。
 */
public class SettingAccountInfoActivity extends BaseListActivity {

	// アカウント情報
	private List<Account> lAccount;
	//データ保存フラグ
	private boolean saveFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TopTabView ttv =  new TopTabView(this, width, height,
				2, 0, false);
		ttv.addPanelTextButtonView(IconUtil.getSaveIconForTab(this),
				getString(R.string.save),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is set before saving, so the onStop that follows finish() does
						// not save a second time.
						saveFlag = true;
						saveAccount();
					}
			});
		ttv.addPanelTextButtonView(IconUtil.getSaveIconForTab(this),
				getString(R.string.allAccount),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveFlag = true;
						all();
					}

			});
		LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
		ll.addView(ttv);
		// The screen starts unsaved, so leaving it without pressing a tab makes onStop try a save.
		saveFlag = false;
	}

	/* (非 Javadoc)
	* @see android.app.Activity#onResume()
	*/
	public void onResume(){
		super.onResume();
		setView();
	}

	public void onStop(){
		super.onStop();
		// If nothing is ticked, this save only shows the error dialog. The flag stays set, so
		// later stops do not retry.
		if(!saveFlag){
			saveFlag = true;
			saveAccount();
		}
	}

	/**
	 * アカウント設定を全部消します。
	 * すべての設定が可能に設定。
	 */
	private void all(){
		// "-1" is the value setView skips when ticking entries, so no account starts checked.
		SharedPreferences sp = getSharedPreferences("gphonepref", MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString("keyAccount","-1");
        e.commit();
		Utility.showDialog(this,getString(R.string.success));
        finish();
	}

	/**
	 * アカウントを設定します。
	 */
	private void saveAccount(){
		AccountAdapter aa = (AccountAdapter)getListView().getAdapter();
		List<String> nameList = new ArrayList<String>();
		Boolean flag =false;
		int i =0;
		// With no accounts there is no adapter; that reads as nothing checked.
		for(i = 0; aa != null && i < aa.getCount(); i++){
			if(aa.getItem(i).getChecked()){
				// Each entry is type and name joined by "____". The type is read from lAccount at
				// the same index, which relies on the adapter holding lAccount in the order
				// setView passed it.
				nameList.add(lAccount.get(i).getAccountType()+"____"+aa.getItem(i).getAccountName());
				flag = true;
			}
		}

		if(flag){
			String temp = "";
			// Joins with commas and no trailing separator, e.g. ["a____x", "b____y"] gives
			// "a____x,b____y".
			for(i = 0; i < nameList.size(); i++){
				temp = temp + nameList.get(i);
				if(i!=nameList.size()-1 ){
					temp = temp + ",";
				}
			}
			SharedPreferences sp = getSharedPreferences("gphonepref", MODE_PRIVATE);
	        SharedPreferences.Editor e = sp.edit();
	        e.putString("keyAccount",temp);
	        e.commit();
			Utility.showDialog(this,getString(R.string.success));
	        finish();
		}
		else{
			// With nothing ticked, the stored value is left unchanged and the screen stays open.
			Utility.showDialog(this,getString(R.string.errorAccountMsg));
		}

	}

	public void setView(){
		try{
			lAccount = Utility.getAccounts(this);
			if(lAccount!=null){
				if(!Setting.getAccountNameList(this).equals("-1")){
					String[] names = Setting.getAccountNameList(this).split(",");
					// The format is decided from the first entry alone. Entries with "____" match
					// on both type and name, while plain entries match on name only.
					if(names[0].split("____").length > 1){
						for(int i = 0 ; i < lAccount.size(); i++){
							for(int j = 0 ; j < names.length; j++){
								String[] acName = names[j].split("____");
								if(lAccount.get(i).getAccountName().equals(acName[1])
										&&	lAccount.get(i).getAccountType().equals(acName[0])){
									lAccount.get(i).setChecked(true);
								}
							}
						}
					}
					else{
						for(int i = 0 ; i < lAccount.size(); i++){
							for(int j = 0 ; j < names.length; j++){
								if(lAccount.get(i).getAccountName().equals(names[j])){
									lAccount.get(i).setChecked(true);
								}
							}
						}
					}
				}
				AccountAdapter aa = new AccountAdapter(this, lAccount,width);
				getListView().setAdapter(aa);
			}
			else{
				// With no accounts the adapter is cleared, which saveAccount reads as nothing
				// checked.
				getListView().setAdapter(null);
			}
		}
		catch(Exception e){
			// On any failure the list keeps whatever adapter it had before.
			e.printStackTrace();
		}
	}

	/* (非 Javadoc)
	* @see com.melnedor.Activity.BaseListActivity#setContentView()
	*/
	@Override
	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(v,this);
		setContentView(v);
	}

}
