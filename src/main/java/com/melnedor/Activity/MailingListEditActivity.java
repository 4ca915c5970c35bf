/*
 * Edits one stored mailing list, or creates a new one, in the local "phoneBook" SQLite database.
 * onCreate reads the "mlId" extra: -1 starts a blank MailingList, and any other id loads the
 * stored record through setText. The member button opens MailingListInsActivity with the current
 * comma-separated member string and the mail/SMS mode. onActivityResult writes the returned ids
 * and mode back into the shared ml field and redraws the member list. The save, delete and cancel
 * tabs then insert, update or delete ml and close the screen, while the inner adapter and row view
 * show each member's name with a mail address or phone number.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.List;

public class MailingListEditActivity extends BaseActivity{

	/**
	 * Working copy that every handler reads and changes; onCreate sets it, from the database or as
	 * a new object, before any tab or button can be pressed.
	 */
	private MailingList ml;
	/**
	 * -1 marks a new list; it decides between insert and update, and whether a delete tab is
	 * added.
	 */
	private Long mlId;
	private EditText etTitle;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater().inflate(R.layout.mailinglistedit, null);
		SettingUtility.setBackGroundColor(v, this);
		this.setContentView(v);
		ListView lvMlMember = (ListView)findViewById(R.id.lvMlMember);
		lvMlMember.setCacheColorHint(Color.argb(0,0,0,0));
		SettingUtility.setTextColor(this,R.id.mlTitle);
		SettingUtility.setTextColor(this,R.id.mlMember);
		etTitle = (EditText)findViewById(R.id.etTitle);

		// Bundle.getLong returns 0 for a missing key, so an absent id is treated as an existing
		// record, not as a new list.
		mlId = getIntent().getExtras().getLong("mlId");
		if(mlId != -1)setText();
		else ml = new MailingList();

		Button btnList = (Button)findViewById(R.id.btnMember);
		btnList.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(MailingListEditActivity.this.getPackageName(), "com.melnedor.Activity.MailingListInsActivity");
				// The selector starts in SMS mode only when the list is already flagged SMS; any
				// other flag, or no list, opens it in mail mode.
				if(ml != null) {
					intent.putExtra("mlMember", ml.getMemberList());
					if(ml.getSMSFlag() == MailingList.FLAG_MAIL)intent.putExtra("smsFlag", false);
					else intent.putExtra("smsFlag", true);
				}
				else intent.putExtra("smsFlag", false);
				// Request code 0 is not examined on return; onActivityResult applies any non-null
				// result intent.
				startActivityForResult(intent,0);
			}
		});

		// Tab count matches the buttons added below: save and cancel for a new list (2), plus
		// delete when editing (3).
		int num = 2;
		if(mlId != -1) num = 3;
		TopTabView ttv = new TopTabView(this, width, height, num, 0, false);
		// Save inserts a new row when mlId is -1 and otherwise updates the loaded record.
		ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), getString(R.string.save), new Button.OnClickListener(){
			public void onClick(View v) {
				if(mlId == -1){
					insert();
				}
				else{
					edit();
				}
			}
		});
		if(mlId != -1) ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this),R.drawable.ic_delete_grey600_24dp, getString(R.string.mailingListDelete), new Button.OnClickListener(){
			public void onClick(View v) {
				popupDelete();
			}
		});
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),R.drawable.ic_close_grey600_24dp, getString(android.R.string.cancel), new Button.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout ll = (LinearLayout)findViewById(R.id.llTab);
		ll.addView(ttv);
	}

	/**
	 * resultCode is not checked, so the data is applied whenever an intent comes back. Returned
	 * Data ids are joined with commas, e.g. {"12","40","7"} becomes "12,40,7", and an empty array
	 * gives an empty member string.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(intent != null){
			
			String[] mlList = intent.getStringArrayExtra("mlList");
			String temp = "";
			for(int i = 0; i < mlList.length; i++){
				temp += mlList[i];
				if(i != mlList.length-1)temp += ",";
			}
			ml.setMemberList(temp);
			TextView tv = (TextView)findViewById(R.id.mlMember);
			// A missing smsFlag extra counts as SMS here.
			if(!intent.getBooleanExtra("smsFlag",true)){
				ml.setSMSFlag(MailingList.FLAG_MAIL);
				tv.setText(getString(R.string.mailingListNow) + " ( e-mail )");
			}
			else{
				ml.setSMSFlag(MailingList.FLAG_SMS);
				tv.setText(getString(R.string.mailingListNow) + " ( sms )");
			}


			// Contacts are resolved again from the new member string; a null result clears the
			// list so no stale rows stay.
			List<Contact> contacts = MailingListUtility.getMailContacts(this,ml);
			if(contacts != null){
				MailContactAdapter mca = new MailContactAdapter(this,contacts);
				ListView lv = (ListView)findViewById(R.id.lvMlMember);
				lv.setAdapter(mca);
			}
			
			else{
				ListView lv = (ListView)findViewById(R.id.lvMlMember);
				lv.setAdapter(null);
			}
		}
	}

	/**
	 * Asks for confirmation; only Yes deletes, and No just closes the dialog.
	 */
	private void popupDelete(){
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.confText))
		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				delete();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
			}
		})
		.show();
	}

	/**
	 * Loads the record for mlId, then fills the title field, the mail/SMS label and the member
	 * list. The database is closed right after the read, before any view is touched.
	 */
	private void setText(){
		SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
		ml = MailingListUtility.getMailingList(db,mlId);
		db.close();
		etTitle.setText(ml.getTitle());
		TextView tv = (TextView)findViewById(R.id.mlMember);
		if(ml.getSMSFlag() == MailingList.FLAG_MAIL) tv.setText(getString(R.string.mailingListNow) + " ( e-mail )");
		else tv.setText(getString(R.string.mailingListNow) + " ( sms )");
		SettingUtility.setTextColor(this, tv);
		
		List<Contact> contacts = MailingListUtility.getMailContacts(this,ml);
		if(contacts != null){
			MailContactAdapter mca = new MailContactAdapter(this,contacts);
			ListView lv = (ListView)findViewById(R.id.lvMlMember);
			lv.setAdapter(mca);
		}
		
		else{
			ListView lv = (ListView)findViewById(R.id.lvMlMember);
			lv.setAdapter(null);
		}
	}

	/**
	 * Copies the typed title into ml; it runs just before each write, so edits made to the field
	 * after loading are kept.
	 */
	private void getMailingListParams(){
		ml.setTitle(Utility.getEvText(etTitle));
	}
	/**
	 * Refused with errorMailMsg when Utility.checkSpace accepts the member list. On success the
	 * row is written, a success dialog is shown and the screen finishes; an exception is only
	 * printed and the screen stays open.
	 */
	private void insert(){
		if(!Utility.checkSpace(ml.getMemberList())){
			try{
				getMailingListParams();
				SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
				MailingListUtility.insert(db, ml);
				db.close();
				Utility.showDialog(this, getString(R.string.success));
				MailingListEditActivity.this.finish();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		else{
			Utility.showDialog(this, getString(R.string.errorMailMsg));
		}
	}
	/**
	 * Same flow as insert, but it updates the existing row for ml instead of adding one.
	 */
	private void edit(){
		if(!Utility.checkSpace(ml.getMemberList())){
			try{
				getMailingListParams();

				SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
				MailingListUtility.update(db, ml);
				db.close();
				Utility.showDialog(this, getString(R.string.success));
				MailingListEditActivity.this.finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		else{
			Utility.showDialog(this, getString(R.string.errorMailMsg));
		}
	}

	/**
	 * Removes ml's record without the member check; it is reached only through the Yes button of
	 * popupDelete.
	 */
	private void delete(){
		try{
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
			MailingListUtility.delete(db, ml);
			db.close();
			Utility.showDialog(this, getString(R.string.success));
			MailingListEditActivity.this.finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Adapter over the resolved member contacts; resource id 0 is never used because getView
	 * builds every row itself.
	 */
	private class MailContactAdapter extends ArrayAdapter<Contact> {

		private List<Contact> contacts;

		public MailContactAdapter(Context context, List<Contact> contacts) {
			super(context, 0, contacts);
			this.contacts = contacts;
		}

		@Override

		public View getView(int position, View convertView, ViewGroup parent) {
			// Any recycled row is a MailContactList made here, so the cast holds and the row is
			// refilled instead of rebuilt.
			if(convertView == null) {
				convertView = new MailContactList( contacts.get( position ) );
			}
			else { 
				//convertViewが利用される場合
				//パラメータのcontactsを入れ替える
				((MailContactList)convertView).invalidateListItem(contacts.get(position));
			}

			return convertView;
		}
	}
	/**
	 * Two-line row: the name on top, then a type label followed by the address or number.
	 */
	private class MailContactList extends LinearLayout {
		private TextView tvName;
		private TextView tvMail;
		private TextView tvType;
		public MailContactList(Contact contact) {
			super(MailingListEditActivity.this.getApplicationContext());
			this.setOrientation(LinearLayout.VERTICAL);
			// dip8 is the margin on all four sides of the name.
			int dip8 = getResources().getDimensionPixelSize(R.dimen.dip8);
			LinearLayout llt3 = new LinearLayout(MailingListEditActivity.this.getApplicationContext());
			llt3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			llt3.setOrientation(LinearLayout.HORIZONTAL);



			tvName = new TextView(MailingListEditActivity.this.getApplicationContext());
			LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			para.setMargins(dip8, dip8, dip8, dip8);
			tvName.setLayoutParams(para);
			tvName.setText(contact.getFullName());
			tvName.setTextSize(16);
			SettingUtility.setTextColor(MailingListEditActivity.this.getApplicationContext(),tvName);

			tvMail = new TextView(MailingListEditActivity.this.getApplicationContext());
			tvMail.setTextSize(12);
			// When the main mail address is the string "-1L", the row shows the main phone number
			// and its type instead; invalidateListItem makes the same choice, so recycled rows
			// match new ones.
			if(!contact.getMainMailAddress().equals("-1L")){
				tvMail.setText(contact.getMainMailAddress());
			}
			else{
				tvMail.setText(contact.getMainPhoneNumber());
			}
			SettingUtility.setTextColor(MailingListEditActivity.this.getApplicationContext(),tvMail);

			tvType = new TextView(MailingListEditActivity.this.getApplicationContext());
			tvType.setTextSize(12);
			if(!contact.getMainMailAddress().equals("-1L")){
				tvType.setText(ContactUtility.getTypeName(MailingListEditActivity.this.getApplicationContext(), contact.getMainMailType(), contact.getMainMailLabel(), 2) + " : ");
			}
			else{
				tvType.setText(ContactUtility.getTypeName(MailingListEditActivity.this.getApplicationContext(), contact.getMainPhoneType(), contact.getMainPhoneLabel(), 1)+ " : ");
			}
			SettingUtility.setTextColor(MailingListEditActivity.this.getApplicationContext(),tvType);

			llt3.addView(tvType);
			llt3.addView(tvMail);

			addView(tvName);
			addView(llt3);
		}

		//contactsを入れ替え再描画
		public void invalidateListItem(Contact contact) {
			tvName.setText( contact.getFullName() );
			if(!contact.getMainMailAddress().equals("-1L")){
				tvMail.setText( contact.getMainMailAddress());
				tvType.setText( ContactUtility.getTypeName(MailingListEditActivity.this.getApplicationContext(), contact.getMainMailType(), contact.getMainMailLabel(), 2) + " : ");
			}
			else{
				tvMail.setText( contact.getMainPhoneNumber());
				tvType.setText( ContactUtility.getTypeName(MailingListEditActivity.this.getApplicationContext(), contact.getMainPhoneType(), contact.getMainPhoneLabel(), 1) + " : ");
			}
		}
	}
}
