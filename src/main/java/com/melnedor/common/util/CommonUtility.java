/*
 * Static helpers shared by the app: string checks, conversions between hiragana, full-width and
 * half-width katakana, and locale tests. It also covers lookups in the contacts group, call log
 * and account providers, a plain HTTP GET, save/cancel button wiring and a birthday-to-star-sign
 * lookup. No helper keeps state between calls. The only shared data are the constant tables at the
 * top, and both katakana converters index ZENKAKU_OF_HANKAKU with the same offset from
 * HANKAKU_START. Provider and account helpers catch every exception, print it and fall back to -1
 * or null, so callers must test for those values instead of expecting a throw.
 */
package com.melnedor.common.util;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melnedor.common.R;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.CallLogData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 共通のUtilityクラス
 */
public class CommonUtility {

	/** 半角カタカナ(U+FF61〜U+FF9F)に対応する全角の文字 */
	private static final String ZENKAKU_OF_HANKAKU =
			"。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";
	/**
	 * First half-width katakana code point: the character at index i of ZENKAKU_OF_HANKAKU maps to
	 * HANKAKU_START + i. For example, ア at index 16 maps to U+FF71.
	 */
	private static final char HANKAKU_START = '\uFF61';
	private static final char HANKAKU_DAKUTEN = '\uFF9E';
	private static final char HANKAKU_HANDAKUTEN = '\uFF9F';
	/**
	 * Combining marks as produced by NFD and consumed by NFC; the two half-width constants above
	 * are their separate half-width counterparts.
	 */
	private static final char COMBINING_DAKUTEN = '\u3099';
	private static final char COMBINING_HANDAKUTEN = '\u309A';

