/*
 * Base class for the job tests. Before each test it installs PhoneHost and keeps the application
 * Context in ctx. It offers helpers that build contacts and groups, save them through the app's
 * utilities, open screens with the extras they expect, and read cursors. Subclasses call these
 * helpers rather than filling providers by hand, so test data takes the same path as data entered
 * on the app's screens.
 */
package com.ralnoTia.pro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.EditUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import phonehost.PhoneHost;

/** What the job tests share: the phone's stand-ins, and data put in the way the app's screens put it. */
public abstract class Jobs {

	protected Context ctx;

	@Before
	public void installPhone() {
		PhoneHost.install();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** The app's own database. */
	SQLiteDatabase db() {
		// Opens, or creates, the database named "phoneBook"; callers are responsible for closing
		// it.
		return ctx.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
	}

	/** The app's tables, made as the top page makes them at start. */
	void tables() {
		SQLiteDatabase db = db();
		SettingUtility.confPersonInfoTable(db, ctx);
		SettingUtility.confPrefixTable(db, ctx);
		db.close();
	}

	/** A contact as the editor fills it in (phone and mail may be null). */
	protected static Contact contact(String family, String given, String phone, String mail) {
		Contact c = new Contact();
		c.setFamilyName(family);
		c.setName(given);
		// Phone type 2 and mail type 1 are used, each with id -1 and an empty label; a null
		// argument skips that entry.
		if (phone != null) c.setLPhoneNumber(-1L, phone, 2, "");
		if (mail != null) c.setLEmailAddress(-1L, mail, 1, "");
		return c;
	}

	/** Saves a contact the way the new-contact screen saves it; returns its raw contact id. */
	protected long save(Contact c) {
		// Uses the flags false, false; insertContact leaves the new id on c, and that id is what
		// gets returned.
		EditUtility.insertContact(ctx, c, false, false);
		return c.getId();
	}

	/** A saved contact, in the group groupId when that is above 0. */
	long add(String family, String given, String phone, String mail, long groupId) {
		Contact c = contact(family, given, phone, mail);
		// Any groupId of 0 or below, such as -1, leaves the contact in no group.
		if (groupId > 0) c.setLGroup(groupId, -1L, "");
		return save(c);
	}

	protected Group group(String name) {
		return group(name, null, null);
	}

	/** A group of the phone, made as the app makes it. */
	Group group(String name, String accountName, String accountType) {
		Group g = new Group(0, name, 2);
		g.setAccountName(accountName);
		g.setAccountType(accountType);
		Uri uri = GroupUtility.insertGroup(ctx, g);
		// The id is the last segment of the returned URI. The returned Group carries the name and
		// type 2 but not the account fields.
		return new Group(Long.parseLong(uri.getLastPathSegment()), name, 2);
	}

	/** A call in the phone's call log. */
	protected void insertCall(String number, int type, long date) {
		ContentValues cv = new ContentValues();
		cv.put(Calls.NUMBER, number);
		cv.put(Calls.TYPE, type);
		cv.put(Calls.DATE, date);
		// Every call lasts 65 seconds; only the number, type and date vary.
		cv.put(Calls.DURATION, 65);
		ctx.getContentResolver().insert(Calls.CONTENT_URI, cv);
	}

	/** Every contact, or null when there is none. */
	List<Contact> all() {
		// Group -1 with an empty filter asks for every contact.
		return ContactsUtility.getContactsAll(ctx, -1, "", false, null, false);
	}

	/** The contact page of a raw contact. */
	static Activity show(long id) {
		Activity a = Robolectric.buildActivity(ShowPeople.class, new Intent().putExtra("cId", id)).setup().get();
		// idle lets the page finish loading before the caller inspects it.
		Ui.idle();
		return a;
	}

	/** The contact pages of one group, as the top page opens them. */
	static Activity groupPage(Group g) {
		return groupPage(g.getId(), 0, new ArrayList<Group>(Collections.singletonList(g)));
	}

	/** The contact pages of the groups (kana rows, companies) the top page lists, on page index. */
	static Activity groupPage(long gId, int index, ArrayList<Group> groups) {
		// gName is taken from the group at index, so index must lie within groups; kanaIndex sets
		// the starting page.
		Intent i = new Intent().putExtra("gId", gId).putExtra("gName", groups.get(index).getName())
				.putExtra("kanaIndex", index).putExtra("groups", groups);
		return Robolectric.buildActivity(nextMainActivity.class, i).setup().get();
	}

	/** The first column of the cursor's rows, as "a;b;"; closes the cursor. */
	static String rows(Cursor c) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// The first column is read as a string, and an empty cursor gives "".
			sb.append(c.getString(0)).append(';');
		}
		c.close();
		return sb.toString();
	}
}
