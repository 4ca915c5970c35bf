/*
 * Holds shared constants (tab ids, view modes, group positions, default color names, update codes)
 * and parallel tables that map a color or drawable name to a value at the same index. Each static
 * getter opens the private "gphonepref" preferences, reads one key and returns its default
 * constant when the key is absent. The divider getters turn the stored name into an index with
 * SettingUtility.getDividerLineIndex, then read the matching entry of a DIVIDER array. Every name
 * table and its _INT partner must therefore keep the same length and order.
 */
package com.melnedor.Setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.melnedor.common.util.ColorUtility;
import com.melnedor.lib.R;

public class Setting {

	public static final String imageFlag = "image";

	public final static String DB_NAME = "phoneBook";

	/**
	 * Values 1, 2 and 3 stand for top, bottom and none; they must stay distinct for a stored int
	 * to pick one.
	 */
	public final static int GroupTop = 1;
	public final static int GroupBottom = 2;
	public final static int GroupNone = 3;

	/**
	 * -2 lies outside every table index range below.
	 */
	public final static int NOT_COLOR = -2;

	/**
	 * COLOR_NUM equals COLOR_LIST's 11 entries and GIMAGE_NUM equals COLOR_IMAGE_LIST's 14; change
	 * these when a table changes length.
	 */
	public final static int COLOR_NUM = 11;
	public final static int GIMAGE_NUM = 14;

	/**
	 * Tab ids run 0 to 6 with no gaps or duplicates.
	 */
	public final static int tabHistoryId = 0;
	public final static int tabAllContacts = 1;
	public final static int tabGroupId = 2;
	public final static int tabKanaGroupId = 3;
	public final static int tabStarId = 4;
	public final static int tabOrganization = 5;
	public final static int tabDial = 6;

	public final static int tabPointTop = 1;
	public final static int tabPointBottom = 2;

	/**
	 * View modes run 0 to 6; each value must stay unique for a stored int to name one mode.
	 */
	public final static int viewFlagList = 0;
	public final static int viewFlagPanel = 1;
	public final static int viewFlagPanelNotPic = 2;
	public final static int viewFlagListFaceOnly = 3;
	public final static int viewFlagListNotPic = 4;
	public final static int viewFlagListLeftHand = 5;
	public final static int viewFlagListLeftHandNoFace = 6;

	public static final int checkOff = 0;
	public static final int checkOn = 1;

	//setting Code

	public static final int defaultTextSize = 20;
	/**
	 * Each default is an entry of a table below: "blue" is PANEL_COLOR_LIST[2], "black" is
	 * COLOR_LIST[0], and the index, side, bg and tab defaults sit at position 1 of their tables.
	 */
	public static final String defaultPanelColor = "blue";
	public static final String defaultTextColor = "black";
	public static final String defaultIndexColor = "index_blue_p29";
	public static final String defaultSideColor = "side_blue_p29";
	public static final String defaultBgColor = "new_bg_blue_p29";
	public static final String defaultTabColor = "new_tab_blue_p29";

	public static final String defaultIndexTextColor = "white";
	public static final String defaultSideTextColor = "white";

	/**
	 * "darkblue_gradation" is COLOR_IMAGE_LIST[1], which pairs with R.drawable.lmd_dark_blue.
	 */
	public static final String defaultDialBgColor = "darkblue_gradation";
	public static final String defaultDialTextColor = "white";

	public final static int mailKanma = 0;
	public final static int mailSemicolon = 1;

	public static final int afterVersionCode = 2;

	public static final int afterGroupInfoCode = 2;
	public static final int afterPersonInfoCode = 2;


	public static final int afterPrefixCode = 2;

	// ★定数値変更不可
	public static final int updateGroupInfoCode = 3;
	/**
	 * Each update code is 3, one above the matching after code (2) and two above its default (1),
	 * so a value that was never stored reads lower than the update code.
	 */
	public static final int updatePersonInfoCode = 3;
	public static final int updatePrefixCode = 3;

	public static final int defaultVersionCode = 0;
	public static final int defaultGroupInfoCode = 1;
	public static final int defaultPersonInfoCode = 1;

