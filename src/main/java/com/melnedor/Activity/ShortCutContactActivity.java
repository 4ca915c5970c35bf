/*
 * Creates a home-screen shortcut to one contact. onCreate starts the app's SearchListActivity for
 * a pick, and onActivityResult maps the picked contact to a raw contact and loads it with
 * ContactUtility. It then returns a shortcut intent that opens ShowPeople for that contact, using
 * the contact's photo as the icon when there is one. The activity finishes after the pick, with no
 * result set when any step yields nothing.
 */
package com.melnedor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

/**
 * 個人ショートカットの作成画面
 */
public class ShortCutContactActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();

		String packageName = getPackageName();
		String className = packageName + ".SearchListActivity";
		intent.setClassName(packageName, className);
		// contact select
		intent.setAction(Intent.ACTION_PICK);

		// Request code 1. onActivityResult checks neither it nor the result code, only whether
		// data came back.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Long cId = null;
		if (intent != null && intent.getData() != null) {
			Cursor c = null;
			try {
				// The last path segment of the picked URI is used as the contact id, and the query
				// returns that contact's raw contacts.
				c = this.getContentResolver().query(
						ContactsContract.RawContacts.CONTENT_URI,
						new String[] { ContactsContract.RawContacts._ID },
						ContactsContract.RawContacts.CONTACT_ID + " = "
								+ intent.getData().getLastPathSegment(), null,
						null);
				// Only the first raw contact is used. On an empty cursor getLong throws, the catch
				// leaves cId null and no shortcut is made.
				c.moveToFirst();
				cId = c.getLong(c.getColumnIndex(ContactsContract.RawContacts._ID));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		if (cId != null) {
			Contact contact = ContactUtility.getContact(this, cId);

			if (contact != null) {
				Intent shortcutIntent = new Intent();
				String packageName = getPackageName();

				String className = packageName + ".ShowPeople";
				shortcutIntent.setClassName(packageName, className);
				shortcutIntent.putExtra("shortCutFlag", true);
				// ShowPeople receives the contact id and a flag marking a shortcut launch.
				shortcutIntent.putExtra("contactId", contact.getContactId());
				// アイコンとアプリ名をセットします
				Intent intent2 = new Intent();
				intent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				// A stored photo is decoded into a bitmap icon; otherwise the default contact
				// picture resource is used.
				if (contact.getImage() != null) {
					intent2.putExtra(
							Intent.EXTRA_SHORTCUT_ICON,
							BitmapFactory.decodeByteArray(contact.getImage(), 0,
									contact.getImage().length));
				} else {
					Parcelable iconResource = Intent.ShortcutIconResource
							.fromContext(this.getApplicationContext(),
									R.drawable.ic_contact_picture);
					intent2.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							iconResource);
				}
				// When Utility.checkSpace returns true for the full name, the label falls back to
				// "---".
				if (!Utility.checkSpace(contact.getFullName())) {
					intent2.putExtra(Intent.EXTRA_SHORTCUT_NAME,
							contact.getFullName());
				} else {
					intent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, "---");
				}

				setResult(RESULT_OK, intent2);
			}
		}

		finish();
	}
}
