/*
 * Builds ContentProviderOperation lists that add, change or remove one contact's rows in the
 * contacts provider; nothing here applies them. Insert methods write one Data row per value, with
 * contact.getId() as the raw contact id. Most updates delete every old row by the Data._ID kept in
 * the before contact, then insert the after contact's rows, and delete methods remove rows by
 * those ids. Single-row kinds (name, note, photo) use -1 for a missing row. The starred, voicemail
 * and ringtone options go to the aggregate Contacts row when a contact id is known.
 */
package com.melnedor.common.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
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
import android.provider.ContactsContract.RawContacts;

import com.melnedor.common.R;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.CommonUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 連絡先の追加・変更・削除のContentProviderOperationを作る
 * 追加はcontact.getId()(RawContactの_ID)の下にData行を足す。変更はbeforeの行をData._IDで消してafterの行を足す。
 * 削除はData._IDで消す。
 */
public class ContactEditUtility {

	/************************************** 追加 **************************************/

	/**
	 * 名前の行と、連絡先のお気に入り・留守電・着信音
	 */
	public static ArrayList<ContentProviderOperation> insertContactAndName(Context context, Contact contact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		// The name row is added even when all name parts are blank, so every inserted contact gets
		// a StructuredName row under its raw contact id.
		lCpo.add(setName(newData(contact, StructuredName.CONTENT_ITEM_TYPE), contact).build());
		// The options update targets the aggregate contact id; when getContactId() is null,
		// updateContactOptions returns null and the list holds only the name row.
		ContentProviderOperation cpo = updateContactOptions(context, contact, contact.getContactId());
		if (cpo != null) {
			lCpo.add(cpo);
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> insertNote(Context context, Contact contact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		// A blank note produces an empty list instead of an empty Note row.
		if (!CommonUtility.checkSpace(contact.getNotes())) {
			lCpo.add(newData(contact, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, contact.getNotes()).build());
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> insertPhone(Context context, Contact contact) {
		// Each phone entry becomes one Phone row, with its type, a label only for custom type 0,
		// and the number in Phone.NUMBER; a null list gives no operations.
		return insertTyped(contact, contact.getLPhoneNumber(), Phone.CONTENT_ITEM_TYPE, Phone.NUMBER);
	}

	public static ArrayList<ContentProviderOperation> insertEmail(Context context, Contact contact) {
		return insertTyped(contact, contact.getLEmailAddress(), Email.CONTENT_ITEM_TYPE, Email.ADDRESS);
	}

	/**
	 * チャットはPROTOCOLだけを書く。編集画面の行は型がプロトコル番号、読み込んだ行は"pre:"+番号
	 */
	public static ArrayList<ContentProviderOperation> insertChat(Context context, Contact contact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		if (contact.getLChatAddress() != null) {
			for (int i = 0; i < contact.getLChatAddress().size(); i++) {
				Contact.ChatAddress ca = contact.getLChatAddress().get(i);
				// An entry that carries a type string loses every "pre:" in it, so "pre:3" becomes
				// "3"; an entry without one falls back to getSType().
				String protocol = ca.getType() != null ? ca.getType().replace("pre:", "") : ca.getSType();
				// Only PROTOCOL and DATA are written, so no TYPE or LABEL column is set for chat
				// rows.
				lCpo.add(newData(contact, Im.CONTENT_ITEM_TYPE).withValue(Im.PROTOCOL, protocol)
						.withValue(Im.DATA, ca.getChatAddress()).build());
			}
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> insertAddress(Context context, Contact contact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		if (contact.getLAddress() != null) {
			for (int i = 0; i < contact.getLAddress().size(); i++) {
				Contact.Address a = contact.getLAddress().get(i);
				// Type and label go through typed(); the formatted address and each part are
				// written as separate columns, null values included.
				lCpo.add(typed(newData(contact, StructuredPostal.CONTENT_ITEM_TYPE), a.getType(), a.getSType())
						.withValue(StructuredPostal.FORMATTED_ADDRESS, a.getAddress())
						.withValue(StructuredPostal.POSTCODE, a.getPostCode())
						.withValue(StructuredPostal.REGION, a.getRegion())
						.withValue(StructuredPostal.CITY, a.getCity())
						.withValue(StructuredPostal.STREET, a.getStreet()).build());
			}
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> insertOrganization(Context context, Contact contact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		if (contact.getLOrganizations() != null) {
			for (int i = 0; i < contact.getLOrganizations().size(); i++) {
				Contact.Organizations o = contact.getLOrganizations().get(i);
				lCpo.add(typed(newData(contact, Organization.CONTENT_ITEM_TYPE), o.getType(), o.getSType())
						.withValue(Organization.COMPANY, o.getCompany())
						.withValue(Organization.TITLE, o.getTitle()).build());
			}
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> insertGroupCpo(Context context, Contact contact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		if (contact.getLGroup() != null) {
			for (int i = 0; i < contact.getLGroup().size(); i++) {
				// The row links to the group by the group's own id, not by the membership id that
				// the delete methods use.
				lCpo.add(newData(contact, GroupMembership.CONTENT_ITEM_TYPE)
						.withValue(GroupMembership.GROUP_ROW_ID, contact.getLGroup().get(i).getId()).build());
			}
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> insertPhoto(Context context, Contact contact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		// A contact without an image gets no Photo row.
		if (contact.getImage() != null) {
			lCpo.add(newData(contact, Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, contact.getImage()).build());
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> insertEvent(Context context, Contact contact) {
		// Event entries store their value in START_DATE, with the same type and label handling as
		// phones.
		return insertTyped(contact, contact.getLEvent(), Event.CONTENT_ITEM_TYPE, Event.START_DATE);
	}

	public static ArrayList<ContentProviderOperation> insertWebsiteCpo(Context context, Contact contact) {
		return insertTyped(contact, contact.getLWebsite(), Website.CONTENT_ITEM_TYPE, Website.URL);
	}

	public static ArrayList<ContentProviderOperation> insertNicknameCpo(Context context, Contact contact) {
		return insertTyped(contact, contact.getLNickname(), Nickname.CONTENT_ITEM_TYPE, Nickname.NAME);
	}

	/************************************** 変更 **************************************/

	/**
	 * 名前の行(beforeの行)と、連絡先のお気に入り・留守電・着信音
	 */
	public static ArrayList<ContentProviderOperation> updateContactAndName(Context context, Contact afterContact, Contact beforeContact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		// An existing name row is updated in place by its Data._ID. When the before contact has
		// none (-1), a new row is inserted under the after contact's raw contact id.
		if (beforeContact.getNameId() != -1) {
			lCpo.add(setName(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(Data._ID + "=?",
					new String[]{Long.toString(beforeContact.getNameId())}), afterContact).build());
		} else {
			lCpo.add(setName(newData(afterContact, StructuredName.CONTENT_ITEM_TYPE), afterContact).build());
		}
		// The option values come from the after contact, but the target row is the before
		// contact's aggregate contact, so the after contact need not carry a contact id.
		ContentProviderOperation cpo = updateContactOptions(context, afterContact, beforeContact.getContactId());
		if (cpo != null) {
			lCpo.add(cpo);
		}
		return lCpo;
	}

	/**
	 * 備考。行がなければ追加、あれば変更、空白になれば削除
	 */
	public static ArrayList<ContentProviderOperation> updateNoteCpo(Context context, Contact afterContact, Contact beforeContact) {
		// With no existing note row (-1), this reduces to an insert, which itself adds nothing
		// when the new note is blank.
		if (beforeContact.getNotesId() == -1) {
			return insertNote(context, afterContact);
		}
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		// With an existing row, a non-blank note rewrites that row and a blank one deletes it. For
		// example, notes id 12 with new text updates row 12, and notes id 12 with a blank note
		// deletes row 12.
		if (!CommonUtility.checkSpace(afterContact.getNotes())) {
			lCpo.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(Data._ID + "=?",
					new String[]{Long.toString(beforeContact.getNotesId())}).withValue(Note.NOTE, afterContact.getNotes()).build());
		} else {
			lCpo.add(deleteData(beforeContact.getNotesId()));
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> updatePhone(Context context, Contact afterContact, Contact beforeContact) {
		// Every replace-style update deletes all old rows of the kind and inserts all new ones.
		// join keeps the deletes first, so the list holds the old rows' deletes followed by the
		// inserts, even when nothing changed.
		return join(deletePhone(context, beforeContact), insertPhone(context, afterContact));
	}

	public static ArrayList<ContentProviderOperation> updateEmail(Context context, Contact afterContact, Contact beforeContact) {
		return join(deleteEmail(context, beforeContact), insertEmail(context, afterContact));
	}

	public static ArrayList<ContentProviderOperation> updateChat(Context context, Contact afterContact, Contact beforeContact) {
		return join(deleteChat(context, beforeContact), insertChat(context, afterContact));
	}

	public static ArrayList<ContentProviderOperation> updateAddress(Context context, Contact afterContact, Contact beforeContact) {
		return join(deleteAddress(context, beforeContact), insertAddress(context, afterContact));
	}

	public static ArrayList<ContentProviderOperation> updateOrganization(Context context, Contact afterContact, Contact beforeContact) {
		return join(deleteOrganization(context, beforeContact), insertOrganization(context, afterContact));
	}

	public static ArrayList<ContentProviderOperation> updateEvent(Context context, Contact afterContact, Contact beforeContact) {
		return join(deleteEvent(context, beforeContact), insertEvent(context, afterContact));
	}

	public static ArrayList<ContentProviderOperation> updateWebsite(Context context, Contact afterContact, Contact beforeContact) {
		return join(deleteWebsite(context, beforeContact), insertWebsiteCpo(context, afterContact));
	}

	/**
	 * My Contacts and Starred have no row in the editor: their memberships stay
	 */
	public static ArrayList<ContentProviderOperation> updateGroup(Context context, Contact afterContact, Contact beforeContact) {
		// The My Contacts and Starred group ids are passed as kept ids, so those memberships are
		// not deleted, while every other existing membership is replaced by the after contact's
		// groups.
		return join(deleteMemberships(beforeContact, CommonUtility.getMyContactsId(context), CommonUtility.getStarredId(context)),
				insertGroupCpo(context, afterContact));
	}

	public static ArrayList<ContentProviderOperation> updatePhoto(Context context, Contact afterContact, Contact beforeContact) {
		return join(deletePhoto(context, beforeContact), insertPhoto(context, afterContact));
	}

	public static ArrayList<ContentProviderOperation> updateNickname(Context context, Contact afterContact, Contact beforeContact) {
		return join(deleteNickname(context, beforeContact), insertNicknameCpo(context, afterContact));
	}

	/************************************** 削除 **************************************/

	/**
	 * 名前の行とRawContact
	 */
	public static ArrayList<ContentProviderOperation> deleteContactAndName(Context context, Contact contact) {
		// The name row delete is included only when nameId is not -1; the raw contact delete
		// always follows and selects RawContacts._ID equal to contact.getId().
		ArrayList<ContentProviderOperation> lCpo = deleteRow(contact.getNameId());
		lCpo.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(RawContacts._ID + "=?",
				new String[]{Long.toString(contact.getId())}).build());
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> deleteNote(Context context, Contact contact) {
		return deleteRow(contact.getNotesId());
	}

	public static ArrayList<ContentProviderOperation> deletePhone(Context context, Contact contact) {
		return deleteRows(contact.getLPhoneNumber());
	}

	public static ArrayList<ContentProviderOperation> deleteEmail(Context context, Contact contact) {
		return deleteRows(contact.getLEmailAddress());
	}

	public static ArrayList<ContentProviderOperation> deleteChat(Context context, Contact contact) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		if (contact.getLChatAddress() != null) {
			for (int i = 0; i < contact.getLChatAddress().size(); i++) {
				// Chat rows are deleted by each ChatAddress id directly rather than through
				// deleteRows; a null list yields nothing.
				lCpo.add(deleteData(contact.getLChatAddress().get(i).getId()));
			}
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> deleteAddress(Context context, Contact contact) {
		return deleteRows(contact.getLAddress());
	}

	public static ArrayList<ContentProviderOperation> deleteOrganization(Context context, Contact contact) {
		return deleteRows(contact.getLOrganizations());
	}

	public static ArrayList<ContentProviderOperation> deleteEvent(Context context, Contact contact) {
		return deleteRows(contact.getLEvent());
	}

	public static ArrayList<ContentProviderOperation> deleteWebsite(Context context, Contact contact) {
		return deleteRows(contact.getLWebsite());
	}

	/**
	 * グループ所属はGroupMembershipの行の_ID(getMembershipId)で消す。新規(-1)は対象外
	 */
	public static ArrayList<ContentProviderOperation> deleteGroupCpo(Context context, Contact contact) {
		// No kept ids are passed, so every membership that has a row is deleted, including My
		// Contacts and Starred.
		return deleteMemberships(contact);
	}

	/**
	 * グループ所属の行のうち、keptのグループ以外
	 */
	private static ArrayList<ContentProviderOperation> deleteMemberships(Contact contact, Long... kept) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		if (contact.getLGroup() != null) {
			for (int i = 0; i < contact.getLGroup().size(); i++) {
				Group g = contact.getLGroup().get(i);
				// Groups with membership id -1 were added in the editor and have no row yet. The
				// kept check compares group ids, not membership ids: with kept = {1, 6}, a group
				// with id 6 and membership id 40 is skipped, while a group with id 3 and
				// membership id 41 deletes row 41.
				if (g.getMembershipId() != -1 && !Arrays.asList(kept).contains(g.getId())) {
					lCpo.add(deleteData(g.getMembershipId()));
				}
			}
		}
		return lCpo;
	}

	public static ArrayList<ContentProviderOperation> deletePhoto(Context context, Contact contact) {
		return deleteRow(contact.getImageId());
	}

	public static ArrayList<ContentProviderOperation> deleteNickname(Context context, Contact contact) {
		return deleteRows(contact.getLNickname());
	}

	/************************************** 共通 **************************************/

	private static ContentProviderOperation.Builder newData(Contact contact, String mimetype) {
		// Every insert sets RAW_CONTACT_ID from contact.getId(), so the contact passed to an
		// insert must carry its raw contact _ID rather than an aggregate id.
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValue(Data.RAW_CONTACT_ID, contact.getId())
				.withValue(Data.MIMETYPE, mimetype);
	}

	/**
	 * TYPEと、カスタム(0)のときだけLABEL
	 */
	private static ContentProviderOperation.Builder typed(ContentProviderOperation.Builder b, int type, String sType) {
		// DATA2 and DATA3 are the TYPE and LABEL columns of the typed common kinds, and 0 is their
		// custom type, so only type 0 stores the sType label. For example, type 0 with a label
		// writes both columns, and type 2 writes only DATA2.
		b.withValue(Data.DATA2, type);
		if (type == 0) {
			b.withValue(Data.DATA3, sType);
		}
		return b;
	}

	/**
	 * 表示名は姓+名(区切りなし)。空の姓はNULL
	 */
	private static ContentProviderOperation.Builder setName(ContentProviderOperation.Builder b, Contact contact) {
		// DISPLAY_NAME comes from ContactUtility.joinName on the family and given names; given,
		// middle and phonetic names are written as they are, null included.
		return b.withValue(StructuredName.DISPLAY_NAME, ContactUtility.joinName(contact.getFamilyName(), contact.getName()))
				.withValue(StructuredName.FAMILY_NAME, CommonUtility.checkSpace(contact.getFamilyName()) ? null : contact.getFamilyName())
				.withValue(StructuredName.GIVEN_NAME, contact.getName())
				.withValue(StructuredName.MIDDLE_NAME, contact.getMiddleName())
				.withValue(StructuredName.PHONETIC_FAMILY_NAME, contact.getPhoneticFamilyName())
				.withValue(StructuredName.PHONETIC_GIVEN_NAME, contact.getPhoneticName());
	}

	/**
	 * 連絡先(Contacts)のお気に入り・留守電・着信音。着信音がdefaultRingtoneならNULL、nullなら変えない
	 */
	private static ContentProviderOperation updateContactOptions(Context context, Contact contact, Long contactId) {
		// A null contact id yields no operation, and the callers here then add nothing for the
		// options.
		if (contactId == null) {
			return null;
		}
		// STARRED and SEND_TO_VOICEMAIL are always written, from the contact's current values.
		ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI)
				.withSelection(ContactsContract.Contacts._ID + "=?", new String[]{contactId.toString()})
				.withValue(ContactsContract.Contacts.STARRED, contact.getStarred())
				.withValue(ContactsContract.Contacts.SEND_TO_VOICEMAIL, contact.getSendToVoiceMail());
		String ringtone = contact.getCustomRingtone();
		if (ringtone != null) {
			// The string of R.string.defaultRingtone stores NULL, which clears a custom ringtone;
			// any other non-null string is stored as it is.
			b.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone.equals(context.getString(R.string.defaultRingtone)) ? null : ringtone);
		}
		return b.build();
	}

	/**
	 * 種別つきの行を追加する。値はvalueColumnに
	 */
	private static ArrayList<ContentProviderOperation> insertTyped(Contact contact, List<? extends Contact.TypedEntry> entries, String mimetype, String valueColumn) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				// One insert is built per entry, in list order; type and label come from typed(),
				// and the entry's value goes to valueColumn.
				lCpo.add(typed(newData(contact, mimetype), entries.get(i).getType(), entries.get(i).getSType())
						.withValue(valueColumn, entries.get(i).getValue()).build());
			}
		}
		return lCpo;
	}

	/**
	 * 1件だけの行(名前・備考・写真)を消す。行がなければ(-1)何もしない
	 */
	private static ArrayList<ContentProviderOperation> deleteRow(long id) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		// -1 marks a kind with no stored row, so nothing is deleted for it.
		if (id != -1) {
			lCpo.add(deleteData(id));
		}
		return lCpo;
	}

	/**
	 * 種別つきの行をData._IDで消す
	 */
	private static ArrayList<ContentProviderOperation> deleteRows(List<? extends Contact.TypedEntry> entries) {
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				// Each entry's getId() is taken as a Data._ID with no -1 check, unlike deleteRow
				// and deleteMemberships.
				lCpo.add(deleteData(entries.get(i).getId()));
			}
		}
		return lCpo;
	}

	private static ContentProviderOperation deleteData(long id) {
		// The id is bound as a selection argument and matched against Data._ID alone, so this
		// deletes at most one row of any kind.
		return ContentProviderOperation.newDelete(Data.CONTENT_URI)
				.withSelection(Data._ID + "=?", new String[]{Long.toString(id)}).build();
	}

	private static ArrayList<ContentProviderOperation> join(List<ContentProviderOperation> first, List<ContentProviderOperation> second) {
		// A new list is built, so neither input changes, and first's operations come before
		// second's.
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>(first);
		lCpo.addAll(second);
		return lCpo;
	}
}
