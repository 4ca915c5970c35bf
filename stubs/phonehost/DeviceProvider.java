/*
 * Stands for three of the phone's own providers under Robolectric, one instance serving all three
 * authorities: the call log (call_log, CallLog.Calls), the media store (media: audio media and
 * albums of the internal and external volumes, external images) and the calendar
 * (com.android.calendar: calendars and events). Own code, written from the app's calls, on
 * an in-memory SQLite database. The internal volume holds a
 * few ringtones and the calendar one calendar of the phone's Google account, as on a phone;
 * image files are kept in the app's external pictures folder.
 */
package phonehost;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.text.TextUtils;

public class DeviceProvider extends ContentProvider {

	private static final int CALLS = 1, CALL = 2, AUDIO = 3, AUDIO_ITEM = 4, ALBUMS = 5, ALBUM = 6,
			IMAGES = 7, IMAGE = 8, EVENTS = 9, EVENT = 10, CALENDARS = 11, CALENDAR = 12;
	/** The table or view of each route; an even route is one row (its last segment is the _id). */
	private static final String[] TABLES = { null, "calls", "calls", "audio", "audio", "albums", "albums",
			"images", "images", "events", "events", "calendars", "calendars" };

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
		MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
		MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
		MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", AUDIO_ITEM);
		MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
		MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums/#", ALBUM);
		MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
		MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE);
		MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
		MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT);
		MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
		MATCHER.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR);
	}

	private static final String[] SCHEMA = {
		"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
			+ " date INTEGER, duration INTEGER, type INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT)",
		"CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT NOT NULL, _data TEXT,"
			+ " _display_name TEXT, title TEXT, title_key TEXT, artist TEXT, album TEXT, album_id INTEGER,"
			+ " album_key TEXT, duration INTEGER, mime_type TEXT, is_ringtone INTEGER NOT NULL DEFAULT 0,"
			+ " is_notification INTEGER NOT NULL DEFAULT 0)",
		"CREATE VIEW albums AS SELECT album_id AS _id, volume, album, album_key, artist"
			+ " FROM audio WHERE album_id IS NOT NULL GROUP BY volume, album_id",
		"CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT NOT NULL, _data TEXT,"
			+ " _display_name TEXT, title TEXT, description TEXT, mime_type TEXT, date_added INTEGER,"
			+ " date_modified INTEGER, is_pending INTEGER NOT NULL DEFAULT 0)",
		"CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
			+ " account_type TEXT)",
		"CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
			+ " title TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER NOT NULL DEFAULT 0, eventTimezone TEXT)",
	};

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = ContactsProvider.createDatabase(SCHEMA);
		String[][] sounds = { { "Andromeda", "1" }, { "Aquila", "1" }, { "Atria", "1" }, { "Adara", "0" } };
		for (int i = 0; i < sounds.length; i++) {
			String[] s = sounds[i];
			ContentValues v = new ContentValues();
			v.put("title", s[0]);
			v.put("_display_name", s[0] + ".ogg");
			v.put("_data", (s[1].equals("1") ? "/system/media/audio/ringtones/" : "/system/media/audio/notifications/") + s[0] + ".ogg");
			v.put("mime_type", "application/ogg");
			v.put("is_ringtone", Integer.valueOf(s[1]));
			v.put("is_notification", 1 - Integer.valueOf(s[1]));
			insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, v);
		}
		ContentValues cal = new ContentValues();
		cal.put("account_name", PhoneHost.ACCOUNT_NAME);
		cal.put("account_type", PhoneHost.ACCOUNT_TYPE);
		db.insert("calendars", null, cal);
		return true;
	}

	private static int match(Uri uri) {
		int m = MATCHER.match(uri);
		if (m == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return m;
	}

	/** The rows a URI names and the caller's selection keeps; the URI's values go as bind args. */
	private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
		int m = match(uri);
		List<String> w = new ArrayList<String>();
		if (uri.getAuthority().equals(MediaStore.AUTHORITY)) {
			w.add("volume = ?");
			args.add(uri.getPathSegments().get(0));
		}
		if (m % 2 == 0) {
			w.add("_id = ?");
			args.add(uri.getLastPathSegment());
		}
		if (!TextUtils.isEmpty(selection)) {
			w.add("(" + selection + ")");
			if (selectionArgs != null) {
				for (int i = 0; i < selectionArgs.length; i++) {
					args.add(selectionArgs[i]);
				}
			}
		}
		return w.isEmpty() ? null : TextUtils.join(" AND ", w);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int m = match(uri);
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		if (sortOrder == null && m == CALLS) {
			sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
		}
		return db.query(TABLES[m], projection, where, args.toArray(new String[args.size()]), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int m = match(uri);
		if (m % 2 == 0 || m == ALBUMS) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		ContentValues v = new ContentValues(values);
		if (m == AUDIO || m == IMAGES) {
			v.put("volume", uri.getPathSegments().get(0));
		}
		if (m == AUDIO) {
			// The media scanner's keys, and one album id per album name
			String title = v.getAsString("title");
			String album = v.getAsString("album");
			// Keys here are plain lower case, unlike the collation keys that
			// MediaStore.Audio.keyFor makes on a phone.
			v.put("title_key", title == null ? null : title.toLowerCase());
			if (album != null && !v.containsKey("album_id")) {
				v.put("album_key", album.toLowerCase());
				v.put("album_id", DatabaseUtils.longForQuery(db, "SELECT ifnull((SELECT album_id FROM audio WHERE volume = ?"
						+ " AND album = ? LIMIT 1), (SELECT ifnull(max(album_id), 0) + 1 FROM audio))",
						new String[] { v.getAsString("volume"), album }));
			}
		}
		// The events table has no duration column, so an event given duration instead of dtend
		// passes this check but then fails in insertOrThrow, while the phone's calendar provider
		// stores it.
		if (m == EVENTS && (v.getAsLong(Events.DTSTART) == null || v.getAsLong(Events.CALENDAR_ID) == null
				|| v.getAsString(Events.EVENT_TIMEZONE) == null
				|| !(v.containsKey(Events.DTEND) || v.containsKey(Events.DURATION)))) {
			throw new IllegalArgumentException("An event needs dtstart, calendar_id, eventTimezone and dtend or duration");
		}
		// No change is sent through ContentResolver.notifyChange here or in update and delete,
		// unlike the phone's providers, so a ContentObserver registered on these URIs is never
		// called.
		long id = db.insertOrThrow(TABLES[m], null, v);
		if (m == IMAGES) {
			String name = v.getAsString("_display_name");
			File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			File f = new File(dir, TextUtils.isEmpty(name) ? id + ".jpg" : name);
			if (f.exists()) {
				f = new File(dir, id + "_" + f.getName());
			}
			ContentValues path = new ContentValues();
			path.put("_data", f.getAbsolutePath());
			db.update("images", path, "_id = ?", new String[] { String.valueOf(id) });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		return db.update(TABLES[match(uri)], values, where, args.toArray(new String[args.size()]));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int m = match(uri);
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		String[] a = args.toArray(new String[args.size()]);
		if (m == IMAGES || m == IMAGE) {
			// The media store removes the file with its row
			Cursor c = db.query("images", new String[] { "_data" }, where, a, null, null, null);
			while (c.moveToNext()) {
				if (c.getString(0) != null) {
					new File(c.getString(0)).delete();
				}
			}
			c.close();
		}
		return db.delete(TABLES[m], where, a);
	}

	/**
	 * The phone's providers return a vnd.android.cursor.dir or vnd.android.cursor.item type here,
	 * while this stub gives null for every URI.
	 */
	@Override
	public String getType(Uri uri) {
		// No caller asks for the type of these rows
		return null;
	}

	/** The file of an image (or audio) row, to read or write. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int m = match(uri);
		if (m != IMAGE && m != AUDIO_ITEM) {
			throw new FileNotFoundException(uri.toString());
		}
		List<String> args = new ArrayList<String>();
		String where = where(uri, null, null, args);
		Cursor c = db.query(TABLES[m], new String[] { "_data" }, where, args.toArray(new String[args.size()]), null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		File f = new File(path);
		f.getParentFile().mkdirs();
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
	}
}
