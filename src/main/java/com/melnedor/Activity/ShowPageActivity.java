/*
 * Shows one contact's details as rows of views that are built in code, and offers actions on them.
 * The contact is either a device contact, found through the raw contact id in pId, or the owner's
 * profile when profileFlag is set. onCreate resolves which contact to show and builds the top tab
 * buttons. Each onResume reloads the local "phoneBook" record and the contact, then setInfo
 * rebuilds every section. Taps on rows store the chosen value in callNumber, callMail or bDate
 * before opening a menu or dialog that reads it. Those actions call the phone, mail, map, browser
 * or calendar apps, or write to the contacts provider: deleting, starring, or reworking the phone
 * or mail list.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.EditUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.contact.UserProfileUtility;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.database.PersonInfo;
import com.melnedor.database.PersonInfoUtility;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.PrefixText;
import com.melnedor.view.TopTabView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract base for the contact detail screen. A subclass supplies only the ad hooks; onResume
 * calls checkAd and onPause calls removeAd around each visible period.
 */
public abstract class ShowPageActivity extends BaseActivity{

	protected abstract void checkAd();

	protected abstract void removeAd();


	/**
	 * The star icon built by setInfo; changeStar swaps its drawable, so it must run only after
	 * setInfo has created it.
	 */
	private ImageView ivStar;
	/**
	 * The address whose "more" button was tapped last; the actions in viewMailDialog read it.
	 */
	private String callMail;
	/**
	 * Postcode of the address row being built; setInfo sets it just before createView, because the
	 * LLMainView constructor reads this field at that moment.
	 */
	private String sPostCode;

	/**
	 * Starred state kept as exactly 0 or 1, so that changeStar can flip it with 1 - x.
	 */
	private int iStarred;
	/**
	 * Check state for each year the calendar dialog offers; index i means i years after the
	 * current year.
	 */
	private boolean bYears[];
	/**
	 * Parts of the tapped event row's date text split on "/"; index 1 is the month and index 2 the
	 * day.
	 */
	private String bDate[];
	private String sYears[];

	/**
	 * Text sizes in sp for a row's value (main) and its "( label )" line (sub).
	 */
	private int mainTextSize,subTextSize;
	/**
	 * The KIND_ values pick the icon and the tap action in LLMainView; only phone and mail rows
	 * also get a "more" button in createView.
	 */
	private static final int KIND_PHONE = 1;
	private static final int KIND_MAIL = 2;
	private static final int KIND_MAP = 3;
	private static final int KIND_CHAT = 4;
	private static final int KIND_WEBSITE = 5;

	/**
	 * Pixel sizes read from dimension resources in onCreate; they stay 0 until then, so no views
	 * may be built earlier.
	 */
	private int dip8,dip24,dip40,dip48,dip56;

	private ProgressDialog progressDialog;
	/**
	 * Set when the edit screen is launched, so that onStop reports result code 4 to the caller.
	 */
	private boolean editFlag = false;

	/**
	 * Group ids of the two system groups that setInfo leaves out of the group list.
	 */
	private Long MyContactId;
	private Long StarredId;

	/**
	 * Runs on the main thread after the worker in realDeleteContact has deleted the contact. It
	 * shows success, sets result code 4 (the same code onStop uses after an edit) and closes the
	 * screen.
	 */
	private Handler handlerDelete = new Handler() {
		public void handleMessage(Message msg) {
			Utility.showDialog(getApplicationContext(), getString(R.string.success));
			setResult(4, null);
			finish();
		}
	};

	/**
	 * This reads the prefix rows on the thread that created the handler, which is the main thread,
	 * not the worker in onCreate. The "phoneBook" database is opened and closed on each message.
	 * Until the message is handled, prefixes stays null.
	 */
	private Handler hPrefix = new Handler(){
		public void handleMessage(Message msg) {
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
			prefixes = PrefixUtility.getPrefix(db);
			db.close();
		}
	};

	/**
	 * Local per-person record from the "phoneBook" database, loaded in onResume. It stays null or
	 * stale when the lookup throws, and setInfo checks for null before using it.
	 */
	private PersonInfo pi;

	/**
	 * Number chosen from a phone row; viewListDialog may prepend a prefix to it before call()
	 * reads it.
	 */
	private String callNumber;

	/**
	 * True when the owner's profile is shown. The profile view has no edit or delete tab and loads
	 * through UserProfileUtility instead of pId.
	 */
	private boolean profileFlag;
	/**
	 * Raw contact id resolved in onCreate and passed to the edit and share screens and to the
	 * lookups. It stays null for the profile or when resolving fails.
	 */
	private Long pId;

	/**
	 * Replaced in each onResume and then loaded by setInfo; every action handler reads this
	 * current copy.
	 */
	private Contact contact;
	/**
	 * The menu dialog on screen now; each menu item dismisses it before doing its action.
	 */
	private AlertDialog altGroup;

	/**
	 * Dial prefixes loaded by hPrefix. The prefix part of viewListDialog appears only once this is
	 * non-null.
	 */
	private List<Prefix> prefixes;


