/*
 * Reads the phone's contacts provider into list rows of Contact, one per raw contact, sorted by
 * reading. The public entry points choose a filter (group membership, no group, starred, company,
 * account), and all of them end in loadList. loadList maps raw contacts to contacts, reads name
 * rows, adds raw contacts without a name row when no where clause is given, fills the first phone,
 * mail, nickname and photo in one more query, sorts, and optionally inserts header rows. Every
 * query swallows its exceptions, so a failed read gives null or an empty set rather than an error.
 */
package com.melnedor.Util.Contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.util.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 連絡先一覧の読み込み
 * 一覧の行はgetId() = RawContactの_ID。gId -1:全件 -2:グループなし -3:whereで絞込(かな・英字) 1以上:OSのグループ
 * Const.GROUP_ORGANIZATION:会社別。indexFlagならよみ順の見出し行(getId() == -1, getIndexWord())を入れる。
 */
public class ContactsUtility extends ContactUtility {

	/** 見出しのかな行 (ひらがなの各行の先頭の文字コード) */
	private static final int[] KANA_ROW = {0x3041, 0x304B, 0x3055, 0x305F, 0x306A, 0x306F, 0x307E, 0x3083, 0x3089, 0x308E, 0x3094};
	/**
	 * Rank i covers codes from KANA_ROW[i] up to, not including, KANA_ROW[i + 1], and
	 * KANA_HEAD.charAt(i) is its header letter; KANA_ROW has one more bound than KANA_HEAD has
	 * letters.
	 */
	private static final String KANA_HEAD = "あかさたなはまやらわ";

	/**
	 * Same as the seven-argument form with indexFlag false.
	 */
	public static List<Contact> getContacts(Context context, Long gId, String gName, Boolean starred, String where, boolean light) {
		return getContacts(context, gId, gName, starred, where, light, false);
	}

	public static List<Contact> getContacts(Context context, Long gId, String gName, Boolean starred, String where, boolean light, boolean indexFlag) {
		// The company id routes to a lookup where gName is the company name, and starred, where
		// and indexFlag are not used.
		if (gId == Const.GROUP_ORGANIZATION) {
			return getContactsForOrganization(context, gName);
		}
		// gId and starred are unboxed for getContactsAll, so neither may be null on this path.
		return getContactsAll(context, gId, gName, starred, where, indexFlag);
	}

	public static List<Contact> getContactsAll(Context context, long gId, String gName, boolean starred, String where, boolean indexFlag) {
		return loadGroupList(context, gId, starred, where, null, indexFlag);
	}

	public static List<Contact> getContactsForOrganization(Context context, String company) {
		// Raw contacts whose organization row has a company (data1) exactly equal to company; no
		// header rows.
		return loadList(context, getRawIds(context, Organization.CONTENT_ITEM_TYPE, company), false, false, null, null, false);
	}

	public static List<Contact> getStarredList(Context context) {
		return getStarredList(context, false);
	}

	public static List<Contact> getStarredList(Context context, boolean indexFlag) {
		// No group filter: every raw contact whose contact is starred.
		return loadList(context, null, false, true, null, null, indexFlag);
	}

	/**
	 * 棚登録用。searchGIdの連絡先(starならお気に入り)をaccountWhereのアカウントに絞り、gIdの所属済みの行をチェック済みにする
	 */
	public static List<Contact> getShelfContacts(Context context, long gId, String gName, long searchGId, String searchGName, boolean star, String accountWhere) {
		// star replaces the group with -1, meaning no group filter, and keeps only starred
		// contacts.
		List<Contact> contacts = loadGroupList(context, star ? -1 : searchGId, star, null, accountWhere, false);
		if (contacts != null) {
			// Membership rows of gId give the ids to tick; rows already in gId come back checked
			// and all others unchecked.
			Set<Long> checked = getRawIds(context, GroupMembership.CONTENT_ITEM_TYPE, Long.toString(gId));
			for (int i = 0; i < contacts.size(); i++) {
				contacts.get(i).setCheck(checked.contains(contacts.get(i).getId()));
			}
		}
		return contacts;
	}

