/*
 * Joins the device's contact groups, read from the Groups provider, with order and icon rows kept
 * in the app's private "phoneBook" SQLite database. getOSGroups builds the selection from the
 * settings and reads the groups, skipping the owner and starred ids. checkGroupOrder brings the
 * local table in line with those groups by adding a row for each new group and deleting rows for
 * groups that are gone. getGroups then lays the local order and icon onto the provider groups. The
 * other methods read, insert, update or delete a single group through the provider by id.
 */
package com.melnedor.Util.Contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.Groups;

import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Group;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 *
 * グループUtility
 *
 */
public class GroupUtility {

	/**
	 * グループを取得する。
	 *
	 * @param context
	 * @param where
	 * @param MyContactId 本人のID
	 * @param StarredId スター付きのID
	 * @return ArrayList<Group>
	 */
	public static ArrayList<Group> getGroups(final Context context, final String where, final Long MyContactId, final Long StarredId) {
		return getGroups(context, where, Groups.NOTES + " ASC", MyContactId, StarredId);
	}

	/**
	 * グループを取得する。
	 *
	 * @param context
	 * @param where
	 * @param orderby
	 * @param MyContactId 本人のID
	 * @param StarredId スター付きのID
	 * @return ArrayList<Group>
	 */
	public static ArrayList<Group> getGroups(final Context context, final String where, final String orderby, final Long MyContactId, final Long StarredId) {
		// Created lazily, so it is returned null if the local table comes back as an empty list or
		// an exception escapes the merge below.
		ArrayList<Group> groups = null;
		ArrayList<Group> osgroups;
		try {
			osgroups = getOSGroups(context, where, MyContactId, StarredId);
			List<GroupInfo> groupInfo = null;
			SQLiteDatabase db = null;
			try {
				// The database is opened only to read the order rows and is closed in finally; a
				// read failure leaves groupInfo null, and the provider list is then used as it is.
				db = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
				groupInfo = GroupInfoUtility.getGroupInfos(db);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			// With no local rows, the groups keep getOSGroups' title order and their osFlag of
			// true.
			if (groupInfo == null) {
				if (groups == null) {
					groups = new ArrayList<Group>();
				}
				if (osgroups != null) {
					groups.addAll(osgroups);
				}
			} else {
				// Walking the local rows in the order returned makes the result follow the local
				// table; each matched provider group takes the row's order and icon and is flagged
				// as not OS-only.
				for (int i = 0; i < groupInfo.size(); i++) {
					if (groups == null) {
						groups = new ArrayList<Group>();
					}
					if (osgroups != null) {
						for (int j = 0; j < osgroups.size(); j++) {
							if (groupInfo.get(i).getGroupId() == osgroups.get(j).getId()) {
								osgroups.get(j).setOrder(groupInfo.get(i).getOrder());
								osgroups.get(j).setIconData(groupInfo.get(i).getIconData());
								osgroups.get(j).setOsFlag(false);
								groups.add(osgroups.get(j));
								break;
							}
						}
					}
				}
			}
			// Groups with no local row are appended at the end. For example, 5 provider groups
			// with 3 matched give sizes 5 and 3, so the 2 unmatched ones are added after the 3;
			// equal sizes skip this step.
			if (osgroups != null && groups != null) { // データ件数判定
				if (osgroups.size() != groups.size()) {
					for (int i = 0; i < osgroups.size(); i++) {
						boolean flag = false;
						for (int j = 0; j < groups.size(); j++) {
							if (osgroups.get(i).getId() == groups.get(j).getId()) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							groups.add(osgroups.get(i));
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return groups;
	}

	/**
	 * GROUPを取得する。
	 *
	 * @param context
	 * @param id
	 * @return Group
	 */
	public static Group getGroup(final Context context, final Long id) {
		ContentResolver cr = context.getContentResolver();
		Group results = null;

		try {
			String[] projection = new String[]{Groups._ID, Groups.TITLE, Groups.NOTES, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE};
			String where = Groups._ID + " = " + id;
			Cursor cursor = cr.query(Groups.CONTENT_URI, projection, where, null, null);
			if (cursor != null) {
				// Only the first matching row is read; results stays null when no row matches or
				// the query fails.
				if (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
					results = new Group(id, name, 2);
					results.setAccountName(cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_NAME)));
					results.setAccountType(cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_TYPE)));
					results.setNotes(cursor.getString(cursor.getColumnIndex(Groups.NOTES)));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return results;
	}

	/**
	 * グループを登録する
	 *
	 * @param context
	 * @param group グループ
	 * @return URI
	 */
	public static Uri insertGroup(final Context context,final Group group) {
		Uri uri = null;
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put(Groups.TITLE, group.getName());
			cv.put(Groups.NOTES, group.getNotes());
			// Account columns are left out of the insert when they are null; a failed insert
			// returns a null URI.
			if (group.getAccountName() != null) {
				cv.put(Groups.ACCOUNT_NAME, group.getAccountName());
			}
			if (group.getAccountType() != null) {
				cv.put(Groups.ACCOUNT_TYPE, group.getAccountType());
			}
			cv.put(Groups.GROUP_VISIBLE, 1);
			uri = cr.insert(Groups.CONTENT_URI, cv);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return uri;
	}

	/**
	 * グループ更新
	 *
	 * @param context
	 * @param group グループ
	 */
	public static void updateGroup(final Context context, final Group group) {
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put(Groups.TITLE, group.getName());
			cv.put(Groups.NOTES, group.getNotes());
			// Only title and notes are written; the account of the group is not changed.
			cr.update(Groups.CONTENT_URI.buildUpon().appendPath(Long.toString(group.getId())).build(), cv, null, null);
			cv.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * グループ削除
	 *
	 * @param context
	 * @param group グループ
	 */
	public static void deleteGroup(final Context context, final Group group) {
		try {
			ContentResolver cr = context.getContentResolver();
			cr.delete(Groups.CONTENT_URI.buildUpon().appendPath(Long.toString(group.getId())).build(), null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * グループオーダデータチェック
	 *
	 * @param context
	 * @param MyContactId 本人のID
	 * @param StarredId スター付きのID
	 * @return true:オーダデータを追加または削除した、false:変更なし
	 */
	public static boolean checkGroupOrder(final Context context, final Long MyContactId, final Long StarredId) {
		// Becomes true when any local order row is added or deleted.
		SQLiteDatabase db = null;
		boolean checkFlag = false;
		try {
			db = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
			// The table is made sure of before the max order is read from it.
			SettingUtility.confGroupInfoTable(db, context); // テーブル生成
			int maxOrder = GroupInfoUtility.getMaxOrder(db);
			List<Group> groups = getOSGroups(context, null, MyContactId, StarredId);
			Hashtable<Long, String> idlist = new Hashtable<Long, String>();
			if (groups != null) {
				for (int i = 0; i < groups.size(); i++) {
					Long gId = groups.get(i).getId();
					GroupInfo gi = GroupInfoUtility.getGroupInfo(db, gId);
					if (gi == null) {
						checkFlag = true;
						GroupInfo newGi = new GroupInfo();
						newGi.setGroupId(gId);
						newGi.setMelody("gphonenonemelody");
						// New rows are numbered upward from maxOrder: with maxOrder 4 and two new
						// groups, they get 4 and 5.
						newGi.setOrder(maxOrder);
						GroupInfoUtility.insert(db, newGi);
						maxOrder++;
					}
					// idlist serves as a set of the current provider group ids; its values are not
					// read.
					idlist.put(gId, "");
				}
			}
			// 削除したグループのオーダデータを削除
			List<GroupInfo> list = GroupInfoUtility.getGroupInfos(db);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// A local row whose group id is no longer among the provider groups is
					// deleted.
					if (idlist.containsKey(list.get(i).getGroupId()) == false) {
						GroupInfoUtility.delete(db, list.get(i).getId());
						checkFlag = true;
					}
				}
			}
			groups.clear();
			idlist.clear();
			list.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return checkFlag;
	}

	/**
	 * OSのグループを取得する。
	 *
	 * @param context
	 * @param where
	 * @param MyContactId 本人のID
	 * @param StarredId スター付きのID
	 * @return OSのグループ一覧
	 */
	public static ArrayList<Group> getOSGroups(final Context context, final String where, final Long MyContactId, final Long StarredId) {
		ContentResolver cr = context.getContentResolver();
		ArrayList<Group> results = null;

		// The caller's where, when given, is joined with AND; deleted groups and the group titled
		// 'Starred in Android' are always excluded.
		String where2 = (where != null) ? where +  " AND " : "";
		where2 += Groups.DELETED + " <> 1 AND " + Groups.TITLE + " <> 'Starred in Android' ";
		if (SettingGroup.getGroupAccountSave(context)) {
			// The account filter is prepended exactly as returned, with nothing added between it
			// and the rest of the selection.
			where2 = SettingUtility.getAccountWhere(context) + where2;
		}
		if (!SettingGroup.getSystemGroup(context)) {
			// The OR with "is null" keeps groups that have no system id, since a comparison with
			// NULL in SQL does not come out true.
			where2 += " AND ((" + Groups.SYSTEM_ID + " <> 'Coworkers' AND "
									+ Groups.SYSTEM_ID + " <> 'Family' AND "
									+ Groups.SYSTEM_ID + " <> 'Friends' AND "
									+ Groups.SYSTEM_ID + " <> 'Contacts')"
									+ " OR " + Groups.SYSTEM_ID + " is null)";
		}

		try {
			String[] projection = new String[] {Groups._ID, Groups.TITLE, Groups.NOTES, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE};
			Cursor cursor = cr.query(Groups.CONTENT_URI, projection, where2, null, Groups.TITLE + " ASC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Long id = cursor.getLong(cursor.getColumnIndex(Groups._ID));

					// 本人と、スター付きグループは表示しない
					if (id.equals(MyContactId) || id.equals(StarredId)) {
						continue;
					}
					// results stays null when the query fails or no row passes the filters.
					if (results == null) {
						results = new ArrayList<Group>();
					}
					String name = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
					Group g = new Group(id, name, 2);
					g.setNotes(cursor.getString(cursor.getColumnIndex(Groups.NOTES)));
					g.setAccountName(cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_NAME)));
					g.setAccountType(cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_TYPE)));
					// Marked as OS-only here; getGroups clears the flag for groups that have a
					// local row.
					g.setOsFlag(true);
					results.add(g);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return results;
	}
}
