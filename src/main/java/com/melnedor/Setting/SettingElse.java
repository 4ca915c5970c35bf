/*
 * Provides static readers for miscellaneous preferences kept in the default SharedPreferences,
 * plus a PreferenceActivity that shows them from R.xml.settingelse. Each reader looks up a key
 * from a string resource and falls back to a fixed default. List-type values are stored as strings
 * and parsed with Integer.parseInt, so a non-numeric stored value throws NumberFormatException to
 * the caller. For any package name other than "com.ralnoTia", the screen also appends a category
 * and two checkboxes. Each checkbox enables or disables an activity component through
 * PackageManager.
 */
package com.melnedor.Setting;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.melnedor.lib.R;

public class SettingElse extends PreferenceActivity {
	/**
	 * These match the kind codes getShortCut returns: 0 mail, 1 SMS, 2 mail/SMS, 3 call.
	 * SHORTCUT_NONE is 4, which is outside those documented codes.
	 */
	public static final int SHORTCUT_CALL = 3;
	public static final int SHORTCUT_EMAIL = 0;
	public static final int SHORTCUT_EMAIL_SMS = 2;
	public static final int SHORTCUT_NONE = 4;
	public static final int SHORTCUT_SMS = 1;

	/*
	 * 電話を発信する時に確認を行うかどうかの設定
	 */
	public static boolean getCallConf(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.keyCallConf), false);
	}

	/*
	 * アプリから連絡先を呼び出す
	 */
	public static boolean getAppCall(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.keyAppCall), false);
	}

	/*
	 * 発信時のバイブレータ
	 */
	public static boolean getDialVibration(Context context) {
		// Vibration defaults to on, unlike the other flags read just above.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.keyVibrator), true);
	}

	/*
	 * 画面の向き
	 */
	public static boolean getOrientation(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.keyOrientation), false);
	}

	/*
	 * メール送信時に連絡先名の編集を行うかどうかの判断
	 */
	public static boolean getMailName(Context context) {
		try {
			// Returns false without reading the preference when the SIM operator code equals the
			// fixed value. Any exception here, such as a null service, is printed and also yields
			// false.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getSimOperator().equals("44010")) {
				return false;
			}
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean(context.getString(R.string.keyMailName), false);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * メール一括送信時の選択方法  0 : 個別送信 1 : BCC
	 */
	public static int getMailIkkatuType(Context context) {
		// The default "0" is individual sending. The value is stored as a string because it comes
		// from a list preference.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(
				context.getString(R.string.keyMailIkkatuType), "0"));
	}

	/*
	 * ダイアルで検索機能を使用するかの判断
	 */
	public static boolean getDialSearch(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.keyDialSearch), true);
	}

	/*
	 * 連絡先一覧の表示の值
	 * 0 : 良く使う連絡先一覧
	 * 1 : 最近使用した連絡先一覧
	 */
	public static int getContactsList(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(context.getString(R.string.keyContactsList),
				"0"));
	}

	/*
	 * SDKのバージョン
	 * default : 端末のSDKバージョン
	 */
	public static int getSdkVersion(Context context) {
		// With no stored value the default is the device's Build.VERSION.SDK string, so the result
		// is the running API level.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(context.getString(R.string.keySdkVersion),
				Build.VERSION.SDK));
	}

	/*
	 * ショートカット : kind の値
	 * 0 : メール
	 * 1 : SMS
	 * 2 : メール/SMS
	 * 3 : 電話
	 */
	public static int getShortCut(Context context) {
		// The default "0" is mail in the kind codes.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(context.getString(R.string.keyShortCut),
				"0"));
	}

	/*
	 * ニックネームリストが存在するかどうかの値。
	 * default : false
	 */
	public static boolean getNicknameList(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.keyNicknameList), false);
	}

	/*
	 * リストのインデックスを表示非表示設定する
	 */
	public static boolean getListIndex(Context context) {
		// The index shows only when the preference (default true) is on and
		// SettingUtility.confViewListView also returns true.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				context.getString(R.string.keyListIndex), true)) {
			return SettingUtility.confViewListView(context);
		}
		return false;
	}

	/*
	 * プロフィールを表示非表示設定する
	 */
	public static boolean getProfileView(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.keyProfile), false);
	}

	/*
	*リストのインデックスの幅を変更する
	*0 : 狭い
	*それ以外 :標準
	*/
	public static int getListIndexWidth(Context context) {
		int index = Integer
				.parseInt(PreferenceManager
						.getDefaultSharedPreferences(context).getString(
								context.getString(R.string.keyListIndexWidth),
								"0"));
		// Only "0" gives the narrower dip25 size. Any other number, e.g. "1", gives dip35.
		if (index == 0) {
			return context.getResources().getDimensionPixelSize(
					R.dimen.dip25);
		} else {
			return context.getResources().getDimensionPixelSize(
					R.dimen.dip35);
		}

	}


	/**
	 * miniMushroom を使用するかどうか設定。。
	 */

	@Override
	@SuppressLint({"ParserError"})
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before content is set, so it runs ahead of super.onCreate
		// and addPreferencesFromResource.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingelse);
		// MUSHROOM
		if (!getPackageName().equals("com.ralnoTia")) {
			// Declared final so both change listeners can capture it.
			final PackageManager pm = this.getPackageManager();

			CheckBoxPreference cbpContacts = new CheckBoxPreference(this);
			cbpContacts.setKey(getString(R.string.keyMushRoomContacts));
			// Defaults to checked, so the component is shown as enabled until the user first
			// changes it.
			cbpContacts.setDefaultValue(true);
			cbpContacts.setTitle(R.string.mushroomContactList);
			cbpContacts.setSummary(R.string.sEnabled);
			cbpContacts.setSummary(R.string.sEnabled);
			cbpContacts.setSummaryOn(R.string.sEnabled);
			cbpContacts.setSummaryOff(R.string.sDisable);
			cbpContacts
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							// The component state follows the new value: true enables it and false
							// disables it. DONT_KILL_APP keeps the process running. Returning true
							// lets the checkbox store the value.
							boolean check = (Boolean) newValue;
							if (check) {
								pm.setComponentEnabledSetting(
										new ComponentName(getPackageName(),
												"com.melnedor.Activity.MushRoom.MushRoomContactListActivity"),
										PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
										PackageManager.DONT_KILL_APP);
							} else {
								pm.setComponentEnabledSetting(
										new ComponentName(getPackageName(),
												"com.melnedor.Activity.MushRoom.MushRoomContactListActivity"),
										PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
										PackageManager.DONT_KILL_APP);
							}
							return true;
						}
					});

			// Built the same way as cbpContacts, but toggles the mail picker activity.
			CheckBoxPreference cbpMailPick = new CheckBoxPreference(this);
			cbpMailPick.setKey(getString(R.string.keyMushRoomMailPick));
			cbpMailPick.setDefaultValue(true);
			cbpMailPick.setTitle(R.string.mushroomMailPicker);
			cbpMailPick.setSummary(R.string.sEnabled);
			cbpMailPick.setSummaryOn(R.string.sEnabled);
			cbpMailPick.setSummaryOff(R.string.sDisable);
			cbpMailPick
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							boolean check = (Boolean) newValue;
							if (check) {
								pm.setComponentEnabledSetting(
										new ComponentName(getPackageName(),
												"com.melnedor.Activity.MushRoom.MushRoomMailPickerActivity"),
										PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
										PackageManager.DONT_KILL_APP);
							} else {
								pm.setComponentEnabledSetting(
										new ComponentName(getPackageName(),
												"com.melnedor.Activity.MushRoom.MushRoomMailPickerActivity"),
										PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
										PackageManager.DONT_KILL_APP);
							}
							return true;
						}
					});

			// Added before the two checkboxes so they appear under this header at the end of the
			// screen.
			PreferenceCategory pc = new PreferenceCategory(this);
			pc.setTitle(getString(R.string.settingMushRoomEnabled));
			pc.setSummary(getString(R.string.settingMushRoomEnabled));
			getPreferenceScreen().addPreference(pc);
			getPreferenceScreen().addPreference(cbpContacts);
			getPreferenceScreen().addPreference(cbpMailPick);
		}
	}

}
