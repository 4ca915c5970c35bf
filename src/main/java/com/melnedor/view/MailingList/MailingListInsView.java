/*
 * Shows one checkable contact row: the full name, a second line, and a square checkbox at the
 * right. The second line holds the main mail address prefixed by its type name, or the main phone
 * number when the address string is "-1L". The checkbox listener writes every change into the
 * current contact's check flag. A tap anywhere on the row toggles the checkbox, so both routes
 * update the same flag, and invalidateListItem rebinds an existing row to another contact.
 */
package com.melnedor.view.MailingList;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class MailingListInsView extends LinearLayout{
	public Contact contact;
	public Context context;
	private CheckBox cb;
	private TextView tvName;
	private TextView tvMail;
	public MailingListInsView(Context context,Contact c,int width) {
		super(context);
		this.context = context;
		contact = c;
		int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout llt2 = new LinearLayout(context);
		// The text column gets width minus dip48, leaving exactly the dip48 square the checkbox
		// takes so the row spans width.
		llt2.setLayoutParams(new LinearLayout.LayoutParams(width - dip48,LayoutParams.WRAP_CONTENT));
		llt2.setOrientation(LinearLayout.VERTICAL);
		
		tvName = new TextView(context);
        tvName.setLayoutParams(new LinearLayout.LayoutParams(width - dip48,LayoutParams.WRAP_CONTENT));
        tvName.setText(c.getFullName());
        tvName.setTextSize(24);
        SettingUtility.setTextColor(context, tvName);
        
        String mail = "";
        // The "-1L" string means no mail address: the type label and " : " are then skipped and
        // only the phone number is shown.
        if (!c.getMainMailAddress().equals("-1L")) {
        	mail = ContactUtility.getTypeName(context, c.getMainMailType(), c.getMainMailLabel(),2) + " : ";
        }
        if(!c.getMainMailAddress().equals("-1L")){
        	mail += c.getMainMailAddress();
        }else{
        	mail += c.getMainPhoneNumber();
        }
        tvMail = new TextView(context);
        tvMail.setTextSize(12);
        tvMail.setLayoutParams(new LinearLayout.LayoutParams(width - dip48,LayoutParams.WRAP_CONTENT));
        tvMail.setText(mail);
        
        SettingUtility.setTextColor(context, tvMail);
		
		cb = new CheckBox(context);
		cb.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the contact field at call time, so after invalidateListItem the new
				// contact receives the flag.
				setChecked(isChecked);
			}
		});
		cb.setChecked(contact.getCheck());
		llt2.addView(tvName);
		llt2.addView(tvMail);
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles through the checkbox instead of the contact so the change still passes
				// through the listener into the contact.
				if(cb.isChecked()){
					cb.setChecked(false);
				}else{
					cb.setChecked(true);
				}
			}
		});
		
		this.setBackgroundResource(android.R.drawable.list_selector_background);
		
		this.addView(llt2);
		this.addView(cb);
	}
	
	private void setChecked(boolean bln){
		contact.setCheck(bln);
	}
	
	public void invalidateListItem(Contact c){
		// Must precede the setChecked at the end: the listener writes into this field, so the
		// other order would copy the new contact's flag onto the old one.
		contact = c;
		tvName.setText(c.getFullName());
		String mail = "";
        if (!c.getMainMailAddress().equals("-1L")) {
        	mail = ContactUtility.getTypeName(context, c.getMainMailType(), c.getMainMailLabel(),2) + " : ";
        }
        if(!c.getMainMailAddress().equals("-1L")){
        	mail += c.getMainMailAddress();
        }else{
        	mail += c.getMainPhoneNumber();
        }
        tvMail.setText(mail);
        cb.setChecked(contact.getCheck());
	}
}
