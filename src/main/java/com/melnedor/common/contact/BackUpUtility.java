/*
 * Writes one vCard file for a list of contacts while advancing a progress dialog. Each list entry
 * is re-read by id through ContactUtility, converted by VCardUtility and appended in Shift_JIS.
 * The dialog's maximum is the list size, and its progress counts every entry, including ones that
 * no longer load.
 */
package com.melnedor.common.contact;

import android.app.ProgressDialog;
import android.content.Context;

import com.melnedor.Util.Contact.VCardUtility;
import com.melnedor.common.data.Contact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 連絡先をvCardファイルにバックアップする
 */
public class BackUpUtility {

	/**
	 * folderに"contacts_yyyyMMddHHmmss.vcf"を作り、各連絡先を読み直してvCard(SHIFT_JIS)で書く
	 *
	 * @return 作ったファイルのパス
	 */
	public static String executeBackUp(Context context, List<Contact> contacts, String folder, ProgressDialog pd) throws IOException {
		File dir = new File(folder);
		dir.mkdirs();
		File file = new File(dir, "contacts_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".vcf");
		pd.setMax(contacts.size());
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "Shift_JIS");
		try {
			for (int i = 0; i < contacts.size(); i++) {
				Contact c = ContactUtility.getContact(context, contacts.get(i).getId());
				if (c != null) {
					w.write(VCardUtility.createVCardString(c));
				}
				pd.setProgress(i + 1);
			}
		} finally {
			// Closing in finally releases the file even when a write throws; the IOException still
			// reaches the caller.
			w.close();
		}
		return file.getPath();
	}
}
