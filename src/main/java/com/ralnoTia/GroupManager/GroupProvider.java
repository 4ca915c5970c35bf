/*
 * A content provider that stores group folders (GroupManager) and the groups filed in each folder
 * (GroupMember) in two SQLite tables. Each incoming URI goes through one shared UriMatcher. The
 * match code then picks the table, the MIME type and whether an item URI's last path segment is
 * added to the selection as the row id. Query, update and delete all build their WHERE clause
 * through getWhere and getWhereArgs, so an item URI can never reach rows other than its own.
 * Insert takes only collection URIs and returns the new row's item URI.
 */
package com.ralnoTia.GroupManager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the group folders (GroupManager) and the groups in each folder (GroupMember), under both
 * contracts' authorities. A URI ending in /<id> works on that row only.
 */
public class GroupProvider extends ContentProvider {

	/**
	 * The codes are ordered so that every code up to GROUP_MANAGER_ID is a folder URI. getTable
	 * and query rely on that "<=" test, so a new code must keep the order.
	 */
	private static final int GROUP_MANAGERS = 1;
	private static final int GROUP_MANAGER_ID = 2;
	private static final int GROUP_MEMBERS = 3;
	private static final int GROUP_MEMBER_ID = 4;

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(GroupManager.AUTHORITY, GroupManager.PATH_MULTIPLE, GROUP_MANAGERS);
		uriMatcher.addURI(GroupManager.AUTHORITY, GroupManager.PATH_SINGLE, GROUP_MANAGER_ID);
		uriMatcher.addURI(GroupMember.AUTHORITY, GroupMember.PATH_MULTIPLE, GROUP_MEMBERS);
		uriMatcher.addURI(GroupMember.AUTHORITY, GroupMember.PATH_SINGLE, GROUP_MEMBER_ID);
	}

	private DatabaseHelper helper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The database file is created on first use at version 1. Its tables are named after
			// each contract's PATH_MULTIPLE, the same strings the URI matcher uses.
			super(context, "groupmanager.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + GroupManager.PATH_MULTIPLE + " (" + GroupManager._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ GroupManager.NAME + " TEXT, " + GroupManager.GM_ORDER + " INTEGER, " + GroupManager.CUSTOM_RINGTONE + " TEXT)");
			db.execSQL("CREATE TABLE " + GroupMember.PATH_MULTIPLE + " (" + GroupMember._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ GroupMember.NAME + " TEXT, " + GroupMember.GM_ID + " INTEGER, " + GroupMember.GROUP_ID + " INTEGER, "
					+ GroupMember.G_ORDER + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Creating the helper opens no database. The file is opened or created on the first
		// getReadableDatabase or getWritableDatabase call.
		helper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Every public entry point goes through this, so an unknown URI fails with
	 * IllegalArgumentException instead of silently touching a table.
	 */
	private static int match(Uri uri) {
		int match = uriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	private static String getTable(int match) {
		// For example, GROUP_MEMBERS (3) gives the member table, and GROUP_MANAGER_ID (2) gives
		// the folder table.
		return match <= GROUP_MANAGER_ID ? GroupManager.PATH_MULTIPLE : GroupMember.PATH_MULTIPLE;
	}

	private static boolean isItem(int match) {
		return match == GROUP_MANAGER_ID || match == GROUP_MEMBER_ID;
	}

	/**
	 * The selection, narrowed to the row of an item URI.
	 */
	private static String getWhere(Uri uri, String selection) {
		// The id is bound as an argument rather than pasted into the SQL. With selection "name=?"
		// and an item URI ending in 5, the result is "(name=?) AND (_id=?)", and getWhereArgs
		// appends "5" to the arguments to match.
		return isItem(match(uri)) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
	}

	private static String[] getWhereArgs(Uri uri, String[] selectionArgs) {
		return isItem(match(uri)) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
	}

	@Override
	public String getType(Uri uri) {
		// match has already rejected unknown URIs, so only GROUP_MEMBER_ID reaches the return
		// after the switch.
		switch (match(uri)) {
		case GROUP_MANAGERS:
			return GroupManager.MIME_TYPE_MULTIPLE;
		case GROUP_MANAGER_ID:
			return GroupManager.MIME_TYPE_SINGLE;
		case GROUP_MEMBERS:
			return GroupMember.MIME_TYPE_MULTIPLE;
		}
		return GroupMember.MIME_TYPE_SINGLE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = match(uri);
		if (sortOrder == null) {
			// A caller's sort order always wins. The contract's default applies only when null is
			// passed.
			sortOrder = match <= GROUP_MANAGER_ID ? GroupManager.DEFAULT_SORT_ORDER : GroupMember.DEFAULT_SORT_ORDER;
		}
		return helper.getReadableDatabase().query(getTable(match), projection, getWhere(uri, selection),
				getWhereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		// An item URI is rejected because the row id is assigned by AUTOINCREMENT and cannot be
		// chosen by the caller.
		if (isItem(match)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long rowId = helper.getWritableDatabase().insert(getTable(match), null, values);
		// SQLiteDatabase.insert reports a failure as -1 instead of throwing, so the -1 is turned
		// into an SQLException here.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		return ContentUris.withAppendedId(match == GROUP_MANAGERS ? GroupManager.CONTENT_URI : GroupMember.CONTENT_URI, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed. For an item URI this is 0 or 1.
		return helper.getWritableDatabase().update(getTable(match(uri)), values, getWhere(uri, selection),
				getWhereArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(getTable(match(uri)), getWhere(uri, selection),
				getWhereArgs(uri, selectionArgs));
	}
}