	public static final int defaultPrefixCode = 1;

	/**
	 * Boxed Long, so it is compared by value only after unboxing.
	 */
	public static final Long defaultAccountId = -1L;



	/**
	 * Entry i of the name array pairs with entry i of the int array; for example "new_bg_blue_p29"
	 * at 1 pairs with ColorUtility.BLUE_BG_PAGE29. BG_NEW_COLOR_NUM is that length, 5.
	 */
	public final static String[] BG_NEW_COLOR_LIST = {"new_bg_pink_p42","new_bg_blue_p29","new_bg_purple_p59","new_bg_brown_p59","new_bg_tomei"};
	public static final int[] BG_NEW_COLOR_LIST_INT = { ColorUtility.PINK_BG_PAGE42,ColorUtility.BLUE_BG_PAGE29,ColorUtility.PURPLE_BG_PAGE59,ColorUtility.BROWN_BG_PAGE59,ColorUtility.COLOR_TOMEI};
	public final static int BG_NEW_COLOR_NUM = 5;

	/**
	 * Nine entries in each array, matching TAB_NEW_COLOR_NUM.
	 */
	public final static String[] TAB_NEW_COLOR_LIST = {"new_tab_pink_p42","new_tab_blue_p29","new_tab_purple_p59","new_tab_brown_p59","new_tab_green_p27","new_tab_purple_p143","new_tab_white_p39","new_tab_gray_p151","new_tab_tomei"};
	public static final int[] TAB_NEW_COLOR_LIST_INT = { ColorUtility.PINK_TAB_PAGE42,ColorUtility.BLUE_TAB_PAGE29,ColorUtility.PURPLE_TAB_PAGE59,ColorUtility.BROWN_TAB_PAGE59,ColorUtility.GREEN_TAB_PAGE27
														,ColorUtility.PURPLE_TAB_PAGE143,ColorUtility.WHITE_TAB_PAGE39,ColorUtility.GRAY_TAB_PAGE151,ColorUtility.COLOR_TOMEI};
	public final static int TAB_NEW_COLOR_NUM = 9;

	/**
	 * Twelve entries in each; "gray", "black" and "white" map to plain Color constants rather than
	 * ColorUtility values.
	 */
	public final static String[] SIDE_COLOR_LIST = {"side_pink_p42","side_blue_p29","side_purple_p59","side_brown_p59","side_green_p27","gray","side_purple_p143","side_brown_p39","side_black_p151","black","white" ,"side_tomei"};
	public static final int[] SIDE_COLOR_LIST_INT = { ColorUtility.PINK_SIDE_PAGE42,ColorUtility.BLUE_SIDE_PAGE29,ColorUtility.PURPLE_SIDE_PAGE59,ColorUtility.BROWN_SIDE_PAGE59,ColorUtility.GREEN_SIDE_PAGE27
														,Color.GRAY,ColorUtility.PURPLE_SIDE_PAGE143,ColorUtility.GRAY_SIDE_PAGE39,ColorUtility.BLACK_INDEX_PAGE151,Color.BLACK,Color.WHITE,ColorUtility.COLOR_TOMEI};

	/**
	 * Same layout as the side tables: twelve pairs, with the plain Color entries at positions 5, 9
	 * and 10.
	 */
	public final static String[] INDEX_COLOR_LIST = {"index_pink_p42","index_blue_p29","index_purple_p59","index_brown_p59","index_green_p27","gray","index_purple_p143","index_brown_p39","index_black_p151","black","white" ,"index_tomei"};
	public static final int[] INDEX_COLOR_LIST_INT = { ColorUtility.PINK_INDEX_PAGE42,ColorUtility.BLUE_INDEX_PAGE29,ColorUtility.PURPLE_INDEX_PAGE59,ColorUtility.BROWN_INDEX_PAGE59,ColorUtility.GREEN_INDEX_PAGE27
														,Color.GRAY,ColorUtility.PURPLE_INDEX_PAGE143,ColorUtility.GRAY_INDEX_PAGE39,ColorUtility.BLACK_INDEX_PAGE151,Color.BLACK,Color.WHITE,ColorUtility.COLOR_TOMEI};

