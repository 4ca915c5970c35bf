/*
 * Turns the theme names saved in the "gphonepref" SharedPreferences (color names, image keys,
 * sizes, view flags) into color ints, drawable resource ids and picker indexes, and applies them
 * to views, action bars and toolbars. Most lookups scan a name array in Setting and return the
 * entry at the same position in its parallel int array, so each *_LIST and *_LIST_INT pair must
 * stay index-aligned. A miss returns Setting.NOT_COLOR, which the apply methods test before
 * falling back to an image lookup or a default key. The same preferences also hold the codes that
 * gate one-time table creation or alteration. The file also builds divider views and a SQL account
 * filter.
 */
package com.melnedor.Setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Util.Utility;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.database.PersonInfoUtility;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Stateless holder of static helpers; each apply method rereads the preferences on every call, so
 * a changed setting takes effect the next time it is called.
 */
public class SettingUtility {
	/*******************
	 * カラー設定変更
	 * ********************* */
	// 色設定(List→Int)
	public static int getTextColor(String data) {
		// Returns 0 for any name not listed, which as an ARGB int is fully transparent; a null
		// name throws at the first equals call.
		int color = 0;

		if (data.equals("black")) {
			color = Color.BLACK;
		}
		else if (data.equals("blue")) {
			color = Color.BLUE;
		}
		else if (data.equals("cyan")) {
			color = Color.CYAN;
		}
		else if (data.equals("darkgray")) {
			color = Color.DKGRAY;
		}
		else if (data.equals("gray")) {
			color = Color.GRAY;
		}
		else if (data.equals("green")) {
			color = Color.GREEN;
		}
		else if (data.equals("lightgray")) {
			color = Color.LTGRAY;
		}
		else if (data.equals("magenta")) {
			color = Color.MAGENTA;
		}
		else if (data.equals("red")) {
			color = Color.RED;
		}
		else if (data.equals("yellow")) {
			color = Color.YELLOW;
		}
		else if (data.equals("white")) {
			color = Color.WHITE;
		}

		return color;
	}
	//データベースConf

