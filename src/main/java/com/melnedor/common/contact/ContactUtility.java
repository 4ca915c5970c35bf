package com.melnedor.common.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.melnedor.common.R;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 連絡先の読み込みと種別名の変換
 * 種別(kind) 1:電話 2:メール 3:チャット 4:住所 5:所属 6:ウェブサイト 7:イベント 8:ニックネーム
 */
public class ContactUtility {

	/** 種別ごとの、TYPE(チャットはPROTOCOL)の値を添字にした表示名 (0 = なし) */
	private static final int[][] TYPE_NAMES = {
		{},
		{0, R.string.TYPE_HOME, R.string.TYPE_MOBILE, R.string.TYPE_WORK, R.string.TYPE_FAX_WORK, R.string.TYPE_FAX_HOME, R.string.TYPE_PAGER, R.string.TYPE_OTHER},
		{0, R.string.TYPE_HOME, R.string.TYPE_WORK, R.string.TYPE_OTHER, R.string.TYPE_MOBILE},
		{R.string.PROTOCOL_AIM, R.string.PROTOCOL_MSN, R.string.PROTOCOL_YAHOO, R.string.PROTOCOL_SKYPE, R.string.PROTOCOL_QQ, R.string.PROTOCOL_GOOGLE_TALK, R.string.PROTOCOL_ICQ, R.string.PROTOCOL_JABBER},
		{0, R.string.TYPE_HOME, R.string.TYPE_WORK, R.string.TYPE_OTHER},
		{0, R.string.TYPE_WORK, R.string.TYPE_OTHER},
		{0, R.string.TYPE_HOMEPAGE, R.string.TYPE_BLOG, R.string.TYPE_PROFILE, R.string.TYPE_HOME, R.string.TYPE_WORK, R.string.TYPE_FTP, R.string.TYPE_OTHER},
		{0, R.string.TYPE_ANNIVERSARY, R.string.TYPE_OTHER, R.string.TYPE_BIRTHDAY},
		{0, R.string.TYPE_DEFAULT, R.string.TYPE_OTHER_NAME, R.string.TYPE_MAIDEN_NAME, R.string.TYPE_SHORT_NAME, R.string.TYPE_INITIALS}
	};

	private static final String[] DATA_PROJECTION = {Data._ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3,
		Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA15};

	/**
	 * 表示名から種別の値を取得する。表の中にない名前(カスタム・キャリア名)はTYPE_CUSTOM(チャットはPROTOCOL_CUSTOM)
	 */
	public static int getTypeId(Context context, String name, int kind) {
		for (int i = 0; i < TYPE_NAMES[kind].length; i++) {
			if (TYPE_NAMES[kind][i] != 0 && context.getString(TYPE_NAMES[kind][i]).equals(name)) {
				return i;
			}
		}
		return kind == 3 ? Im.PROTOCOL_CUSTOM : 0;
	}

	/**
	 * 種別の値から表示名を取得する。カスタムはlabel
	 */
	public static String getTypeName(Context context, int type, String label, int kind) {
		if (type >= 0 && type < TYPE_NAMES[kind].length && TYPE_NAMES[kind][type] != 0) {
			return context.getString(TYPE_NAMES[kind][type]);
		}
		return label != null ? label : "";
	}

	/**
	 * 連絡先(Contacts._ID)の最初のRawContactの_ID。なければ-1
	 */
	public static Long getRawContactId(Context context, Long contactId) {
		Long id = Long.valueOf(-1);
		Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
				RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=?", new String[]{String.valueOf(contactId), "0"}, RawContacts._ID);
		if (c != null) {
			if (c.moveToFirst()) id = c.getLong(0);
			c.close();
		}
		return id;
	}

