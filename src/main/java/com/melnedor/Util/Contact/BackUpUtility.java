package com.melnedor.Util.Contact;

import android.app.ProgressDialog;
import android.content.Context;

import com.melnedor.common.data.Contact;

import java.util.List;

/**
 *
 * 連絡先バックアップUtility
 *
 */
public class BackUpUtility extends com.melnedor.common.contact.BackUpUtility {

	/**
	 * バックアップ実行
	 *
	 * @param context
	 * @param folder バックアップ先フォルダ
	 * @param pd ProgressDialog
	 * @return 空文字列
	 */
	public static String executeBackUp(final Context context, final String folder, final ProgressDialog pd) {
		// Nothing ever assigns filename, so this method always returns an empty string. Failures
		// are only logged.
		String filename = "";
		try {
			List<Contact> contacts = ContactsUtility.getContacts(context, (long) -1, null, false, null, false, false);
			// A null contact list skips the backup silently.
			if (contacts != null) {
				// ユーティリティーを実行
				com.melnedor.common.contact.BackUpUtility.executeBackUp(context, contacts, folder, pd);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return filename;
	}
}
