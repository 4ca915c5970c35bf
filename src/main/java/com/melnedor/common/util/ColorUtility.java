/*
 * Holds only int colour constants in 0xAARRGGBB form, which Android colour setters accept
 * directly. They are grouped by colour and page suffix, with one constant per role.
 */
package com.melnedor.common.util;

/**
 * 配色の色(ARGB)
 * 名前は 色_用途_PAGE番号。用途は BG = 背景, SIDE = サイドインデックス, INDEX = 見出し行, TAB = タブ。
 */
public class ColorUtility {

	/** 透明 */
	public static final int COLOR_TOMEI = 0x00000000;

	/**
	 * Every constant here except COLOR_TOMEI has alpha 0xFF, so it draws fully opaque.
	 */
	public static final int PINK_BG_PAGE42 = 0xFFFCE4EC;
	public static final int PINK_SIDE_PAGE42 = 0xFFF8BBD0;
	public static final int PINK_INDEX_PAGE42 = 0xFFF06292;
	public static final int PINK_TAB_PAGE42 = 0xFFE91E63;

	public static final int BLUE_BG_PAGE29 = 0xFFE3F2FD;
	public static final int BLUE_SIDE_PAGE29 = 0xFFBBDEFB;
	public static final int BLUE_INDEX_PAGE29 = 0xFF64B5F6;
	public static final int BLUE_TAB_PAGE29 = 0xFF2196F3;

	public static final int PURPLE_BG_PAGE59 = 0xFFF3E5F5;
	public static final int PURPLE_SIDE_PAGE59 = 0xFFE1BEE7;
	public static final int PURPLE_INDEX_PAGE59 = 0xFFBA68C8;
	public static final int PURPLE_TAB_PAGE59 = 0xFF9C27B0;

	/**
	 * Shares the PAGE59 suffix with the purple set, so the suffix alone does not identify one
	 * palette.
	 */
	public static final int BROWN_BG_PAGE59 = 0xFFEFEBE9;
	public static final int BROWN_SIDE_PAGE59 = 0xFFD7CCC8;
	public static final int BROWN_INDEX_PAGE59 = 0xFFA1887F;
	public static final int BROWN_TAB_PAGE59 = 0xFF795548;

	/**
	 * From here on the sets are partial: GREEN and PURPLE_PAGE143 have no BG entry, and the PAGE39
	 * tab colour is named WHITE.
	 */
	public static final int GREEN_SIDE_PAGE27 = 0xFFC8E6C9;
	public static final int GREEN_INDEX_PAGE27 = 0xFF81C784;
	public static final int GREEN_TAB_PAGE27 = 0xFF4CAF50;

	public static final int PURPLE_SIDE_PAGE143 = 0xFFD1C4E9;
	public static final int PURPLE_INDEX_PAGE143 = 0xFF9575CD;
	public static final int PURPLE_TAB_PAGE143 = 0xFF673AB7;

	public static final int GRAY_SIDE_PAGE39 = 0xFFEEEEEE;
	public static final int GRAY_INDEX_PAGE39 = 0xFFBDBDBD;
	public static final int WHITE_TAB_PAGE39 = 0xFFFAFAFA;

	/**
	 * The PAGE151 set has only a tab colour and an index colour.
	 */
	public static final int GRAY_TAB_PAGE151 = 0xFF616161;
	public static final int BLACK_INDEX_PAGE151 = 0xFF212121;
}
