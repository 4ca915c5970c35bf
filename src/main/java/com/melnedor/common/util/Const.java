package com.melnedor.common.util;

/**
 * 共通の定数
 */
public class Const {

	/**
	 * 会社別の一覧を表す疑似グループのID
	 * (-1 = 全件, -2 = グループなし, -3 = かな行 と重ならない値)
	 */
	public static final long GROUP_ORGANIZATION = -4L;
}
