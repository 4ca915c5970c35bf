/*
 * Reads one contact from the Android contacts provider into a Contact, converts between the
 * provider's numeric type codes and localized type names, and filters an in-memory contact list by
 * a search word. loadContact is the shared entry point: it takes the first raw-contact row and
 * hands it to readContact. readContact reads starred, ringtone and voicemail from the contact row,
 * then walks every Data row of that raw contact in _ID order, dispatching on MIME type to fill the
 * Contact's fields and lists. Type names come from TYPE_NAMES through getTypeName, with the kind
 * number choosing the row. Every query closes its cursor in finally and prints its exceptions
 * rather than throwing them.
 */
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

	/**
	 * The StructuredName, Im, StructuredPostal, Organization, GroupMembership and Photo columns
	 * read in readContact are aliases of DATA1 to DATA9 and DATA15, so getColumnIndex finds them
	 * only because these generic columns are listed here; dropping one makes the matching lookup
	 * return -1.
	 */
	private static final String[] DATA_PROJECTION = {Data._ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3,
		Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA15};

	/**
	 * 表示名から種別の値を取得する。表の中にない名前(カスタム・キャリア名)はTYPE_CUSTOM(チャットはPROTOCOL_CUSTOM)
	 */
	public static int getTypeId(Context context, String name, int kind) {
		// Scans the kind's row by index, so the returned number is the platform TYPE or PROTOCOL
		// constant at that position; kind must be 0 to 8 or the row lookup throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < TYPE_NAMES[kind].length; i++) {
			// Zero entries are skipped because they are placeholders for indexes with no built-in
			// name, such as TYPE_CUSTOM at 0. Example: kind 1 with the localized TYPE_MOBILE text
			// matches at index 2 and returns 2.
			if (TYPE_NAMES[kind][i] != 0 && context.getString(TYPE_NAMES[kind][i]).equals(name)) {
				return i;
			}
		}
		// A name that no entry matches counts as custom, including a null name and every name for
		// kind 0. Chat returns PROTOCOL_CUSTOM because its row starts at protocol 0 with no
		// placeholder.
		return kind == 3 ? Im.PROTOCOL_CUSTOM : ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM;
	}

	/**
	 * 種別の値から表示名を取得する。カスタムはlabel
	 */
	public static String getTypeName(Context context, int type, String label, int kind) {
		// The bounds and zero checks send custom, unknown and negative codes to the label.
		// Example: kind 2, type 0 (TYPE_CUSTOM) and label "Club" gives "Club"; kind 3 with
		// protocol -1 gives the custom protocol text passed as label.
		if (type >= 0 && type < TYPE_NAMES[kind].length && TYPE_NAMES[kind][type] != 0) {
			return context.getString(TYPE_NAMES[kind][type]);
		}
		// Never returns null, so callers can display the result directly.
		return label != null ? label : "";
	}

	/**
	 * 連絡先(Contacts._ID)の最初のRawContactの_ID。なければ-1
	 */
	public static Long getRawContactId(Context context, Long contactId) {
		// -1 is the result when no row exists or the query throws.
		Long id = Long.valueOf(-1);
		Cursor c = null;
		try {
			// Rows flagged DELETED are skipped, and ordering by _ID makes the first row the lowest
			// raw contact _ID of that contact.
			c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
					RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=?", new String[]{String.valueOf(contactId), "0"}, RawContacts._ID);
			if (c != null && c.moveToFirst()) {
				id = c.getLong(c.getColumnIndex(RawContacts._ID));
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
	 * RawContactの_IDで連絡先を全項目読み込む。なければnull
	 */
	public static Contact getContact(Context context, Long id) {
		// Passing null for contactUri lets loadContact derive the Contacts row from the raw row's
		// CONTACT_ID.
		return loadContact(context, RawContacts.CONTENT_URI, RawContacts._ID + "=?", new String[]{String.valueOf(id)}, null,
				Data.CONTENT_URI, null);
	}

	/**
	 * rawUriの最初の行(where, order)の連絡先を、dataUriのData行とcontactUriの行から全項目読み込む。
	 * contactUriがnullならその行のCONTACT_IDの連絡先の行。なければnull
	 */
	static Contact loadContact(Context context, Uri rawUri, String where, String[] args, String order, Uri dataUri, Uri contactUri) {
		// Stays null when the query returns no cursor or no row, or throws.
		Contact contact = null;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(rawUri,
					new String[]{RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE},
					where, args, order);
			// Only the first row is used; when order is null the provider decides which row that
			// is.
			if (c != null && c.moveToFirst()) {
				// readContact runs while this cursor is still open because it reads the raw
				// columns from it; the cursor is closed only afterwards, in finally.
				contact = readContact(context, c, dataUri, contactUri != null ? contactUri
						: ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(c.getColumnIndex(RawContacts.CONTACT_ID))));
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
	 * rawの行(_ID, CONTACT_ID, ACCOUNT_NAME, ACCOUNT_TYPE)の連絡先を、dataUriのData行とcontactUriの行から作る
	 */
	private static Contact readContact(Context context, Cursor raw, Uri dataUri, Uri contactUri) {
		ContentResolver cr = context.getContentResolver();
		// Both id and rawContactId get the raw _ID, which is what UserProfileUtility.deleteContact
		// relies on when it passes getId() as a raw contact _ID.
		Contact contact = new Contact();
		long rawId = raw.getLong(raw.getColumnIndex(RawContacts._ID));
		contact.setId(rawId);
		contact.setRawContactId(rawId);
		contact.setContactId(raw.getLong(raw.getColumnIndex(RawContacts.CONTACT_ID)));
		contact.setAccountName(raw.getString(raw.getColumnIndex(RawContacts.ACCOUNT_NAME)));
		contact.setAccountType(raw.getString(raw.getColumnIndex(RawContacts.ACCOUNT_TYPE)));

		Cursor row = null;
		try {
			// A failure or an empty result here leaves starred and sendToVoiceMail at 0 and
			// customRingtone null, but the Data rows are still read.
			row = cr.query(contactUri, new String[]{ContactsContract.Contacts.STARRED,
					ContactsContract.Contacts.CUSTOM_RINGTONE, ContactsContract.Contacts.SEND_TO_VOICEMAIL}, null, null, null);
			if (row != null && row.moveToFirst()) {
				contact.setStarred(row.getInt(row.getColumnIndex(ContactsContract.Contacts.STARRED)));
				contact.setCustomRingtone(row.getString(row.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE)));
				contact.setSendToVoiceMail(row.getInt(row.getColumnIndex(ContactsContract.Contacts.SEND_TO_VOICEMAIL)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (row != null) {
				row.close();
			}
		}

		Cursor c = null;
		try {
			// Ordering by Data._ID fixes the outcome: setMain keeps the lowest-_ID phone and email
			// as the main ones, while the name, note and photo end up from the highest-_ID row,
			// because each later row overwrites them.
			c = cr.query(dataUri, DATA_PROJECTION, Data.RAW_CONTACT_ID + "=?",
					new String[]{Long.toString(rawId)}, Data._ID);
			// With no cursor the contact keeps only its raw and contact-row fields.
			if (c == null) {
				return contact;
			}
			while (c.moveToNext()) {
				long dataId = c.getLong(c.getColumnIndex(Data._ID));
				String mimetype = c.getString(c.getColumnIndex(Data.MIMETYPE));
				// 種類ごとの値はDATA1、種別はDATA2(TYPE)、カスタムの種別名はDATA3(LABEL)
				String data1 = c.getString(c.getColumnIndex(Data.DATA1));
				// For StructuredName, DATA2 holds the given name text rather than a type code, so
				// it is not read as an int.
				int type = StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) ? 0 : c.getInt(c.getColumnIndex(Data.DATA2));
				String label = c.getString(c.getColumnIndex(Data.DATA3));
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String given = c.getString(c.getColumnIndex(StructuredName.GIVEN_NAME));
					String family = c.getString(c.getColumnIndex(StructuredName.FAMILY_NAME));
					contact.setNameId(dataId);
					contact.setName(given);
					contact.setFamilyName(family);
					contact.setMiddleName(c.getString(c.getColumnIndex(StructuredName.MIDDLE_NAME)));
					contact.setPhoneticName(c.getString(c.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME)));
					contact.setPhoneticFamilyName(c.getString(c.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)));
					// DATA1 is the display name; when it is null the name is rebuilt as family
					// plus given with no separator.
					contact.setFullName(data1 != null ? data1 : joinName(family, given));
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// setMain runs before the list entry is added, and only the first phone row
					// reaches the main fields.
					setMain(contact, mimetype, data1, type, label);
					contact.setLPhoneNumber(dataId, data1, type, getTypeName(context, type, label, 1));
				} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					setMain(contact, mimetype, data1, type, label);
					contact.setLEmailAddress(dataId, data1, type, getTypeName(context, type, label, 2));
				} else if (Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String protocol = c.getString(c.getColumnIndex(Im.PROTOCOL));
					// PROTOCOL is stored as text; a null or non-numeric value keeps
					// PROTOCOL_CUSTOM (-1), which getTypeName turns into the CUSTOM_PROTOCOL text.
					// Example: "5" gives index 5, the PROTOCOL_GOOGLE_TALK name.
					int p = Im.PROTOCOL_CUSTOM;
					try {
						p = Integer.parseInt(protocol);
					} catch (Exception e) {
					}
					// The type string keeps the raw PROTOCOL text behind the "pre:" prefix, for
					// example "pre:5", rather than the parsed number.
					contact.setLChatAddress(dataId, data1, "pre:" + protocol,
							getTypeName(context, p, c.getString(c.getColumnIndex(Im.CUSTOM_PROTOCOL)), 3));
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// DATA1 is the formatted address; the postcode, region, city and street parts
					// are stored beside it.
					contact.setLAddress(dataId, data1, type, getTypeName(context, type, label, 4),
							c.getString(c.getColumnIndex(StructuredPostal.POSTCODE)), c.getString(c.getColumnIndex(StructuredPostal.REGION)),
							c.getString(c.getColumnIndex(StructuredPostal.CITY)), c.getString(c.getColumnIndex(StructuredPostal.STREET)));
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contact.setLOrganizations(dataId, data1, c.getString(c.getColumnIndex(Organization.TITLE)), type,
							getTypeName(context, type, label, 5));
				} else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contact.setLWebsite(dataId, data1, type, getTypeName(context, type, label, 6));
				} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contact.setLEvent(dataId, data1, type, getTypeName(context, type, label, 7));
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contact.setLNickname(dataId, data1, type, getTypeName(context, type, label, 8));
				} else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// 名刺画像のパスは備考行に"bizcaroidimagepath:"を付けて保存されている
					if (data1 != null && data1.startsWith("bizcaroidimagepath:")) {
						// A matching row fills only the image path and leaves notes and notesId
						// untouched, so such a row never shows up as the note.
						contact.setBizcaroidImagePath(data1.substring("bizcaroidimagepath:".length()));
					} else {
						// When there are several ordinary note rows, the last one by _ID wins.
						contact.setNotesId(dataId);
						contact.setNotes(data1);
					}
				} else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contact.setImageId(dataId);
					// PHOTO is DATA15, which is why DATA15 is in the projection; the blob is
					// stored as read.
					contact.setImage(c.getBlob(c.getColumnIndex(Photo.PHOTO)));
				} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
					long groupId = c.getLong(c.getColumnIndex(GroupMembership.GROUP_ROW_ID));
					// Each membership costs one extra Groups query; the title is null when the
					// group row is missing or the query fails.
					contact.setLGroup(groupId, dataId, getFirstString(cr, Groups.CONTENT_URI, Groups.TITLE, Groups._ID + "=?",
							new String[]{Long.toString(groupId)}));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Returns the partly filled contact even when the Data query throws.
		return contact;
	}

	/**
	 * 電話番号・メールの行(mimetype)を、まだ代表がなければ連絡先の代表の番号・アドレスにする
	 */
	protected static void setMain(Contact contact, String mimetype, String data1, int type, String label) {
		// The null check on the main number is what makes the first call win; later rows of the
		// same kind are ignored here.
		if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && contact.getMainPhoneNumber() == null) {
			contact.setMainPhoneNumber(data1);
			contact.setMainPhoneType(type);
			contact.setMainPhoneLabel(label);
		} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype) && contact.getMainMailAddress() == null) {
			contact.setMainMailAddress(data1);
			contact.setMainMailType(type);
			contact.setMainMailLabel(label);
			// -1 marks that the main address is the one held in mainMailAddress.
			contact.setPrimaryEmailid(-1);
		}
	}

	/**
	 * uriの最初の行(where)のcolumnの文字列。なければnull
	 */
	protected static String getFirstString(ContentResolver cr, Uri uri, String column, String where, String[] args) {
		String value = null;
		Cursor c = null;
		try {
			// Only the first row is read, and the cursor is always closed in finally.
			c = cr.query(uri, new String[]{column}, where, args, null);
			if (c != null && c.moveToFirst()) {
				value = c.getString(c.getColumnIndex(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return value;
	}

	/**
	 * 姓と名を区切りなしでつなげる
	 */
	protected static String joinName(String family, String given) {
		// Example: family "Yamada" and given "Taro" give "YamadaTaro"; both null give an empty
		// string.
		return (family != null ? family : "") + (given != null ? given : "");
	}

	/**
	 * 検索語で絞り込む。空白なら一覧そのまま(見出し行つき)、一致なしはnull。
	 * 名前・よみ以外(メール・ニックネーム)で一致した行は、その語を2行目に出す(searchWord)
	 */
	public static List<Contact> getSearchContactListAll(Context context, List<Contact> contacts, String word) {
		if (contacts == null) {
			return null;
		}
		// Flags are cleared before the blank check, so even an unfiltered list carries no
		// second-line word left over from an earlier search.
		for (int i = 0; i < contacts.size(); i++) {
			contacts.get(i).setSearchWordFlag(false);
		}
		if (CommonUtility.checkSpace(word)) {
			// The same list instance is returned, id -1 rows included.
			return contacts;
		}
		String lower = word.toLowerCase();
		String kata = CommonUtility.zenkakuHiraganaToZenkakuKatakana(word);
		// Four forms are tried: lower case, full-width katakana, full-width hiragana, and
		// half-width katakana converted from the katakana form, so a reading typed in either kana
		// script matches a stored one. contains lowercases only the text, so the kana forms rely
		// on kana having no case.
		String[] words = {lower, kata, CommonUtility.zenkakuKatakanaToZenkakuHiragana(word),
				CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(kata)};
		// Hyphens are stripped on both sides, so "090-12" ("09012") matches a stored
		// "090-1234-5678" ("09012345678").
		String number = word.replace("-", "");
		List<Contact> res = null;
		for (int i = 0; i < contacts.size(); i++) {
			Contact c = contacts.get(i);
			// Rows with id -1 are index rows and never match, so they drop out of the filtered
			// result.
			if (c.getId() == -1) {
				continue;
			}
			// Checks run in the order name, phone, mail, nickname, and a match skips the rest.
			// Only a mail or nickname match sets a search word, and mail takes priority.
			boolean flag = contains(c.getFullName(), words) || contains(c.getPhoneticFullName(), words);
			if (!flag && CommonUtility.checkPhoneNumber(word) && c.getMainPhoneNumber() != null) {
				flag = c.getMainPhoneNumber().replace("-", "").indexOf(number) != -1;
			}
			if (!flag && contains(c.getMainMailAddress(), words)) {
				flag = true;
				c.setSearchWord(c.getMainMailAddress());
				c.setSearchWordFlag(true);
			}
			// getMainNickname falls back to the first listed nickname when no main one is set.
			if (!flag && contains(c.getMainNickname(), words)) {
				flag = true;
				c.setSearchWord(c.getMainNickname());
				c.setSearchWordFlag(true);
			}
			if (flag) {
				// Created lazily, so no match returns null rather than an empty list.
				if (res == null) {
					res = new ArrayList<Contact>();
				}
				res.add(c);
			}
		}
		return res;
	}

	private static boolean contains(String text, String[] words) {
		if (text == null) {
			return false;
		}
		String lower = text.toLowerCase();
		for (int i = 0; i < words.length; i++) {
			// Empty forms are skipped because indexOf("") is 0 and would match every text.
			if (words[i].length() > 0 && lower.indexOf(words[i]) != -1) {
				return true;
			}
		}
		return false;
	}
}
