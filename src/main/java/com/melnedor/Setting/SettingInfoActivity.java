/*
 * Settings hub: on each resume it inflates the layout, applies the background colour and divider
 * images, and wires every row to a click handler. Six rows start one of the app's settings or
 * prefix activities with an explicit Intent. The sync row sends Settings.ACTION_SYNC_SETTINGS so
 * the system opens its own sync screen.
 */
package com.melnedor.Setting;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.melnedor.Activity.BaseActivity;
import com.melnedor.Activity.PrefixListActivity;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.ViewUtility;
import com.melnedor.lib.R;

public class SettingInfoActivity extends BaseActivity {

	/* (非 Javadoc)
	* @see android.app.Activity#onResume()
	*/
	@Override
	public void onResume() {
		super.onResume();
		// Content is built here rather than in onCreate, so each return to this screen replaces
		// the whole view and recreates rows, dividers and listeners.
		setView();
	}

	public void setView(){
		View v = getLayoutInflater().inflate(R.layout.activity_setting_info, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);

		// Divider images are set on views inside the content just set. This only works after
		// setContentView, because they are looked up by id from the activity.
		SettingUtility.setDividerImage(this,
				R.id.dividerLine_tab);
		SettingUtility.setDividerImage(this,
				R.id.dividerLine_account);
		SettingUtility.setDividerImage(this,
				R.id.dividerLine_group);
		SettingUtility.setDividerImage(this,
				R.id.dividerLine_prefix);
		SettingUtility.setDividerImage(this,
				R.id.dividerLine_else);
		SettingUtility.setDividerImage(this,
				R.id.dividerLine_syncAccount);
		SettingUtility.setDividerImage(this,
				R.id.dividerLine_Last);

		// Each row is filled in by ViewUtility.setListLayout with a label, an icon and the click
		// listener.
		ViewUtility.setListLayout(this, R.id.llSettingLayout,getString(R.string.settingLayoutInfo), IconUtil.getColorLensIcon(),new View.OnClickListener() {
			public void onClick(View v) {
				// The explicit Intent uses the application as its context, which is enough to
				// resolve a class within this app.
				Intent intent = new Intent(getApplication(),SettingLayoutInfoActivity.class);
				startActivity(intent);
			}
		});
		ViewUtility.setListLayout(this, R.id.llSettingTab,getString(R.string.settingTabInfo), IconUtil.getTabIcon(),new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),SettingTab.class);
				startActivity(intent);
			}
		});
		ViewUtility.setListLayout(this, R.id.llAccount,getString(R.string.settingAccount), IconUtil.getSettingIcon(),new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),SettingAccountInfoActivity.class);
				startActivity(intent);
			}
		});
		ViewUtility.setListLayout(this, R.id.llGroup,getString(R.string.settingGroup), R.drawable.ic_group_grey600_24dp,new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),SettingGroup.class);
				startActivity(intent);
			}
		});

		ViewUtility.setListLayout(this, R.id.llPrefix,getString(R.string.prefix), R.drawable.ic_call_grey600_24dp,new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),PrefixListActivity.class);
				startActivity(intent);
			}
		});
		ViewUtility.setListLayout(this, R.id.llElse,getString(R.string.settingElse), R.drawable.ic_more_grey600_24dp,new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),SettingElse.class);
				startActivity(intent);
			}
		});
		ViewUtility.setListLayout(this, R.id.llSyncAccount,getString(R.string.settingSyncAccount), IconUtil.getSettingIcon(),new View.OnClickListener() {
			public void onClick(View v) {
				// An implicit Intent: only the action is set, and the system picks the activity
				// that handles it.
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_SYNC_SETTINGS);
				startActivity(intent);
			}
		});
	}
}