	/**
	 * Resolves pId from one of three launch paths: a shortcut that carries an aggregate contactId,
	 * a VIEW intent whose data URI ends in a contact id, or plain extras that carry "profile" or
	 * "cId". It then builds a tab bar with three buttons, or one for the profile.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread only posts a message, so the prefix query itself runs later on the main
		// thread, after onCreate returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				hPrefix.sendEmptyMessage(0);
			}
		}).start();
		View v = getLayoutInflater().inflate(R.layout.activity_show_page, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
		profileFlag = false;
		try{
			boolean shortCutFlag = false;
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				shortCutFlag = extras.getBoolean("shortCutFlag");
			}
			// A shortcut carries the aggregate contact id, which is turned into a raw contact id
			// because the rest of the screen works with raw ids.
			if(shortCutFlag){
				Long contactId = extras.getLong("contactId");
				pId = ContactUtility.getRawContactId(this, contactId);
			}else{
				String strAction = getIntent().getAction();
				// The first raw contact of the viewed contact is taken when it has several. An
				// empty cursor makes getLong throw inside this try, and the catch only logs it,
				// leaving pId null.
				if(strAction != null && strAction.equals("android.intent.action.VIEW")){
					Cursor c = getContentResolver().query(RawContacts.CONTENT_URI,
							new String[] {RawContacts._ID}, RawContacts.CONTACT_ID + " = ?", new String[] {getIntent().getData().getLastPathSegment()}, null);
					c.moveToFirst();
					pId = c.getLong( c.getColumnIndex(RawContacts._ID) );
					c.close();
				}else{

					// With no extras at all, profileFlag stays false and pId stays null.
					if(extras != null){
						profileFlag = extras.getBoolean("profile");
						if(!profileFlag){
							pId = extras.getLong("cId");
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		MyContactId = Utility.getMyContactsId(this);
		StarredId = Utility.getStarredId(this);
		mainTextSize = 20;
		subTextSize = 13;
		dip8 = getResources().getDimensionPixelSize(R.dimen.dip8);
		dip24 = getResources().getDimensionPixelSize(R.dimen.dip24);
		dip40 = getResources().getDimensionPixelSize(R.dimen.dip40);
		dip48 = getResources().getDimensionPixelSize(R.dimen.dip48);
		dip56 = getResources().getDimensionPixelSize(R.dimen.dip56);

		// The tab count must match the buttons added below: edit, share and delete normally, only
		// share for the profile.
		int tab_num = 3;
		if(profileFlag)tab_num = 1;
		TopTabView ttv = new TopTabView(this, width, height, tab_num, 0, false);
		if(!profileFlag){
			ttv.addPanelTextButtonView(IconUtil.getEditIconForTab(this), getString(R.string.editPeople), new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens the app's own edit activity by class name; gId -1 goes with the raw
					// id. editFlag makes onStop report the change.
					intent.setClassName(getPackageName(), getPackageName()+".peopleActivity");
					intent.putExtra("gId", -1L);
					intent.putExtra("pId", pId);
					editFlag = true;
					startActivity(intent);
				}
			});
		}

		// Sharing works for both cases; the share screen gets pId together with the profile flag
		// that says how to read it.
		ttv.addPanelTextButtonView(IconUtil.getShareIconForTab(this),getString(R.string.shareContact), new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), "com.melnedor.Share.ShareContactActivity");
				intent.putExtra("pId", pId);
				intent.putExtra("profile", profileFlag);
				startActivity(intent);
			}
		});

		if(!profileFlag){
			ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this),getString(R.string.deletePeople), new OnClickListener() {
				public void onClick(View v) {
					deleteContact();
				}
			});
		}
		LinearLayout ll = (LinearLayout)findViewById(R.id.llTab);
		ll.addView(ttv);
	}

	/**
	 * Reloads everything on each return to the screen, so changes made on the edit screen show up.
	 * pi must be loaded before setInfo, because setInfo reads it.
	 */
	public void onResume() {
		super.onResume();
		checkAd();
		try{
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
			pi = PersonInfoUtility.getPersonInfo(db, pId);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		// A fresh Contact replaces the old one before setInfo loads the real data into the field.
		contact = new Contact();
		setInfo();

	}

	public void onPause(){
		super.onPause();
		removeAd();
	}

	/**
	 * Reports result 4 on every stop after the edit screen has been opened once.
	 */
	public void onStop() {
		super.onStop();
		if(editFlag){
			setResult(4, null);
		}
	}

	/**
	 * Asks for confirmation; only "yes" goes on to realDeleteContact, and "no" closes the dialog
	 * without doing anything.
	 */
	public void deleteContact(){
		new AlertDialog.Builder(ShowPageActivity.this)
		.setMessage(getString(R.string.confText))
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				realDeleteContact();
			}
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

	/**
	 * Shows a cancellable spinner and deletes the current contact on a worker thread, using the
	 * profile or edit helper. Cancelling only hides the spinner; the thread still finishes and
	 * posts to handlerDelete, which closes the screen.
	 */
	public void realDeleteContact(){
		try{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.deleting));
			progressDialog.setCancelable(true); progressDialog.show();
			if(profileFlag){
				new Thread(new Runnable() {
					public void run() {
						UserProfileUtility.deleteContact(getApplicationContext(),contact);
						// The message is posted before the worker dismisses the spinner;
						// handlerDelete then shows success and finishes on the main thread.
						handlerDelete.sendEmptyMessage(0);
						progressDialog.dismiss();
					}
				}).start();
			}else{
				new Thread(new Runnable() {
					public void run() {
						EditUtility.deleteContact(getApplicationContext(), contact);
						handlerDelete.sendEmptyMessage(0);
						progressDialog.dismiss();
					}
				}).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds every section from contact and pi. Most sections clear their container first, so
	 * repeated calls from onResume do not stack rows. An exception ends the rebuild at that point,
	 * and the outer catch only logs it.
	 */
	private void setInfo()
	{
		try{
			ContentResolver cr = this.getContentResolver();

			int iGroup;

			if(profileFlag){
				contact = UserProfileUtility.getUserProfile(this);
			}else{
				contact = ContactsUtility.getContact(this, pId);
			}

			// finish() only schedules the activity to close, so the method goes on building with
			// whatever contact holds.
			if(contact == null || contact.getId() == -1){
				finish();
			}


			LinearLayout llNameTemp = new LinearLayout(this);
			llNameTemp.setOrientation(LinearLayout.VERTICAL);
			LinearLayout llName = (LinearLayout)findViewById(R.id.llPeopleNameShow);
			llName.removeAllViews();
			llName.setGravity(Gravity.CENTER);

			// The photo is drawn 40dp inside a 48dp box, which matches the star box on the other
			// side of the name.
			if(contact.getImage() != null){
				LinearLayout ll = new LinearLayout(this);
				ll.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
				ll.setGravity(Gravity.CENTER);
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new LinearLayout.LayoutParams(dip40, dip40));
				iv.setImageBitmap(BitmapFactory.decodeByteArray(contact.getImage(), 0, contact.getImage().length));
				ll.addView(iv);
				llName.addView(ll);
			}

			// The name column takes the screen width minus both side margins, the photo box, the
			// star box and its own left margin. For example, width 1080 with dip8 = 24 and dip48 =
			// 144 gives 1080 - 24 - 24 - 144 - 144 - 24 = 720 px.
			LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(
					width - dip8 - dip8 - dip48 - dip48 -dip8, LayoutParams.WRAP_CONTENT);
			lpName.setMargins(dip8, 0, 0, 0);
			llNameTemp.setLayoutParams(lpName);

			// The full name is stored as the name, so later uses (mail intent, call, calendar
			// title) all see the full form.
			contact.setName(contact.getFullName());

			TextView tvName = new TextView(this);

			tvName.setText(contact.getName());
			tvName.setTextSize(20);
			tvName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
			tvName.setSingleLine();
			tvName.setEllipsize(TruncateAt.MARQUEE);
			tvName.setHorizontalFadingEdgeEnabled(true);
			tvName.setFocusable(true);
			tvName.setFocusableInTouchMode(true);
			tvName.requestFocus();
			llNameTemp.addView(tvName);

			// Joins the non-blank nicknames that are not the text "null", then the phonetic full
			// name, with "、". For example, nicknames "Taro" and "null" with phonetic "Yamada Taro"
			// give "Taro、Yamada Taro". No line is shown when the result is empty.
			String kana = "";
			if(contact.getLNickname() != null){
				for(int i=0;i<contact.getLNickname().size();i++)
				{
					if(!Utility.checkSpace(contact.getLNickname().get(i).getName())){
						if(!contact.getLNickname().get(i).getName().equals("null")){
							if(!kana.equals("")) kana += "、";
							kana += contact.getLNickname().get(i).getName();
						}
					}
				}
			}
			if(!Utility.checkSpace(contact.getPhoneticFullName())){
				if(!kana.equals("")) kana +="、";
				kana += contact.getPhoneticFullName();
			}
			if(!kana.equals("")){
				TextView tvData = new TextView(this);
				tvData.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvData.setText(kana);
				tvData.setTextSize(16);
				tvData.setSingleLine();
				tvData.setEllipsize(TruncateAt.MARQUEE);
				tvData.setHorizontalFadingEdgeEnabled(true);
				tvData.setFocusable(true);
				tvData.setFocusableInTouchMode(true);

				llNameTemp.addView(tvData);
			}
			llName.addView(llNameTemp);
			LinearLayout llStar = new LinearLayout(this);
			llStar.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
			llStar.setGravity(Gravity.CENTER);
			llStar.setBackgroundResource(android.R.drawable.list_selector_background);
			ivStar = new ImageView(this);
			ivStar.setLayoutParams(new LinearLayout.LayoutParams(dip24, dip24));
			// Any non-zero starred value counts as starred, and iStarred becomes 1 so that
			// changeStar can toggle it.
			if(contact.getStarred() == 0){
				ivStar.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
				iStarred = 0;
			}else{
				ivStar.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
				iStarred = 1;
			}
			llStar.addView(ivStar);
			llStar.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					changeStar();
				}
			});
			llName.addView(llStar);

