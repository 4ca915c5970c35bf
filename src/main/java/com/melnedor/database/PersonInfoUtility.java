/*
 * Creates and upgrades the personinfo table and runs single-row inserts, updates, deletes and
 * lookups on it, taking every name from PersonInfo. Every method catches its exception and logs
 * the message under a tag naming the operation. Callers therefore see no error, only an unchanged
 * table or a null result.
 */
package com.melnedor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PersonInfoUtility {
	
	public static void createTable(SQLiteDatabase db){
		
		try{
			String confirmSQL = "CREATE TABLE IF NOT EXISTS " + PersonInfo.TABLE_NAME + "(" +
					"id INTEGER PRIMARY KEY," +
					PersonInfo.BIRTH_DAY + " TEXT," +
					PersonInfo.BIZCAROID_IMAGE_PATH + " TEXT," +
					PersonInfo.PERSON_ID + " INTEGER);";

			db.execSQL(confirmSQL);
		}catch(Exception e){
			Log.e("create", e.getMessage());
		}
	}
	
	/**
	 * Adds the image path column to a table made before that column existed, then runs VACUUM. On
	 * a table that already has the column, the ALTER fails, the VACUUM is skipped and the failure
	 * is only logged.
	 */
	public static void alterTable(SQLiteDatabase db) {

		try {
			String confirmSQL = "ALTER TABLE " + PersonInfo.TABLE_NAME + " ADD " + PersonInfo.BIZCAROID_IMAGE_PATH + " TEXT;";

			db.execSQL(confirmSQL);
			
			confirmSQL = "VACUUM;";
			db.execSQL(confirmSQL);
		} catch (Exception e) {
			Log.e("create", e.getMessage());
		}
	}
	
	public static void insert(SQLiteDatabase db, PersonInfo personInfo){
		try{
			Long id = 1L;
			String[] field = {"MAX(id)"};
			// Uses the same id scheme as the other tables: MAX(id) plus one, or 1 on an empty
			// table because a NULL maximum reads as 0.
			Cursor cursor = db.query(PersonInfo.TABLE_NAME, field, null, null, null, null, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				id = cursor.getLong(0) + 1;
			}
			cursor.close();
			
			// A null person id is concatenated as the word null, which SQL stores as NULL.
			// A null birthday or image path is bound as NULL too.
			String insertSQL = "INSERT INTO " + PersonInfo.TABLE_NAME + " (" +
					" id" + 
					", " + PersonInfo.BIRTH_DAY + 
					", " + PersonInfo.BIZCAROID_IMAGE_PATH +
					", " + PersonInfo.PERSON_ID + ") values (" +
					" " + id + ", ?, ?, " + 
					personInfo.getPersonId() + ");";
			
			db.execSQL(insertSQL, new Object[] {
					personInfo.getBirthDay(),
					personInfo.getBizcaroidImagePath() });
		}catch(Exception e){
			Log.e("insert", e.getMessage());
		}
	}
	
	/**
	 * Changes only the birthday and the image path, and leaves the person id as it was.
	 */
	public static void update(SQLiteDatabase db, PersonInfo personInfo) {
		try {
			String updateSQL = "UPDATE " + PersonInfo.TABLE_NAME + " SET " +
					PersonInfo.BIRTH_DAY + " = ?, " +
					PersonInfo.BIZCAROID_IMAGE_PATH + " = ? " +
					" WHERE id = " + personInfo.getId() + ";";
			db.execSQL(updateSQL, new Object[] {
					personInfo.getBirthDay(),
					personInfo.getBizcaroidImagePath() });
		} catch (Exception e) {
			Log.e("update", e.getMessage());
		}
	}
	
	public static void delete(SQLiteDatabase db, PersonInfo personInfo){
		try{
			String deleteSQL = "DELETE FROM " + PersonInfo.TABLE_NAME + 
					" WHERE id = " + personInfo.getId() + ";";
			db.execSQL(deleteSQL);
		}catch(Exception e){
			Log.e("delete", e.getMessage());
		}
	}
	
	/**
	 * The id argument is compared with the person id column, not the row id, and only the first
	 * matching row is read. Returns null when no row matches.
	 */
	public static PersonInfo getPersonInfo(SQLiteDatabase db, Long id){
		PersonInfo result = null;
		try{
			String[] field = {"id", PersonInfo.BIRTH_DAY, PersonInfo.BIZCAROID_IMAGE_PATH, PersonInfo.PERSON_ID};
			Cursor cursor = db.query(PersonInfo.TABLE_NAME, 
					field, 
					PersonInfo.PERSON_ID + " = " + id, 
					null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToNext();
				
				result = new PersonInfo();
				result.setId(cursor.getLong(cursor.getColumnIndex("id")));
				result.setBirthDay(cursor.getString(cursor.getColumnIndex(PersonInfo.BIRTH_DAY)));
				result.setBizcaroidImagePath(cursor.getString(cursor.getColumnIndex(PersonInfo.BIZCAROID_IMAGE_PATH)));
				result.setPersonId(cursor.getLong(cursor.getColumnIndex(PersonInfo.PERSON_ID)));
			}
			
			cursor.close();
		}catch(Exception e){
			Log.e("select", e.getMessage());
		}
		return result;
	}

}