	/*****************************
	 * 個人情報テーブルの作成・変更
	 * @param db
	 * @param context
	 */
	public static void confPersonInfoTable(SQLiteDatabase db, Context context) {
		try {
			// Reads the stored code and picks create or alter. The new code is written only after
			// the table call returns. If createTable or alterTable throws, the catch prints the
			// error and the code stays unchanged, so the next call tries again. After a successful
			// write, later calls skip both branches unless updatePersonInfoCode equals one of the
			// two codes tested here.
			if (Setting.getPersonInfoCode(context) == Setting.defaultPersonInfoCode) {
				PersonInfoUtility.createTable(db);
				// Uses the same private "gphonepref" file that the color methods below read.
				SharedPreferences pref = context.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
				SharedPreferences.Editor e = pref.edit();
				e.putInt("keyPIC", Setting.updatePersonInfoCode);//勝手に「3」

				// commit writes synchronously; its boolean result is ignored, so a failed write
				// goes unnoticed and the table step would run again on the next call.
				e.commit();
			}
			else if (Setting.getPersonInfoCode(context) == Setting.afterPersonInfoCode) {
				PersonInfoUtility.alterTable(db);

				SharedPreferences pref = context.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
				SharedPreferences.Editor e = pref.edit();
				e.putInt("keyPIC", Setting.updatePersonInfoCode);//勝手に「3」

				e.commit();

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****************************
	 * グループテーブル作成
	 * @param db
	 * @param context
	 */
	public static void confGroupInfoTable(SQLiteDatabase db, Context context) {
		try {
			// Unlike the person and prefix methods, no stored code is checked here, so createTable
			// runs on every call. "keyGIC" is written afterwards but is not read in this file.
			GroupInfoUtility.createTable(db);
			SharedPreferences pref = context.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putInt("keyGIC", Setting.updateGroupInfoCode);//勝手に「3」
			e.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****************************
	 * 接頭辞テーブル作成
	 * @param db
	 * @param context
	 */
	public static void confPrefixTable(SQLiteDatabase db, Context context) {
		try {
			// Same create-or-alter pattern as confPersonInfoTable, keyed on "keyPreficCode"; only
			// createTable needs the context.
			if (Setting.getPrefixCode(context) == Setting.defaultPrefixCode) {
				PrefixUtility.createTable(db, context);

				SharedPreferences pref = context.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
				SharedPreferences.Editor e = pref.edit();
				e.putInt("keyPreficCode", Setting.updatePrefixCode);//勝手に「3」
				e.commit();

			}
			else if (Setting.getPrefixCode(context) == Setting.afterPrefixCode) {
				PrefixUtility.alterTable(db);

				SharedPreferences pref = context.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
				SharedPreferences.Editor e = pref.edit();
				e.putInt("keyPreficCode", Setting.updatePrefixCode);//勝手に「3」
				e.commit();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 色設定(List→Int)
	public static int getColor(String data) {
		int i = 0;

		// Gradation names are searched before plain colors, so a name present in both arrays
		// resolves to the BG_NEW entry.
		for (i = 0; i < Setting.BG_NEW_COLOR_LIST.length; i++) {
			if (Setting.BG_NEW_COLOR_LIST[i].equals(data)) {
				return Setting.BG_NEW_COLOR_LIST_INT[i];
			}
		}

		for (i = 0; i < Setting.COLOR_LIST.length; i++) {
			if (Setting.COLOR_LIST[i].equals(data)) {
				return Setting.COLOR_LIST_INT[i];
			}
		}

		return Setting.NOT_COLOR;
	}

	// 色設定(Color→Index)
	public static int getColorIndex(String data) {
		// Position within COLOR_LIST alone, with no offset, unlike getBgColorIndex, which shifts
		// these same positions by 5.
		int i = 0;
		for (i = 0; i < Setting.COLOR_LIST.length; i++) {

			if (Setting.COLOR_LIST[i].equals(data)) {
				return i;
			}
		}

		return Setting.NOT_COLOR;
	}

	// 色設定(List→Int)
	public static int getBgColor(String data) {
		int i = 0;

		// Same two-stage search as getColor, gradations first, then plain colors.
		for (i = 0; i < Setting.BG_NEW_COLOR_LIST.length; i++) {
			if (Setting.BG_NEW_COLOR_LIST[i].equals(data)) {
				return Setting.BG_NEW_COLOR_LIST_INT[i];
			}
		}

		for (i = 0; i < Setting.COLOR_LIST.length; i++) {
			if (Setting.COLOR_LIST[i].equals(data)) {
				return Setting.COLOR_LIST_INT[i];
			}
		}

		return Setting.NOT_COLOR;
	}

	// イメージ取得
	public static int getImage(String data) {
		int i = 0;

		// Image keys are searched before tile keys; the result is a drawable resource id for
		// setBackgroundResource, not a color.
		for (i = 0; i < Setting.COLOR_IMAGE_LIST.length; i++) {

			if (Setting.COLOR_IMAGE_LIST[i].equals(data)) {
				return Setting.COLOR_IMAGE_LIST_INT[i];
			}
		}

		for (i = 0; i < Setting.COLOR_TILE_LIST.length; i++) {

			if (Setting.COLOR_TILE_LIST[i].equals(data)) {
				return Setting.COLOR_TILE_LIST_INT[i];
			}

		}

		return Setting.NOT_COLOR;
	}

	// 色設定(Color→Index)
	public static int getBgColorIndex(String data) {
		int i = 0;
		// Color画像の判定
		for (i = 0; i < Setting.COLOR_LIST.length; i++) {

			if (Setting.COLOR_LIST[i].equals(data)) {
				return i + 5;
			}
		}

		// Gradation画像の判定
		for (i = 0; i < Setting.BG_NEW_COLOR_LIST.length; i++) {

			if (Setting.BG_NEW_COLOR_LIST[i].equals(data)) {
				return i;
			}
		}

		return Setting.NOT_COLOR;
	}

	// イメージindex取得
	public static int getImageIndex(String data) {
		int i = 0;

		// Images start at 16 and tiles at 30, so COLOR_IMAGE_LIST[0] gives 16 and
		// COLOR_TILE_LIST[1] gives 31. The ranges stay apart only while COLOR_IMAGE_LIST has at
		// most 14 entries.
		for (i = 0; i < Setting.COLOR_IMAGE_LIST.length; i++) {

			if (Setting.COLOR_IMAGE_LIST[i].equals(data)) {
				// +16で16個の色の後にこなければ、おかしくなる
				return i + 16;
			}
		}

		for (i = 0; i < Setting.COLOR_TILE_LIST.length; i++) {

			if (Setting.COLOR_TILE_LIST[i].equals(data)) {
				// +30で30個の色の後にこなければ、おかしくなる
				return i + 30;
			}

		}

		return Setting.NOT_COLOR;
	}

	/*******************
	 * 背景画像判定
	 * ********************* */

	// 背景色をを再取得
	public static void setBackGroundColor(View v, Context c) {
		try {
			// A user-picked image is used only when the flag is on and a URI string is saved.
			// Otherwise the saved key is tried first as a color and then as an image.
			SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

			if (pref.getBoolean("keyBgImage", false) && !pref.getString("keyBgStrImage", "").equals("")) {

				Uri uri = null;
				// in stays null if parse or openInputStream throws. The close in finally then
				// throws, and the catch there prints it.
				InputStream in = null;
				try {
					uri = Uri.parse(pref.getString("keyBgStrImage", ""));

					try {
						in = c.getContentResolver().openInputStream(uri);

						// Decodes the whole picture through the content resolver into a drawable.
						// A large picture can exhaust memory, so OutOfMemoryError needs its own
						// catch.
						v.setBackgroundDrawable(Drawable.createFromStream(in, ""));

					}
					catch (java.lang.OutOfMemoryError o) {
						Utility.showDialog(c, "背景画像の読み込みに失敗しました");

					}
					catch (FileNotFoundException e) {
						Utility.showDialog(c, "背景画像の読み込みに失敗しました");

					}
					catch (Exception e) {
						Utility.showDialog(c, "背景画像の読み込みに失敗しました");

					}
					finally {
						try {
							in.close();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}
			else {
				// 背景色をを再取得
				int value = getBgColor(pref.getString("keyBgColor", "new_bg_blue_p29"));

				if (value == Setting.NOT_COLOR) {
					value = getImage(pref.getString("keyBgColor", "new_bg_blue_p29"));

					if (value != Setting.NOT_COLOR) {
						v.setBackgroundResource(value);
					}
					else {
						// An unknown saved key falls back to the default key's image instead of
						// leaving the previous background.
						v.setBackgroundResource(getImage("new_bg_blue_p29"));

					}
				}
				else {
					v.setBackgroundColor(value);
				}
			}

		}
		catch (java.lang.OutOfMemoryError e) {
		}
		catch (Exception e) {
		}
	}

	// イメージ取得
	public static int getTabImage(String data) {
		int i = 0;

		// Tab images come only from TAB_COLOR_LIST; getTabColor handles the plain tab colors.
		for (i = 0; i < Setting.TAB_COLOR_LIST.length; i++) {

			if (Setting.TAB_COLOR_LIST[i].equals(data)) {
				return Setting.TAB_COLOR_LIST_INT[i];
			}
		}

		return Setting.NOT_COLOR;
	}

	// 色設定(List→Int)
	public static int getTabColor(String data) {
		int i = 0;

		// Searches only TAB_NEW_COLOR_LIST; image keys miss here and are left to getTabImage.
		for (i = 0; i < Setting.TAB_NEW_COLOR_LIST.length; i++) {
			if (Setting.TAB_NEW_COLOR_LIST[i].equals(data)) {

				return Setting.TAB_NEW_COLOR_LIST_INT[i];
			}
		}

		return Setting.NOT_COLOR;
	}

	// 色設定(Color→Index)
	public static int getTabColorIndex(String data) {
		int i = 0;
		for (i = 0; i < Setting.TAB_NEW_COLOR_LIST.length; i++) {

			if (Setting.TAB_NEW_COLOR_LIST[i].equals(data)) {
				return i;
			}
		}

		return Setting.NOT_COLOR;
	}

	// イメージindex取得
	public static int getTabImageIndex(String data) {
		int i = 0;

		// Offset 9 places tab images after the plain tab colors in one combined list, so
		// TAB_COLOR_LIST[0] gives 9. This holds only while TAB_NEW_COLOR_LIST has at most nine
		// entries.
		for (i = 0; i < Setting.TAB_COLOR_LIST.length; i++) {

			if (Setting.TAB_COLOR_LIST[i].equals(data)) {
				// +9で9個の色の後にこなければ、おかしくなる
				return i + 9;
			}
		}

		return Setting.NOT_COLOR;
	}

	// タブ色を再取得
	public static void setTabColor(View v, Context c) {
		try {
			final SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

			// タブ色を再取得
			int value = getTabColor(pref.getString("keyTabColor", "new_tab_blue_p29"));

			if (value == Setting.NOT_COLOR) {
				value = getTabImage(pref.getString("keyTabColor", "new_tab_blue_p29"));

				if (value != Setting.NOT_COLOR) {
					// The resource id is resolved to a Drawable here, while setToolBarColor passes
					// the id straight to setBackgroundResource.
					v.setBackgroundDrawable(c.getResources().getDrawable(value));
				}
				else {
					v.setBackgroundDrawable(c.getResources().getDrawable(getTabImage("new_tab_blue_p29")));

				}
			}
			else {
				v.setBackgroundColor(value);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	// タブ色を再取得
	public static void setActionBarColor(ActionBar ab, Context c) {
		try {
			final SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

			// タブ色を再取得
			int value = getTabColor(pref.getString("keyTabColor", "new_tab_blue_p29"));

			if (value == Setting.NOT_COLOR) {
				value = getTabImage(pref.getString("keyTabColor", "new_tab_blue_p29"));

				if (value != Setting.NOT_COLOR) {
					ab.setBackgroundDrawable(c.getResources().getDrawable(value));
				}
				else {
					ab.setBackgroundDrawable(c.getResources().getDrawable(getTabImage("new_tab_blue_p29")));

				}
			}
			else {
				// ActionBar accepts only drawables, so the color int is wrapped in a
				// ColorDrawable.
				ab.setBackgroundDrawable(new ColorDrawable(value));
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	// タブ色を再取得
	public static void setToolBarColor(Toolbar tb, Context c) {
		try {
			final SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

			// タブ色を再取得
			int value = getTabColor(pref.getString("keyTabColor", "new_tab_blue_p29"));

			if (value == Setting.NOT_COLOR) {
				value = getTabImage(pref.getString("keyTabColor", "new_tab_blue_p29"));

				if (value != Setting.NOT_COLOR) {
					// Toolbar, being a View, takes the resource id directly.
					tb.setBackgroundResource(value);
				}
				else {
					tb.setBackgroundResource(getTabImage("new_tab_blue_p29"));

				}
			}
			else {
				tb.setBackgroundColor(value);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static int getTabTextColor(Context c) {
		int value = Color.BLACK;
		try {

			final SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
			// タブ色を再取得
			String st = pref.getString("keyTabColor", "new_tab_blue_p29");

			// White text for these listed tab keys; every other key, including unknown ones, keeps
			// black. A new dark tab option needs its key added here to get white text.
			if (st.equals("new_tab_blue_p29") || st.equals("new_tab_green_p27") || st.equals("new_tab_brown_p59") || st.equals("black_gradation")
					|| st.equals("black_gradation2") || st.equals("blue_gradation2") || st.equals("new_tab_gray_p151")) {

				value = Color.WHITE;
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return value;

	}

	//////////////パネル///////////////////////////////

	// イメージ取得
	public static int getPanelImage(String data) {
		int i = 0;

		for (i = 0; i < Setting.PANEL_COLOR_LIST.length; i++) {

			if (Setting.PANEL_COLOR_LIST[i].equals(data)) {
				return Setting.PANEL_COLOR_LIST_INT[i];
			}
		}

		return Setting.NOT_COLOR;
	}

	// イメージindex取得
	public static int getPanelImageIndex(String data) {
		int i = 0;

		for (i = 0; i < Setting.PANEL_COLOR_LIST.length; i++) {

			if (Setting.PANEL_COLOR_LIST[i].equals(data)) {

				return i;

			}
		}

		return Setting.NOT_COLOR;
	}

	/*******************
	 * 
	 * 背景画像判定
	 * ********************* */

	// 背景色をを再取得
	public static void setDialBackGroundColor(View v, Context c) {
		try {
			final SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

			// 設定から取得(なければ、Default値)
			int value = getBgColor(pref.getString("keyDialBgColor", "darkblue_gradation"));

			if (value == Setting.NOT_COLOR) {
				value = getImage(pref.getString("keyDialBgColor", "darkblue_gradation"));

				// If both lookups miss, the view keeps its current background, and failures are
				// swallowed without a log.
				if (value != Setting.NOT_COLOR) {

					v.setBackgroundResource(value);
				}
			}
			else {
				v.setBackgroundColor(value);
			}
		}
		catch (Exception e) {
		}
	}

	// サイド色を再取得
	public static void setSideColor(View v, Context c) {
		try {
			SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
			// The side color is looked up only in SIDE_COLOR_LIST; there is no image fallback.
			int value = getSideColor(pref.getString("keySizeColor", "side_blue_p29"));

			v.setBackgroundColor(value);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 色設定(List→Int)
	public static int getSideColor(String data) {
		int i = 0;
		for (i = 0; i < Setting.SIDE_COLOR_LIST.length; i++) {

			if (Setting.SIDE_COLOR_LIST[i].equals(data)) {
				return Setting.SIDE_COLOR_LIST_INT[i];
			}
		}

		return Setting.NOT_COLOR;
	}

	// 色設定(LIST→Index)
	public static int getSideColorIndex(String data) {
		int i = 0;
		for (i = 0; i < Setting.SIDE_COLOR_LIST.length; i++) {

			if (Setting.SIDE_COLOR_LIST[i].equals(data)) {
				return i;
			}
		}

		return Setting.NOT_COLOR;
	}

	// サイド文字色を取得
	public static int getSideTextColor(Context c) {
		// Stays 0 if reading preferences throws; an unknown name also yields 0 through
		// getTextColor.
		int value = 0;
		try {

			final SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
			// サイド文字色を再取得
			String st = pref.getString("keySizeTextColor", "white");

			value = getTextColor(st);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return value;

	}

	// Index色設定(list→Index)
	public static void setIndexColor(TextView v, Context c) {
		try {

			final SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

			// Background and text color are read from separate keys, the text color defaulting to
			// "white".
			String st = pref.getString("keyIndexColor", "index_blue_p29");

			// Index色を再取得
			int value = getIndexColor(st);

			v.setBackgroundColor(value);

			st = pref.getString("keyIndexTextColor", "white");

			value = getTextColor(st);

			v.setTextColor(value);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 色設定(List→Int)
	public static int getIndexColor(String data) {
		int i = 0;

		for (i = 0; i < Setting.INDEX_COLOR_LIST.length; i++) {

			if (Setting.INDEX_COLOR_LIST[i].equals(data)) {
				return Setting.INDEX_COLOR_LIST_INT[i];
			}
		}

		return Setting.NOT_COLOR;
	}

	// 色設定(List→Index)
	public static int getIndexColorIndex(String data) {
		int i = 0;
		for (i = 0; i < Setting.INDEX_COLOR_LIST.length; i++) {

			if (Setting.INDEX_COLOR_LIST[i].equals(data)) {
				return i;
			}
		}

		return Setting.NOT_COLOR;
	}

	// 文字サイズ(Size→Index)
	public static int getTextSizeIndex(int data) {

		// 16, 20 and 24 map to 0, 1 and 2; anything else, 28 included, maps to 3.
		int index = 0;
		if (data == 16) {
			index = 0;

		}
		else if (data == 20) {
			index = 1;

		}
		else if (data == 24) {
			index = 2;

		}
		else {
			index = 3;
		}

		return index;
	}

	// 文字サイズ(Index→Size)
	public static int getTextSize(int data) {

		// Inverse of getTextSizeIndex, with any index outside 0 to 2 giving 28. A size round-trips
		// only for 16, 20, 24 or 28; 18 goes to index 3 and comes back as 28.
		int value = 16;
		if (data == 0) {
			value = 16;

		}
		else if (data == 1) {
			value = 20;

		}
		else if (data == 2) {
			value = 24;

		}
		else {
			value = 28;

		}

		return value;
	}

	// 表示フラグ(Flag→Index)
	public static int getViewFlagIndex(int data) {

		// An unrecognized flag keeps index 0, the same as viewFlagList.
		int index = 0;
		if (data == Setting.viewFlagList) {
			index = 0;

		}
		else if (data == Setting.viewFlagListFaceOnly) {

			index = 1;

		}
		else if (data == Setting.viewFlagListNotPic) {

			index = 2;

		}
		else if (data == Setting.viewFlagListLeftHand) {

			index = 3;

		}
		else if (data == Setting.viewFlagListLeftHandNoFace) {

			index = 4;

		}
		else if (data == Setting.viewFlagPanel) {
			index = 5;

		}
		else if (data == Setting.viewFlagPanelNotPic) {
			index = 6;

		}

		return index;
	}

	/**
	 * Indexから、グループポイントを取得 「-1」してarrayと合わせる
	 * 
	 * @param data
	 * @return
	 */
	public static int getGroupPoint(int data) {

		// Turns a 1-based index into a 0-based array position; 1 gives 0 and 0 gives -1.
		return data - 1;
	}

	//可視化判定
	public static int getViewFlag(String data, Context con) {
		int i = 0;

		// ビューフラグを再取得
		String[] list = con.getResources().getStringArray(R.array.listViewFlag);

		if (data.equals(list[0])) {
			i = Setting.viewFlagList;

		}
		else if (data.equals(list[1])) {
			i = Setting.viewFlagListFaceOnly;

		}
		else if (data.equals(list[2])) {
			i = Setting.viewFlagListNotPic;

		}
		else if (data.equals(list[3])) {
			i = Setting.viewFlagListLeftHand;

		}
		else if (data.equals(list[4])) {
			i = Setting.viewFlagListLeftHandNoFace;

		}
		else if (data.equals(list[5])) {
			i = Setting.viewFlagPanel;

		}
		else {
			i = Setting.viewFlagPanelNotPic;
		}

		return i;
	}

	/**
	 * ビューの可視化判定 ListView用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean confViewListView(Context context) {// 可視化判定

		// True for the five list-style flags; false for the two panel flags and any other value.
		// getContactsList is called up to five times.
		return (SettingElse.getContactsList(context) == Setting.viewFlagList || SettingElse.getContactsList(context) == Setting.viewFlagListFaceOnly || SettingElse.getContactsList(context) == Setting.viewFlagListNotPic
				|| SettingElse.getContactsList(context) == Setting.viewFlagListLeftHand || SettingElse.getContactsList(context) == Setting.viewFlagListLeftHandNoFace) ? true : false;
	}

	/**
	 * ひかわ線の色を取得
	 * @param data
	 * @return
	 */
	public static int getDividerLine(String data) {
		int i = 0;

		String list[] = Setting.DIVIDER_LINE_LIST;
		int listInt[] = Setting.DIVIDER_LINE_INT_LIST;


		//設定
		if (data.equals(list[0])) {
			i = listInt[0];

		}

		else if (data.equals(list[1])) {
			i = listInt[1];

		}

		return i;

	}

	/**
	 * ひかわ線のIndexを取得(見つからなければ0)
	 * @param data
	 * @return
	 */
	public static int getDividerLineIndex(String data) {
		int i = 0;

		// A miss returns 0, the first entry, not NOT_COLOR as in the other index methods.
		for (i = 0; i < Setting.DIVIDER_LINE_LIST.length; i++) {

			if (Setting.DIVIDER_LINE_LIST[i].equals(data)) {
				return i;
			}
		}


		return 0;

	}

	/**
	 * ImageView用
	 * @param con
	 * @param iv
	 */
	public static void setDividerImage(Context con, ImageView iv) {


		// The background resource comes from Setting.getDividerLine(con), not from the ImageView's
		// own settings.
		iv.setBackgroundResource(Setting.getDividerLine(con));

	}

	/**
	 * LinearLayout用
	 * 区切り線保存用
	 * @param con
	 * @param iv
	 */
	public static void setDividerImage(Context con, LinearLayout iv) {


		iv.setBackgroundResource(Setting.getDividerLine(con));

	}

	/**
	 * ID指定のLinearLayout用
	 * @param con
	 * @param id
	 */
	public static void setDividerImage(Context con, int id) {

		// con must be an Activity whose layout contains a LinearLayout with this id; otherwise the
		// cast fails or iv is null.
		LinearLayout iv = (LinearLayout) ((Activity) con).findViewById(id);

		iv.setBackgroundResource(Setting.getDividerLine(con));

	}

	/**
	 * 専用画像を作成する
	 * @param con
	 * @return
	 */
	public static LinearLayout getDividerImage(Context con) {

		Resources res = con.getResources();
		// One dip1 high, full width, with dip8 side margins.
		int h = res.getDimensionPixelSize(R.dimen.dip1);
		int w = res.getDimensionPixelSize(R.dimen.dip8);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h);
		llp.setMargins(w, 0, w, 0);

		LinearLayout ll = new LinearLayout(con);

		ll.setLayoutParams(llp);
		ll.setBackgroundResource(Setting.getDividerLine(con));

		return ll;

	}

	/**
	 * 専用画像を作成する 移動という引数ですます
	 * @param con
	 * @return
	 */
	public static LinearLayout getDividerImage(Context con, int left, int right) {

		Resources res = con.getResources();
		int h = res.getDimensionPixelSize(R.dimen.dip1);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h);
		// left and right are raw pixel margins; the height stays at dip1.
		llp.setMargins(left, 0, right, 0);

		LinearLayout ll = new LinearLayout(con);

		ll.setLayoutParams(llp);
		ll.setBackgroundResource(Setting.getDividerLine(con));

		return ll;

	}

	/**
	 * 専用画像を作成する
	 * @param con
	 * @return
	 */
	public static ImageView getDividerImage(Context con, int id) {

		Resources res = con.getResources();
		int h = res.getDimensionPixelSize(R.dimen.dip1);
		// Uses the given drawable id instead of the saved divider setting, with dip16 side
		// margins.
		int w = res.getDimensionPixelSize(R.dimen.dip16);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h);
		llp.setMargins(w, 0, w, 0);

		ImageView iv = new ImageView(con);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		iv.setLayoutParams(llp);
		iv.setBackgroundResource(id);

		return iv;

	}

	/**
	 * 引数で「高さ、横幅」を指定する
	 * 
	 * @param con
	 * @return
	 */
	public static ImageView getDividerImageWH(Context con, int w, int h) {

		final SharedPreferences pref = con.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

		// w and h go straight into LayoutParams, so they are pixels or the MATCH_PARENT and
		// WRAP_CONTENT constants.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, h);

		ImageView iv = new ImageView(con);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		iv.setLayoutParams(llp);
		iv.setBackgroundResource(Setting.getDividerLine(con));

		return iv;

	}

	/**
	 * 四辺の余白を指定する
	 * @param con
	 * @return
	 */
	public static ImageView getDividerImage(Context con, int l, int t, int r, int b) {

		// Height is WRAP_CONTENT, and all four margins come from the caller in pixels.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.setMargins(l, t, r, b);

		ImageView iv = new ImageView(con);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		iv.setLayoutParams(llp);
		iv.setBackgroundResource(Setting.getDividerLine(con));

		return iv;
	}

	/**
	 * 黒色の区切り線を作成する
	 * @param con
	 * @return
	 */
	public static ImageView getDefaultDividerImage(Context con) {

		Resources res = con.getResources();
		int h = res.getDimensionPixelSize(R.dimen.dip1);
		int w = res.getDimensionPixelSize(R.dimen.dip16);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// dip16 side margins and dip1 top and bottom margins; the color is fixed and ignores the
		// divider setting.
		llp.setMargins(w, h, w, h);

		ImageView iv = new ImageView(con);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		iv.setLayoutParams(llp);
		//黒色にする
		iv.setBackgroundResource(R.color.divider_black);

		return iv;

	}

	/**
	 * 縦の黒色の区切り線を作成する
	 * @param con
	 * @return
	 */
	public static ImageView getHeightDividerImage(Context con, int heightDp) {

		// LayoutParams takes pixels, so heightDp is used as a pixel count, and the line is 1 pixel
		// wide with 2-pixel side margins.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(1, heightDp);
		llp.setMargins(2, 0, 2, 0);

		ImageView iv = new ImageView(con);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		iv.setLayoutParams(llp);
		//黒色にする
		iv.setBackgroundResource(R.color.divider_black);

		return iv;

	}

	/**
	 * textSettingで保存した値を取得し実装させる
	 */
	public static void setTextInfo(TextView view, Context cont) {

		final SharedPreferences pref = cont.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);


		// getTextColor gives 0 for unknown names. setTextSize(float) reads the saved int as scaled
		// pixels, with Setting.defaultTextSize when none is saved.
		view.setTextColor(SettingUtility.getTextColor(pref.getString("keyTextColor", "black")));/** TEXT色 */
		view.setTextSize((Float.valueOf(pref.getInt("keyTextSize", Setting.defaultTextSize))));/** TEXTサイズ(リスト表示) */

	}

	/**
	 * textSettingで保存した値を取得し実装させる
	 */
	public static void setTextColor(Context cont, int id) {

		final SharedPreferences pref = cont.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);
		// cont must be an Activity with a TextView of this id.
		TextView view = (TextView) ((Activity) cont).findViewById(id);

		view.setTextColor(SettingUtility.getTextColor(pref.getString("keyTextColor", "black")));/** TEXT色 */

	}

	/**
	 * textSettingで保存した値を取得し実装させる
	 */
	public static void setTextColor(Context cont, TextView view) {

		final SharedPreferences pref = cont.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

		view.setTextColor(SettingUtility.getTextColor(pref.getString("keyTextColor", "black")));/** TEXT色 */

	}

	/**
	 * タブでのSelect行のテキスト
	 * @param context
	 * @return
	 */
	public static String[] getTabSelectList(Context context) {

		// Five tab labels in a fixed order: history, search, group, kana, star. Callers that treat
		// the array position as the tab rely on this order.
		String[] string = new String[] { context.getString(R.string.tabHistory), context.getString(R.string.search), context.getString(R.string.tabGroup), context.getString(R.string.tabKana),
				context.getString(R.string.tabStar),

		};
		return string;
	}

	/**
	 * アカウントを取得
	 * @return
	 */
	public static String getAccountWhere(Context context) {

		final StringBuilder where = new StringBuilder();
		where.append("");
		// "-1" means no account filter, so an empty string is returned and callers can prepend the
		// result unconditionally.
		if (!Setting.getAccountNameList(context).equals("-1")) {

			//アカウントリスト
			final String[] temp = Setting.getAccountNameList(context).split(",");

			// The first entry alone decides the format. If it contains "____", every entry must be
			// type____name, or acName[1] throws.
			String[] acName = temp[0].split("____");
			if (acName.length > 1) {
				where.append("(");

				// For "t1____n1,t2____n2" this builds "((account_type = 't1' AND account_name =
				// 'n1') OR (account_type = 't2' AND account_name = 'n2')) AND ", with each value
				// quoted by sqlEscapeString.
				for (int i = 0; i < temp.length; i++) {
					//アカウントタイプ____アカウント名
					acName = temp[i].split("____");
					where.append("(account_type = " + DatabaseUtils.sqlEscapeString(acName[0]) + " AND account_name = " + DatabaseUtils.sqlEscapeString(acName[1]) + ")");

					if (i != temp.length - 1) {
						where.append(" OR ");

					}

				}

				where.append(") AND ");

			}
			else {
				where.append("account_name");
				where.append(" IN (");

				// For "n1,n2" this builds "account_name IN ('n1','n2') AND ". Like the pair form,
				// it ends in " AND ", so the caller must append another condition.
				for (int i = 0; i < temp.length; i++) {
					where.append(DatabaseUtils.sqlEscapeString(temp[i]));
					if (i != temp.length - 1) {
						where.append(",");

					}

				}
				where.append(") AND ");

			}
		}

		return where.toString();
	}

	/**
	 * ドロワーの色を取得
	 * @param v
	 * @param c
	 */
	public static void setDrawerColor(View v, Context c) {
		try {
			// A picked image or a background key that is an image gives white, since no single
			// color can be read from it.
			SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

			//背景画像の設定あり
			if (pref.getBoolean("keyBgImage", false) && !pref.getString("keyBgStrImage", "").equals("")) {
				//背景画像ではわからないので白色
				v.setBackgroundColor(Color.WHITE);

			}
			else {
				// 背景色をを再取得
				int value = getBgColor(pref.getString("keyBgColor", "new_bg_blue_p29"));

				if (value == Setting.NOT_COLOR) {
					v.setBackgroundColor(Color.WHITE);
				}
				else {
					v.setBackgroundColor(value);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ドロワーの区切り線の色を設定
	 * @param v
	 * @param c
	 */
	public static void setDrawerDividerColor(View v, Context c) {
		//ドロワーの背景色をみて、区切り線の色を決める
		try {

			// Black divider unless the saved background is the plain color "black" or "darkgray".
			// That name must also resolve through getBgColor to reach the white case.
			SharedPreferences pref = c.getSharedPreferences("gphonepref", Activity.MODE_PRIVATE);

			//背景画像の設定あり
			if (pref.getBoolean("keyBgImage", false) && !pref.getString("keyBgStrImage", "").equals("")) {
				//背景画像ではわからないので黒色
				v.setBackgroundResource(R.color.divider_black);
			}
			else {
				// 背景色をを再取得
				String colorStr = pref.getString("keyBgColor", "new_bg_blue_p29");
				int value = getBgColor(colorStr);

				if (value == Setting.NOT_COLOR) {
					v.setBackgroundResource(R.color.divider_black);
				}
				else {
					//背景が黒や濃い灰色は白色にする
					if (colorStr.equals("black") || colorStr.equals("darkgray")) {
						v.setBackgroundResource(R.color.divider_white);
					}
					else {
						v.setBackgroundResource(R.color.divider_black);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