			// The notes section is filled only when the notes are not blank; its own container is
			// cleared only on this path.
			if(!Utility.checkSpace(contact.getNotes())){
				LinearLayout ll = (LinearLayout)findViewById(R.id.llPeopleMemoShow);
				ll.removeAllViews();

				LinearLayout llNotes = new LinearLayout(this);
				llNotes.setOrientation(LinearLayout.HORIZONTAL);
				llNotes.setGravity(Gravity.CENTER_VERTICAL);

				TextView tvData = new TextView(this);
				tvData.setText(contact.getNotes());
				tvData.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvData.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				tvData.setTextSize(mainTextSize);

				LinearLayout llSub = new LinearLayout(this);
				llSub.setOrientation(LinearLayout.VERTICAL);
				llSub.setGravity(Gravity.CENTER_VERTICAL);

				TextView tvSub = new TextView(this);
				tvSub.setText( "( " + getString(R.string.tvPeopleMemo) +  " )");
				tvSub.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvSub.setTextSize(subTextSize);

				llSub.addView(tvSub);
				llSub.addView(tvData);

				llNotes.addView(setTypeImage(IconUtil.getCopyIcon()));
				llNotes.addView(llSub);

				ll.addView(SettingUtility.getDividerImage(this, 0, 0));
				ll.addView(llNotes);
			}
			if(pi != null && !Utility.checkSpace(pi.getBizcaroidImagePath()) && !pi.getBizcaroidImagePath().equals("null")){
				LinearLayout ll = (LinearLayout)findViewById(R.id.llPeopleBizcaroidImageShow);
				ll.removeAllViews();

				LinearLayout llBiz = new LinearLayout(this);
				llBiz.setOrientation(LinearLayout.HORIZONTAL);
				llBiz.setGravity(Gravity.CENTER_VERTICAL);

				TextView tvData = new TextView(this);
				tvData.setText(pi.getBizcaroidImagePath());
				tvData.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvData.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				tvData.setTextSize(subTextSize);

				llBiz.addView(setTypeImage(R.drawable.icon_bizcaroid));
				llBiz.addView(tvData);

				ll.addView(SettingUtility.getDividerImage(this, 0, 0));
				ll.addView(llBiz);
				llBiz.setBackgroundResource(android.R.drawable.list_selector_background);
				llBiz.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						try{
							Uri uri = Uri.fromFile(new File(pi.getBizcaroidImagePath()));
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "image/*");
							startActivity(intent);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}


