/*
 * Shows group-related preferences from R.xml.settinggroup and offers static readers for them from
 * the default SharedPreferences. Keys come from string resources. The two list values are stored
 * as strings and parsed to int, so a non-numeric value throws NumberFormatException.
 */
package com.melnedor.Setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

import com.melnedor.lib.R;

public class SettingGroup  extends PreferenceActivity{

	/* (非 Javadoc)
	* @see android.app.Activity#onCreate(android.os.Bundle)
	*/
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and the preference inflation set any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settinggroup);
	}

	/*
	 * グループリストの表示の判断
	 * 0 : 一覧で表示する。
	 * 1 :	アイコンで表示する。
	 */
	public static int getGroupListView(Context context){
		// The default "0" is list display. "1" is icon display.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.keyGroupList), "0"));
	}

	/*
	 * グループ、履歴を使用していない時は何だけを表示するかの判断
	 * 0 : すべての連絡先一覧を使用する。
	 * 1 :	ダイアルを使用する。
	 */
	public static int getNoneGroupPoint(Context context){
		// The default "1" means the dial is shown when groups and history are unused.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.keyGroupNone), "1"));
	}


	/*
	 * システムグループをグループリストに既定でのみ表示するかの判断
	 * false : すべてのグループを表示する(default)。
	 * true :	システムグループのみを表示する。
	 */
	public static boolean getSystemGroup(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean(context.getString(R.string.keySystemGroup), false);
	}

	/*
	 * アカウント毎でグループを管理するかの判断
	 */
	public static boolean getGroupAccount(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean(context.getString(R.string.keyGroupAccount), false);
	}
	/*
	 * デフォルトのグループの連絡先をグループ毎で保存するかどうかの判断
	 */
	public static boolean getGroupAccountSave(Context context){
		// The default depends on the platform: true on versions newer than FROYO, false otherwise.
		// A stored value overrides either default.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			return PreferenceManager.getDefaultSharedPreferences(context)
			.getBoolean(context.getString(R.string.keyGroupAccountSave), true);
		}
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean(context.getString(R.string.keyGroupAccountSave), false);
	}
}