	public final static String[] COLOR_LIST = {"black","white","darkgray","gray","lightgray","blue","cyan","green","magenta","red","yellow"};

	/**
	 * ARGB ints paired with COLOR_LIST: black and the six bright colors carry alpha 0xDD and are
	 * slightly see-through, while white and the grays use opaque Color constants.
	 */
	public final static int[] COLOR_LIST_INT = {0xDD000000,Color.WHITE,Color.DKGRAY,Color.GRAY,Color.LTGRAY
			,0xDD5555FF,0xDD55FFFF,0xDD55FF55,0xDDFF55FF,0xDDFF5555,0xDDFFFF55};

	public final static String[] COLOR_IMAGE_LIST = {"black_gradation","darkblue_gradation","blue_gradation","cyan_gradation"
												,"green_gradation","pink_gradation","red_gradation","yellow_gradation"
												,"gold_gradation","sky","rainbow","jupiter","mars","sweetheart"};

	/**
	 * Fourteen drawable resource ids, not color values, paired by index with COLOR_IMAGE_LIST.
	 */
	public final static int[] COLOR_IMAGE_LIST_INT = {R.drawable.lmd_black,R.drawable.lmd_dark_blue,R.drawable.lmd_blue,R.drawable.lmd_light_blue
																	,R.drawable.lmd_light_green,R.drawable.lmd_pink,R.drawable.lmd_red,R.drawable.lmd_yellow
																	,R.drawable.lmd_gold,R.drawable.bksky,R.drawable.bkrainbow,R.drawable.bkjupiter,R.drawable.bkmars
																	,R.drawable.bksweetheart};

	public final static String[] COLOR_TILE_LIST = {"tile_darkgray","tile_lightgray","tile_rlightblue","tile_lightgreen",
													"tile_lightred","tile_lightyellow"};

	public final static int[] COLOR_TILE_LIST_INT = {R.drawable.rdarkgray,R.drawable.rlightgray,R.drawable.rlightblue,R.drawable.rlightgreen,
														R.drawable.rlightred,R.drawable.rlightyellow};

	/**
	 * Some names share drawables with COLOR_IMAGE_LIST_INT: "blue_gradation" maps to
	 * R.drawable.lmd_blue in both.
	 */
	public final static String[] TAB_COLOR_LIST = {"black_gradation","black_gradation2","blue_gradation","blue_gradation2","cyan_gradation","green_gradation","pink_gradation","red_gradation"
													,"yellow_gradation"};

	public final static int[] TAB_COLOR_LIST_INT = {R.drawable.dml_black,R.drawable.mdm_black,R.drawable.lmd_blue,R.drawable.mdm_blue,R.drawable.lmd_light_blue
													,R.drawable.lmd_light_green,R.drawable.lmd_pink,R.drawable.lmd_red,R.drawable.lmd_yellow};


	public final static String[] PANEL_COLOR_LIST = {"black","white","blue","green","red","yellow","pink","orange"};

	/**
	 * Eight frame drawables paired with PANEL_COLOR_LIST's eight names.
	 */
	public final static int[] PANEL_COLOR_LIST_INT = {R.drawable.waku_black,R.drawable.waku_white,R.drawable.waku_blue,R.drawable.waku_green
															,R.drawable.waku_red,R.drawable.waku_yellow,R.drawable.waku_pink,R.drawable.waku_orange};

	/**
	 * Three divider arrays share one index: 0 is black and 1 is white.
	 */
	public final static String[] DIVIDER_LINE_LIST = {"black","white"};

	/**
	 * Color resource ids, returned by getDividerLine and getDialDividerLine.
	 */
	public final static int[] DIVIDER_LINE_INT_LIST = {R.color.divider_black,R.color.divider_white};

	/**
	 * ARGB values with low alpha, wrapped in a ColorDrawable by getDividerDrawable.
	 */
	public final static int[] DIVIDER_LINE_COLOR = {0x1e000000,0x1effffff};

	public final static int dividerLineDefault = android.R.drawable.divider_horizontal_dark;
	public final static int dividerLineBright = android.R.drawable.divider_horizontal_bright;
	public final static int dividerLineBlack = android.R.drawable.divider_horizontal_textfield;