			// A non-zero voicemail setting shows one fixed line of text, with no value.
			if(contact.getSendToVoiceMail() != 0){
				LinearLayout ll = (LinearLayout)findViewById(R.id.llPeopleVoiceShow);
				ll.removeAllViews();

				TextView tvData = new TextView(this);
				tvData.setText(getString(R.string.checkVoice));
				tvData.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvData.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				tvData.setTextSize(mainTextSize);

				ll.addView(SettingUtility.getDividerImage(this, 0, 0));
				ll.addView(tvData);
			}
			// Ringtone problems are caught here, so a bad ringtone URI does not stop the sections
			// below it.
			try{
				LinearLayout ll = (LinearLayout)findViewById(R.id.llPeopleMelodyShow);
				ll.removeAllViews();
				if(contact.getCustomRingtone() != null && !contact.getCustomRingtone().equals("")){

					TextView tvData = new TextView(this);
					// The silent URI is compared as a string. Otherwise the title is read from the
					// ringtone URI's content provider, and the text stays empty if the query
					// returns null.
					if(Utility.getSilentUri(this).toString().equals(contact.getCustomRingtone())){
						tvData.setText(getString(R.string.silent));
					}else{
						Cursor mc = cr.query(Uri.parse(contact.getCustomRingtone()), new String[] { "title" },
								null, null, null);
						if(mc != null){
							mc.moveToFirst();
							tvData.setText(mc.getString(mc.getColumnIndex("title")));
							mc.close();
						}
					}

					tvData.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
					tvData.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					tvData.setTextSize(mainTextSize);

					LinearLayout llMelody = new LinearLayout(this);
					llMelody.setOrientation(LinearLayout.HORIZONTAL);
					llMelody.setGravity(Gravity.CENTER_VERTICAL);
					llMelody.addView(setTypeImage(R.drawable.ic_play_arrow_grey600_24dp));

					LinearLayout llSub = new LinearLayout(this);
					llSub.setOrientation(LinearLayout.VERTICAL);
					llSub.setGravity(Gravity.CENTER_VERTICAL);

					TextView tvSub = new TextView(this);
					tvSub.setText( "( " + getString(R.string.tvPeopleMelody) +  " )");
					tvSub.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
					tvSub.setTextSize(subTextSize);

					llSub.addView(tvSub);
					llSub.addView(tvData);

					llMelody.addView(llSub);

					ll.addView(SettingUtility.getDividerImage(this, 0, 0));
					ll.addView(llMelody);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// Rows come with a divider before the first row and between rows, but none after the
			// last. Three numbers give divider, row, divider, row, divider, row. The mail, chat,
			// address and website sections below repeat this pattern.
			LinearLayout llNumber = (LinearLayout)findViewById(R.id.llPeopleNumberShow);
			llNumber.removeAllViews();
			if(contact.getLPhoneNumber() != null){
				if(contact.getLPhoneNumber().size() > 0){
					llNumber.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for(int i=0;i<contact.getLPhoneNumber().size();i++){
					String num = contact.getLPhoneNumber().get(i).getNumber();
					String sType = contact.getLPhoneNumber().get(i).getSType();
					llNumber.addView(createView(num, sType, KIND_PHONE));

					if(i != contact.getLPhoneNumber().size() - 1){
						llNumber.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			LinearLayout llMail = (LinearLayout)findViewById(R.id.llPeopleMailShow);
			llMail.removeAllViews();
			if(contact.getLEmailAddress() != null){
				if(contact.getLEmailAddress().size() > 0){
					llMail.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for(int i=0;i<contact.getLEmailAddress().size();i++){
					String num = contact.getLEmailAddress().get(i).getEmailAddress();
					String sType = contact.getLEmailAddress().get(i).getSType();
					llMail.addView(createView(num, sType, KIND_MAIL));
					if(i != contact.getLEmailAddress().size() - 1){
						llMail.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			// Chat addresses use KIND_CHAT, whose tap opens the same mail intent as an email row.
			LinearLayout llChat = (LinearLayout)findViewById(R.id.llPeopleChatShow);
			llChat.removeAllViews();
			if(contact.getLChatAddress() != null){
				if(contact.getLChatAddress().size() > 0){
					llChat.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for(int i=0;i<contact.getLChatAddress().size();i++){
					String num = contact.getLChatAddress().get(i).getChatAddress();
					String type = contact.getLChatAddress().get(i).getSType();
					llChat.addView(createView(num, type, KIND_CHAT));
					if(i != contact.getLChatAddress().size() - 1){
						llChat.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			LinearLayout llAddress = (LinearLayout)findViewById(R.id.llPeopleAddressShow);
			llAddress.removeAllViews();
			if(contact.getLAddress() != null) {
				if(contact.getLAddress().size() > 0){
					llAddress.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for(int i=0;i<contact.getLAddress().size();i++){
					String num = contact.getLAddress().get(i).getAddress();
					String sType = contact.getLAddress().get(i).getSType();
					// Set before createView on purpose, because the LLMainView for this address
					// reads sPostCode in its constructor.
					sPostCode = contact.getLAddress().get(i).getPostCode();
					llAddress.addView(createView(num, sType, KIND_MAP));
					if(i != contact.getLAddress().size() - 1){
						llAddress.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			LinearLayout llBelong = (LinearLayout)findViewById(R.id.llPeopleBelongShow);
			llBelong.removeAllViews();
			if(contact.getLOrganizations() != null) {
				if(contact.getLOrganizations().size() > 0){
					llBelong.addView(SettingUtility.getDividerImage(this, 0, 0));
				}

				for(int i=0;i<contact.getLOrganizations().size();i++){
					String com1 = contact.getLOrganizations().get(i).getCompany();
					String pos = contact.getLOrganizations().get(i).getTitle();
					String type = contact.getLOrganizations().get(i).getSType();
					// Organizations use the three-string createView overload: type label, company
					// and title, with no tap action.
					llBelong.addView(createView(com1, pos, type));
					if(i != contact.getLOrganizations().size() - 1){
						llBelong.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			// Group names are joined with ", ", leaving out the ids of the My Contacts and Starred
			// groups; a group with a null id is always listed.
			LinearLayout lg = (LinearLayout)findViewById(R.id.llPeopleGroupShow);
			lg.removeAllViews();
			if(contact.getLGroup() != null){
				String groupName = "";
				for(iGroup = 0;iGroup < contact.getLGroup().size(); iGroup ++){
					Long id1 = contact.getLGroup().get(iGroup).getId();
					// the "My Contacts" and "Starred" system groups are not listed
					if(id1 == null || (!id1.equals(MyContactId) && !id1.equals(StarredId))){
						groupName = groupName + contact.getLGroup().get(iGroup).getName();
						if(iGroup != contact.getLGroup().size() - 1){
							groupName = groupName +", ";
						}
					}
				}

				lg.addView(SettingUtility.getDividerImage(this, 0, 0));

				LinearLayout llGroup = new LinearLayout(this);
				llGroup.setOrientation(LinearLayout.HORIZONTAL);
				llGroup.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout llSub = new LinearLayout(this);
				llSub.setOrientation(LinearLayout.VERTICAL);
				llSub.setGravity(Gravity.CENTER_VERTICAL);
				TextView tvSub = new TextView(this);
				tvSub.setText("( " + getString(R.string.tvPeopleGroup) + " )");
				tvSub.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				llSub.addView(tvSub);

				TextView tv = new TextView(this);
				tv.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tv.setText(groupName);
				tv.setTextSize(mainTextSize);
				llSub.addView(tv);
				llGroup.addView(setTypeImage(R.drawable.ic_group_grey600_24dp));
				llGroup.addView(llSub);
				lg.addView(llGroup);
			}

			// Only the first birthday event with a non-blank date goes in this section, together
			// with the value from CommonUtility.getSeiza. Its date is shown with "/" and parsed
			// from the "-" parts, so it must look like year-month-day.
			LinearLayout lb = (LinearLayout)findViewById(R.id.llPeopleBirthDayShow);
			lb.removeAllViews();
			lb.setGravity(Gravity.CENTER_HORIZONTAL);
			if(contact.getLEvent() != null) {

				for(int i=0;i<contact.getLEvent().size();i++){
					if(contact.getLEvent().get(i).getType() == Event.TYPE_BIRTHDAY && !Utility.checkSpace(contact.getLEvent().get(i).getStartDate())){
						setBirthday(contact.getLEvent().get(i).getStartDate().replace("-", "/"),
								contact.getLEvent().get(i).getStartDate().split("-"),
								lb,contact.getLEvent().get(i).getType(),contact.getLEvent().get(i).getSType(),
								CommonUtility.getSeiza(contact.getLEvent().get(i).getStartDate()));
						break;
					}
				}
			}

			// The event section lists every dated event except the one birthday shown above. bFlag
			// skips exactly the first dated birthday, which is the same test the birthday loop
			// uses. Any later birthdays are listed here without the getSeiza value.
			LinearLayout le = (LinearLayout)findViewById(R.id.llPeopleEventShow);
			le.removeAllViews();
			le.setGravity(Gravity.CENTER_HORIZONTAL);
			boolean bFlag = false;
			if(contact.getLEvent() != null) {
				for(int i=0;i<contact.getLEvent().size();i++){
					if(!Utility.checkSpace(contact.getLEvent().get(i).getStartDate())){
						if(!bFlag && contact.getLEvent().get(i).getType() == Event.TYPE_BIRTHDAY){
							bFlag = true;
						}else{
							setBirthday(contact.getLEvent().get(i).getStartDate().replace("-", "/"),
									contact.getLEvent().get(i).getStartDate().split("-"),
									le,contact.getLEvent().get(i).getType(),contact.getLEvent().get(i).getSType(),
									null);
						}
					}
				}
			}

			LinearLayout llWebsite = (LinearLayout)findViewById(R.id.llPeopleWebsiteShow);
			llWebsite.removeAllViews();
			if(contact.getLWebsite() != null){
				if(contact.getLWebsite().size() > 0){
					llWebsite.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for(int i=0;i<contact.getLWebsite().size();i++){
					String num = contact.getLWebsite().get(i).getURL();
					String type = contact.getLWebsite().get(i).getSType();
					llWebsite.addView(createView(num, type, KIND_WEBSITE));
					if(i != contact.getLWebsite().size() - 1){
						llWebsite.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			// The account section is always added, with a divider, using the contact's account
			// name and type.
			LinearLayout llAccount = (LinearLayout)findViewById(R.id.llPeopleAccountShow);
			llAccount.removeAllViews();

			llAccount.addView(SettingUtility.getDividerImage(this, 0, 0));

			Account a = new Account();
			a.setAccountName(contact.getAccountName());
			a.setAccountType(contact.getAccountType());
			Utility.setAccountDrawable(this, a);
			LinearLayout ll = new LinearLayout(this);
			Utility.setAccountLineView(this, a, ll);
			llAccount.addView(ll);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Adds a divider and a tappable row for one dated event. The label is the event type name,
	 * plus the getSeiza value for a birthday in Japanese locale. The value is the date with the
	 * elapsed years, and for other events also the months. split must hold at least year, month
	 * and day as numbers, or parseInt throws to the caller's catch.
	 */
	private void setBirthday(final String text, String[] split, LinearLayout lb,int eType,String eLabel,String seiza) {
		lb.addView(SettingUtility.getDividerImage(this, 0, 0));

		LinearLayout llD = new LinearLayout(this);
		llD.setOrientation(LinearLayout.HORIZONTAL);
		llD.setGravity(Gravity.CENTER_VERTICAL);
		llD.setBackgroundResource(android.R.drawable.list_selector_background);
		llD.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The date is split again from this row's own text at tap time, so the calendar
				// dialog always uses the tapped row's month and day.
				bDate = text.split("/");
				confCalendar();
			}
		});
		llD.addView(setTypeImage(IconUtil.getEventIcon()));

		LinearLayout llSub = new LinearLayout(this);
		llSub.setOrientation(LinearLayout.VERTICAL);
		llSub.setGravity(Gravity.CENTER_VERTICAL);

		String temp = "( "+ContactUtility.getTypeName(this, eType, eLabel,7)+" )";
		if(eType == Event.TYPE_BIRTHDAY){
			if(CommonUtility.getLocalJapanese(this)){
				if(seiza != null)temp +=  "    " + seiza;
			}
		}
		TextView tvSub = new TextView(this);
		tvSub.setText(temp);
		tvSub.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		llSub.addView(tvSub);

		TextView tv = new TextView(this);
		tv.setTextSize(mainTextSize);
		tv.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		int years,month,date;
		Date today = new Date();
		// full years elapsed, counted up once this year's date has been reached
		years = today.getYear() -  Integer.parseInt(split[0]) + 1900 - 1;
		// Date counts years from 1900 and months from 0. Today 2024-06-15 with birth 1990-05-10
		// gives years 33 and month -1, so 34. Birth 1990-06-15 gives month 0 and date 0, so 34.
		// Birth 1990-06-20 gives date 5 and stays 33.
		month = Integer.parseInt(split[1]) - today.getMonth() - 1;
		date = Integer.parseInt(split[2]) - today.getDate();
		if(month < 0){
			years++;
		}else if(month == 0){
			if(date <= 0) years++;
		}
		// A date in the future would give a negative count, so it is clamped to 0.
		if(years < 0)years = 0;
		if(eType == Event.TYPE_BIRTHDAY){
			tv.setText(text + "     " + String.valueOf(years) + getString(R.string.yearsOld));
		}else{
			// For other events the month difference is negated, wrapped into 0..11, and reduced by
			// one while this month's day is not yet reached. Today 2024-06-15 with 2020-03-20
			// gives 4 years and 3 - 1 = 2 months; with 2020-09-10 it gives 3 years and -3 + 12 = 9
			// months.
			month *= -1;
			if(month < 0) month +=12;
			if(date > 0) month -=1;
			// Zero months, or a wrap down to zero or below, shows only the year count.
			if(month <= 0)tv.setText(text + "     " + String.valueOf(years) + getString(R.string.anniversary));
			else tv.setText(text + "     " + String.valueOf(years) + getString(R.string.anniversary) + " " + String.valueOf(month) + getString(R.string.monthCount));
		}
		llSub.addView(tv);
		llD.addView(llSub);
		lb.addView(llD);
	}

	/**
	 * Organization row: a work icon, then the type label, company and title stacked. The widths
	 * 140 and width - 145 are raw pixels, not dimension resources.
	 */
	public LinearLayout createView(String com1, String pos, String type){
		LinearLayout ll = new LinearLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(layoutParams);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout ll2 = new LinearLayout(this);
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ll2.setLayoutParams(layoutParams2);
		ll2.setOrientation(LinearLayout.VERTICAL);

		ll.addView(setTypeImage(R.drawable.ic_work_grey600_24dp));

		TextView ty = new TextView(this);
		ty.setLayoutParams(new LinearLayout.LayoutParams(140, LayoutParams.WRAP_CONTENT));
		ty.setText("( " +  type +" )");
		ty.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		ll2.addView(ty);

		TextView tvCom = new TextView(this);
		tvCom.setLayoutParams(new LinearLayout.LayoutParams(width - 145, LayoutParams.WRAP_CONTENT));
		tvCom.setText(com1);
		tvCom.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		ll2.addView(tvCom);

		TextView tvPos = new TextView(this);
		tvPos.setLayoutParams(new LinearLayout.LayoutParams(width - 145, LayoutParams.WRAP_CONTENT));
		tvPos.setText(pos);
		tvPos.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		ll2.addView(tvPos);
		ll.addView(ll2);

		return ll;
	}

	/**
	 * Wraps a tappable LLMainView. Phone and mail rows also get a "more" button that opens the
	 * matching menu dialog.
	 */
	public LinearLayout createView(String name, String type, int kind){


		LinearLayout ll = new LinearLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(layoutParams);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(new LLMainView(this, name, type, kind));
		if(kind == KIND_PHONE){
			ll.addView(new PhoneImage(this, name));
		}else if(kind == KIND_MAIL){
			ll.addView(new MailImage(this, name));
		}
		return ll;
	}

	/**
	 * A row that keeps its value in name. Its listeners read the value back from the tapped view
	 * instead of from a captured variable.
	 */
	private class LLMainView extends LinearLayout{

		private String name;


		public LLMainView(Context context, String name, String type, int kind) {
			super(context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			setLayoutParams(layoutParams);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundResource(android.R.drawable.list_selector_background);
			this.name = name;
			if(kind == KIND_PHONE){
				addView(setTypeImage(IconUtil.getCallIcon()));
			}else if(kind == KIND_MAIL){
				addView(setTypeImage(IconUtil.getEmailIcon()));
			}else if(kind == KIND_CHAT){
				addView(setTypeImage(IconUtil.getSmsIcon()));
			}else if(kind == KIND_WEBSITE){
				addView(setTypeImage(IconUtil.getMoreIcon()));
			}else if(kind == KIND_MAP){
				addView(setTypeImage(IconUtil.getMapIcon()));
			}

			LinearLayout llMain = new LinearLayout(context);
			llMain.setOrientation(LinearLayout.VERTICAL);
			// Text width is the screen width minus the 56dp icon box and two 8dp margins, and
			// minus 48dp more when a "more" button follows. With width 1080 at density 3 that is
			// 1080 - 168 - 24 - 24 = 864 px, or 720 px for phone and mail rows.
			int haba = width - dip56 - dip8 - dip8;
			if(kind == KIND_PHONE || kind == KIND_MAIL)haba = haba -dip48;

			TextView ty = new TextView(context);
			ty.setLayoutParams(new LinearLayout.LayoutParams(haba, LayoutParams.WRAP_CONTENT));
			ty.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			// The postcode is taken from the sPostCode field as it stands when this row is built.
			if(kind == KIND_MAP && !Utility.checkSpace(sPostCode)){
				ty.setText("( " + type + " )  " + context.getString(R.string.showPostcode)+" " + sPostCode);
			}else{
				ty.setText("( " +  type +" )");
			}
			ty.setTextSize(subTextSize);
			llMain.addView(ty);

			LayoutParams lpNum = new LinearLayout.LayoutParams(haba, LayoutParams.WRAP_CONTENT);

			TextView num = new TextView(context);
			num.setLayoutParams(lpNum);
			num.setText(name);
			num.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			num.setTextSize(mainTextSize);

			if(kind == KIND_PHONE){
				setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						LLMainView lmv = (LLMainView)v;
						// The tapped number goes into the shared callNumber field, which call()
						// reads.
						callNumber = lmv.name;
						call();
					}
				});
			}else if(kind == KIND_MAIL || kind == KIND_CHAT){
				setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						LLMainView lmv = (LLMainView)v;
						Intent it = Utility.getEMailIntent(lmv.name, contact.getName(), getApplicationContext());
						startActivity(it);
					}
				});
			}else if(kind == KIND_MAP){
				setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						LLMainView lmv = (LLMainView)v;
						String map = lmv.name;
						// The address text is sent as a geo query with 0,0 coordinates, so a map
						// app can search for it by text.
						Intent mi = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + map));
						startActivity(mi);
					}
				});
			}else if(kind == KIND_WEBSITE){
				// URLs stay on one line with an ellipsis. Any exception from parsing or starting
				// the browser shows the URLNotFound message instead.
				num.setSingleLine();
				num.setEllipsize(TruncateAt.END);
				setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try{
							LLMainView lmv = (LLMainView)v;
							String url = lmv.name;
							Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(bi);
						}catch(Exception e){
							Utility.showDialog(getApplicationContext(), getString(R.string.URLNotFound));
						}
					}
				});
			}

			llMain.addView(num);
			addView(llMain);
		}
	}



	/**
	 * Puts a 24dp icon inside a 56x48dp box, so icons line up in one column across all sections.
	 */
	private LinearLayout setTypeImage(int id){
		ImageView iv = new ImageView(this);
		iv.setImageResource(id);
		iv.setLayoutParams(new LinearLayout.LayoutParams(dip24, dip24));
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(dip56, dip48));
		ll.addView(iv);
		return ll;
	}


	/**
	 * The "more" button of a phone row: it stores its number in callNumber and opens
	 * viewListDialog.
	 */
	class PhoneImage extends LinearLayout{

		public String number;
		public PhoneImage(Context context, String number) {
			super(context);
			this.number = number;
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new FrameLayout.LayoutParams(dip24, dip24));
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_more_grey600_24dp));
			addView(iv);
			setGravity(Gravity.CENTER);
			setLayoutParams(new FrameLayout.LayoutParams(dip48, dip48));
			setBackgroundResource(android.R.drawable.list_selector_background);
			setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					PhoneImage p = (PhoneImage)view;
					callNumber =p.number;
					viewListDialog();
				}
			});
		}
	}

	/**
	 * The "more" button of a mail row: it stores its address in callMail and opens viewMailDialog.
	 */
	class MailImage extends LinearLayout{

		public String mail;
		public MailImage(Context context, String mail) {
			super(context);
			this.mail = mail;
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new FrameLayout.LayoutParams(dip24, dip24));
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_more_grey600_24dp));
			addView(iv);
			setGravity(Gravity.CENTER);
			setLayoutParams(new FrameLayout.LayoutParams(dip48, dip48));
			setBackgroundResource(android.R.drawable.list_selector_background);
			setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					MailImage p = (MailImage)view;
					callMail =p.mail;
					viewMailDialog();
				}
			});
		}
	}

	/**
	 * Builds the phone menu. The prefix entries, with their headings, appear only once prefixes
	 * has loaded; then come SMS, the primary-phone entry and copying the number. Each entry uses
	 * callNumber as it stands when tapped.
	 */
	public void viewListDialog() {
		try{
			MenuImageListView milv= new MenuImageListView(this);
			if(prefixes != null){
				milv.addTextList(getString(R.string.prefix), width);
				for(int i=0;i<prefixes.size();i++){
					milv.addPrefixList(prefixes.get(i), new View.OnClickListener() {
						public void onClick(View v) {
							altGroup.dismiss();
							// With noneZeroFlag 1 the first character of the number is dropped
							// before the prefix goes on. Prefix "123" with "0901234" gives
							// "123901234" for flag 1 and "1230901234" for flag 0. callNumber
							// itself is overwritten.
							if(((PrefixText)v).prefix.getNoneZeroFlag() == 1){
								String temp = callNumber.substring(1);
								callNumber = ((PrefixText)v).prefix.getNumber() + temp;
							}else{
								callNumber = ((PrefixText)v).prefix.getNumber() + callNumber;
							}
							call();
						}
					});
				}
				milv.addTextList(getString(R.string.typeTextElse), width);
			}

			milv.addList(getString(R.string.sms), IconUtil.getSmsIcon(), new OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					Uri uri = Uri.parse("smsto:"+callNumber);
					Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
					startActivity(intent);
				}
			});

			milv.addList(getString(R.string.primaryPhone),R.drawable.ic_info_grey600_24dp,  new OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					primaryPhone();

				}
			});

			milv.addList(getString(R.string.numberCopy),IconUtil.getEditIcon(),  new OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					// Uses the older text ClipboardManager, which sets plain text only.
					android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(callNumber);
					Utility.showDialog(v.getContext(), v.getContext().getString(R.string.finCopy));
				}
			});

			// Kept in altGroup so that each menu item's listener can dismiss the dialog before it
			// acts.
			altGroup = new AlertDialog.Builder(this)
			.setView(milv)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
			altGroup.show();
		}catch(Exception e){
			e.printStackTrace();		} 
	}

	/**
	 * Removes the first entry that matches callNumber from the loaded contact's phone list.
	 * EditUtility.updatePhone then builds the provider operations from the contact passed in as
	 * both arguments, and the batch is applied. The success dialog follows the batch.
	 */
	public void primaryPhone(){
		int count  = contact.getLPhoneNumber().size();
		for(int i= 0;i<count;i++){
			if(contact.getLPhoneNumber().get(i).getNumber().equals(callNumber)){
				contact.getLPhoneNumber().remove(i);
				break;
			}
		}
		ArrayList<ContentProviderOperation> lCpo = EditUtility.updatePhone(this, contact, contact);
		if (lCpo != null){
			try {
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, lCpo);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		Utility.showDialog(this, getString(R.string.success));
	}
	/**
	 * Hands the number and the contact's display name to Utility.startCall.
	 */
	public void call(){

		Utility u =new Utility();
		u.startCall(this, callNumber, contact.getName() );
	}
	/**
	 * Builds the mail menu, with the primary-email entry and copying the address; both use
	 * callMail.
	 */
	public void viewMailDialog() {
		try{
			MenuImageListView milv= new MenuImageListView(this);

			milv.addList(getString(R.string.primaryEmail),R.drawable.ic_info_grey600_24dp,  new OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					primaryMail();
				}
			});

			milv.addList(getString(R.string.emailCopy),IconUtil.getEditIcon(), new OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(callMail);
					Utility.showDialog(v.getContext(), v.getContext().getString(R.string.finCopy));
				}
			});

			altGroup = new AlertDialog.Builder(this)
			.setView(milv)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
			altGroup.show();
		}catch(Exception e){
			e.printStackTrace();
		} 
	}

	/**
	 * Same steps as primaryPhone, applied to the email list with callMail and
	 * EditUtility.updateEmail.
	 */
	public void primaryMail(){
		int count  = contact.getLEmailAddress().size();
		for(int i= 0;i<count;i++){
			if(contact.getLEmailAddress().get(i).getEmailAddress().equals(callMail)){
				contact.getLEmailAddress().remove(i);
				break;
			}
		}
		ArrayList<ContentProviderOperation> lCpo = EditUtility.updateEmail(this, contact, contact);
		if (lCpo != null){
			try {
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, lCpo);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		Utility.showDialog(this, getString(R.string.success));
	}

	/**
	 * Offers the tapped date in the current year and the next four, all checked at first. With
	 * year 2024 and bDate month "05" and day "10" the entries are "2024/05/10" through
	 * "2028/05/10". The checks are written into bYears, and "yes" runs setCalendar. When the name
	 * is null, the arrays keep their default null and false values.
	 */
	public void confCalendar()
	{
		int num = 5;
		sYears = new String[num];
		bYears = new boolean[num];
		if(contact.getName() != null){
			for(int i=0;i<num;i++){
				Date day = new Date();
				sYears[i] = String.valueOf(day.getYear()+i+1900)+"/"+bDate[1]+"/"+bDate[2];
				bYears[i] = true;
			}
		}

		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.setCalendar))
		.setMultiChoiceItems(sYears, bYears, new DialogInterface.OnMultiChoiceClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				bYears[which] = isChecked; 
			}
		})
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				setCalendar();
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})            	
		.show();
	}

	/**
	 * Month and day come from bDate, the tapped row's date that confCalendar offered.
	 */
	public void setCalendar(){
		try{
			// This count must match the five years that confCalendar filled in bYears.
			int num = 5;
			String date[] = bDate;
			if(contact.getName() != null){
				String title = getString(R.string.birthday) +":"+contact.getName();
				boolean flag = false;
				// A row that the calendar did not take turns the message into a failure.
				boolean failed = false;
				for(int i=0;i<num;i++){
					if(bYears[i]){
						
						Date day = new Date();
						// Date years are offset by 1900, so adding i moves the date i years ahead,
						// and months are 0-based. Checked index 2 in 2024 with "1990-05-10" gives
						// 2026-05-10 12:00 local. The day goes to 1 first so that today's day
						// (say the 31st) does not roll a shorter month over; an impossible
						// birthday still rolls over, since Date is lenient.
						day.setYear(day.getYear()+i);
						day.setDate(1);
						day.setMonth(Integer.valueOf(date[1]) -1);
						day.setDate(Integer.valueOf(date[2]));
						day.setHours(12);

						if(com.melnedor.Util.Calendar.Events.insertVEvent(getContentResolver(), title, day.getTime(), 1L, new ContentValues(),this) == null){
							failed = true;
						}
						// flag records that at least one year was checked; with none checked, no
						// message is shown.
						flag = true;
					}
				}
				if(flag) Utility.showDialog(this, getString(failed ? R.string.failure : R.string.success));
			}
		}catch(Exception e){
			e.printStackTrace();		} 
	}

	/**
	 * Builds a centered 18sp label in the configured text color, filling the width.
	 */
	public TextView getTitle(String text){
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(llp);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText(text);
		tv.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		tv.setTextSize(18);
		return tv;
	}

	/**
	 * Flips iStarred and writes STARRED on the aggregate contact, selected by getContactId rather
	 * than pId. Then it updates the local contact and the star icon. The local state and the icon
	 * change even when applyBatch throws, since both exceptions are only logged.
	 */
	public void changeStar(){
		iStarred = 1-iStarred;
		ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
		Builder bContact = ContentProviderOperation.newUpdate(Contacts.CONTENT_URI);
		bContact.withSelection(Contacts._ID + "=?", new String[] {Long.toString(contact.getContactId())});
		bContact.withValue(Contacts.STARRED, iStarred);
		lCpo.add(bContact.build());
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, lCpo);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		contact.setStarred(iStarred);

		if(contact.getStarred() == 0){
			ivStar.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
		}else{
			ivStar.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
		}
		ivStar.invalidate();
	}
}
