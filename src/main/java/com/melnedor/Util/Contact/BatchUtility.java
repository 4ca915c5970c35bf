/*
 * Runs two bulk jobs over a list of contacts, moving the ProgressDialog as it goes and returning
 * false when an exception stops the job. Deletion re-reads each contact by id and deletes it at
 * once, one contact at a time. The kana change re-reads each contact, builds one update for its
 * structured-name data row, and sends all updates to the contacts provider in a single applyBatch
 * call after the loop.
 */
package com.melnedor.Util.Contact;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * バッチ用Utility
 *
 */
public class BatchUtility {

	/**
	 * バッチ用Utility。連絡先削除
	 *
	 * @param context
	 * @param contacts 連絡先
	 * @param pd ProgressDialog
	 * @return false when a deletion failed and the rest were not deleted
	 */
	public static boolean executeDeleteContacts(final Context context, final List<Contact> contacts, final ProgressDialog pd) {
		try {
			if (contacts != null) {
				// Progress is set to the index of the contact just handled, so for 10 contacts it
				// ends at 9 of a max of 10.
				pd.setMax(contacts.size());
				for (int i = 0; i < contacts.size(); i++) {
					// The contact is fetched again by id, so deleteContact gets the full record
					// rather than the list entry.
					EditUtility.deleteContact(context, ContactsUtility.getContact(context, contacts.get(i).getId()));
					pd.setProgress(i);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception ends the loop at once; contacts deleted before it stay deleted.
			return false;
		}
		return true;
	}

	/**
	 * バッチ用Utility。ふりがな入れ替え
	 *
	 * @param context
	 * @param contacts 連絡先
	 * @param kanaId 変換タイプ
	 * @param pd ProgressDialog
	 * @return false when the names were not changed
	 */
	public static boolean executeKanaChange(final Context context, final List<Contact> contacts, final int kanaId, final ProgressDialog pd) {
		// A null list does nothing and still returns true.
		if (contacts != null) {
			try {
				ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
				pd.setMax(contacts.size());
				for (int i = 0; i < contacts.size(); i++) {
					Contact c= ContactsUtility.getContact(context, contacts.get(i).getId());

					// A contact gets an update only when checkSpace is false for its phonetic
					// family or given name; others add no operation but still count for progress.
					if(!Utility.checkSpace(c.getPhoneticFamilyName()) || !Utility.checkSpace(c.getPhoneticName()) ) {
						ContentProviderOperation.Builder bName = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
						// The update selects the single data row by the contact's name id, not
						// every row of the contact.
						bName.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(c.getNameId())});
						if (c.getPhoneticFamilyName() != null && c.getPhoneticFamilyName() != "") {
							// Each phonetic part that is set is replaced by its kanaChange result
							// for kanaId; a part that is not set is left out of the update and
							// keeps its value.
							bName.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, Utility.kanaChange(c.getPhoneticFamilyName(), kanaId));
						}
						if (c.getPhoneticName() != null && c.getPhoneticName() != "") {
							bName.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, Utility.kanaChange(c.getPhoneticName(), kanaId));
						}
						lCpo.add(bName.build());
					}
					pd.setProgress(i);
				}

				// When no contact needed a change, the provider is not called and the method
				// returns true.
				if (lCpo.size() > 0) {
					try {
						// A failed batch is logged, and the caller is told.
						context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lCpo);
			        } catch (RemoteException e) {
			        	e.printStackTrace();
			        	return false;
			        } catch (OperationApplicationException e) {
			        	e.printStackTrace();
			        	return false;
			        }
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
