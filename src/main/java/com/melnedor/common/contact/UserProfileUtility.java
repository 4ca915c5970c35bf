/*
 * Reads and deletes the device owner's profile through the shared ContactUtility loader, pointing
 * it at the profile's raw-contact, data and contact URIs instead of the ordinary tables.
 */
package com.melnedor.common.contact;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;

import com.melnedor.common.data.Contact;

/**
 * 端末の持ち主のプロフィール(ContactsContract.Profile)
 */
public class UserProfileUtility {

	/**
	 * プロフィールを連絡先として全項目読み込む。なければnull
	 */
	public static Contact getUserProfile(Context context) {
		// With no where clause and _ID order, the lowest profile raw contact is read. The explicit
		// Profile.CONTENT_URI replaces the CONTACT_ID lookup, and the Data rows come from the
		// profile's data path.
		return ContactUtility.loadContact(context, Profile.CONTENT_RAW_CONTACTS_URI, null, null, RawContacts._ID,
				Uri.withAppendedPath(Profile.CONTENT_URI, "data"), Profile.CONTENT_URI);
	}

	/**
	 * プロフィールのRawContactを削除する
	 */
	public static void deleteContact(Context context, Contact contact) {
		// contact.getId() is the raw contact _ID set by readContact; a Contact still at its
		// default of -1 gives a URI ending in -1.
		context.getContentResolver().delete(ContentUris.withAppendedId(Profile.CONTENT_RAW_CONTACTS_URI, contact.getId()), null, null);
	}
}
