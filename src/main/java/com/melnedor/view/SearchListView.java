/*
 * Renders one row of a contact search list. A row is either a contact entry, showing photo, name
 * and a search word or phone number, or, when the list-index setting is on, an index header for
 * items whose id is -1. invalidateListItem rebinds the same view to other items by toggling
 * visibility rather than rebuilding it. A tap on a contact entry does one of three things, chosen
 * by flags set after construction: it returns the contact to a picking caller, opens the MushRoom
 * contact screen, or opens the people screen with the current activity's extras forwarded.
 */
package com.melnedor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class SearchListView extends LinearLayout{

	private Context context;
	private Contact contact;
	private IndexView tvIndex;
	private ImageView iv;
	private LeftLayout leftlayout;
	private LinearLayout llMain;
	/**
	 * pickFlag is checked before mushFlag, and both are read at click time, so setting them after
	 * construction takes effect.
	 */
	private boolean pickFlag;
	private boolean mushFlag;
	private int imagePadding;
	private int imageSize;
	private static int INDEX_HEIGHT = LayoutParams.WRAP_CONTENT;

	public void setPickFlag(boolean pickFlag) {
		this.pickFlag = pickFlag;
	}

	public void setMushFlag(boolean mushFlag) {
		this.mushFlag = mushFlag;
	}

	public SearchListView (Context tcontext,Contact tcontact,int width){
		super(tcontext);
		context = tcontext;
		contact = tcontact;
		pickFlag = false;
		imagePadding = context.getResources().getDimensionPixelSize(R.dimen.dip4);
		imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip40);
		llMain = new LinearLayout(tcontext);
		llMain.setGravity(Gravity.CENTER_VERTICAL);
		llMain.setOrientation(LinearLayout.HORIZONTAL);
		iv = new ImageView(context);
		LinearLayout.LayoutParams lpFace = new LinearLayout.LayoutParams(imageSize, imageSize);
		lpFace.setMargins(imagePadding, imagePadding, imagePadding, imagePadding);
		iv.setLayoutParams(lpFace);
		if( contact.getImage() != null){
			byte[] blob = contact.getImage();
			 iv.setImageBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));

		}else{
			 iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_picture));
		}
		llMain.addView(iv);

		// Built after contact is assigned, because LeftLayout's constructor reads the outer
		// contact field.
		leftlayout = new LeftLayout(context);

		llMain.addView(leftlayout);
		llMain.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		llMain.setBackgroundResource(android.R.drawable.list_selector_background);
		llMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking hands back a Contacts content URI ending in the contact's contact id and
				// closes this Activity; in this branch and the two others the context must be an
				// Activity.
				if (pickFlag){
					Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
					                               String.valueOf(contact.getContactId()));
					Intent mintent = new Intent(Intent.ACTION_PICK, uri);
					((Activity)context).setResult(Activity.RESULT_OK, mintent);
					((Activity)context).finish();
				}else if (mushFlag) {
					Intent intent = new Intent();
					intent.setClassName(context.getPackageName(),
					                    "com.melnedor.Activity.MushRoom.MushRoomShowContact");
					intent.putExtra("cId",contact.getId());
					((Activity)context).startActivityForResult(intent, 1);
				} else{
					Intent intent = new Intent();
					intent.setClassName(context.getPackageName(),
					                    context.getPackageName() + ".peopleActivity");
					intent.putExtra("gId",-1L);
					intent.putExtra("pId",contact.getId());

					// A failure while copying the extras is only printed, and the people screen is
					// still started with gId and pId.
					try{
						Bundle bundle =  ((Activity)context).getIntent().getExtras();
						if(bundle != null){
							// Every incoming extra is forwarded with its own type, except gId and
							// pId, which stay as put above.
							bundle.remove("gId");
							bundle.remove("pId");
							intent.putExtras(bundle);
						}
					}
					catch (Exception e)	{
						e.printStackTrace();
					}
					((Activity)context).startActivityForResult(intent, 1);
				}
			}
		});
		addView(llMain);

		// The index header exists only when the list-index setting is on; an id of -1 marks a
		// header row, which hides the contact row and shows the index word, while a normal contact
		// hides the header.
		if( SettingElse.getListIndex(context) ){
			tvIndex = new IndexView(context);
			tvIndex.setLayoutParams(new LinearLayout.LayoutParams(width, INDEX_HEIGHT));
			addView(tvIndex);
			if(contact.getId() == -1){
				llMain.setVisibility(GONE);
				tvIndex.setText(contact.getIndexWord());
			}else{
				tvIndex.setVisibility(GONE);
			}
		}
	}

	public void invalidateListItem(Contact contact) {

		if (contact.getId() != -1) {
			// A recycled header row is turned back into a contact row before rebinding.
			if (this.contact.getId() == -1) {
				llMain.setVisibility(VISIBLE);
				tvIndex.setVisibility(GONE);
			}
			// Assigned before leftlayout.invalidateListItem, which reads the outer contact field.
			this.contact = contact;
			if(contact.getImage() != null){
				byte[] blob = contact.getImage();
				 iv.setImageBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));
			}else{
				iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_picture));
			}
			leftlayout.invalidateListItem();

		} else {
				this.contact = contact;
				llMain.setVisibility(GONE);
				tvIndex.setVisibility(VISIBLE);
				tvIndex.setText(contact.getIndexWord());
		}

	}
	/**
	 * Holds the name and secondary line of a contact row; both read the outer contact, so they
	 * follow whatever was last assigned to it.
	 */
	class LeftLayout extends LinearLayout{

		private TextView nameText;
		private TextView number;

		public LeftLayout(Context tcontext){
			super(tcontext);

			setOrientation(VERTICAL);
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			nameText = new TextView(tcontext);
			nameText.setText(contact.getFullName());
			nameText.setSingleLine();
			nameText.setEllipsize(TextUtils.TruncateAt.END);
			SettingUtility.setTextInfo(nameText,tcontext);
			addView(nameText);

			number = new TextView(tcontext);
			number.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(tcontext)));
			number.setTextSize(12);
			number.setSingleLine();
			number.setEllipsize(TextUtils.TruncateAt.END);
			// The secondary line shows the search word when isSearchWordFlag is set; otherwise it
			// shows the main phone number unless Utility.checkSpace returns true for it, and
			// otherwise it is hidden.
			if( contact.isSearchWordFlag() ){
				number.setText(contact.getSearchWord());
			}else if(!Utility.checkSpace(contact.getMainPhoneNumber())){
				number.setText(contact.getMainPhoneNumber());
			}else{
				number.setVisibility(GONE);
			}
			addView(number);
		}

		public void invalidateListItem() {

			nameText.setText(contact.getFullName());
			// Each branch resets visibility, because a recycled row may have been hidden for a
			// contact with nothing to show.
			if(contact.isSearchWordFlag()){
				number.setVisibility(VISIBLE);
				number.setText(contact.getSearchWord());
			}else if(!Utility.checkSpace(contact.getMainPhoneNumber())){
				number.setVisibility(VISIBLE);
				number.setText(contact.getMainPhoneNumber());
			}else{
				number.setVisibility(GONE);
			}
		}
	}
}
