/*
 * Manages the prefix table: it creates the table with two seed rows on Japanese-language devices,
 * adds a column on upgrade, and runs id-based inserts, updates, deletes and reads into Prefix
 * objects. insert, update and delete print and rethrow any exception, so callers see the failure.
 * createTable, alterTable and both getters only print it. A row added through insert gets MAX(id)
 * plus one as its id and the same value as its p_order.
 */
package com.melnedor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PrefixUtility {
	
	public static void createTable(SQLiteDatabase db, Context context){
		
		try {
			String confirmSQL = "CREATE TABLE IF NOT EXISTS " + Prefix.TABLE_NAME	+ "("
					+ "id INTEGER PRIMARY KEY," 
					+ Prefix.TITLE + " TEXT," 
					+ Prefix.NUMBER + " TEXT,"
					+ Prefix.P_ORDER + " INTEGER, " 
					+ Prefix.NONE_ZERO_FLAG + " INTEGER);";

			db.execSQL(confirmSQL);
			
			// In a Japanese locale the seed rows are inserted on every call, whether or not the
			// table already existed. The inner catch stops a failed seed insert, which rethrows,
			// from reaching the outer handler. A failure in the first insert skips the second.
			if(context.getResources().getConfiguration().locale.getLanguage().equals("ja")){
				try{
					Prefix temp = new Prefix();
					temp.setNoneZeroFlag(0);
					temp.setNumber("184");
					temp.setTitle("非通知発信");
					insert(db, temp);
					
					temp = new Prefix();
					temp.setNoneZeroFlag(0);
					temp.setNumber("186");
					temp.setTitle("通知発信");
					insert(db, temp);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the nonezero column to a table created without it, then compacts the database with
	 * VACUUM. If the column already exists, the ALTER throws and VACUUM does not run.
	 */
	public static void alterTable(SQLiteDatabase db) {

		try {
			String confirmSQL = "ALTER TABLE " + Prefix.TABLE_NAME	+
					" ADD " + Prefix.NONE_ZERO_FLAG + " INTEGER;";
			db.execSQL(confirmSQL);
			
			confirmSQL = "VACUUM;";
			db.execSQL(confirmSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void insert(SQLiteDatabase db, Prefix prefix){
		try{
			Long id = 1L;
			String[] field = {"MAX(id)"};
			// On an empty table MAX(id) is NULL, which is read as 0, so the first prefix gets id
			// 1.
			Cursor cursor = db.query(Prefix.TABLE_NAME, field, null, null, null, null, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				id = cursor.getLong(0) + 1;
			}
			cursor.close();
			
			// p_order gets the new id rather than prefix.getOrder(). Title and number pass through
			// String.valueOf, so a null is stored as the text "null".
			String insertSQL = "INSERT INTO " + Prefix.TABLE_NAME + " (" +
					" id" + 
					", " + Prefix.TITLE + 
					", " + Prefix.NUMBER +
					", " + Prefix.P_ORDER + 
					", " + Prefix.NONE_ZERO_FLAG + ") values (" +
					" " + id + ", ?, ?, " + 
					id + ", " +
					String.valueOf(prefix.getNoneZeroFlag()) + ");"; //order
			
			db.execSQL(insertSQL, new Object[] {
					String.valueOf(prefix.getTitle()),
					String.valueOf(prefix.getNumber()) });
		}catch(Exception e){
			e.printStackTrace();
			// The editor says that the prefix was not saved.
			throw e;
		}
	}
	
	/**
	 * Rewrites all four data columns of the row with the prefix's id. If no row matches, nothing
	 * changes.
	 */
	public static void update(SQLiteDatabase db, Prefix prefix) {
		try {
			String updateSQL = "UPDATE " + Prefix.TABLE_NAME + " SET " 
					+ Prefix.TITLE + " = ?, " 
					+ Prefix.NUMBER + " = ?, " 
					+ Prefix.P_ORDER + " = " + String.valueOf(prefix.getOrder()) + ", " 
					+ Prefix.NONE_ZERO_FLAG + " = " + String.valueOf(prefix.getNoneZeroFlag()) 
					+ " WHERE id = " + prefix.getId() + ";";
			db.execSQL(updateSQL, new Object[] {
					String.valueOf(prefix.getTitle()),
					String.valueOf(prefix.getNumber()) });
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public static void delete(SQLiteDatabase db, Prefix prefix){
		try{
			String deleteSQL = "DELETE FROM " + Prefix.TABLE_NAME + 
					" WHERE id = " + prefix.getId() + ";";
			db.execSQL(deleteSQL);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns null when no row has that id or when the query fails.
	 */
	public static Prefix getPrefix(SQLiteDatabase db, Long id){
		Prefix result = null;
		try{
			String[] field = {"id", Prefix.TITLE, Prefix.NUMBER, Prefix.P_ORDER, Prefix.NONE_ZERO_FLAG};
			Cursor cursor = db.query(Prefix.TABLE_NAME, 
					field, 
					"id = " + id, 
					null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToNext();
				
				result = new Prefix();
				result.setId(cursor.getLong(cursor.getColumnIndex("id")));
				result.setTitle(cursor.getString(cursor.getColumnIndex(Prefix.TITLE)));
				result.setNumber(cursor.getString(cursor.getColumnIndex(Prefix.NUMBER)));
				result.setOrder(cursor.getInt(cursor.getColumnIndex(Prefix.P_ORDER)));
				result.setNoneZeroFlag(cursor.getInt(cursor.getColumnIndex(Prefix.NONE_ZERO_FLAG)));
			}
			
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns rows in the order SQLite yields them, not sorted by p_order, or null when the table
	 * is empty.
	 */
	public static List<Prefix> getPrefix(SQLiteDatabase db){
		List<Prefix> result = null;
		try{
			String[] field = {"id", Prefix.TITLE, Prefix.NUMBER, Prefix.P_ORDER, Prefix.NONE_ZERO_FLAG};
			Cursor cursor = db.query(Prefix.TABLE_NAME, 
					field, null, null, null, null, null);
			
			Prefix temp = null;
			while(cursor.moveToNext()){
				if(result == null){
					result = new ArrayList<Prefix>();
				}
				
				temp = new Prefix();
				temp.setId(cursor.getLong(cursor.getColumnIndex("id")));
				temp.setTitle(cursor.getString(cursor.getColumnIndex(Prefix.TITLE)));
				temp.setNumber(cursor.getString(cursor.getColumnIndex(Prefix.NUMBER)));
				temp.setOrder(cursor.getInt(cursor.getColumnIndex(Prefix.P_ORDER)));
				temp.setNoneZeroFlag(cursor.getInt(cursor.getColumnIndex(Prefix.NONE_ZERO_FLAG)));
				result.add(temp);
			}
			
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

}