	/******************************　テキストサイズ取得　****************************************/

	public static int getTextSize(Context context) {

		// Stored as an int under keyTextSize; 20 when the key is absent.
		int style = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getInt("keyTextSize",
						defaultTextSize);

		return style;

	}

	/****************************** 区切り線取得　******************************************/

	public static int getDividerLine(Context context) {

		// Falls back to "black", DIVIDER_LINE_LIST[0]; getDividerLineIndex must return 0 or 1, or
		// the array read throws ArrayIndexOutOfBoundsException.
		String str = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getString("keyDividerString",DIVIDER_LINE_LIST[0]);

		int index = SettingUtility.getDividerLineIndex(str);

		return DIVIDER_LINE_INT_LIST[index];
	}

	/****************************** 区切り線取得　******************************************/

	public static ColorDrawable getDividerDrawable(Context context) {

		String str = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getString("keyDividerString",DIVIDER_LINE_LIST[0]);

		int index = SettingUtility.getDividerLineIndex(str);

		// A new drawable on each call; the list screen passes it straight to its ListView divider.
		return new ColorDrawable(DIVIDER_LINE_COLOR[index]);
	}

	/******************************  テキスト色取得　******************************************/

	public static String getTextColor(Context context) {

		// Returned as the raw name; nothing here checks it against COLOR_LIST.
		String str = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getString("keyTextColor",
						defaultTextColor);

		return str;

	}

	/******************************  パネル色取得　******************************************/

	public static String getPanelColor(Context context) {

		// Returns "blue" when keyPanelColor is absent.
		String str = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getString("keyPanelColor",
						defaultPanelColor);

		return str;

	}

	/******************************  見出し色取得　******************************************/

	public static String getTabColor(Context context) {

		// Returns "new_tab_blue_p29" when keyTabColor is absent.
		String str = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getString("keyTabColor",
						defaultTabColor);

		return str;

	}

	/******************************  個人情報取得　******************************************/

	public static int getPersonInfoCode(Context context) {

		// Returns 1 when keyPIC is absent. Compare it with updatePersonInfoCode, 3, to see if an
		// update is due.
		int number = context
						.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getInt("keyPIC",
								Setting.defaultPersonInfoCode);

		return number;

	}

	/******************************  グループ情報取得　******************************************/

	public static int getGroupInfoCode(Context context) {

		// Gives 1, defaultGroupInfoCode, when keyGIC is absent, which is below
		// updateGroupInfoCode, 3.
		int number = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getInt("keyGIC",
						Setting.defaultGroupInfoCode);

		return number;

	}

	/******************************  プレフィク情報取得　******************************************/

	public static int getPrefixCode(Context context) {

		// Read under "keyPreficCode"; any writer must use that exact key string, or this always
		// returns 1.
		int number = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getInt("keyPreficCode",
						Setting.defaultPrefixCode);

		return number;

	}

	/******************************  アカウント名　取得　******************************************/

	public static String getAccountNameList(Context context) {

		// The string "-1" when absent, returned unparsed.
		String str = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getString("keyAccount",
						"-1");

		return str;

	}

	/******************************  ダイヤルテキスト色取得　******************************************/
	public static String getDialTextColor(Context context) {

		String str = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getString("keyDialTextColor",
						defaultDialTextColor);

		return str;

	}

	/******************************  ダイヤル区切り線取得　******************************************/

	public static int getDialDividerLine(Context context) {

		// Falls back to defaultDialTextColor, "white", the same name as DIVIDER_LINE_LIST[1], and
		// then follows the same index rule as getDividerLine.
		String str = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getString("keyDialDividerString",
						defaultDialTextColor);

		int index = SettingUtility.getDividerLineIndex(str);

		return DIVIDER_LINE_INT_LIST[index];
	}

	/******************************  携帯応答ルール取得　******************************************/

	public static boolean getAuConfRule(Context context) {

		// False when keyAuConfRule is absent.
		boolean result = context
				.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getBoolean("keyAuConfRule",
						false);

		return result;

	}

}
