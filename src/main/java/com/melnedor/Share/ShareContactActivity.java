/*
 * Lists the shareable fields of one contact as checkable rows, all checked at the start. The
 * contact is either the device user's profile or a contact looked up by the id in the extras. Tab
 * buttons send the checked rows by mail, through a messaging app, as a QR code, or as a vCard.
 * setInfo builds each row as a Contact whose id is an ID_ constant and whose fullName holds the
 * field text. The send actions read the checked rows back from the list adapter. The vCard tab
 * exists only when the profile is not being shown.
 */
package com.melnedor.Share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.BaseListActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.contact.UserProfileUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class ShareContactActivity extends BaseListActivity {
	/**
	 * Source contact loaded in setInfo; getSendContact copies name parts from it and sendElse uses
	 * its contact id.
	 */
	private Contact contact;
	/**
	 * Row kinds stored as each row's id; getSendContact switches on them, so the values must stay
	 * distinct.
	 */
	private static final int ID_NAME = 1;
	private static final int ID_KANA = 2;
	private static final int ID_PHONE = 3;
	private static final int ID_EMAIL = 4;
	private static final int ID_CHAT = 5;
	private static final int ID_ADDRESS = 6;
	/**
	 * Contact id from the extras; Bundle.getLong yields 0 when the key is absent, and it is
	 * ignored when profileFlag is set.
	 */
	private Long pId;
	private boolean profileFlag;

	@Override
	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.share, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		setTitle(R.string.shareContactTitle);
		profileFlag = false;
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				pId = extras.getLong("pId");
				profileFlag = extras.getBoolean("profile");
			}
		}

		// TOP BUTTON
		int tab_num = 4;
		// With a profile, only three buttons are added because the vCard button is skipped, so the
		// tab count drops to 3.
		if (profileFlag) {
			tab_num = 3;
		}
		TopTabView ttv = new TopTabView(this, width, height, tab_num, 0, false);
		ttv.addPanelTextButtonView(IconUtil.getSendIconForTab(ShareContactActivity.this), getString(R.string.sendbyMail), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMail();
			}
		});
		ttv.addPanelTextButtonView(R.drawable.icon_qrcodescanner, getString(R.string.viewQRCode), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewQRCode();
			}
		});
		ttv.addPanelTextButtonView(R.drawable.icon_linebutton, getString(R.string.text_line), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLine();
			}
		});

		if (!profileFlag) {
			ttv.addPanelTextButtonView(IconUtil.getShareIconForTab(ShareContactActivity.this), getString(R.string.share_vcard), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confElse();
				}
			});
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
		ll.addView(ttv);
		// Placeholder until setInfo replaces it; if loading throws first, this empty Contact
		// remains.
		contact = new Contact();

		setInfo();
	}

	/**
	 * Returns true when at least one row is checked. It returns false when the list has no adapter
	 * or when reading it throws, and every send action then does nothing.
	 */
	private boolean confCheck() {
		ContactAdapter ca;
		boolean flag = false;
		try {
			ca = (ContactAdapter) getListView().getAdapter();
			if (ca != null) {
				for (int i = 0; i < ca.getCount(); i++) {
					if (ca.getItem(i).getCheck()) {
						flag = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Joins the checked rows' text, each followed by " \n", into the body of a mailto compose
	 * intent with no recipient; for example, rows "Ken" and "0312" give "Ken \n0312 \n".
	 */
	private void sendMail() {
		boolean flag = confCheck();
		if (flag) {
			String returnString = "";
			ContactAdapter ca;
			ca = (ContactAdapter) getListView().getAdapter();
			for (int i = 0; i < ca.getCount(); i++) {
				if (ca.getItem(i).getCheck()) {
					returnString += ca.getItem(i).getFullName() + " \n";
				}
			}
			Intent it = new Intent();
			it.setAction(Intent.ACTION_SENDTO);
			it.setData(Uri.parse("mailto:"));
			it.putExtra(Intent.EXTRA_TEXT, returnString);
			startActivity(it);
		}
	}

	/**
	 * Joins the checked rows with a trailing ", " after each and opens them as a message URI for
	 * that app. getApplicationInfo throws NameNotFoundException when the package is not installed,
	 * which shows the not-found dialog instead.
	 */
	private void sendLine() {
		boolean flag = confCheck();
		if (flag) {
			String returnString = "";
			ContactAdapter ca;
			ca = (ContactAdapter) getListView().getAdapter();
			for (int i = 0; i < ca.getCount(); i++) {
				if (ca.getItem(i).getCheck()) {
					returnString += ca.getItem(i).getFullName() + ", ";
				}
			}
			String appId = "jp.naver.line.android";
			try {
				getPackageManager().getApplicationInfo(appId, PackageManager.GET_META_DATA);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("line://msg/text/" + returnString));
				startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
				CommonUtility.showDialog(ShareContactActivity.this, getString(R.string.message_line_notfound));
			}
		}
	}

	/**
	 * Packs the checked rows into a new Contact and hands it to QRCodeActivity under the same
	 * "contact" key that activity reads.
	 */
	private void viewQRCode() {
		boolean flag = confCheck();
		if (flag) {
			Contact c = getSendContact();
			Intent it = new Intent();
			it.setClassName(getPackageName(), "com.melnedor.Share.QRCodeActivity");
			it.putExtra("contact", c);
			startActivity(it);
		}
	}

	/**
	 * Asks for confirmation first; only the positive button goes on to sendElse.
	 */
	private void confElse() {
		new AlertDialog.Builder(this).setMessage(getString(R.string.conf_vcard)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				sendElse();
			}

		}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	/**
	 * Shares the whole stored contact as a vCard stream. The checked rows only gate whether it
	 * runs and do not limit the fields sent. It resolves a lookup key from the profile URI, or
	 * from the Contacts row whose _ID equals the contact id. It appends that key to
	 * CONTENT_VCARD_URI and sends the result with ACTION_SEND. Errors are printed, and the cursor
	 * is closed in finally on every path.
	 */
	private void sendElse() {
		boolean flag = confCheck();
		Uri lookUri;
		Cursor look = null;
		try {
			if (flag) {
				if (profileFlag) {
					lookUri = ContactsContract.Profile.CONTENT_URI;
					look = getContentResolver().query(lookUri, null, null, null, null);
				} else {
					lookUri = ContactsContract.Contacts.CONTENT_URI;
					String[] people = { ContactsContract.Contacts.LOOKUP_KEY };
					look = getContentResolver().query(lookUri, people, ContactsContract.Contacts._ID + " = " + contact.getContactId(), null, null);
				}
				if (look != null) {
					// Reads only the first row of the result.
					look.moveToFirst();
					Uri uri = null;
					if (profileFlag) {
						Log.d("name", look.getString(look.getColumnIndex("display_name")));
						Log.d("aa", look.getString(look.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
						uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, look.getString(look.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
					} else {
						Log.d("aa", look.getString(look.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
						uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, look.getString(look.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
					}
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("text/x-vcard");
					it.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(it);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (look != null) {
				look.close();
			}
		}
	}

	/**
	 * Builds the contact to encode from the checked rows only. Name and kana rows copy both name
	 * parts from the source contact rather than the row text. Phone, email, address and chat rows
	 * each add an entry with id -1 holding the row text. Rows with any other id are skipped.
	 */
	private Contact getSendContact() {
		ContactAdapter ca;
		Contact c = new Contact();
		ca = (ContactAdapter) getListView().getAdapter();
		for (int i = 0; i < ca.getCount(); i++) {
			if (ca.getItem(i).getCheck()) {
				switch ((int) ca.getItem(i).getId()) {
				case ID_NAME:
					c.setName(contact.getName());
					c.setFamilyName(contact.getFamilyName());
					break;
				case ID_KANA:
					c.setPhoneticName(contact.getPhoneticName());
					c.setPhoneticFamilyName(contact.getPhoneticFamilyName());
					break;
				case ID_PHONE:
					c.setLPhoneNumber(-1, ca.getItem(i).getFullName(), 1, "");
					break;
				case ID_EMAIL:
					c.setLEmailAddress(-1, ca.getItem(i).getFullName(), 1, "");
					break;
				case ID_ADDRESS:
					c.setLAddress((long) -1, ca.getItem(i).getFullName(), 1, "");
					break;
				case ID_CHAT:
					c.setLChatAddress(-1, ca.getItem(i).getFullName(), "", "");
					break;
				}
			}
		}
		return c;
	}

	private void setInfo() {
		try {
			ContactAdapter ca;

			if (profileFlag) {
				contact = UserProfileUtility.getUserProfile(this);
			} else {
				contact = ContactsUtility.getContact(this, pId);
			}
			List<Contact> lc = new ArrayList<Contact>();

			String name = "";
			// Family name comes before given name with no separator; for example, "Sato" and "Ken"
			// give "SatoKen".
			if (contact.getFamilyName() != null && contact.getFamilyName() != "") {
				name += contact.getFamilyName();
			}
			if (contact.getName() != null && contact.getName() != "") {
				name += contact.getName();
			}
			if (!name.isEmpty()) {
				Contact c = new Contact();
				c.setId(ID_NAME);
				c.setFullName(name);
				lc.add(c);
			}
			String kana = "";
			if (contact.getPhoneticFamilyName() != null && contact.getPhoneticFamilyName() != "") {
				kana += contact.getPhoneticFamilyName();
			}
			if (contact.getPhoneticName() != null && contact.getPhoneticName() != "") {
				kana += contact.getPhoneticName();
			}
			if (!kana.isEmpty()) {
				Contact c = new Contact();
				c.setId(ID_KANA);
				c.setFullName(kana);
				lc.add(c);
			}
			// Each phone number, email, address and chat entry becomes its own row, in source
			// order, so each can be checked separately.
			if (contact.getLPhoneNumber() != null) {
				for (int i = 0; i < contact.getLPhoneNumber().size(); i++) {
					Contact c = new Contact();
					c.setId(ID_PHONE);
					c.setFullName(contact.getLPhoneNumber().get(i).getNumber());
					lc.add(c);
				}
			}
			if (contact.getLEmailAddress() != null) {
				for (int i = 0; i < contact.getLEmailAddress().size(); i++) {
					Contact c = new Contact();
					c.setId(ID_EMAIL);
					c.setFullName(contact.getLEmailAddress().get(i).getEmailAddress());
					lc.add(c);
				}
			}
			if (contact.getLAddress() != null) {
				for (int i = 0; i < contact.getLAddress().size(); i++) {
					Contact c = new Contact();
					c.setId(ID_ADDRESS);
					c.setFullName(contact.getLAddress().get(i).getAddress());
					lc.add(c);
				}
			}

			if (contact.getLChatAddress() != null) {
				for (int i = 0; i < contact.getLChatAddress().size(); i++) {
					Contact c = new Contact();
					c.setId(ID_CHAT);
					c.setFullName(contact.getLChatAddress().get(i).getChatAddress());
					lc.add(c);
				}
			}
			// The adapter is set only when there is at least one row; with none, the list has no
			// adapter and confCheck returns false.
			if (lc.size() > 0) {
				ca = new ContactAdapter(this, lc, width, 3);
				getListView().setAdapter(ca);
				// Checking every row makes sharing all fields the default.
				for (int i = 0; i < ca.getCount(); i++) {
					ca.getItem(i).setCheck(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
