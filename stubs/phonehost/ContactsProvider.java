/*
 * Stands for the phone's own contacts provider (authority com.android.contacts, ContactsContract)
 * under Robolectric. Own code, written from the app's calls to it: raw
 * contacts, contacts, data (also data/phones and data/emails), groups, the user profile and the
 * vCard stream contacts/as_vcard/<lookup>, in an in-memory SQLite database.
 * As on a phone with aggregation off, each raw contact has its own contact, made with it (none
 * when its aggregation mode is disabled, so no contact list or data view shows it); contact
 * ids are counted apart from raw contact ids, as they drift apart on a phone. The display name
 * is read off the data rows (views), so it follows every change.
 */
package phonehost;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

public class ContactsProvider extends ContentProvider {

	private static final int RAW = 1, RAW_ID = 2, RAW_DATA = 3, CONTACTS = 4, CONTACTS_ID = 5,
			VCARD = 6, DATA = 7, DATA_ID = 8, PHONES = 9, EMAILS = 10, GROUPS = 11, GROUPS_ID = 12,
			PROFILE = 13, PROFILE_RAW = 14, PROFILE_RAW_ID = 15, PROFILE_DATA = 16;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "raw_contacts", RAW);
		MATCHER.addURI(a, "raw_contacts/#", RAW_ID);
		MATCHER.addURI(a, "raw_contacts/#/data", RAW_DATA);
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#", CONTACTS_ID);
		MATCHER.addURI(a, "contacts/as_vcard/*", VCARD);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/#", DATA_ID);
		MATCHER.addURI(a, "data/phones", PHONES);
		MATCHER.addURI(a, "data/emails", EMAILS);
		MATCHER.addURI(a, "groups", GROUPS);
		MATCHER.addURI(a, "groups/#", GROUPS_ID);
		MATCHER.addURI(a, "profile", PROFILE);
		MATCHER.addURI(a, "profile/raw_contacts", PROFILE_RAW);
		MATCHER.addURI(a, "profile/raw_contacts/#", PROFILE_RAW_ID);
		MATCHER.addURI(a, "profile/data", PROFILE_DATA);
	}

	/** Columns kept on the contact; a raw contact insert or update may carry them too. */
	private static final String[] CONTACT_KEYS = { "starred", "custom_ringtone", "send_to_voicemail" };

	/** Display name source, best first, as the phone picks it. */
	private static final String NAME_SOURCE = "(SELECT data1 FROM data WHERE raw_contact_id = r._id"
			+ " AND ifnull(data1, '') <> '' AND mimetype IN ('" + StructuredName.CONTENT_ITEM_TYPE + "', '"
			+ Nickname.CONTENT_ITEM_TYPE + "', '" + Organization.CONTENT_ITEM_TYPE + "', '"
			+ Phone.CONTENT_ITEM_TYPE + "', '" + Email.CONTENT_ITEM_TYPE + "') ORDER BY CASE mimetype"
			+ " WHEN '" + StructuredName.CONTENT_ITEM_TYPE + "' THEN 0 WHEN '" + Nickname.CONTENT_ITEM_TYPE
			+ "' THEN 1 WHEN '" + Organization.CONTENT_ITEM_TYPE + "' THEN 2 WHEN '" + Phone.CONTENT_ITEM_TYPE
			+ "' THEN 3 ELSE 4 END, _id LIMIT 1)";

	private static final String[] SCHEMA = {
		"CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER,"
			+ " lookup TEXT, starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
			+ " send_to_voicemail INTEGER NOT NULL DEFAULT 0, is_user_profile INTEGER NOT NULL DEFAULT 0)",
		"INSERT INTO sqlite_sequence (name, seq) VALUES ('contacts', 100)",
		"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
			+ " account_type TEXT, account_name TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
			+ " aggregation_mode INTEGER NOT NULL DEFAULT 0)",
		"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
			+ " mimetype TEXT NOT NULL,"
			+ " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT,"
			+ " data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT,"
			+ " data15 BLOB)",
		"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT,"
			+ " account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
			+ " group_visible INTEGER NOT NULL DEFAULT 0, auto_add INTEGER NOT NULL DEFAULT 0)",
		"CREATE VIEW view_raw_contacts AS SELECT r.*, c.starred, c.custom_ringtone, c.send_to_voicemail,"
			+ " ifnull(c.is_user_profile, 0) AS raw_contact_is_user_profile, " + NAME_SOURCE + " AS display_name"
			+ " FROM raw_contacts r LEFT JOIN contacts c ON c._id = r.contact_id",
		"CREATE VIEW view_contacts AS SELECT c._id, c.lookup, c.name_raw_contact_id, c.starred,"
			+ " c.custom_ringtone, c.send_to_voicemail, c.is_user_profile, r.display_name"
			+ " FROM contacts c LEFT JOIN view_raw_contacts r ON r._id = c.name_raw_contact_id",
		"CREATE VIEW view_data AS SELECT d.*, r.contact_id, r.account_type, r.account_name, r.deleted,"
			+ " c.lookup, c.display_name, c.starred, c.custom_ringtone, c.send_to_voicemail, c.is_user_profile"
			+ " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
			+ " JOIN view_contacts c ON c._id = r.contact_id",
	};

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = createDatabase(SCHEMA);
		// The system groups of the phone's Google account
		addGroup("My Contacts", "Contacts", 1);
		addGroup("Friends", "Friends", 0);
		addGroup("Family", "Family", 0);
		addGroup("Coworkers", "Coworkers", 0);
		addGroup("Starred in Android", null, 0);
		return true;
	}

	/** A new in-memory database made from the statements of a schema (DeviceProvider's too). */
	static SQLiteDatabase createDatabase(String[] schema) {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		for (int i = 0; i < schema.length; i++) {
			db.execSQL(schema[i]);
		}
		return db;
	}

	private void addGroup(String title, String systemId, int autoAdd) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("system_id", systemId);
		v.put("account_name", PhoneHost.ACCOUNT_NAME);
		v.put("account_type", PhoneHost.ACCOUNT_TYPE);
		v.put("group_visible", 1);
		v.put("auto_add", autoAdd);
		db.insert("groups", null, v);
	}

	/** The view a URI reads, the table it writes and the rows it names. */
	private static class Route {
		final String view;
		final String table;
		String where;
		final List<String> args = new ArrayList<String>();

		Route(String view, String table, String where, String arg) {
			this.view = view;
			this.table = table;
			this.where = where;
			if (arg != null) {
				args.add(arg);
			}
		}

		/** The route's rows narrowed by the caller's selection; its own values go as bind args. */
		String where(String selection) {
			if (TextUtils.isEmpty(selection)) {
				return where;
			}
			return where == null ? selection : "(" + where + ") AND (" + selection + ")";
		}

		String[] args(String[] selectionArgs) {
			List<String> all = new ArrayList<String>(args);
			if (selectionArgs != null) {
				for (int i = 0; i < selectionArgs.length; i++) {
					all.add(selectionArgs[i]);
				}
			}
			return all.toArray(new String[all.size()]);
		}
	}

	private Route route(Uri uri) {
		String id = uri.getLastPathSegment();
		switch (MATCHER.match(uri)) {
		case RAW:
			return new Route("view_raw_contacts", "raw_contacts", "raw_contact_is_user_profile = 0", null);
		case RAW_ID:
		case PROFILE_RAW_ID:
			return new Route("view_raw_contacts", "raw_contacts", "_id = ?", id);
		case PROFILE_RAW:
			return new Route("view_raw_contacts", "raw_contacts", "raw_contact_is_user_profile = 1", null);
		case RAW_DATA:
			return new Route("view_data", "data", "raw_contact_id = ?", uri.getPathSegments().get(1));
		case CONTACTS:
			return new Route("view_contacts", "contacts", "is_user_profile = 0", null);
		case CONTACTS_ID:
			return new Route("view_contacts", "contacts", "_id = ?", id);
		case PROFILE:
			return new Route("view_contacts", "contacts", "is_user_profile = 1", null);
		case DATA:
			return new Route("view_data", "data", "is_user_profile = 0", null);
		case DATA_ID:
			return new Route("view_data", "data", "_id = ?", id);
		case PHONES:
			return new Route("view_data", "data", "is_user_profile = 0 AND mimetype = ?", Phone.CONTENT_ITEM_TYPE);
		case EMAILS:
			return new Route("view_data", "data", "is_user_profile = 0 AND mimetype = ?", Email.CONTENT_ITEM_TYPE);
		case PROFILE_DATA:
			return new Route("view_data", "data", "is_user_profile = 1", null);
		case GROUPS:
			return new Route("groups", "groups", null, null);
		case GROUPS_ID:
			return new Route("groups", "groups", "_id = ?", id);
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Route r = route(uri);
		return db.query(r.view, projection, r.where(selection), r.args(selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		long id;
		if (match == RAW || match == PROFILE_RAW) {
			id = insertRawContact(values, match == PROFILE_RAW);
		} else if (match == DATA || match == PROFILE_DATA) {
			ContentValues v = new ContentValues(values);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype"))
					&& TextUtils.isEmpty(v.getAsString("data1"))) {
				v.put("data1", joinName(v.getAsString("data2"), v.getAsString("data5"), v.getAsString("data3")));
			}
			id = db.insertOrThrow("data", null, v);
		} else if (match == GROUPS) {
			id = db.insertOrThrow("groups", null, values);
		} else {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	private long insertRawContact(ContentValues values, boolean profile) {
		ContentValues raw = new ContentValues(values);
		ContentValues contact = new ContentValues();
		for (int i = 0; i < CONTACT_KEYS.length; i++) {
			String k = CONTACT_KEYS[i];
			if (raw.containsKey(k)) {
				contact.put(k, raw.getAsString(k));
				raw.remove(k);
			}
		}
		contact.put("is_user_profile", profile ? 1 : 0);
		if (Integer.valueOf(ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED).equals(raw.getAsInteger("aggregation_mode"))) {
			return db.insertOrThrow("raw_contacts", null, raw);
		}
		long contactId = db.insertOrThrow("contacts", null, contact);
		raw.put("contact_id", contactId);
		long rawId = db.insertOrThrow("raw_contacts", null, raw);
		ContentValues link = new ContentValues();
		link.put("name_raw_contact_id", rawId);
		link.put("lookup", "0r" + rawId);
		db.update("contacts", link, "_id = ?", new String[] { String.valueOf(contactId) });
		// A new raw contact joins its account's auto-add groups ("My Contacts")
		db.execSQL("INSERT INTO data (raw_contact_id, mimetype, data1) SELECT ?, ?, _id FROM groups"
				+ " WHERE auto_add = 1 AND deleted = 0 AND account_type = ? AND account_name = ?",
				new Object[] { rawId, GroupMembership.CONTENT_ITEM_TYPE, raw.getAsString("account_type"),
						raw.getAsString("account_name") });
		return rawId;
	}

	/** The full name the phone makes from the parts: CJK family first without spaces. */
	private static String joinName(String given, String middle, String family) {
		String all = TextUtils.concat(nz(family), nz(middle), nz(given)).toString();
		if (all.length() == 0) {
			return null;
		}
		for (int i = 0; i < all.length(); i++) {
			Character.UnicodeScript s = Character.UnicodeScript.of(all.charAt(i));
			if (s == Character.UnicodeScript.HAN || s == Character.UnicodeScript.HIRAGANA
					|| s == Character.UnicodeScript.KATAKANA || s == Character.UnicodeScript.HANGUL) {
				return all;
			}
		}
		return (nz(given) + " " + nz(middle) + " " + nz(family)).trim().replaceAll(" +", " ");
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** The _id of every row of the route the caller's selection keeps. */
	private List<String> ids(Route r, String selection, String[] selectionArgs) {
		List<String> ids = new ArrayList<String>();
		Cursor c = db.query(r.view, new String[] { "_id" }, r.where(selection), r.args(selectionArgs), null, null, null);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Route r = route(uri);
		List<String> ids = ids(r, selection, selectionArgs);
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			String[] arg = { id };
			ContentValues v = new ContentValues(values);
			if (r.table.equals("raw_contacts")) {
				ContentValues contact = new ContentValues();
				for (int j = 0; j < CONTACT_KEYS.length; j++) {
					String k = CONTACT_KEYS[j];
					if (v.containsKey(k)) {
						contact.put(k, v.getAsString(k));
						v.remove(k);
					}
				}
				if (contact.size() > 0) {
					db.update("contacts", contact, "_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)", arg);
				}
			} else if (r.table.equals("data") && !v.containsKey("data1")
					&& (v.containsKey("data2") || v.containsKey("data3") || v.containsKey("data5"))) {
				// A name row whose parts change gets its full name made again, as on the phone
				Cursor c = db.query("data", new String[] { "mimetype", "data2", "data5", "data3" }, "_id = ?",
						arg, null, null, null);
				if (c.moveToFirst() && StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(0))) {
					v.put("data1", joinName(v.containsKey("data2") ? v.getAsString("data2") : c.getString(1),
							v.containsKey("data5") ? v.getAsString("data5") : c.getString(2),
							v.containsKey("data3") ? v.getAsString("data3") : c.getString(3)));
				}
				c.close();
			}
			if (v.size() > 0) {
				db.update(r.table, v, "_id = ?", arg);
			}
		}
		return ids.size();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Route r = route(uri);
		List<String> ids = ids(r, selection, selectionArgs);
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			String[] arg = { id };
			if (r.table.equals("contacts")) {
				Cursor c = db.query("raw_contacts", new String[] { "_id" }, "contact_id = ?", arg, null, null, null);
				while (c.moveToNext()) {
					deleteRawContact(c.getString(0));
				}
				c.close();
			} else if (r.table.equals("raw_contacts")) {
				deleteRawContact(id);
			} else if (r.table.equals("groups")) {
				db.delete("data", "mimetype = ? AND data1 = ?", new String[] { GroupMembership.CONTENT_ITEM_TYPE, id });
				// This stub removes the group row and its membership rows at once. The platform's
				// contacts provider, for a caller that is not a sync adapter, only sets the
				// group's deleted column to 1 and keeps the row.
				db.delete("groups", "_id = ?", arg);
			} else {
				db.delete("data", "_id = ?", arg);
			}
		}
		return ids.size();
	}

	/** A raw contact goes with its data rows and its contact. */
	private void deleteRawContact(String rawId) {
		String[] arg = { rawId };
		// This stub removes the raw contact, its data and its contact outright. The platform's
		// contacts provider, for a raw contact in an account and a caller that is not a sync
		// adapter, instead sets deleted to 1 and leaves the row for the sync adapter.
		db.delete("contacts", "_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)", arg);
		db.delete("data", "raw_contact_id = ?", arg);
		db.delete("raw_contacts", "_id = ?", arg);
	}

	/** All operations of a batch stand or fall together, as on the phone. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case VCARD:
			return "text/x-vcard";
		case CONTACTS:
			return ContactsContract.Contacts.CONTENT_TYPE;
		case CONTACTS_ID:
		case PROFILE:
			return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
		case RAW:
			return ContactsContract.RawContacts.CONTENT_TYPE;
		case RAW_ID:
			return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
		case GROUPS:
			return ContactsContract.Groups.CONTENT_TYPE;
		case GROUPS_ID:
			return ContactsContract.Groups.CONTENT_ITEM_TYPE;
		}
		// The data, data/#, phones, emails, profile raw contact and profile data URIs give null
		// here. The platform's provider gives types for them, such as Data.CONTENT_TYPE, or the
		// row's MIME type for a single data row.
		return null;
	}

	/** contacts/as_vcard/<lookup>: the contact as vCard 3.0 text. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (MATCHER.match(uri) != VCARD) {
			throw new FileNotFoundException(uri.toString());
		}
		String card = vcard(uri.getLastPathSegment());
		try {
			File f = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
			FileOutputStream out = new FileOutputStream(f);
			out.write(card.getBytes("UTF-8"));
			out.close();
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
			f.delete();
			return pfd;
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	private static final String[] TEL_TYPES = { "VOICE", "HOME", "CELL", "WORK", "WORK,FAX", "HOME,FAX", "PAGER" };

	private String vcard(String lookup) throws FileNotFoundException {
		Cursor c = db.query("view_data", new String[] { "mimetype", "display_name", "data1", "data2", "data3",
				"data4", "data5", "data7", "data8", "data9" }, "lookup = ?", new String[] { lookup }, null, null, "_id");
		if (!c.moveToFirst()) {
			c.close();
			throw new FileNotFoundException("No contact " + lookup);
		}
		StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
		line(sb, "FN", c.getString(1));
		int at = sb.length();
		String name = "N:;;;;\r\n";
		do {
			String type = c.getString(0);
			String v = c.getString(2);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
				name = "N:" + esc(c.getString(4)) + ";" + esc(c.getString(3)) + ";" + esc(c.getString(6)) + ";;\r\n";
				line(sb, "X-PHONETIC-LAST-NAME", c.getString(9));
				line(sb, "X-PHONETIC-MIDDLE-NAME", c.getString(8));
				line(sb, "X-PHONETIC-FIRST-NAME", c.getString(7));
			} else if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
				int t = c.getInt(3);
				line(sb, "TEL;TYPE=" + (t > 0 && t < TEL_TYPES.length ? TEL_TYPES[t] : TEL_TYPES[0]), v);
			} else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
				line(sb, "EMAIL;TYPE=INTERNET", v);
			} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(type)) {
				// ADR: post box; extended; street; city; region; postcode; country
				sb.append("ADR:;;").append(esc(c.getString(5))).append(';').append(esc(c.getString(7))).append(';')
						.append(esc(c.getString(8))).append(';').append(esc(c.getString(9))).append(";\r\n");
			} else if (Organization.CONTENT_ITEM_TYPE.equals(type)) {
				line(sb, "ORG", v);
				line(sb, "TITLE", c.getString(5));
			} else if (Note.CONTENT_ITEM_TYPE.equals(type)) {
				line(sb, "NOTE", v);
			} else if (Website.CONTENT_ITEM_TYPE.equals(type)) {
				line(sb, "URL", v);
			} else if (Nickname.CONTENT_ITEM_TYPE.equals(type)) {
				line(sb, "NICKNAME", v);
			} else if (Event.CONTENT_ITEM_TYPE.equals(type) && c.getInt(3) == Event.TYPE_BIRTHDAY) {
				line(sb, "BDAY", v);
			}
		} while (c.moveToNext());
		c.close();
		return sb.insert(at, name).append("END:VCARD\r\n").toString();
	}

	private static void line(StringBuilder sb, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			sb.append(key).append(':').append(esc(value)).append("\r\n");
		}
	}

	private static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n").replace("\n", "\\n");
	}
}