	/**
	 * RawContactの_IDで連絡先を全項目読み込む。なければnull
	 */
	public static Contact getContact(Context context, Long id) {
		Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[]{RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE},
				RawContacts._ID + "=?", new String[]{String.valueOf(id)}, null);
		if (c == null) return null;
		Contact contact = null;
		if (c.moveToFirst()) {
			contact = readContact(context, c, Data.CONTENT_URI,
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(1)));
		}
		c.close();
		return contact;
	}

	/**
	 * rawの行(_ID, CONTACT_ID, ACCOUNT_NAME, ACCOUNT_TYPE)の連絡先を、dataUriのData行とcontactUriの行から作る
	 */
	static Contact readContact(Context context, Cursor raw, Uri dataUri, Uri contactUri) {
		ContentResolver cr = context.getContentResolver();
		Contact contact = new Contact();
		contact.setId(raw.getLong(0));
		contact.setRawContactId(raw.getLong(0));
		contact.setContactId(raw.getLong(1));
		contact.setAccountName(raw.getString(2));
		contact.setAccountType(raw.getString(3));

		Cursor c = cr.query(contactUri, new String[]{ContactsContract.Contacts.STARRED,
				ContactsContract.Contacts.CUSTOM_RINGTONE, ContactsContract.Contacts.SEND_TO_VOICEMAIL}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				contact.setStarred(c.getInt(0));
				contact.setCustomRingtone(c.getString(1));
				contact.setSendToVoiceMail(c.getInt(2));
			}
			c.close();
		}

		c = cr.query(dataUri, DATA_PROJECTION, Data.RAW_CONTACT_ID + "=?",
				new String[]{Long.toString(contact.getId())}, Data._ID);
		if (c == null) return contact;
		while (c.moveToNext()) {
			long dataId = c.getLong(0);
			String mimetype = c.getString(1);
			String data1 = c.getString(2);
			int type = StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) ? 0 : c.getInt(3);
			String label = c.getString(4);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
				contact.setNameId(dataId);
				contact.setName(c.getString(3));
				contact.setFamilyName(label);
				contact.setMiddleName(c.getString(6));
				contact.setPhoneticName(c.getString(8));
				contact.setPhoneticFamilyName(c.getString(10));
				contact.setFullName(data1 != null ? data1 : joinName(label, c.getString(3)));
			} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
				if (contact.getMainPhoneNumber() == null) {
					contact.setMainPhoneNumber(data1);
					contact.setMainPhoneType(type);
					contact.setMainPhoneLabel(label);
				}
				contact.setLPhoneNumber(dataId, data1, type, getTypeName(context, type, label, 1));
			} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
				if (contact.getMainMailAddress() == null) {
					contact.setMainMailAddress(data1);
					contact.setMainMailType(type);
					contact.setMainMailLabel(label);
					contact.setPrimaryEmailid(-1);
				}
				contact.setLEmailAddress(dataId, data1, type, getTypeName(context, type, label, 2));
			} else if (Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
				String protocol = c.getString(6);
				int p = Im.PROTOCOL_CUSTOM;
				try {
					p = Integer.parseInt(protocol);
				} catch (Exception e) {
				}
				contact.setLChatAddress(dataId, data1, "pre:" + protocol, getTypeName(context, p, c.getString(7), 3));
			} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
				contact.setLAddress(dataId, data1, type, getTypeName(context, type, label, 4),
						c.getString(10), c.getString(9), c.getString(8), c.getString(5));
			} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
				contact.setLOrganizations(dataId, data1, c.getString(5), type, getTypeName(context, type, label, 5));
			} else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
				contact.setLWebsite(dataId, data1, type, getTypeName(context, type, label, 6));
			} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
				contact.setLEvent(dataId, data1, type, getTypeName(context, type, label, 7));
			} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
				contact.setLNickname(dataId, data1, type, getTypeName(context, type, label, 8));
			} else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
				// 名刺画像のパスは備考行に"bizcaroidimagepath:"を付けて保存されている
				if (data1 != null && data1.startsWith("bizcaroidimagepath:")) {
					contact.setBizcaroidImagePath(data1.substring("bizcaroidimagepath:".length()));
				} else {
					contact.setNotesId(dataId);
					contact.setNotes(data1);
				}
			} else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
				contact.setImageId(dataId);
				contact.setImage(c.getBlob(11));
			} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
				contact.setLGroup(c.getLong(2), dataId, getGroupTitle(cr, c.getLong(2)));
			}
		}
		c.close();
		return contact;
	}

	private static String getGroupTitle(ContentResolver cr, long groupId) {
		String title = null;
		Cursor c = cr.query(Groups.CONTENT_URI, new String[]{Groups.TITLE}, Groups._ID + "=?",
				new String[]{Long.toString(groupId)}, null);
		if (c != null) {
			if (c.moveToFirst()) title = c.getString(0);
			c.close();
		}
		return title;
	}

	/**
	 * 姓と名を区切りなしでつなげる
	 */
	protected static String joinName(String family, String given) {
		return (family != null ? family : "") + (given != null ? given : "");
	}

	/**
	 * 検索語で絞り込む。空白なら一覧そのまま(見出し行つき)、一致なしはnull。
	 * 名前・よみ以外(メール・ニックネーム)で一致した行は、その語を2行目に出す(searchWord)
	 */
	public static List<Contact> getSearchContactListAll(Context context, List<Contact> contacts, String word) {
		if (contacts == null) return null;
		for (int i = 0; i < contacts.size(); i++) {
			contacts.get(i).setSearchWordFlag(false);
		}
		if (CommonUtility.checkSpace(word)) return contacts;
		String lower = word.toLowerCase();
		String kata = CommonUtility.zenkakuHiraganaToZenkakuKatakana(word);
		String[] words = {lower, kata, CommonUtility.ZenkakuKatakanaToZenkakuHiragana(word),
				CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(kata)};
		String number = word.replace("-", "");
		List<Contact> res = null;
		for (int i = 0; i < contacts.size(); i++) {
			Contact c = contacts.get(i);
			if (c.getId() == -1) continue;
			boolean flag = contains(c.getFullName(), words) || contains(c.getPhoneticFullName(), words);
			if (!flag && CommonUtility.checkPhoneNumber(word) && c.getMainPhoneNumber() != null) {
				flag = c.getMainPhoneNumber().replace("-", "").indexOf(number) != -1;
			}
			if (!flag && contains(c.getMainMailAddress(), words)) {
				flag = true;
				c.setSearchWord(c.getMainMailAddress());
				c.setSearchWordFlag(true);
			}
			if (!flag && contains(c.getMainNickname(), words)) {
				flag = true;
				c.setSearchWord(c.getMainNickname());
				c.setSearchWordFlag(true);
			}
			if (flag) {
				if (res == null) res = new ArrayList<Contact>();
				res.add(c);
			}
		}
		return res;
	}

	private static boolean contains(String text, String[] words) {
		if (text == null) return false;
		String lower = text.toLowerCase();
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() > 0 && lower.indexOf(words[i]) != -1) return true;
		}
		return false;
	}
}
