/*
 * Reads and writes saved mailing lists in the mailnglist table of a SQLite database, and turns a
 * list's members into Contact objects through the Android contacts provider. A MailingList's
 * memberList is a comma-separated string of contacts Data row ids, and its smsFlag chooses whether
 * those rows are read as email or phone entries. getMailContacts first calls getMailingListData
 * for the address rows, then queries each contact's structured name by raw contact id. Every
 * method catches and ignores all exceptions, so a failure shows up only as a null result or an
 * unchanged table.
 */
package com.melnedor.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class MailingListUtility {
	
	/**
	 * Returns one Contact per matching email or phone data row. Returns null when memberList is
	 * null, when no row matches or when a query fails, so callers get null rather than an empty
	 * list.
	 */
	public static List<Contact> getMailingListData(Context context, MailingList mailingList){
		List<Contact> result = null;
		try{
			if(mailingList.getMemberList() != null){
				ContentResolver cr = context.getContentResolver();
				Cursor cursor;
				// memberList is spliced as it stands into IN (...), so it must already be a
				// comma-separated id list such as "12,15,40". An smsFlag equal to FLAG_MAIL
				// selects email rows, and any other value selects phone rows.
				if(mailingList.getSMSFlag() == MailingList.FLAG_MAIL){
					cursor = cr.query(Data.CONTENT_URI, 
			                new String[] { Data.RAW_CONTACT_ID, Email.ADDRESS, Email.LABEL, Email.TYPE},
			                Data.MIMETYPE + " = 'vnd.android.cursor.item/email_v2' "
			                + " AND " + Data._ID + " IN (" + mailingList.getMemberList() + ")", null, null);
				}else{
					cursor = cr.query(Data.CONTENT_URI, 
			                new String[] { Data.RAW_CONTACT_ID, Phone.NUMBER, Phone.LABEL, Phone.TYPE},
			                Data.MIMETYPE + " = 'vnd.android.cursor.item/phone_v2' "
			                + " AND " + Data._ID + " IN (" + mailingList.getMemberList() + ")", null, null);
				}
	            
				Contact temp = null;
	            while(cursor.moveToNext()){
	            	if(result == null){
	            		result = new ArrayList<Contact>();
	            	}

	            	temp = new Contact();
	            	// Phone.RAW_CONTACT_ID names the same data column as Data.RAW_CONTACT_ID, so
	            	// this read works for rows from either query.
	            	temp.setRawContactId(cursor.getLong(cursor.getColumnIndex(Phone.RAW_CONTACT_ID)));
	            	if(mailingList.getSMSFlag() == MailingList.FLAG_MAIL){
	            		temp.setMainMailAddress(cursor.getString(cursor.getColumnIndex(Email.ADDRESS)));
	            		temp.setMainMailLabel(cursor.getString(cursor.getColumnIndex(Email.LABEL)));
	            		temp.setMainMailType(cursor.getInt(cursor.getColumnIndex(Email.TYPE)));
	            	}else{
	            		// Phone entries get the literal text "-1L" in the mail address field
	            		// instead of leaving it unset.
	            		temp.setMainMailAddress("-1L");
	            		temp.setMainPhoneNumber(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
	            		temp.setMainPhoneLabel(cursor.getString(cursor.getColumnIndex(Phone.LABEL)));
	            		temp.setMainPhoneType(cursor.getInt(cursor.getColumnIndex(Phone.TYPE)));
	            	}
	            	
	            	result.add(temp);
	            }
	            
	            cursor.close();
			}
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Builds on getMailingListData, then fills in each contact's name with one structured-name
	 * query per contact. It returns null in the same cases as that method.
	 */
	public static List<Contact> getMailContacts(Context context, MailingList mailingList){
		List<Contact> result = null;
		try{
			if(mailingList.getMemberList() != null){
				result = getMailingListData(context, mailingList);
				if(result != null){
					for(int i = 0 ; i < result.size() ; i++){
						ContentResolver cr = context.getContentResolver();
						Cursor cursor = cr.query(
								Data.CONTENT_URI, 
			                    new String[] { StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME }, 
			                    Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "' AND "
			                    + Data.RAW_CONTACT_ID + " = " + result.get(i).getRawContactId(), 
			                    null,
			                    null);
						
						// When a raw contact has several name rows, each one overwrites the last,
						// so the final row read wins. With no name row, the contact's name is left
						// untouched.
						while(cursor.moveToNext()){
							String tmpName = "";
							String familyName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
							// The family name comes first and the given name is appended with no
							// separator, so "Yamada" and "Taro" give "YamadaTaro". A part is used
							// only when Utility.checkSpace returns false for it.
							if(!Utility.checkSpace(familyName)){
								tmpName = familyName;
							}
							
							String givenName = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
							if(!Utility.checkSpace(givenName)){
								tmpName += givenName;
							}
							
							result.get(i).setName(tmpName);
							result.get(i).setFullName(tmpName);
						}
						
						cursor.close();
					}
				}
			}
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * The mailtitle, mailbody, their flag columns and ikkatu are never written by insert or update
	 * here, so they stay NULL for rows made through this class.
	 */
	public static void createTable(SQLiteDatabase db){
		
		try{
			String confirmSQL = "CREATE TABLE IF NOT EXISTS mailnglist(" +
					"id INTEGER PRIMARY KEY," +
					"title TEXT," +
					"memberlist TEXT," +
					"M_order INTEGER, " +
					"mailtitle TEXT, " +
					"mailtitleflag INTEGER, " +
					"mailbody TEXT, " +
					"mailbodyflag INTEGER, " +
					"smsflag INTEGER, " +
					"ikkatu INTEGER);";
			
			db.execSQL(confirmSQL);
		}catch(Exception e){
		}
	}
	
	public static void insert(SQLiteDatabase db, MailingList mailingList){
		try{
			Long id = 1L;
			String[] field = {"MAX(id)"};
			// An aggregate query always yields one row. On an empty table MAX(id) is NULL, which
			// getLong reads as 0, so the first list gets id 1. Later lists get the largest id plus
			// one, for example 4 after 1, 2 and 3.
			Cursor cursor = db.query("mailnglist", field, null, null, null, null, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				id = cursor.getLong(0) + 1;
			}
			cursor.close();
			
			// M_order is set to the new id, so a new list orders after existing ones. Title and
			// memberlist pass through String.valueOf, so a null is stored as the text "null".
			String insertSQL = "INSERT INTO mailnglist (" +
					" id" + 
					", title" + 
					", memberlist" +
					", smsflag" + 
					", M_order) values (" +
					" " + id + ", ?, ?, " + 
					String.valueOf(mailingList.getSMSFlag()) + ", " + 
					id + ");"; //order
			
			db.execSQL(insertSQL, new Object[] {
					String.valueOf(mailingList.getTitle()),
					String.valueOf(mailingList.getMemberList()) });
		}catch(Exception e){
		}
	}
	
	/**
	 * Overwrites title, memberlist, M_order and smsflag of the row with the list's id. If no row
	 * has that id, nothing changes and no error is raised.
	 */
	public static void update(SQLiteDatabase db, MailingList mailingList){
		try{
			String updateSQL = "UPDATE mailnglist SET " +
					"title = ?, " +
					"memberlist = ?, " +
					"M_order = " + String.valueOf(mailingList.getOrder()) + ", " +
					"smsflag = " + String.valueOf(mailingList.getSMSFlag()) +
					" WHERE id = " + mailingList.getId() + ";";
			db.execSQL(updateSQL, new Object[] {
					String.valueOf(mailingList.getTitle()),
					String.valueOf(mailingList.getMemberList()) });
		}catch(Exception e){
		}
	}
	
	public static void delete(SQLiteDatabase db, MailingList mailingList){
		try{
			String deleteSQL = "DELETE FROM mailnglist" + 
					" WHERE id = " + mailingList.getId() + ";";
			db.execSQL(deleteSQL);
		}catch(Exception e){
		}
	}
	
	public static MailingList getMailingList(SQLiteDatabase db, Long id){
		MailingList result = null;
		try{
			String[] field = {"id", "title", "memberlist", "M_order", "smsflag"};
			Cursor cursor = db.query("mailnglist", 
					field, 
					"id = " + id , 
					null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToNext();
				
				result = new MailingList();
				result.setId(cursor.getLong(cursor.getColumnIndex("id")));
				result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				result.setMemberList(cursor.getString(cursor.getColumnIndex("memberlist")));
				result.setOrder(cursor.getInt(cursor.getColumnIndex("M_order")));
				result.setSMSFlag(cursor.getInt(cursor.getColumnIndex("smsflag")));
			}
			cursor.close();
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Returns every row in the order SQLite yields them, not sorted by M_order, or null when the
	 * table is empty.
	 */
	public static List<MailingList> getMailingList(SQLiteDatabase db){
		List<MailingList> result = null;
		try{
			String[] field = {"id", "title", "memberlist", "M_order", "smsflag"};
			Cursor cursor = db.query("mailnglist", 
					field, null, null, null, null, null);
			
			MailingList temp = null;
			while(cursor.moveToNext()){
				if(result == null){
					result = new ArrayList<MailingList>();
				}
				
				temp = new MailingList();
				temp.setId(cursor.getLong(cursor.getColumnIndex("id")));
				temp.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				temp.setMemberList(cursor.getString(cursor.getColumnIndex("memberlist")));
				temp.setOrder(cursor.getInt(cursor.getColumnIndex("M_order")));
				temp.setSMSFlag(cursor.getInt(cursor.getColumnIndex("smsflag")));
				result.add(temp);
			}
			
			cursor.close();
		}catch(Exception e){
		}
		return result;
	}
}