	/**
	 * 電話番号のある連絡先。番号ごとに1行(getMainPhoneNumber)
	 */
	public static List<Contact> getPhoneOnlyContacts(Context context) {
		// Starts from the full list for names and photos, then emits one row per phone data row in
		// _ID order: a contact with three numbers gives three rows, one with none gives no row.
		List<Contact> contacts = loadList(context, null, false, false, null, null, false);
		if (contacts == null) {
			return null;
		}
		HashMap<Long, Contact> map = new HashMap<Long, Contact>();
		for (int i = 0; i < contacts.size(); i++) {
			map.put(contacts.get(i).getId(), contacts.get(i));
		}
		List<Contact> res = new ArrayList<Contact>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Data.CONTENT_URI,
					new String[]{Data.RAW_CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL},
					Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, Data._ID);
			if (c != null) {
				while (c.moveToNext()) {
					Contact base = map.get(c.getLong(c.getColumnIndex(Data.RAW_CONTACT_ID)));
					String number = c.getString(c.getColumnIndex(Phone.NUMBER));
					if (base == null || number == null) {
						continue;
					}
					// The copy keeps both ids, the name and photo of its base row.
					Contact row = newRow(base.getId(), base.getContactId());
					row.setFullName(base.getFullName());
					row.setImage(base.getImage());
					row.setMainPhoneNumber(number);
					row.setMainPhoneType(c.getInt(c.getColumnIndex(Phone.TYPE)));
					row.setMainPhoneLabel(c.getString(c.getColumnIndex(Phone.LABEL)));
					res.add(row);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// null when no contact has a number.
		return res.size() > 0 ? res : null;
	}

	/**
	 * 電話番号(ハイフンは無視)が一致する連絡先のRawContactの_ID。名前も一致するものを優先。なければ-1
	 */
	public static Long getContactId(Context context, String name, String number) {
		Long id = Long.valueOf(-1);
		if (number == null) {
			return id;
		}
		// Only hyphens are stripped, on both sides: "12-34" matches "1234", but spaces or other
		// formatting do not.
		String digits = number.replace("-", "");
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID, Phone.NUMBER},
					Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, Data._ID);
			if (c != null) {
				while (c.moveToNext()) {
					String rowNumber = c.getString(c.getColumnIndex(Phone.NUMBER));
					if (rowNumber == null || !digits.equals(rowNumber.replace("-", ""))) {
						continue;
					}
					long rawId = c.getLong(c.getColumnIndex(Data.RAW_CONTACT_ID));
					// The first number match is kept as a fallback; a match whose display name
					// equals name wins and stops the scan.
					if (id == -1) {
						id = rawId;
					}
					// One extra query per number match, reading that raw contact's display name.
					String displayName = getFirstString(cr, Data.CONTENT_URI, StructuredName.DISPLAY_NAME,
							Data.MIMETYPE + "=? AND " + Data.RAW_CONTACT_ID + "=?",
							new String[]{StructuredName.CONTENT_ITEM_TYPE, Long.toString(rawId)});
					if (name != null && name.equals(displayName)) {
						id = rawId;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return id;
	}

	/**
	 * RawContactのメールアドレス(getLEmailAddress)。なければnull
	 */
	public static Contact getEmailAddress(Context context, Long id) {
		Contact contact = null;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Data.CONTENT_URI,
					new String[]{Data._ID, Email.ADDRESS, Email.TYPE, Email.LABEL},
					Data.MIMETYPE + "=? AND " + Data.RAW_CONTACT_ID + "=?",
					new String[]{Email.CONTENT_ITEM_TYPE, String.valueOf(id)}, Data._ID);
			if (c != null) {
				while (c.moveToNext()) {
					// Created on the first row only, so a raw contact without mail gives null;
					// each row is added with its data _ID and a type name from getTypeName.
					if (contact == null) {
						contact = new Contact();
						contact.setId(id);
					}
					int type = c.getInt(c.getColumnIndex(Email.TYPE));
					contact.setLEmailAddress(c.getLong(c.getColumnIndex(Data._ID)), c.getString(c.getColumnIndex(Email.ADDRESS)), type,
							getTypeName(context, type, c.getString(c.getColumnIndex(Email.LABEL)), 2));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return contact;
	}

	/**
	 * 会社名の一覧(重複なし、名前順)。各GroupはConst.GROUP_ORGANIZATIONで、kanaIndexは一覧の位置
	 */
	public static List<Group> getOrganizationList(Context context) {
		// TreeSet drops duplicates and orders by String.compareTo, by UTF-16 code units rather
		// than by reading; blank names are skipped.
		TreeSet<String> names = new TreeSet<String>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Organization.COMPANY},
					Data.MIMETYPE + "=?", new String[]{Organization.CONTENT_ITEM_TYPE}, null);
			if (c != null) {
				while (c.moveToNext()) {
					String company = c.getString(c.getColumnIndex(Organization.COMPANY));
					if (!Utility.checkSpace(company)) {
						names.add(company);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		List<String> companies = new ArrayList<String>(names);
		List<Group> groups = new ArrayList<Group>();
		for (int i = 0; i < companies.size(); i++) {
			Group g = new Group(Const.GROUP_ORGANIZATION, companies.get(i), 3);
			// kanaIndex equals the company's position in the list.
			g.setKanaIndex(groups.size());
			groups.add(g);
		}
		return groups;
	}

	/**
	 * 見出し行(getId() == -1)ごとのサイドインデックス。見出しがなければnull
	 */
	public static List<IndexData> getIndexDataList(List<Contact> contacts, ListView lv) {
		List<IndexData> lid = null;
		if (contacts == null) {
			return null;
		}
		for (int i = 0; i < contacts.size(); i++) {
			// Header rows are those with id -1, as loadList inserts with indexFlag; each IndexData
			// keeps the header word and its position, e.g. headers at 0 and 5.
			if (contacts.get(i).getId() == -1) {
				if (lid == null) {
					lid = new ArrayList<IndexData>();
				}
				lid.add(new IndexData(contacts.get(i).getIndexWord(), i, lv));
			}
		}
		return lid;
	}

	/**
	 * gIdの一覧。gIdが1以上ならそのグループの連絡先だけ、-2ならグループに入っていない連絡先だけ、それ以外は絞込なし。
	 * starred・where・accountWhere・indexFlagはloadListのもの
	 */
	private static List<Contact> loadGroupList(Context context, long gId, boolean starred, String where, String accountWhere, boolean indexFlag) {
		Set<Long> members = null;
		// For -2 the set is every raw contact in some group other than My Contacts and starred,
		// and exclude keeps the rest; any other id of 0 or below, -1 and -3 included, passes null
		// and filters nothing.
		if (gId > 0) {
			members = getRawIds(context, GroupMembership.CONTENT_ITEM_TYPE, Long.toString(gId));
		} else if (gId == -2) {
			members = getGroupedRawIds(context);
		}
		return loadList(context, members, gId == -2, starred, where, accountWhere, indexFlag);
	}

	/**
	 * 名前の行(whereで絞込)から一覧を作る。rawIdsがあればそのRawContactだけ(excludeならそれ以外)、
	 * starredならお気に入りだけ、accountWhereがあればそのアカウントのRawContactだけ。よみ順。なければnull
	 */
	private static List<Contact> loadList(Context context, Set<Long> rawIds, boolean exclude, boolean starred,
			String where, String accountWhere, boolean indexFlag) {
		ContentResolver cr = context.getContentResolver();
		// Raw contacts missing from this map, deleted ones or, with accountWhere, those of other
		// accounts, are skipped by listed(); a failed read returns null for the whole list.
		HashMap<Long, Long> contactIds = getContactIds(cr, accountWhere);
		if (contactIds == null) {
			return null;
		}

		Set<Long> starredIds = null;
		// Holds contact ids, not raw ids; listed() compares it with each row's contact id.
		if (starred) {
			starredIds = getIds(cr, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID,
					ContactsContract.Contacts.STARRED + "=?", new String[]{"1"});
		}

		HashMap<Long, Contact> map = new HashMap<Long, Contact>();
		List<Contact> contacts = null;
		Cursor c = null;
		try {
			// where is inserted verbatim in parentheses after the mimetype test, so it must be a
			// valid selection over Data columns; only the mimetype is a bound argument.
			c = cr.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID, Data._ID, StructuredName.DISPLAY_NAME,
					StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME,
					StructuredName.PHONETIC_FAMILY_NAME},
					Data.MIMETYPE + "=?" + (Utility.checkSpace(where) ? "" : " AND (" + where + ")"),
					new String[]{StructuredName.CONTENT_ITEM_TYPE}, Data._ID);
			if (c != null) {
				contacts = new ArrayList<Contact>();
				while (c.moveToNext()) {
					long rawId = c.getLong(c.getColumnIndex(Data.RAW_CONTACT_ID));
					Long contactId = contactIds.get(rawId);
					// A raw contact with several name rows keeps only the first by _ID, since map
					// already holds it.
					if (map.containsKey(rawId) || !listed(rawId, contactId, rawIds, exclude, starredIds)) {
						continue;
					}
					String given = c.getString(c.getColumnIndex(StructuredName.GIVEN_NAME));
					String family = c.getString(c.getColumnIndex(StructuredName.FAMILY_NAME));
					String displayName = c.getString(c.getColumnIndex(StructuredName.DISPLAY_NAME));
					Contact contact = newRow(rawId, contactId);
					contact.setNameId(c.getLong(c.getColumnIndex(Data._ID)));
					contact.setName(given);
					contact.setFamilyName(family);
					contact.setFullName(displayName != null ? displayName : joinName(family, given));
					contact.setPhoneticName(c.getString(c.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME)));
					contact.setPhoneticFamilyName(c.getString(c.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)));
					map.put(rawId, contact);
					contacts.add(contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (contacts == null) {
			return null;
		}
		// 名前の行がない連絡先(番号だけ等)も絞込がなければ一覧に出す
		if (Utility.checkSpace(where)) {
			// Walks every remaining raw contact that passes the filter; these enter with ids only
			// and are named from setListData's values below.
			List<Long> ids = new ArrayList<Long>(contactIds.keySet());
			for (int i = 0; i < ids.size(); i++) {
				long rawId = ids.get(i);
				Long contactId = contactIds.get(rawId);
				if (map.containsKey(rawId) || !listed(rawId, contactId, rawIds, exclude, starredIds)) {
					continue;
				}
				Contact contact = newRow(rawId, contactId);
				map.put(rawId, contact);
				contacts.add(contact);
			}
		}
		// An empty result returns null, so callers cannot tell nothing found from a failed read.
		if (contacts.size() == 0) {
			return null;
		}

		// One query fills all rows at once, keyed by raw id.
		setListData(cr, map);
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.get(i);
			if (contact.getFullName() == null) {
				// Nameless rows fall back to the first number, then mail, then nickname; with all
				// three missing the name stays null, which getReading turns into an empty reading.
				contact.setFullName(contact.getMainPhoneNumber() != null ? contact.getMainPhoneNumber()
						: contact.getMainMailAddress() != null ? contact.getMainMailAddress() : contact.getMainNickname());
			}
		}

		// Orders by rank first (kana rows, then a to z, then the rest), then by plain string order
		// of the reading; e.g. "adams" has rank 10 and "zed" rank 35, and any reading in a kana
		// row sorts before both.
		Collections.sort(contacts, new Comparator<Contact>() {
			public int compare(Contact a, Contact b) {
				int r = indexRank(getReading(a)) - indexRank(getReading(b));
				return r != 0 ? r : getReading(a).compareTo(getReading(b));
			}
		});
		// Without indexFlag the sorted rows are returned with no headers.
		if (!indexFlag) {
			return contacts;
		}

		List<Contact> res = new ArrayList<Contact>();
		String word = null;
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.get(i);
			// A header goes in whenever the letter changes; because the sort is by rank first each
			// letter appears once, e.g. "adams", "apple", "bob" give A, adams, apple, B, bob.
			String w = getIndexWord(getReading(contact));
			if (!w.equals(word)) {
				Contact header = new Contact();
				// getIndexDataList looks for this id to place the side index.
				header.setId(-1);
				// 見出し行はどの連絡先でもない(一覧の全行を更新する処理で_ID=-1は何にも当たらない)
				header.setContactId(Long.valueOf(-1));
				header.setIndexWord(w);
				res.add(header);
				word = w;
			}
			res.add(contact);
		}
		return res;
	}

	/**
	 * 削除されていないRawContactの_IDからContacts._IDへの表(accountWhereがあればそのアカウントだけ)。読めなければnull
	 */
	private static HashMap<Long, Long> getContactIds(ContentResolver cr, String accountWhere) {
		HashMap<Long, Long> contactIds = null;
		Cursor c = null;
		try {
			c = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID, RawContacts.CONTACT_ID},
					RawContacts.DELETED + "=?" + (accountWhere != null ? " AND (" + accountWhere + ")" : ""), new String[]{"0"}, null);
			if (c != null) {
				contactIds = new HashMap<Long, Long>();
				while (c.moveToNext()) {
					// Raw contact _ID to its contact's _ID.
					contactIds.put(c.getLong(c.getColumnIndex(RawContacts._ID)), c.getLong(c.getColumnIndex(RawContacts.CONTACT_ID)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return contactIds;
	}

	/**
	 * RawContact(rawId、連絡先contactId)が一覧の絞込に合うか。contactIdがnull(削除済み・他のアカウント)なら合わない。
	 * rawIdsがあればそのRawContactだけ(excludeならそれ以外)、starredIdsがあればその連絡先だけ
	 */
	private static boolean listed(long rawId, Long contactId, Set<Long> rawIds, boolean exclude, Set<Long> starredIds) {
		if (contactId == null) {
			return false;
		}
		// Rejects when membership equals exclude: with exclude false a non-member fails, with
		// exclude true a member fails.
		if (rawIds != null && rawIds.contains(rawId) == exclude) {
			return false;
		}
		// The starred test is on the contact id, so every raw contact of a starred contact passes.
		return starredIds == null || starredIds.contains(contactId);
	}

	/**
	 * 一覧の行(getId() = RawContactの_ID)
	 */
	private static Contact newRow(long rawId, Long contactId) {
		Contact contact = new Contact();
		// id and rawContactId are both the raw contact's _ID.
		contact.setId(rawId);
		contact.setRawContactId(rawId);
		contact.setContactId(contactId);
		return contact;
	}

	/**
	 * mapの一覧の行(RawContactの_IDから行)に、最初の電話番号・メール・ニックネームと写真を入れる
	 */
	private static void setListData(ContentResolver cr, HashMap<Long, Contact> map) {
		Cursor c = null;
		try {
			// Rows of the four kinds for every raw contact, ordered by _ID; rows whose raw contact
			// is not in map are skipped.
			c = cr.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA15},
					Data.MIMETYPE + " IN (?,?,?,?)", new String[]{Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
					Nickname.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE}, Data._ID);
			if (c != null) {
				while (c.moveToNext()) {
					Contact contact = map.get(c.getLong(c.getColumnIndex(Data.RAW_CONTACT_ID)));
					if (contact == null) {
						continue;
					}
					String mimetype = c.getString(c.getColumnIndex(Data.MIMETYPE));
					if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) || Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
						// 電話番号・メールアドレスはDATA1、種別はDATA2(TYPE)、カスタムの種別名はDATA3(LABEL)
						setMain(contact, mimetype, c.getString(c.getColumnIndex(Data.DATA1)), c.getInt(c.getColumnIndex(Data.DATA2)),
								c.getString(c.getColumnIndex(Data.DATA3)));
					} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype) && contact.getMainNickname() == null) {
						// Only the first nickname by _ID is kept.
						contact.setMainNickname(c.getString(c.getColumnIndex(Nickname.NAME)));
					} else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
						// Every photo row overwrites the image, so the last one by _ID wins.
						contact.setImage(c.getBlob(c.getColumnIndex(Photo.PHOTO)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 並べ替えのよみ。フリガナ(なければ名前)をひらがな・小文字にしたもの
	 */
	private static String getReading(Contact contact) {
		// The phonetic name when not blank, else the full name; null gives "", which ranks 36.
		String s = Utility.checkSpace(contact.getPhoneticFullName()) ? contact.getFullName() : contact.getPhoneticFullName();
		if (s == null) {
			return "";
		}
		// Half-width katakana becomes full-width, then katakana becomes hiragana, so readings in
		// either script share rows and order; lower case puts Latin letters in the range indexRank
		// tests.
		s = Utility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(s);
		return Utility.zenkakuKatakanaToZenkakuHiragana(s).toLowerCase();
	}

	/**
	 * 見出しの順番。かな行(0-9)、A-Z(10-35)、その他(36)
	 */
	private static int indexRank(String reading) {
		if (reading.length() == 0) {
			return 36;
		}
		char ch = reading.charAt(0);
		// ゔ(う行)、ゕ・ゖ(か行)は並びが行の外にある
		if (ch == 0x3094) {
			return 0;
		}
		if (ch == 0x3095 || ch == 0x3096) {
			return 1;
		}
		// Only the first character counts; a code inside no bound falls through to the Latin test.
		for (int i = 0; i < KANA_HEAD.length(); i++) {
			if (ch >= KANA_ROW[i] && ch < KANA_ROW[i + 1]) {
				return i;
			}
		}
		if (ch >= 'a' && ch <= 'z') {
			// 'a' gives 10 and 'm' gives 22.
			return 10 + ch - 'a';
		}
		// Digits, symbols and anything else outside the kana rows and a to z rank 36.
		return 36;
	}

	/**
	 * 見出しの文字。かなは行の先頭(あ, か...)、英字は大文字、その他は"#"
	 */
	private static String getIndexWord(String reading) {
		int rank = indexRank(reading);
		// Ranks 0 to 9 take the KANA_HEAD letter, 10 to 35 a capital letter, e.g. rank 12 gives
		// "C".
		if (rank < 10) {
			return KANA_HEAD.substring(rank, rank + 1);
		}
		if (rank < 36) {
			return String.valueOf((char) ('A' + rank - 10));
		}
		return "#";
	}

	/**
	 * mimetypeの行のうちdata1がvalueのRawContactの_ID
	 */
	private static Set<Long> getRawIds(Context context, String mimetype, String value) {
		// Exact match on data1 (for a group membership row, the group row id), passed as a bound
		// argument.
		return getIds(context.getContentResolver(), Data.CONTENT_URI, Data.RAW_CONTACT_ID,
				Data.MIMETYPE + "=? AND " + Data.DATA1 + "=?", new String[]{mimetype, value});
	}

	/**
	 * uriの行(where)のcolumnの値の集合
	 */
	private static Set<Long> getIds(ContentResolver cr, Uri uri, String column, String where, String[] args) {
		// Returns an empty set, never null, when the query fails.
		Set<Long> ids = new HashSet<Long>();
		Cursor c = null;
		try {
			c = cr.query(uri, new String[]{column}, where, args, null);
			if (c != null) {
				while (c.moveToNext()) {
					ids.add(c.getLong(c.getColumnIndex(column)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ids;
	}

	/**
	 * 「My Contacts」・お気に入り以外のグループに入っているRawContactの_ID
	 */
	private static Set<Long> getGroupedRawIds(Context context) {
		long myContactsId = Utility.getMyContactsId(context);
		long starredId = Utility.getStarredId(context);
		Set<Long> ids = new HashSet<Long>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Data.CONTENT_URI,
					new String[]{Data.RAW_CONTACT_ID, GroupMembership.GROUP_ROW_ID},
					Data.MIMETYPE + "=?", new String[]{GroupMembership.CONTENT_ITEM_TYPE}, null);
			if (c != null) {
				while (c.moveToNext()) {
					long groupId = c.getLong(c.getColumnIndex(GroupMembership.GROUP_ROW_ID));
					// Memberships in My Contacts and the starred group are ignored, so a raw
					// contact in only those counts as having no group.
					if (groupId != myContactsId && groupId != starredId) {
						ids.add(c.getLong(c.getColumnIndex(Data.RAW_CONTACT_ID)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ids;
	}
}
