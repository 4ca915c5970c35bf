/*
 * Shows tab preferences from R.xml.settingtab and offers static readers for which tab opens first
 * and which tabs are visible. Values come from the default SharedPreferences under keys from
 * string resources. The three int readers parse stored strings, so a non-numeric value throws
 * NumberFormatException.
 */
package com.melnedor.Setting;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

import com.melnedor.lib.R;

public class SettingTab extends PreferenceActivity {
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
		protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the no-title feature is requested before any content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingtab);
	}

	/*
		 * タブのデフォルトの画面
		 * 0 : 履歴
		 * 1 : 検索
		 * 2 : グループ
		 * 3 : 五十音
		 * 4 : メンバー
		 * 5 : カンパニー
		 * 6 : ダイアル
		 *
		 * default : 2
		 */
		public static int getTabPoint(Context context){
			// The default "2" selects the group tab from the list above.
			return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.keyTabPoint), "2"));
		}
		public static int getDefaultTab(Context context){
			// Uses its own key but has the same default "2" as getTabPoint.
			return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.keyDefaultTab), "2"));
		}
		public static int getDefaultHistoryTab(Context context){
			// The default "0" opens the first history tab.
			return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.keyDefaultHistory), "0"));
		}

		/*
		 * タブの表示の判断。true : 表示する false : 表示しない。
		 */
		public static boolean getTabView(Context context,int kind){
			// Any kind matching none of the Setting tab ids returns false.
			boolean temp = false;
			if(kind == Setting.tabHistoryId){
				// The history, search, group, starred and dial tabs default to visible, while the
				// kana and organization tabs default to hidden.
				temp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.keyTabViewHistory), true);
			}
			else if(kind == Setting.tabAllContacts){
				// tabAllContacts is read from the search visibility key.
				temp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.keyTabViewSearch), true);
			}
			else if(kind == Setting.tabGroupId){
				temp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.keyTabViewGroup), true) ;
			}
			else if(kind == Setting.tabKanaGroupId){
				temp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.keyTabViewKana), false);
			}
			else if(kind == Setting.tabStarId){
				temp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.keyTabViewStarred), true);
			}
			else if(kind == Setting.tabOrganization){
				temp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.keyTabViewOrganization), false);
			}
			else if(kind == Setting.tabDial){
				temp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.keyTabViewDial), true);
			}
			return temp;
		}

}
