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
	 * @return 作ったファイルのパス。失敗したとき、連絡先がないときは空文字列
	 */
	public static String executeBackUp(final Context context, final String folder, final ProgressDialog pd) {
		// filename stays empty when there is nothing to back up or the backup fails (logged), so
		// the caller can tell a failure from a written file.
		String filename = "";
		try {
			List<Contact> contacts = ContactsUtility.getContacts(context, (long) -1, null, false, null, false, false);
			// A null contact list skips the backup silently.
			if (contacts != null) {
				// ユーティリティーを実行
				filename = com.melnedor.common.contact.BackUpUtility.executeBackUp(context, contacts, folder, pd);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return filename;
	}
}