	/** 星座の名前。その星座が始まる月の順(1月〜12月) */
	private static final String[] SEIZA = {"水瓶座", "魚座", "牡羊座", "牡牛座", "双子座", "蟹座", "獅子座", "乙女座", "天秤座", "蠍座", "射手座", "山羊座"};
	/** 各月の星座が切り替わる日 */
	private static final int[] SEIZA_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	/**
	 * 空白チェック
	 *
	 * @param str
	 * @return null、空文字、空白だけの場合true
	 */
	public static boolean checkSpace(String str) {
		// An empty string also counts as blank, because the loop never runs.
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Both tests are needed: isSpaceChar also accepts no-break spaces such as U+00A0,
			// which isWhitespace rejects.
			if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 数字だけかどうか
	 */
	public static boolean checkNumber(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only ASCII digits pass; full-width digits such as ３ return false.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 電話番号として検索する文字列かどうか(数字と - + * # だけで、数字を1つ以上含む)
	 */
	public static boolean checkPhoneNumber(String str) {
		if (str == null) {
			return false;
		}
		// Set by any digit, so "-#" or an empty string returns false, while "+81-3" returns true.
		boolean digit = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c != '-' && c != '+' && c != '*' && c != '#') {
				return false;
			}
		}
		return digit;
	}

	/**
	 * 半角英字だけかどうか
	 */
	public static boolean checkAtoZ(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * EditTextの文字列を取得する
	 */
	public static String getEvText(EditText et) {
		return et.getText().toString();
	}

	public static String getEvText(Activity activity, int id) {
		// A missing id leaves findViewById returning null, which fails in getEvText; a view of
		// another type throws ClassCastException at the cast.
		return getEvText((EditText) activity.findViewById(id));
	}

	/**
	 * メッセージを表示する。ApplicationContextからでも表示できるようにToastで出す。
	 */
	public static void showDialog(Context context, String msg) {
		showDialog(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * @param duration Toast.LENGTH_SHORT(0) / Toast.LENGTH_LONG(1)
	 */
	public static void showDialog(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 全角ひらがなを全角カタカナに変換する(それ以外の文字はそのまま)
	 */
	public static String zenkakuHiraganaToZenkakuKatakana(String s) {
		// Shifts the hiragana block up to katakana by 0x60, so あ U+3042 becomes ア U+30A2. Marks
		// such as ゝ and ー lie outside the range and stay unchanged.
		return shiftChars(s, '\u3041', '\u3096', 0x60);
	}

	/**
	 * 全角カタカナを全角ひらがなに変換する(それ以外の文字はそのまま)
	 */
	public static String zenkakuKatakanaToZenkakuHiragana(String s) {
		// Inverse shift from ァ..ヶ to ぁ..ゖ; ヷ to ヺ and ー lie above U+30F6 and stay unchanged.
		return shiftChars(s, '\u30A1', '\u30F6', -0x60);
	}

	/**
	 * firstからlastまでの文字をoffsetだけずらす(それ以外の文字はそのまま)
	 */
	private static String shiftChars(String s, char first, char last, int offset) {
		if (s == null) {
			return null;
		}
		// Edits a copy one char at a time, and characters outside the range keep their place, so
		// the length never changes.
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c >= first && c <= last) {
				sb.setCharAt(i, (char) (c + offset));
			}
		}
		return sb.toString();
	}

	/**
	 * 全角カタカナ→半角カタカナ
	 */
	public static class ZenkakuKatakanaToHankakuKatakana {

		/**
		 * 濁音・半濁音は半角の文字と濁点・半濁点の2文字にする。半角にない文字はそのまま。
		 */
		public static String zenkakuKatakanaToHankakuKatakana(String s) {
			if (s == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Direct hits include the full-width punctuation and the standalone marks ゛ and ゜
				// at the end of the table, so those become half-width too.
				int index = ZENKAKU_OF_HANKAKU.indexOf(c);
				if (index >= 0) {
					sb.append((char) (HANKAKU_START + index));
					continue;
				}
				// ガ → カ + 結合用濁点 のように分解して、元の文字と濁点を半角にする
				String d = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
				// Splits only a two-char decomposition whose base is in the table and whose second
				// char is a combining mark. For example, ガ gives ｶ plus ﾞ and パ gives ﾊ plus ﾟ.
				// Hiragana such as が also decompose, but their base is not in the table, so they
				// are kept as is.
				if (d.length() == 2 && ZENKAKU_OF_HANKAKU.indexOf(d.charAt(0)) >= 0
						&& (d.charAt(1) == COMBINING_DAKUTEN || d.charAt(1) == COMBINING_HANDAKUTEN)) {
					sb.append((char) (HANKAKU_START + ZENKAKU_OF_HANKAKU.indexOf(d.charAt(0))));
					sb.append(d.charAt(1) == COMBINING_DAKUTEN ? HANKAKU_DAKUTEN : HANKAKU_HANDAKUTEN);
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * 半角カタカナ→全角カタカナ
	 */
	public static class HankakuKatakanaToZenkakuKatakana {

		/**
		 * 後ろに濁点・半濁点が付く半角の文字は、濁音・半濁音の全角1文字にする。
		 */
		public static String hankakuKatakanaToZenkakuKatakana(String s) {
			if (s == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Only U+FF61..U+FF9F are converted; everything else, including full-width text,
				// passes through unchanged.
				if (c < HANKAKU_START || c > HANKAKU_HANDAKUTEN) {
					sb.append(c);
					continue;
				}
				// Here c - HANKAKU_START is 0..62, which always falls inside the table.
				char zen = ZENKAKU_OF_HANKAKU.charAt(c - HANKAKU_START);
				// A mark cannot absorb a following mark, and the last char has no next char to
				// look at.
				if (i + 1 < s.length() && c != HANKAKU_DAKUTEN && c != HANKAKU_HANDAKUTEN) {
					char next = s.charAt(i + 1);
					if (next == HANKAKU_DAKUTEN || next == HANKAKU_HANDAKUTEN) {
						// NFC joins the base with the combining mark, so ｶﾞ becomes ガ and ﾊﾟ
						// becomes パ.
						String composed = Normalizer.normalize(String.valueOf(zen)
								+ (next == HANKAKU_DAKUTEN ? COMBINING_DAKUTEN : COMBINING_HANDAKUTEN), Normalizer.Form.NFC);
						// Where Unicode has no precomposed form, such as ｱﾞ, NFC leaves two chars.
						// In that case only the base is added here, and the mark is converted on
						// its own in the next pass.
						if (composed.length() == 1) {
							sb.append(composed);
							// Skips the half-width mark that was just merged into the base.
							i++;
							continue;
						}
					}
				}
				sb.append(zen);
			}
			return sb.toString();
		}
	}

	private static String getLanguage(Context context) {
		// Reads the locale from the resources' configuration, so it follows the app's current
		// language; Locale.getDefault() is only the fallback when that is null.
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale.getLanguage();
	}

	/**
	 * 端末の言語が日本語かどうか
	 */
	public static boolean getLocalJapanese(Context context) {
		return Locale.JAPANESE.getLanguage().equals(getLanguage(context));
	}

	/**
	 * 姓を先に書く言語(日本語・中国語・韓国語)かどうか
	 */
	public static boolean getLocalFamilyNameFirst(Context context) {
		String lang = getLanguage(context);
		// Compares language codes only, so every region of ja, zh and ko counts.
		return Locale.JAPANESE.getLanguage().equals(lang) || Locale.CHINESE.getLanguage().equals(lang)
				|| Locale.KOREAN.getLanguage().equals(lang);
	}

	/**
	 * フリガナ(読み)を入力する言語かどうか
	 */
	public static boolean getLocalPhoneticName(Context context) {
		return getLocalJapanese(context);
	}

	/**
	 * 最初に見つかったグループの_IDを返す。なければ-1
	 */
	private static Long getGroupId(Context context, String where, String[] args) {
		Long id = Long.valueOf(-1);
		Cursor c = null;
		try {
			// Sorted by _ID, so when several rows match, the one with the lowest _ID is returned.
			c = context.getContentResolver().query(Groups.CONTENT_URI, new String[]{Groups._ID}, where, args, Groups._ID);
			if (c != null && c.moveToFirst()) {
				id = c.getLong(c.getColumnIndex(Groups._ID));
			}
		} catch (Exception e) {
			// Any query failure is swallowed and leaves the -1 default in place.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return id;
	}

	/**
	 * システムグループ「My Contacts」の_ID。なければ-1
	 */
	public static Long getMyContactsId(Context context) {
		// Matches either the system id or the title, so a row titled My Contacts is found even
		// without a system id.
		return getGroupId(context, Groups.SYSTEM_ID + "=? OR " + Groups.TITLE + "=?", new String[]{"Contacts", "My Contacts"});
	}

	/**
	 * 「Starred in Android」グループの_ID。なければ-1
	 */
	public static Long getStarredId(Context context) {
		return getGroupId(context, Groups.TITLE + "=?", new String[]{"Starred in Android"});
	}

	/**
	 * 通話履歴を新しい順に取得する
	 *
	 * @param context
	 * @param count 最大件数(0以下は全件)
	 * @param number 呼び出し元はnullを渡す(全件)
	 * @return 履歴がなければnull
	 */
	public static List<CallLogData> getCallLogData(Context context, int count, String number) {
		List<CallLogData> list = null;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Calls.CONTENT_URI,
					new String[]{Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE,
							Calls.CACHED_NAME, Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL},
					null, null, Calls.DATE + " DESC");
			if (c != null) {
				// count is tested after moveToNext, so a limit of 3 stops once the third row is
				// added, and a count of 0 or less never stops early. list stays null until the
				// first row arrives, so an empty log returns null rather than an empty list.
				while (c.moveToNext() && (count <= 0 || list == null || list.size() < count)) {
					if (list == null) {
						list = new ArrayList<CallLogData>();
					}
					// A null number is stored as an empty string, but the cached name and label
					// may still be null.
					String num = c.getString(c.getColumnIndex(Calls.NUMBER));
					list.add(new CallLogData(c.getLong(c.getColumnIndex(Calls._ID)), num != null ? num : "",
							c.getLong(c.getColumnIndex(Calls.DATE)), c.getLong(c.getColumnIndex(Calls.DURATION)),
							c.getInt(c.getColumnIndex(Calls.TYPE)), c.getString(c.getColumnIndex(Calls.CACHED_NAME)),
							c.getInt(c.getColumnIndex(Calls.CACHED_NUMBER_TYPE)), c.getString(c.getColumnIndex(Calls.CACHED_NUMBER_LABEL))));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 端末のアカウント一覧(アイコン付き)。なければnull
	 */
	public static List<Account> getAccounts(Context context) {
		List<Account> list = null;
		try {
			// An empty account array leaves list null. An exception ends the loop and returns the
			// accounts built so far.
			android.accounts.Account[] accounts = AccountManager.get(context).getAccounts();
			for (int i = 0; i < accounts.length; i++) {
				if (list == null) {
					list = new ArrayList<Account>();
				}
				Account a = new Account();
				a.setAccountName(accounts[i].name);
				a.setAccountType(accounts[i].type);
				// Icons are filled in before the account is added, so every listed account whose
				// type has an authenticator carries its drawables.
				setAccountDrawable(context, a);
				list.add(a);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * その名前の端末のアカウント。なければnull
	 */
	public static Account getAccount(Context context, String accountName) {
		try {
			android.accounts.Account[] accounts = AccountManager.get(context).getAccounts();
			for (int i = 0; i < accounts.length; i++) {
				// Uses equals on the device account name, so a null accountName never matches.
				// Unlike getAccounts, this sets no icons.
				if (accounts[i].name.equals(accountName)) {
					Account a = new Account();
					a.setAccountName(accounts[i].name);
					a.setAccountType(accounts[i].type);
					return a;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * アカウントの種別のアイコンをセットする。アイコンが取れなければアプリの標準アイコン。
	 * 種別に合う認証がなければ何もしない。
	 */
	public static void setAccountDrawable(Context context, Account a) {
		try {
			AuthenticatorDescription[] ad = AccountManager.get(context).getAuthenticatorTypes();
			if (ad == null || a.getAccountType() == null) {
				return;
			}
			PackageManager pm = context.getPackageManager();
			for (int j = 0; j < ad.length; j++) {
				// Only the first authenticator whose type matches is used; the break ends the
				// search there.
				if (ad[j].type.equals(a.getAccountType())) {
					a.setIconId(ad[j].iconId);
					a.setSmallIconId(ad[j].smallIconId);
					a.setPackageName(ad[j].packageName);
					// An id of 0 skips the package lookup. PackageManager.getDrawable returns null
					// when the image cannot be found, and both cases reach the default icon below.
					if (a.getIconId() != 0) {
						a.setIconDrawable(pm.getDrawable(a.getPackageName(), a.getIconId(), null));
					}
					if (a.getIconDrawable() == null) {
						a.setIconDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
					}
					if (a.getSmallIconId() != 0) {
						a.setSmallIconDrawable(pm.getDrawable(a.getPackageName(), a.getSmallIconId(), null));
					}
					if (a.getSmallIconDrawable() == null) {
						a.setSmallIconDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * HTTPのGET。失敗したらnull
	 */
	public static HttpResponse getHttpResponse(String url) {
		try {
			// A new client is made for each call. Any failure, including a malformed URL rejected
			// by HttpGet, returns null instead of throwing.
			return new DefaultHttpClient().execute(new HttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 画面の保存・キャンセルボタン(save_cancel_layout)を設定する
	 * 保存は渡されたリスナー、キャンセルは画面を閉じる。
	 */
	public static void setSaveCancelButton(final Activity activity, View.OnClickListener saveListener) {
		View btnSave = activity.findViewById(R.id.btnSave);
		// Either button may be absent from the layout, and a missing one is simply skipped.
		if (btnSave != null) {
			btnSave.setOnClickListener(saveListener);
		}
		View btnCancel = activity.findViewById(R.id.btnCancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	/**
	 * 誕生日("yyyy-MM-dd" または "--MM-dd")の星座
	 *
	 * @return 日付が読めなければnull
	 */
	public static String getSeiza(String date) {
		try {
			// Takes the last two fields so both forms work: "--07-25" splits into "", "", "07",
			// "25".
			String[] temp = date.split("-");
			int month = Integer.parseInt(temp[temp.length - 2]);
			int day = Integer.parseInt(temp[temp.length - 1]);
			// Any day up to 31 passes for every month. A null date, a parse failure or fewer than
			// two fields ends in the catch and gives null.
			if (month < 1 || month > 12 || day < 1 || day > 31) {
				return null;
			}
			if (day >= SEIZA_START_DAY[month - 1]) {
				return SEIZA[month - 1];
			}
			// Before the start day, the sign belongs to the previous month, and (month + 10) % 12
			// is month - 2 wrapped round. For example, 1990-03-10 gives (3 + 10) % 12 = 1, which
			// is 魚座, and January 5 gives 11, which is 山羊座.
			return SEIZA[(month + 10) % 12];
		} catch (Exception e) {
			return null;
		}
	}
}
