/*
 * Writes a Contact's details into the Android Contacts provider and keeps a matching per-person
 * record in a private SQLite database named phoneBook. Creating, changing and removing a contact
 * each come in two styles: the batch methods (insertContact, updateContact, deleteContact) gather
 * ContentProviderOperation lists per data kind and run them through applyBatch, while the per-kind
 * insert, edit and delete methods write one row at a time through the ContentResolver. New rows
 * are tied to the raw contact through contact.getId(), and existing rows are found by the data-row
 * ids carried in the before-state Contact. The edit methods therefore replace a whole kind by
 * deleting the old rows and inserting the new ones. Most failures are caught and printed rather
 * than passed back to the caller.
 */
package com.melnedor.Util.Contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactEditUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.database.PersonInfo;
import com.melnedor.database.PersonInfoUtility;
import com.melnedor.lib.R;

import java.util.ArrayList;

/**
 * Stateless holder of static methods; nothing is kept between calls, so each method depends only
 * on its arguments and the provider's current rows.
 */
public class EditUtility extends ContactEditUtility{
	
	/**
	 * Runs two separate batches. The first creates only the raw contact. Its result URI gives the
	 * raw contact id, and a query on that URI gives the aggregate contact_id. Both ids are stored
	 * on contact before the second batch is built, so they are in place when the per-kind helpers
	 * run. The second batch adds every data row. Finally the local person record is written under
	 * the raw contact id. Because the batches are separate, a failure in the second one leaves an
	 * empty raw contact behind.
	 */
	public static void insertContact(Context context, Contact contact, Boolean birthdayFlag, Boolean imageFlag) {
		// 事務処理開始
        ArrayList<ContentProviderOperation> cpoContact = new ArrayList<ContentProviderOperation>();
        // RawContacts共通
        cpoContact.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                                               .withValue(RawContacts.ACCOUNT_TYPE, contact.getAccountType())
                                               .withValue(RawContacts.ACCOUNT_NAME, contact.getAccountName())
                                               // Suspended, not disabled: the new raw contact gets its own contact (a disabled one
                                               // gets none and no list shows it), and is not joined to others.
                                               .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_SUSPENDED)
                                               .build());
        
    	// Placeholder only; it is overwritten with the real raw contact id before it is used.
    	Long id = Long.valueOf(0);

	    //Insert処理
        ContentProviderResult[] cpr = null;
        try {
        	// On RemoteException or OperationApplicationException the error is printed and cpr
        	// stays null, so the guard below skips every later step.
        	cpr = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, cpoContact);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    	
    	// Only a successful first batch leads on to the data rows and the local record; otherwise
    	// the method returns having changed nothing more.
    	if(cpr != null){
    		// The first result belongs to the only operation in the batch. A result URI ending in
    		// /42 yields raw contact id 42.
    		id = Long.valueOf(cpr[0].uri.getLastPathSegment());
        	contact.setId(id);

    		//現在追加した人のcontact_idを取得する。
    		Cursor c = null;
    	    try {
    	        // Querying the raw contact's own URI for contact_id returns the id of the
    	        // aggregate contact the provider created for it.
    	        c = context.getContentResolver().query(cpr[0].uri, new String[]{"contact_id"}, null, null, null);
    	        if (c != null) {
    	        	// Moves onto the single row the raw contact URI returns; getLong(0) then reads
    	        	// the contact_id column requested in the projection.
    	        	c.moveToNext();
                    Long contact_id = c.getLong(0);
                	contact.setContactId(contact_id);
                	
                	//事務処理開始
            	    ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
                	// 名前
                	ArrayList<ContentProviderOperation> canCpo = insertContactAndName(context, contact);
            	    // Each helper's list is appended only when it is non-null and non-empty, so a
            	    // kind with no data adds nothing. The append order fixes the order of
            	    // operations in the batch: name, note, phone, email, chat, address,
            	    // organization, group, photo, event, website, nickname.
            	    if (canCpo != null && canCpo.size() > 0){
            	    	lCpo.addAll(canCpo);
            	    }
            	    // Note
            	    ArrayList<ContentProviderOperation> noteCpo = insertNote(context, contact);
            	    if (noteCpo != null && noteCpo.size() > 0){
            	    	lCpo.addAll(noteCpo);
            	    }
    	        	// 電話番号追加処理
            	    ArrayList<ContentProviderOperation> phoneCpo = insertPhone(context, contact);
            	    if (phoneCpo != null && phoneCpo.size() > 0){
            	    	lCpo.addAll(phoneCpo);
            	    }
	        	    // メールアドレス追加処理
            	    ArrayList<ContentProviderOperation> mailCpo = insertEmail(context, contact);
            	    if (mailCpo != null && mailCpo.size() > 0){
            	    	lCpo.addAll(mailCpo);
            	    }
	        	    // チャット追加処理
            	    ArrayList<ContentProviderOperation> chatCpo = insertChat(context, contact);
            	    if (chatCpo != null && chatCpo.size() > 0){
            	    	lCpo.addAll(chatCpo);
            	    }
	        	    // 住所追加処理
            	    ArrayList<ContentProviderOperation> addressCpo = insertAddress(context, contact);
            	    if (addressCpo != null && addressCpo.size() > 0){
            	    	lCpo.addAll(addressCpo);
            	    }
            	    // 所属追加処理
            	    ArrayList<ContentProviderOperation> organizationCpo = insertOrganization(context, contact);
            	    if (organizationCpo != null && organizationCpo.size() > 0){
            	    	lCpo.addAll(organizationCpo);
            	    }
            	    // グループ追加処理
            	    ArrayList<ContentProviderOperation> groupCpo = insertGroupCpo(context, contact);
            	    if (groupCpo != null && groupCpo.size() > 0){
            	    	lCpo.addAll(groupCpo);
            	    }
	        	    // 画像登録処理
	        	    if (imageFlag){
	        	    	// The photo row is built only when the caller asks for it through
	        	    	// imageFlag; otherwise the new contact gets no photo row from this method.
	        	    	ArrayList<ContentProviderOperation> photoCpo = insertPhoto(context, contact);
	            	    if (photoCpo != null && photoCpo.size() > 0){
	            	    	lCpo.addAll(photoCpo);
	            	    }
	        	    }
	        	    // イベント追加処理
            	    ArrayList<ContentProviderOperation> eventCpo = insertEvent(context, contact);
            	    if (eventCpo != null && eventCpo.size() > 0){
            	    	lCpo.addAll(eventCpo);
            	    }
	        	    // ウェブサイト追加処理
            	    ArrayList<ContentProviderOperation> websiteCpo = insertWebsiteCpo(context, contact);
            	    if (websiteCpo != null && websiteCpo.size() > 0){
            	    	lCpo.addAll(websiteCpo);
            	    }
	        	    // ニックネーム追加処理
            	    ArrayList<ContentProviderOperation> nicknameCpo = insertNicknameCpo(context, contact);
            	    if (nicknameCpo != null && nicknameCpo.size() > 0){
            	    	lCpo.addAll(nicknameCpo);
            	    }

            	    //Insert処理
            	    try {
            	    	// All data rows go in one applyBatch call. A failure is printed and
            	    	// swallowed, and the code below still runs.
            	    	context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lCpo);
            	    } catch (RemoteException e) {
            	        e.printStackTrace();
            	    } catch (OperationApplicationException e) {
            	        e.printStackTrace();
            	    }
                	
            	    // Reached even when the data batch failed, so the local record can exist
            	    // without the provider rows. It is keyed by the raw contact id stored by setId
            	    // above.
            	    insertPersonInfo(context, contact.getId(), birthdayFlag, contact);
    	        }
    	    } catch(Exception e) {
    	        e.printStackTrace();
    	    } finally {
    	        if (c != null) {
    	            c.close();
    	        }
    		}
        }
		
		return;
	}
	
    /**
     * Non-batched creation. It inserts a raw contact, then its structured-name row, then updates
     * the aggregate contact's voicemail and ringtone flags, and last adds a note row. The returned
     * URI is the inserted raw contact's URI. It is null if the insert step throws before the
     * assignment, and it is the bare RawContacts.CONTENT_URI if only the insert returned null.
     */
    public static Uri insertPerson(Context context, Contact contact){
    	Uri personUri = null;
        ContentValues cv = new ContentValues();
        try{
	        // 名前登録
        	personUri = RawContacts.CONTENT_URI;
        	cv.put(RawContacts.ACCOUNT_TYPE, contact.getAccountType());
        	cv.put(RawContacts.ACCOUNT_NAME, contact.getAccountName());
	        // The provider returns the new raw contact's URI; its last path segment becomes the id
	        // used for every later row.
	        personUri = context.getContentResolver().insert(personUri, cv);
	        Long id = Long.valueOf(personUri.getLastPathSegment());
	        contact.setId(id);
	        
	        cv.clear();
	        cv.put(StructuredName.RAW_CONTACT_ID, id);
	        cv.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
	        // The display name is family plus given name with no separator, so family "Ab" and
	        // given "Cd" give "AbCd".
	        cv.put(StructuredName.DISPLAY_NAME, contact.getFamilyName() + contact.getName());
	        // An empty family name is stored as SQL NULL rather than an empty string.
	        if (contact.getFamilyName() != null && !contact.getFamilyName().equals("")){
	        	cv.put(CommonDataKinds.StructuredName.FAMILY_NAME, contact.getFamilyName());
	        }else{
	        	cv.putNull(CommonDataKinds.StructuredName.FAMILY_NAME);
	        }
	        cv.put(CommonDataKinds.StructuredName.GIVEN_NAME, contact.getName());
	        cv.put(CommonDataKinds.StructuredName.MIDDLE_NAME, "");
	        cv.put(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, contact.getPhoneticFamilyName());
	        cv.put(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, contact.getPhoneticName());
	        cv.put(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, "");
	        
	        
	        context.getContentResolver().insert(Data.CONTENT_URI, cv);
	        
	        cv.clear();
	        
	        // Looks up the aggregate contact the provider assigned to the new raw contact, because
	        // voicemail and ringtone are set on the Contacts table, not on the raw contact.
	        Cursor c = context.getContentResolver().query(personUri, new String[]{"contact_id"}, null, null, null);
	        if (c != null) {
	        	c.moveToNext();
	        	Long contact_id = c.getLong(0);
	        	contact.setContactId(contact_id);
	        	
	        	cv.put(ContactsContract.Contacts.SEND_TO_VOICEMAIL, contact.getSendToVoiceMail());
	        	
	        	// A ringtone equal to the default-ringtone string resource is stored as NULL,
	        	// which the provider reads as "no custom ringtone". A null ringtone leaves the
	        	// column untouched, and any other value is stored as given.
	        	if(contact.getCustomRingtone() != null && contact.getCustomRingtone().equals(context.getString(R.string.defaultRingtone))){
	        		cv.putNull(ContactsContract.Contacts.CUSTOM_RINGTONE);
	        	}else if (contact.getCustomRingtone() != null){
	        		cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE, contact.getCustomRingtone());
	        	}
	        	
	        	// Builds the per-contact URI by appending the contact_id, so the update touches
	        	// only that aggregate contact.
	        	Uri contactUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(Long.toString(contact_id)).build();
	        	context.getContentResolver().update(contactUri, cv, null, null);
	        	c.close();
	        }
	        // The note row is written after the name and contact flags. It uses the raw contact
	        // id, not the aggregate id.
	        insertNote(context, contact, id);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        return personUri;
    }
    
    /**
     * Inserts one Note data row for raw contact id. It writes only when Utility.checkSpace returns
     * false for the notes; otherwise nothing is inserted.
     */
    public static void insertNote(Context context, Contact contact, Long id){
        ContentValues cv = new ContentValues();
        try{
	        //----------------------------- チェック -----------------------------------------------
	        if(!Utility.checkSpace(contact.getNotes())){
	        	// RAW_CONTACT_ID links the note to the raw contact, and MIMETYPE tells the
	        	// provider to treat the row as a note.
	        	cv.put(CommonDataKinds.Note.RAW_CONTACT_ID, id);
	        	cv.put(CommonDataKinds.Note.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
	        	cv.put(CommonDataKinds.Note.NOTE, contact.getNotes());
	        	context.getContentResolver().insert(Data.CONTENT_URI, cv);
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Inserts one Phone data row per entry of contact.getLPhoneNumber(), linked through
     * contact.getId(). A null list inserts nothing. An exception stops the loop, but rows already
     * inserted stay, because each insert is its own call.
     */
    public static void insertPhone(Context context, Contact contact, Uri personUri){
        ContentValues cv = new ContentValues();
        try{
	        ContentResolver cr = context.getContentResolver();
	        if (contact.getLPhoneNumber() != null){
		        for (int i = 0; i < contact.getLPhoneNumber().size(); i++){
		        	cv.put(Phone.RAW_CONTACT_ID, contact.getId());
		        	cv.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		        	cv.put(Phone.TYPE, contact.getLPhoneNumber().get(i).getType());
			        cv.put(Phone.NUMBER, contact.getLPhoneNumber().get(i).getNumber());
		        	// LABEL is written only for TYPE_CUSTOM. For the built-in types the provider
		        	// derives the label from TYPE.
		        	if (contact.getLPhoneNumber().get(i).getType() == Phone.TYPE_CUSTOM){
		        		cv.put(Phone.LABEL, contact.getLPhoneNumber().get(i).getSType());
		        	}
			        cr.insert(Data.CONTENT_URI, cv);
			        // Clearing after each insert stops a custom LABEL from one entry carrying over
			        // into the next, non-custom entry.
			        cv.clear();
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Same pattern as the phone rows: one Email row per entry, LABEL only for TYPE_CUSTOM, and the
     * values cleared between rows.
     */
    public static void insertMail(Context context, Contact contact, Uri personUri){
        ContentValues cv = new ContentValues();
        try{
	        ContentResolver cr = context.getContentResolver();
	        if (contact.getLEmailAddress() != null){
		        for (int i = 0; i < contact.getLEmailAddress().size(); i++){
		        	cv.put(Email.RAW_CONTACT_ID, contact.getId());
		        	cv.put(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		        	cv.put(Email.TYPE, contact.getLEmailAddress().get(i).getType());
		        	cv.put(Email.ADDRESS, contact.getLEmailAddress().get(i).getEmailAddress());
		        	if (contact.getLEmailAddress().get(i).getType() == Email.TYPE_CUSTOM){
		        		cv.put(Email.LABEL, contact.getLEmailAddress().get(i).getSType());
		        	}
			        cr.insert(Data.CONTENT_URI, cv);
			        cv.clear();
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Writes one Im row per chat entry. PROTOCOL takes the entry's getSType() text and DATA takes
     * the address; no TYPE or LABEL is set.
     */
    public static void insertChat(Context context, Contact contact, Uri personUri){
        ContentValues cv = new ContentValues();
        try{
	        ContentResolver cr = context.getContentResolver();
	        if (contact.getLChatAddress() != null){
		        for (int i = 0; i < contact.getLChatAddress().size(); i++){
		        	cv.put(CommonDataKinds.Im.RAW_CONTACT_ID, contact.getId());
		        	cv.put(CommonDataKinds.Im.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);
		        	cv.put(CommonDataKinds.Im.PROTOCOL, contact.getLChatAddress().get(i).getSType());
			        cv.put(CommonDataKinds.Im.DATA, contact.getLChatAddress().get(i).getChatAddress());
			        cr.insert(Data.CONTENT_URI, cv);
			        cv.clear();
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * One StructuredPostal row per address entry, linked through contact.getId(), with LABEL only
     * for TYPE_CUSTOM.
     */
    public static void insertAddress(Context context, Contact contact, Uri personUri){
        ContentValues cv = new ContentValues();
        try{
	        ContentResolver cr = context.getContentResolver();
	        if (contact.getLAddress() != null){
		        for (int i = 0; i < contact.getLAddress().size(); i++){
		        	cv.put(CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, contact.getId());
		        	cv.put(CommonDataKinds.StructuredPostal.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		        	cv.put(CommonDataKinds.StructuredPostal.TYPE, contact.getLAddress().get(i).getType());
			        // Both the formatted address and the separate postcode, region, city and
			        // street parts are written from the entry as they are; neither is derived from
			        // the other here.
			        cv.put(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contact.getLAddress().get(i).getAddress());
			        cv.put(CommonDataKinds.StructuredPostal.POSTCODE, contact.getLAddress().get(i).getPostCode());
			        cv.put(CommonDataKinds.StructuredPostal.REGION, contact.getLAddress().get(i).getRegion());
			        cv.put(CommonDataKinds.StructuredPostal.CITY, contact.getLAddress().get(i).getCity());
			        cv.put(CommonDataKinds.StructuredPostal.STREET, contact.getLAddress().get(i).getStreet());
		        	if (contact.getLAddress().get(i).getType() == StructuredPostal.TYPE_CUSTOM){
		        		cv.put(StructuredPostal.LABEL, contact.getLAddress().get(i).getSType());
		        	}
			        cr.insert(Data.CONTENT_URI, cv);
			        cv.clear();
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * One Organization row per entry, holding company and title, with LABEL only for TYPE_CUSTOM.
     */
    public static void insertOrganizations(Context context, Contact contact, Uri personUri){
        ContentValues cv = new ContentValues();
        try{
	        ContentResolver cr = context.getContentResolver();
	        if (contact.getLOrganizations() != null){
		        for (int i = 0; i < contact.getLOrganizations().size(); i++){
		        	cv.put(CommonDataKinds.Organization.RAW_CONTACT_ID, contact.getId());
		        	cv.put(CommonDataKinds.Organization.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		        	cv.put(CommonDataKinds.Organization.TYPE, contact.getLOrganizations().get(i).getType());
			        cv.put(CommonDataKinds.Organization.COMPANY, contact.getLOrganizations().get(i).getCompany());
			        cv.put(CommonDataKinds.Organization.TITLE, contact.getLOrganizations().get(i).getTitle());
		        	if (contact.getLOrganizations().get(i).getType() == CommonDataKinds.Organization.TYPE_CUSTOM){
		        		cv.put(CommonDataKinds.Organization.LABEL, contact.getLOrganizations().get(i).getSType());
		        	}
			        cr.insert(Data.CONTENT_URI, cv);
			        cv.clear();
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * One Event row per entry, storing the entry's start date in START_DATE and, for TYPE_CUSTOM,
     * its label.
     */
    public static void insertEvent(Context context, Contact contact, Uri personUri){
        ContentValues cv = new ContentValues();
        try{
	        ContentResolver cr = context.getContentResolver();
	        if (contact.getLEvent() != null){
		        for (int i = 0; i < contact.getLEvent().size(); i++){
		        	cv.put(Event.RAW_CONTACT_ID, contact.getId());
		        	cv.put(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		        	cv.put(Event.TYPE, contact.getLEvent().get(i).getType());
			        cv.put(Event.START_DATE, contact.getLEvent().get(i).getStartDate());		        	
		        	if (contact.getLEvent().get(i).getType() == Event.TYPE_CUSTOM){
		        		cv.put(Event.LABEL, contact.getLEvent().get(i).getSType());
		        	}
			        cr.insert(Data.CONTENT_URI, cv);
			        cv.clear();
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Adds one GroupMembership row per group. Here GROUP_ROW_ID takes the group's own id, whereas
     * deleteGroup removes rows by membership id. A fresh ContentValues is made on each pass, so
     * nothing carries over between rows.
     */
    public static void insertGroup(Context context, Contact contact){
        try{
	        ContentResolver cr = context.getContentResolver();
	        ContentValues cv;
	        if (contact.getLGroup() != null){
		        for (int i = 0; i < contact.getLGroup().size(); i++){
		        	cv = new ContentValues();
		        	cv.put(GroupMembership.RAW_CONTACT_ID, contact.getId());
		        	cv.put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		        	cv.put(GroupMembership.GROUP_ROW_ID, contact.getLGroup().get(i).getId());
			        cr.insert(Data.CONTENT_URI, cv);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Inserts a single Photo row for contact.getId(), with PHOTO taking contact.getImage(). No
     * check is made for an existing photo row first, which is why editPhoto deletes the old row
     * before calling this.
     */
    public static void insertPhoto(Context context, Contact contact, Uri personUri){
        try{
	        ContentResolver cr = context.getContentResolver();
	        ContentValues cv = new ContentValues();
        	cv.put(Photo.RAW_CONTACT_ID, contact.getId());
        	cv.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        	cv.put(Photo.PHOTO, contact.getImage());
	        cr.insert(Data.CONTENT_URI, cv);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    
    /**
     * Opens (creating if needed) the private phoneBook database and inserts a new PersonInfo keyed
     * by id. Unlike editPersonInfo it does not look for an existing record first.
     */
    public static void insertPersonInfo(Context context, Long id, Boolean birthdayFlag, Contact contact){
    	try{
	    	PersonInfo pi = new PersonInfo();
	    	// The database is opened and closed on every call; no handle is kept between calls.
	    	SQLiteDatabase db = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
	    	// bizcaroid画像パスが初期値はNullなのでチェックする
	    	if (!Utility.checkSpace(contact.getBizcaroidImagePath())){
	    		// The image path is copied only when Utility.checkSpace returns false for it;
	    		// otherwise the new PersonInfo keeps its default value.
	    		pi.setBizcaroidImagePath(contact.getBizcaroidImagePath());
	    	}
	    	
	    	pi.setPersonId(id);
	        PersonInfoUtility.insert(db, pi);
	        db.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * One Website row per entry, holding URL and TYPE, with LABEL only for TYPE_CUSTOM. A new
     * ContentValues is built on each pass.
     */
    public static void insertWebsite(Context context, Contact contact){
        try{
	        ContentResolver cr = context.getContentResolver();
	        ContentValues cv;
	        if (contact.getLWebsite() != null){
		        for (int i = 0; i < contact.getLWebsite().size(); i++){
		        	cv = new ContentValues();
		        	cv.put(Website.RAW_CONTACT_ID, contact.getId());
		        	cv.put(Website.MIMETYPE, Website.CONTENT_ITEM_TYPE);
					cv.put(Website.TYPE, contact.getLWebsite().get(i).getType());
			        cv.put(Website.URL, contact.getLWebsite().get(i).getURL());
		        	if (contact.getLWebsite().get(i).getType() == Website.TYPE_CUSTOM){
		        		cv.put(Website.LABEL, contact.getLWebsite().get(i).getSType());
		        	}
			        cr.insert(Data.CONTENT_URI, cv);
			        cv.clear();
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * One Nickname row per entry, holding NAME and TYPE, with LABEL only for TYPE_CUSTOM.
     */
    public static void insertNickname(Context context, Contact contact){
        try{
	        ContentResolver cr = context.getContentResolver();
	        ContentValues cv;
	        if (contact.getLNickname() != null){
		        for (int i = 0; i < contact.getLNickname().size(); i++){
		        	cv = new ContentValues();
		        	cv.put(Nickname.RAW_CONTACT_ID, contact.getId());
		        	cv.put(Nickname.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
					cv.put(Nickname.TYPE, contact.getLNickname().get(i).getType());
			        cv.put(Nickname.NAME, contact.getLNickname().get(i).getName());
		        	if (contact.getLNickname().get(i).getType() == Nickname.TYPE_CUSTOM){
		        		cv.put(Nickname.LABEL, contact.getLNickname().get(i).getSType());
		        	}
			        cr.insert(Data.CONTENT_URI, cv);
			        cv.clear();
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Stores the image path as an extra Note row for contact.getId(), separate from any user note.
     */
    public static void insertBizcaroidImagePath(Context context, Contact contact){
    	try{
            ContentValues cv = new ContentValues();
            
        	cv.put(CommonDataKinds.Note.RAW_CONTACT_ID, contact.getId());
        	cv.put(CommonDataKinds.Note.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        	// The value is the prefix followed by the path, so a path "/a/b.jpg" is stored as
        	// "bizcaroidimagepath:/a/b.jpg".
        	cv.put(CommonDataKinds.Note.NOTE, "bizcaroidimagepath:" + contact.getBizcaroidImagePath());
        	context.getContentResolver().insert(Data.CONTENT_URI, cv);
        	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
	
    
	/************************************************************************************************/
	/******************************************** 変更 **********************************************/
	/************************************************************************************************/    
	public static void updateContact(Context context, Contact afterContact, Contact beforeContact, Boolean birthdayFlag, Boolean imageFlag) {
    	// Builds one batch from the differences between afterContact and beforeContact, one helper
    	// per data kind, then applies it. The photo part is included only when imageFlag is set.
    	// The local PersonInfo is then updated under beforeContact.getId(). The before-state must
    	// carry the existing row ids, because the provider rows are matched through them.
    	try{
    		//事務処理開始
    		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
    		// 名前
    		ArrayList<ContentProviderOperation> canCpo = updateContactAndName(context, afterContact, beforeContact);
    		if (canCpo != null && canCpo.size() > 0){
    	    	lCpo.addAll(canCpo);
    	    }
    		// Note
    		ArrayList<ContentProviderOperation> noteCpo = updateNoteCpo(context, afterContact, beforeContact);
    		if (noteCpo != null && noteCpo.size() > 0){
    	    	lCpo.addAll(noteCpo);
    	    }
    		// 電話番号
    		ArrayList<ContentProviderOperation> phoneCpo = updatePhone(context, afterContact, beforeContact);
    		if (phoneCpo != null && phoneCpo.size() > 0){
    	    	lCpo.addAll(phoneCpo);
    	    }
    		// メールアドレス
    		ArrayList<ContentProviderOperation> emailCpo = updateEmail(context, afterContact, beforeContact);
    		if (emailCpo != null && emailCpo.size() > 0){
    	    	lCpo.addAll(emailCpo);
    	    }
    		// チャット
    		ArrayList<ContentProviderOperation> chatCpo = updateChat(context, afterContact, beforeContact);
    		if (chatCpo != null && chatCpo.size() > 0){
    	    	lCpo.addAll(chatCpo);
    	    }
    		// 住所
    		ArrayList<ContentProviderOperation> addressCpo = updateAddress(context, afterContact, beforeContact);
    		if (addressCpo != null && addressCpo.size() > 0){
    	    	lCpo.addAll(addressCpo);
    	    }
    		// 所属
    		ArrayList<ContentProviderOperation> organizationCpo = updateOrganization(context, afterContact, beforeContact);
    		if (organizationCpo != null && organizationCpo.size() > 0){
    	    	lCpo.addAll(organizationCpo);
    	    }
    		// イベント
    		ArrayList<ContentProviderOperation> eventCpo = updateEvent(context, afterContact, beforeContact);
    		if (eventCpo != null && eventCpo.size() > 0){
    	    	lCpo.addAll(eventCpo);
    	    }
    		// ウェブサイト
    		ArrayList<ContentProviderOperation> websiteCpo = updateWebsite(context, afterContact, beforeContact);
    		if (websiteCpo != null && websiteCpo.size() > 0){
    	    	lCpo.addAll(websiteCpo);
    	    }
    		// グループ
    		ArrayList<ContentProviderOperation> groupCpo = updateGroup(context, afterContact, beforeContact);
    		if (groupCpo != null && groupCpo.size() > 0){
    	    	lCpo.addAll(groupCpo);
    	    }
    		// 画像
    		if (imageFlag){
    			// Without imageFlag the photo row is left as it is, whatever afterContact holds.
    			ArrayList<ContentProviderOperation> photoCpo = updatePhoto(context, afterContact, beforeContact);
    			if (photoCpo != null && photoCpo.size() > 0){
    		    	lCpo.addAll(photoCpo);
    		    }
    		}
    		// ニックネーム
    		ArrayList<ContentProviderOperation> nicknameCpo = updateNickname(context, afterContact, beforeContact);
    		if (nicknameCpo != null && nicknameCpo.size() > 0){
    	    	lCpo.addAll(nicknameCpo);
    	    }
            
        	//更新処理
            try {
            	// A failed batch is only printed. The editPersonInfo call after this try still
            	// runs, so the local record can change even when the provider rows did not.
            	context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lCpo);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
    		
    		//Bizcaroid
    		editPersonInfo(context, beforeContact.getId(), birthdayFlag, afterContact);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Non-batched update of the name row, the aggregate contact's flags, the note, and then the
	 * raw contact. Rows are found through beforeContact's ids and take afterContact's values.
	 */
	public static void editPerson(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
    	try{
    		ContentValues cv = new ContentValues();
    		cv.put(StructuredName.DISPLAY_NAME, afterContact.getFamilyName() + afterContact.getName());
	        if (afterContact.getFamilyName() != null && !afterContact.getFamilyName().equals("")){
	        	cv.put(CommonDataKinds.StructuredName.FAMILY_NAME, afterContact.getFamilyName());
	        }else{
	        	cv.putNull(CommonDataKinds.StructuredName.FAMILY_NAME);
	        }
	        cv.put(StructuredName.GIVEN_NAME, afterContact.getName());
	        cv.put(StructuredName.MIDDLE_NAME, "");
	        cv.put(StructuredName.PHONETIC_FAMILY_NAME, afterContact.getPhoneticFamilyName());
	        cv.put(StructuredName.PHONETIC_GIVEN_NAME, afterContact.getPhoneticName());
	        cv.put(StructuredName.PHONETIC_MIDDLE_NAME, "");
	        // The name row is addressed directly by its data-row id, beforeContact.getNameId(); no
	        // lookup by raw contact is made.
	        Uri nameUri = Data.CONTENT_URI.buildUpon().appendPath(Long.toString(beforeContact.getNameId())).build();
	        context.getContentResolver().update(nameUri, cv, null, null);
	        cv.clear();
	        
	        // STARRED is taken from beforeContact, so this edit keeps the contact's current
	        // starred state, while voicemail and ringtone come from afterContact.
	        cv.put(ContactsContract.Contacts.STARRED, beforeContact.getStarred());
        	cv.put(ContactsContract.Contacts.SEND_TO_VOICEMAIL, afterContact.getSendToVoiceMail());
        	
        	// Ringtone handling matches insertPerson: the default-ringtone string becomes NULL,
        	// null leaves the column alone, and other values are stored as given.
        	if(afterContact.getCustomRingtone() != null && afterContact.getCustomRingtone().equals(context.getString(R.string.defaultRingtone))){
        		cv.putNull(ContactsContract.Contacts.CUSTOM_RINGTONE);
        	}else if (afterContact.getCustomRingtone() != null){
        		cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE, afterContact.getCustomRingtone());
        	}
        	Uri contactUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(Long.toString(beforeContact.getContactId())).build();
        	// Updates the aggregate contact found by beforeContact.getContactId(); cv is kept, not
        	// cleared, so the same values can be written to the raw contact afterwards.
        	context.getContentResolver().update(contactUri, cv, null, null);
	        
	        //備考欄
        	updateNote(context, afterContact, beforeContact);
        	
    		//最後にRawContactにも同じ値をセットする。
	        context.getContentResolver().update(personUri, cv, null, null);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}

	/**
	 * Chooses among three actions on the note. A getNotesId() of -1 means the contact has no note
	 * row, so one is inserted under the raw contact id. Otherwise the existing row is updated when
	 * Utility.checkSpace returns false for the new text, or deleted when it returns true. For
	 * example, notesId 15 with a blank new note deletes row 15.
	 */
	public static void updateNote(Context context, Contact afterContact, Contact beforeContact){
    	try{
    		// -1 is the marker for "no note row yet"; any other value is taken as the data-row id
    		// of the existing note.
    		if (beforeContact.getNotesId() != -1){
	    		if (!Utility.checkSpace(afterContact.getNotes())){
	        		ContentValues cvNote = new ContentValues();
	        		cvNote.put(CommonDataKinds.Note.NOTE, afterContact.getNotes());
	        		Uri noteUri = Data.CONTENT_URI.buildUpon().appendPath(Long.toString(beforeContact.getNotesId())).build();
	        		context.getContentResolver().update(noteUri, cvNote, null, null);
	        	}else{
	        		// Removing the row, rather than storing empty text, keeps no empty note
	        		// behind.
	        		context.getContentResolver().delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(beforeContact.getNotesId())).build(), null, null);
	        	}
    		}else{
    			// The raw contact id comes from beforeContact, because afterContact's id is not
    			// used on this path.
    			insertNote(context, afterContact, Long.valueOf(beforeContact.getRawContactId()));
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

	/**
	 * Replaces all phone rows. Every old row is deleted by its data-row id from beforeContact,
	 * then every entry of afterContact is inserted as a new row. The new rows get new ids, and
	 * afterContact.getId() must be the raw contact id.
	 */
	public static void editPhone(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deletePhone(context, beforeContact, personUri);
		insertPhone(context, afterContact, personUri);
	}

	/**
	 * Replaces all email rows by deleting beforeContact's rows and inserting afterContact's
	 * entries.
	 */
	public static void editMail(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deleteEmailAddress(context, beforeContact, personUri);
		insertMail(context, afterContact, personUri);
	}

	/**
	 * Replaces all chat rows the same way: delete beforeContact's rows by id, then insert
	 * afterContact's entries.
	 */
	public static void editChat(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deleteChatAddress(context, beforeContact, personUri);
		insertChat(context, afterContact, personUri);
	}

	/**
	 * Replaces all postal address rows by deleting the old ones by id and inserting afterContact's
	 * list.
	 */
	public static void editAddress(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deleteAddress(context, beforeContact, personUri);
		insertAddress(context, afterContact, personUri);
	}

	/**
	 * Replaces all organization rows by deleting the old ones by id and inserting afterContact's
	 * list.
	 */
	public static void editOrganizations(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deleteOrganizations(context, beforeContact, personUri);
		insertOrganizations(context, afterContact, personUri);
	}

	/**
	 * Replaces all event rows by deleting the old ones by id and inserting afterContact's list.
	 */
	public static void editEvent(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deleteEvent(context, beforeContact, personUri);
		insertEvent(context, afterContact, personUri);
	}

	/**
	 * Deletes the photo row found by beforeContact.getImageId() and inserts afterContact's image
	 * as a new row.
	 */
	public static void editPhoto(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deletePhoto(context, personUri, beforeContact);
		insertPhoto(context, afterContact, personUri);
	}

	/**
	 * Deletes the old membership rows by their membership ids, then adds one membership per group
	 * in afterContact.
	 */
	public static void editGroup(Context context, Contact afterContact, Contact beforeContact){
		deleteGroup(context, beforeContact);
		insertGroup(context, afterContact);
	}

	/**
	 * Update-or-insert of the local record. It looks up PersonInfo by id; when none exists it
	 * creates one and inserts it, and otherwise it updates the found record.
	 */
	public static void editPersonInfo(Context context, Long id, Boolean birthdayFlag, Contact contact){
		try{
			boolean editFlag = true;
			SQLiteDatabase db = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
			PersonInfo pi = PersonInfoUtility.getPersonInfo(db, id);
			if(pi == null){  //データなし
				pi = new PersonInfo();
				editFlag = false;
			}
			
			// bizcaroid画像パスが初期値はNullなのでチェックする
	    	if (!Utility.checkSpace(contact.getBizcaroidImagePath())){
	    		// A blank new path leaves the stored path of an existing record unchanged, because
	    		// the setter is skipped.
	    		pi.setBizcaroidImagePath(contact.getBizcaroidImagePath());
	    	}
	    	
	    	pi.setPersonId(id);
	    	// editFlag is false only when the lookup returned null, which is what chooses insert
	    	// over update.
	    	if (editFlag){
	    		PersonInfoUtility.update(db, pi);
	    	} else {
	    		PersonInfoUtility.insert(db, pi);
	    	}
	        db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces all website rows by deleting beforeContact's rows by id and inserting
	 * afterContact's entries.
	 */
	public static void editWebsite(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deleteWebsite(context, beforeContact, personUri);
		insertWebsite(context, afterContact);
	}
	
	/**
	 * Replaces all nickname rows by deleting beforeContact's rows by id and inserting
	 * afterContact's entries.
	 */
	public static void editNickname(Context context, Contact afterContact, Contact beforeContact, Uri personUri){
		deleteNickname(context, beforeContact, personUri);
		insertNickname(context, afterContact);
	}
	
	/************************************************************************************************/
	/******************************************** 削除 **********************************************/
	/************************************************************************************************/    
	public static void deleteContact(Context context, Contact beforeContact) {
		//事務処理開始
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
	    // 名前
	    ArrayList<ContentProviderOperation> canCpo = deleteContactAndName(context, beforeContact);
		// Builds one delete batch from beforeContact, a kind at a time, appending each list only
		// when it is non-empty. Unlike the insert and update paths, building the lists is not
		// inside a try, so an exception from a helper leaves this method before any batch is
		// applied.
		if (canCpo != null && canCpo.size() > 0){
	    	lCpo.addAll(canCpo);
	    }
	    // Note
	    ArrayList<ContentProviderOperation> noteCpo = deleteNote(context, beforeContact);
		if (noteCpo != null && noteCpo.size() > 0){
	    	lCpo.addAll(noteCpo);
	    }
	    // 電話番号
	    ArrayList<ContentProviderOperation> phoneCpo = deletePhone(context, beforeContact);
		if (phoneCpo != null && phoneCpo.size() > 0){
	    	lCpo.addAll(phoneCpo);
	    }
	    // メールアドレス
	    ArrayList<ContentProviderOperation> emailCpo = deleteEmail(context, beforeContact);
		if (emailCpo != null && emailCpo.size() > 0){
	    	lCpo.addAll(emailCpo);
	    }
	    // チャット
	    ArrayList<ContentProviderOperation> chatCpo = deleteChat(context, beforeContact);
		if (chatCpo != null && chatCpo.size() > 0){
	    	lCpo.addAll(chatCpo);
	    }
	    // 住所
	    ArrayList<ContentProviderOperation> addressCpo = deleteAddress(context, beforeContact);
		if (addressCpo != null && addressCpo.size() > 0){
	    	lCpo.addAll(addressCpo);
	    }
	    // 所属
	    ArrayList<ContentProviderOperation> organizationCpo = deleteOrganization(context, beforeContact);
		if (organizationCpo != null && organizationCpo.size() > 0){
	    	lCpo.addAll(organizationCpo);
	    }
	    // イベント
	    ArrayList<ContentProviderOperation> eventCpo = deleteEvent(context, beforeContact);
		if (eventCpo != null && eventCpo.size() > 0){
	    	lCpo.addAll(eventCpo);
	    }
	    // ウェブサイト
	    ArrayList<ContentProviderOperation> websiteCpo = deleteWebsite(context, beforeContact);
		if (websiteCpo != null && websiteCpo.size() > 0){
	    	lCpo.addAll(websiteCpo);
	    }
	    // グループ
	    ArrayList<ContentProviderOperation> groupCpo = deleteGroupCpo(context, beforeContact);
		if (groupCpo != null && groupCpo.size() > 0){
	    	lCpo.addAll(groupCpo);
	    }
	    // 画像
	    ArrayList<ContentProviderOperation> photoCpo = deletePhoto(context, beforeContact);
		if (photoCpo != null && photoCpo.size() > 0){
	    	lCpo.addAll(photoCpo);
	    }
	    // ニックネーム
	    ArrayList<ContentProviderOperation> nicknameCpo = deleteNickname(context, beforeContact);
		if (nicknameCpo != null && nicknameCpo.size() > 0){
	    	lCpo.addAll(nicknameCpo);
	    }
        
    	//削除処理
        try {
        	// A failed batch is printed, and deletePersonInfo still runs afterwards, so the local
        	// record can be removed while provider rows remain.
        	context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lCpo);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
		
		//Bizcaroid
		deletePersonInfo(context, beforeContact.getId());
	}

	/**
	 * Deletes each phone row by its own data-row id, one call per row. An exception stops the
	 * loop, and rows already deleted stay deleted.
	 */
	public static void deletePhone(Context context, Contact contact, Uri personUri){
        try{
	        if (contact.getLPhoneNumber() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLPhoneNumber().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLPhoneNumber().get(i).getId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	public static void deleteEmailAddress(Context context, Contact contact, Uri personUri){
        try{
	        if (contact.getLEmailAddress() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLEmailAddress().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLEmailAddress().get(i).getId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	public static void deleteChatAddress(Context context, Contact contact, Uri personUri){
        try{
	        if (contact.getLChatAddress() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLChatAddress().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLChatAddress().get(i).getId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	public static void deleteAddress(Context context, Contact contact, Uri personUri){
        try{
	        if (contact.getLAddress() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLAddress().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLAddress().get(i).getId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	public static void deleteOrganizations(Context context, Contact contact, Uri personUri){
        try{
	        if (contact.getLOrganizations() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLOrganizations().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLOrganizations().get(i).getId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	public static void deleteEvent(Context context, Contact contact, Uri personUri){
        try{
	        if (contact.getLEvent() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLEvent().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLEvent().get(i).getId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	/**
	 * Deletes by getMembershipId(), the id of the membership data row, not by the group id used
	 * when inserting.
	 */
	public static void deleteGroup(Context context, Contact contact){
        try{
	        if (contact.getLGroup() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLGroup().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLGroup().get(i).getMembershipId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	/**
	 * Deletes the single photo row whose data-row id is contact.getImageId().
	 */
	public static void deletePhoto(Context context, Uri personUri, Contact contact){
        try{
        	ContentResolver cr = context.getContentResolver();
        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getImageId())).build(), null, null);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	/**
	 * Removes the local PersonInfo for id only when a record is found; a missing record is not an
	 * error.
	 */
	public static void deletePersonInfo(Context context, Long id){
    	try{
	    	SQLiteDatabase db = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
	    	PersonInfo pi = PersonInfoUtility.getPersonInfo(db, id);
	    	
	    	if(pi != null){
	    		PersonInfoUtility.delete(db, pi);
	    	}
	        db.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Deletes each website row by its data-row id, one provider call per row.
	 */
	public static void deleteWebsite(Context context, Contact contact, Uri personUri){
        try{
	        if (contact.getLWebsite() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLWebsite().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLWebsite().get(i).getId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Deletes each nickname row by its data-row id, one provider call per row.
	 */
	public static void deleteNickname(Context context, Contact contact, Uri personUri){
        try{
	        if (contact.getLNickname() != null){
	        	ContentResolver cr = context.getContentResolver();
		        for (int i = 0; i < contact.getLNickname().size(); i++){
		        	cr.delete(Data.CONTENT_URI.buildUpon().appendPath(Long.toString(contact.getLNickname().get(i).getId())).build(), null, null);
		        }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
}
