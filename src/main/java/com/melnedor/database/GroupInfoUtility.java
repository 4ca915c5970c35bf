/*
 * Static helpers that create the groupinfo table and read and write GroupInfo rows through an open
 * SQLiteDatabase, using the column names defined as constants on GroupInfo. insert picks the next
 * row id itself from MAX(id) + 1, and getMaxOrder derives the next free gorder value the same way,
 * so callers need not supply either. update, updateGroupIcon and delete locate rows by the row id,
 * while getGroupInfo looks rows up by the groupid column. Each method catches every exception and
 * only prints its stack trace, so a failure shows up only as an unchanged table or a null result.
 */
package com.melnedor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>概览（用一句话）：GroupInfo表操作クラス</p>
 * <p>主要功能（分列）：1、GroupInfo表，挿入，更新，削除，検索组信息等方法</p>
 */
public class GroupInfoUtility {
    /**
     * <p>概览: テーブル作成</p>
     *
     * @param db 数据库对象
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            // id is declared INTEGER PRIMARY KEY and the icon is stored as a BLOB; IF NOT EXISTS
            // lets this run on every open without failing when the table is already there.
            String confirmSQL = "CREATE TABLE IF NOT EXISTS " + GroupInfo.TABLE_NAME + "(" + "id"
                    + " INTEGER PRIMARY KEY," + GroupInfo.MELODY + " TEXT," + GroupInfo.GROUP_ID + " INTEGER,"
                    + GroupInfo.ORDER + " INTEGER," + GroupInfo.GROUP_ICON + " BLOB" + ");";
            db.execSQL(confirmSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>概览: 挿入一条组信息</p>
     *
     * @param db        数据库对象
     * @param groupInfo 组信息内容
     */
    public static void insert(SQLiteDatabase db, GroupInfo groupInfo) {
        try {
            // Used only if the MAX query returns no row.
            Long id = 1L;
            String[] field = {"MAX(id)"};
            // MAX(id) is an aggregate, so it yields a single row; with existing ids 3 and 7 the
            // new row gets id 8.
            Cursor cursor = db.query(GroupInfo.TABLE_NAME, field, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // 取得id的最大值
                id = cursor.getLong(0) + 1;
            }
            // The cursor is closed before the insert, so it is not left open during the write.
            cursor.close();
            ContentValues cv = new ContentValues();
            // id
            cv.put("id", id);
            /* ** 到达时的铃声 ** */
            if (groupInfo.getMelody() != null) {
                cv.put(GroupInfo.MELODY, groupInfo.getMelody());
            } else {
                // Melody is written as an explicit NULL, while a null icon below is simply left
                // out of the values.
                cv.putNull(GroupInfo.MELODY);
            }
            // 組Id
            cv.put(GroupInfo.GROUP_ID, groupInfo.getGroupId());
            // 顺序
            cv.put(GroupInfo.ORDER, groupInfo.getOrder());
            // 图标
            if (groupInfo.getIconData() != null) {
                cv.put(GroupInfo.GROUP_ICON, groupInfo.getIconData());
            }
            // The row id returned by insert is not used; callers that need the new id must read it
            // back, e.g. through getGroupInfo.
            db.insert(GroupInfo.TABLE_NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>概览: 更新组信息</p>
     *
     * @param db        数据库对象
     * @param groupInfo 组信息内容
     */
    public static void update(SQLiteDatabase db, GroupInfo groupInfo) {
        try {
            ContentValues cv = new ContentValues();
            // 顺序
            cv.put(GroupInfo.ORDER, groupInfo.getOrder());
            /* ** 到达时的铃声 ** */
            if (groupInfo.getMelody() != null) {
                cv.put(GroupInfo.MELODY, groupInfo.getMelody());
            } else {
                cv.putNull(GroupInfo.MELODY);
            }
            /* ** 图标 ** */
            if (groupInfo.getIconData() != null) {
                cv.put(GroupInfo.GROUP_ICON, groupInfo.getIconData());
            } else {
                cv.putNull(GroupInfo.GROUP_ICON);
            }

            // The WHERE clause is built by concatenating the row id; if getId() is null it becomes
            // "id = null", which matches no row in SQL.
            String strWhere = "id" + " = " + groupInfo.getId();
            db.update(GroupInfo.TABLE_NAME, cv, strWhere, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>概览: 更新图标</p>
     *
     * @param db        数据库对象
     * @param groupInfo 组信息内容
     */
    public static void updateGroupIcon(SQLiteDatabase db, GroupInfo groupInfo) {
        try {
            // Only the icon column is written, so order and melody keep their stored values.
            ContentValues cv = new ContentValues();
            /* ** 图标 ** */
            if (groupInfo.getIconData() != null) {
                cv.put(GroupInfo.GROUP_ICON, groupInfo.getIconData());
            } else {
                cv.putNull(GroupInfo.GROUP_ICON);
            }
            String strWhere = "id" + " = " + groupInfo.getId();
            db.update(GroupInfo.TABLE_NAME, cv, strWhere, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>概览: 在这个表中删除组信息</p>
     *
     * @param db 数据库对象
     * @param id 记录ID
     */
    public static void delete(SQLiteDatabase db, Long id) {
        try {
            // Deletes by the row id column, not by groupid.
            String SQL = "DELETE FROM " + GroupInfo.TABLE_NAME + " WHERE " + "id" + " = " + id + ";";
            db.execSQL(SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>概览: 取得某组信息</p>
     * <p>详细: 根据某组ID查找组信息</p>
     *
     * @param db      数据库对象
     * @param groupId 组ID
     * @return Group 返回查找到的组信息
     */
    public static GroupInfo getGroupInfo(SQLiteDatabase db, Long groupId) {
        GroupInfo record = null;
        try {
            String[] columns = new String[]{"id", GroupInfo.MELODY, GroupInfo.ORDER, GroupInfo.GROUP_ID,
                    GroupInfo.GROUP_ICON};
            // Filters on groupid, so the argument is the group's id, not this table's row id.
            Cursor cursor = db.query(GroupInfo.TABLE_NAME, columns, GroupInfo.GROUP_ID + " = " + groupId, null, null,
                    null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // The cursor starts before the first row; one moveToNext reads only the first
                    // match if several rows share a groupid.
                    cursor.moveToNext();
                    record = new GroupInfo();
                    // id
                    record.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    // 到达时的铃声
                    record.setMelody(cursor.getString(cursor.getColumnIndex(GroupInfo.MELODY)));
                    // 顺序
                    record.setOrder(cursor.getInt(cursor.getColumnIndex(GroupInfo.ORDER)));
                    // 组id
                    record.setGroupId(cursor.getLong(cursor.getColumnIndex(GroupInfo.GROUP_ID)));
                    // 图标
                    record.setIconData(cursor.getBlob(cursor.getColumnIndex(GroupInfo.GROUP_ICON)));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no row matches or the query threw.
        return record;
    }

    /**
     * <p>概览: 取得所有组信息</p>
     * <p>详细: 根据排列顺序，以升序读取
     *
     * @param db 数据库对象
     * @return List<Group> 返回所有组情报对象的List<>
     */
    public static List<GroupInfo> getGroupInfos(SQLiteDatabase db) {
        // Stays null when the table is empty, so callers get null rather than an empty list.
        List<GroupInfo> result = null;
        try {
            String[] columns = new String[]{"id", GroupInfo.MELODY, GroupInfo.ORDER, GroupInfo.GROUP_ID,
                    GroupInfo.GROUP_ICON};
            Cursor cursor = db.query(GroupInfo.TABLE_NAME, columns, null, null, null, null,
                    GroupInfo.ORDER + " ASC");
            if (cursor != null && cursor.getCount() > 0) {
                if (result == null) {
                    result = new ArrayList<GroupInfo>();
                }
                // Each row becomes a new GroupInfo filled from all five columns.
                while (cursor.moveToNext()) {
                    GroupInfo record = new GroupInfo();
                    // id
                    record.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    // 到达时的铃声
                    record.setMelody(cursor.getString(cursor.getColumnIndex(GroupInfo.MELODY)));
                    // 顺序
                    record.setOrder(cursor.getInt(cursor.getColumnIndex(GroupInfo.ORDER)));
                    // 组id
                    record.setGroupId(cursor.getLong(cursor.getColumnIndex(GroupInfo.GROUP_ID)));
                    // 图标
                    record.setIconData(cursor.getBlob(cursor.getColumnIndex(GroupInfo.GROUP_ICON)));
                    result.add(record);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * <p>概览: 取得最大顺序</p>
     * <p>详细: 取得最大顺序+1</p>
     *
     * @param db 数据库对象
     * @return int 返回最大顺序+1
     */
    public static int getMaxOrder(SQLiteDatabase db) {
        // Default of 1 is returned if the query throws before a value is read.
        int order = 1;
        try {
            // With stored orders 1, 2 and 4, MAX gives 4 and the method returns 5.
            String[] field = {"MAX(" + GroupInfo.ORDER + ")"};
            Cursor cursor = db.query(GroupInfo.TABLE_NAME, field, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // 取得顺序的最大值
                order = cursor.getInt(0) + 1;
            } else {
                order = 1;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }
}
