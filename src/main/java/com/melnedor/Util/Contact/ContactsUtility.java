package com.melnedor.Util.Contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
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
	private static final String KANA_HEAD = "あかさたなはまやらわ";

	public static List<Contact> getContacts(Context context, Long gId, String gName, Boolean starred, String where, boolean light) {
		return getContacts(context, gId, gName, starred, where, light, false);
	}

	public static List<Contact> getContacts(Context context, Long gId, String gName, Boolean starred, String where, boolean light, boolean indexFlag) {
		if (gId == Const.GROUP_ORGANIZATION) return getContactsForOrganization(context, gName);
		return getContactsAll(context, gId, gName, starred, where, indexFlag);
	}

	public static List<Contact> getContactsAll(Context context, long gId, String gName, boolean starred, String where, boolean indexFlag) {
		Set<Long> members = null;
		boolean exclude = false;
		if (gId > 0) {
			members = getRawIds(context, GroupMembership.CONTENT_ITEM_TYPE, Long.toString(gId));
		} else if (gId == -2) {
			members = getGroupedRawIds(context);
			exclude = true;
		}
		return loadList(context, members, exclude, starred, where, null, indexFlag);
	}

	public static List<Contact> getContactsForOrganization(Context context, String company) {
		return loadList(context, getRawIds(context, Organization.CONTENT_ITEM_TYPE, company), false, false, null, null, false);
	}

	public static List<Contact> getStarredList(Context context) {
		return getStarredList(context, false);
	}

	public static List<Contact> getStarredList(Context context, boolean indexFlag) {
		return loadList(context, null, false, true, null, null, indexFlag);
	}

	/**
	 * 棚登録用。searchGIdの連絡先(starならお気に入り)をaccountWhereのアカウントに絞り、gIdの所属済みの行をチェック済みにする
	 */
	public static List<Contact> getShelfContacts(Context context, long gId, String gName, long searchGId, String searchGName, boolean star, String accountWhere) {
		Set<Long> members = null;
		boolean exclude = false;
		if (!star && searchGId > 0) {
			members = getRawIds(context, GroupMembership.CONTENT_ITEM_TYPE, Long.toString(searchGId));
		} else if (!star && searchGId == -2) {
			members = getGroupedRawIds(context);
			exclude = true;
		}
		List<Contact> contacts = loadList(context, members, exclude, star, null, accountWhere, false);
		if (contacts != null) {
			Set<Long> checked = getRawIds(context, GroupMembership.CONTENT_ITEM_TYPE, Long.toString(gId));
			for (Contact c : contacts) {
				c.setCheck(checked.contains(c.getId()));
			}
		}
		return contacts;
	}

	/**
	 * 電話番号のある連絡先。番号ごとに1行(getMainPhoneNumber)
	 */
	public static List<Contact> getPhoneOnlyContacts(Context context) {
		List<Contact> contacts = loadList(context, null, false, false, null, null, false);
		if (contacts == null) return null;
		HashMap<Long, Contact> map = new HashMap<Long, Contact>();
		for (Contact c : contacts) map.put(c.getId(), c);
		List<Contact> res = new ArrayList<Contact>();
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI,
				new String[]{Data.RAW_CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL},
				Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, Data._ID);
		if (c != null) {
			while (c.moveToNext()) {
				Contact base = map.get(c.getLong(0));
				if (base == null || c.getString(1) == null) continue;
				Contact row = new Contact();
				row.setId(base.getId());
				row.setRawContactId(base.getRawContactId());
				row.setContactId(base.getContactId());
				row.setFullName(base.getFullName());
				row.setImage(base.getImage());
				row.setMainPhoneNumber(c.getString(1));
				row.setMainPhoneType(c.getInt(2));
				row.setMainPhoneLabel(c.getString(3));
				res.add(row);
			}
			c.close();
		}
		return res.size() > 0 ? res : null;
	}

	/**
	 * 電話番号(ハイフンは無視)が一致する連絡先のRawContactの_ID。名前も一致するものを優先。なければ-1
	 */
	public static Long getContactId(Context context, String name, String number) {
		Long id = Long.valueOf(-1);
		if (number == null) return id;
		String digits = number.replace("-", "");
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID, Phone.NUMBER},
				Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, Data._ID);
		if (c == null) return id;
		while (c.moveToNext()) {
			if (c.getString(1) == null || !digits.equals(c.getString(1).replace("-", ""))) continue;
			if (id == -1) id = c.getLong(0);
			Cursor n = cr.query(Data.CONTENT_URI, new String[]{StructuredName.DISPLAY_NAME},
					Data.MIMETYPE + "=? AND " + Data.RAW_CONTACT_ID + "=?",
					new String[]{StructuredName.CONTENT_ITEM_TYPE, Long.toString(c.getLong(0))}, null);
			if (n != null) {
				boolean same = n.moveToFirst() && name != null && name.equals(n.getString(0));
				n.close();
				if (same) {
					id = c.getLong(0);
					break;
				}
			}
		}
		c.close();
		return id;
	}

	/**
	 * RawContactのメールアドレス(getLEmailAddress)。なければnull
	 */
	public static Contact getEmailAddress(Context context, Long id) {
		Contact contact = null;
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI,
				new String[]{Data._ID, Email.ADDRESS, Email.TYPE, Email.LABEL},
				Data.MIMETYPE + "=? AND " + Data.RAW_CONTACT_ID + "=?",
				new String[]{Email.CONTENT_ITEM_TYPE, String.valueOf(id)}, Data._ID);
		if (c != null) {
			while (c.moveToNext()) {
				if (contact == null) {
					contact = new Contact();
					contact.setId(id);
				}
				contact.setLEmailAddress(c.getLong(0), c.getString(1), c.getInt(2), getTypeName(context, c.getInt(2), c.getString(3), 2));
			}
			c.close();
		}
		return contact;
	}

	/**
	 * 会社名の一覧(重複なし、名前順)。各GroupはConst.GROUP_ORGANIZATIONで、kanaIndexは一覧の位置
	 */
	public static List<Group> getOrganizationList(Context context) {
		TreeSet<String> names = new TreeSet<String>();
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Organization.COMPANY},
				Data.MIMETYPE + "=?", new String[]{Organization.CONTENT_ITEM_TYPE}, null);
		if (c != null) {
			while (c.moveToNext()) {
				if (!Utility.checkSpace(c.getString(0))) names.add(c.getString(0));
			}
			c.close();
		}
		List<Group> groups = new ArrayList<Group>();
		for (String company : names) {
			Group g = new Group(Const.GROUP_ORGANIZATION, company, 3);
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
		if (contacts == null) return null;
		for (int i = 0; i < contacts.size(); i++) {
			if (contacts.get(i).getId() == -1) {
				if (lid == null) lid = new ArrayList<IndexData>();
				lid.add(new IndexData(contacts.get(i).getIndexWord(), i, lv));
			}
		}
		return lid;
	}

	/**
	 * 名前の行(whereで絞込)から一覧を作る。rawIdsがあればそのRawContactだけ(excludeならそれ以外)、
	 * starredならお気に入りだけ、accountWhereがあればそのアカウントのRawContactだけ。よみ順。なければnull
	 */
	private static List<Contact> loadList(Context context, Set<Long> rawIds, boolean exclude, boolean starred,
			String where, String accountWhere, boolean indexFlag) {
		ContentResolver cr = context.getContentResolver();
		HashMap<Long, Long> contactIds = new HashMap<Long, Long>();
		Cursor c = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID, RawContacts.CONTACT_ID},
				RawContacts.DELETED + "=?" + (accountWhere != null ? " AND (" + accountWhere + ")" : ""), new String[]{"0"}, null);
		if (c == null) return null;
		while (c.moveToNext()) contactIds.put(c.getLong(0), c.getLong(1));
		c.close();

		Set<Long> starredIds = null;
		if (starred) {
			starredIds = new HashSet<Long>();
			c = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
					ContactsContract.Contacts.STARRED + "=?", new String[]{"1"}, null);
			if (c != null) {
				while (c.moveToNext()) starredIds.add(c.getLong(0));
				c.close();
			}
		}

		HashMap<Long, Contact> map = new HashMap<Long, Contact>();
		List<Contact> contacts = new ArrayList<Contact>();
		c = cr.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID, Data._ID, StructuredName.DISPLAY_NAME,
				StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME,
				StructuredName.PHONETIC_FAMILY_NAME},
				Data.MIMETYPE + "=?" + (Utility.checkSpace(where) ? "" : " AND (" + where + ")"),
				new String[]{StructuredName.CONTENT_ITEM_TYPE}, Data._ID);
		if (c == null) return null;
		while (c.moveToNext()) {
			long rawId = c.getLong(0);
			Long contactId = contactIds.get(rawId);
			if (contactId == null || map.containsKey(rawId)) continue;
			if (rawIds != null && rawIds.contains(rawId) == exclude) continue;
			if (starredIds != null && !starredIds.contains(contactId)) continue;
			Contact contact = new Contact();
			contact.setId(rawId);
			contact.setRawContactId(rawId);
			contact.setContactId(contactId);
			contact.setNameId(c.getLong(1));
			contact.setName(c.getString(3));
			contact.setFamilyName(c.getString(4));
			contact.setFullName(c.getString(2) != null ? c.getString(2) : joinName(c.getString(4), c.getString(3)));
			contact.setPhoneticName(c.getString(5));
			contact.setPhoneticFamilyName(c.getString(6));
			map.put(rawId, contact);
			contacts.add(contact);
		}
		c.close();
		// 名前の行がない連絡先(番号だけ等)も絞込がなければ一覧に出す
		if (Utility.checkSpace(where)) {
			for (Long rawId : contactIds.keySet()) {
				if (map.containsKey(rawId)) continue;
				if (rawIds != null && rawIds.contains(rawId) == exclude) continue;
				if (starredIds != null && !starredIds.contains(contactIds.get(rawId))) continue;
				Contact contact = new Contact();
				contact.setId(rawId);
				contact.setRawContactId(rawId);
				contact.setContactId(contactIds.get(rawId));
				map.put(rawId, contact);
				contacts.add(contact);
			}
		}
		if (contacts.size() == 0) return null;

		// 一覧の行に出す最初の電話番号・メール・ニックネームと写真
		c = cr.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA15},
				Data.MIMETYPE + " IN (?,?,?,?)", new String[]{Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
				Nickname.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE}, Data._ID);
		if (c != null) {
			while (c.moveToNext()) {
				Contact contact = map.get(c.getLong(0));
				if (contact == null) continue;
				String mimetype = c.getString(1);
				if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && contact.getMainPhoneNumber() == null) {
					contact.setMainPhoneNumber(c.getString(2));
					contact.setMainPhoneType(c.getInt(3));
					contact.setMainPhoneLabel(c.getString(4));
				} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype) && contact.getMainMailAddress() == null) {
					contact.setMainMailAddress(c.getString(2));
					contact.setMainMailType(c.getInt(3));
					contact.setMainMailLabel(c.getString(4));
					contact.setPrimaryEmailid(-1);
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype) && contact.getMainNickname() == null) {
					contact.setMainNickname(c.getString(2));
				} else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contact.setImage(c.getBlob(5));
				}
			}
			c.close();
		}
		for (Contact contact : contacts) {
			if (contact.getFullName() == null) {
				contact.setFullName(contact.getMainPhoneNumber() != null ? contact.getMainPhoneNumber()
						: contact.getMainMailAddress() != null ? contact.getMainMailAddress() : contact.getMainNickname());
			}
		}

		Collections.sort(contacts, new Comparator<Contact>() {
			public int compare(Contact a, Contact b) {
				int r = indexRank(getReading(a)) - indexRank(getReading(b));
				return r != 0 ? r : getReading(a).compareTo(getReading(b));
			}
		});
		if (!indexFlag) return contacts;

		List<Contact> res = new ArrayList<Contact>();
		String word = null;
		for (Contact contact : contacts) {
			String w = getIndexWord(getReading(contact));
			if (!w.equals(word)) {
				Contact header = new Contact();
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
	 * 並べ替えのよみ。フリガナ(なければ名前)をひらがな・小文字にしたもの
	 */
	private static String getReading(Contact contact) {
		String s = Utility.checkSpace(contact.getPhoneticFullName()) ? contact.getFullName() : contact.getPhoneticFullName();
		if (s == null) return "";
		s = Utility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(s);
		return Utility.ZenkakuKatakanaToZenkakuHiragana(s).toLowerCase();
	}

	/**
	 * 見出しの順番。かな行(0-9)、A-Z(10-35)、その他(36)
	 */
	private static int indexRank(String reading) {
		if (reading.length() == 0) return 36;
		char ch = reading.charAt(0);
		// ゔ(う行)、ゕ・ゖ(か行)は並びが行の外にある
		if (ch == 0x3094) return 0;
		if (ch == 0x3095 || ch == 0x3096) return 1;
		for (int i = 0; i < KANA_HEAD.length(); i++) {
			if (ch >= KANA_ROW[i] && ch < KANA_ROW[i + 1]) return i;
		}
		if (ch >= 'a' && ch <= 'z') return 10 + ch - 'a';
		return 36;
	}

	/**
	 * 見出しの文字。かなは行の先頭(あ, か...)、英字は大文字、その他は"#"
	 */
	private static String getIndexWord(String reading) {
		int rank = indexRank(reading);
		if (rank < 10) return KANA_HEAD.substring(rank, rank + 1);
		if (rank < 36) return String.valueOf((char) ('A' + rank - 10));
		return "#";
	}

	/**
	 * mimetypeの行のうちdata1がvalueのRawContactの_ID
	 */
	private static Set<Long> getRawIds(Context context, String mimetype, String value) {
		Set<Long> ids = new HashSet<Long>();
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
				Data.MIMETYPE + "=? AND " + Data.DATA1 + "=?", new String[]{mimetype, value}, null);
		if (c != null) {
			while (c.moveToNext()) ids.add(c.getLong(0));
			c.close();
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
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI,
				new String[]{Data.RAW_CONTACT_ID, GroupMembership.GROUP_ROW_ID},
				Data.MIMETYPE + "=?", new String[]{GroupMembership.CONTENT_ITEM_TYPE}, null);
		if (c != null) {
			while (c.moveToNext()) {
				if (c.getLong(1) != myContactsId && c.getLong(1) != starredId) ids.add(c.getLong(0));
			}
			c.close();
		}
		return ids;
	}
}
