/*
 * Shows one mailing list row: a clickable block with the title and a line giving the kind and
 * member count, plus a dip48 overflow button. Tapping the block loads the member contacts and
 * starts an ACTION_SENDTO intent in one of three forms, chosen by the SMS flag and
 * SettingElse.getMailIkkatuType. The overflow button opens a dialog menu whose send and edit
 * entries start activities by class name with the list id. Every handler reads the ml field rather
 * than a captured copy, so invalidateListItem also retargets the click actions.
 */
package com.melnedor.view.MailingList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.ArrayList;
import java.util.List;

public class MailingListView extends LinearLayout {
	// Variable
	private MailingList ml;	
	private TextView tvType;
	private TextView tvTitle;
	private AlertDialog alt;
	
	public MailingListView(final Context context, MailingList tMl, final int width) {
		super(context);
		// View
		this.setOrientation(LinearLayout.HORIZONTAL);
		ml = tMl;

		int dip8 = context.getResources().getDimensionPixelSize(R.dimen.dip8);
		int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int dip24 = context.getResources().getDimensionPixelSize(R.dimen.dip24);
		
		LinearLayout ll = new LinearLayout(context);
		// Subtracts the dip48 overflow button and two dip8 amounts from width for the text block.
		ll.setLayoutParams(new LinearLayout.LayoutParams(width - (dip48+dip8+dip8),LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		
	    tvTitle = new TextView(context);
	    tvTitle.setText(ml.getTitle());
	    tvTitle.setTextSize(20);
	    SettingUtility.setTextColor(context, tvTitle);
	    
	    tvType = new TextView(context);
	    SettingUtility.setTextColor(context, tvType);
	    String type;
	    if(ml.getSMSFlag() == 0){
	    	type = "e-mail";
	    }else{
	    	type = "sms";
	    }
	    // The count is the number of comma-separated entries; an empty member list has none.
	    type += "    ( "+(ml.getMemberList().length() == 0 ? 0 : ml.getMemberList().split(",").length)+" )";
	    // Trailing empty entries are dropped by split, so "4,9,12" and "4,9,12," both count 3.
	    tvType.setText(type);
	    tvType.setTextSize(14);
	    
	    ll.addView(tvTitle);
	    ll.addView(tvType);
	    ll.setBackgroundResource(android.R.drawable.list_selector_background);
	    
	    ll.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				List<Contact> contacts = MailingListUtility.getMailingListData(context, ml);
				// A null result from getMailingListData makes the tap do nothing.
				if(contacts != null){
					StringBuffer address = new StringBuffer();
					List<String> lTO = new ArrayList<String>();
					for(int i=0;i<contacts.size();i++){
						// Flag 0 with getMailIkkatuType 0 collects each address separately for
						// EXTRA_EMAIL; every other case joins the recipients into one string.
						if(ml.getSMSFlag() == 0 && SettingElse.getMailIkkatuType(context) == 0){
							lTO.add(Utility.getEMailString(contacts.get(i).getMainMailAddress(), "", context));
						}else{
							if(ml.getSMSFlag() == 1){
								// Every number, the last included, is followed by ";", e.g.
								// "111;222;".
								address.append(contacts.get(i).getMainPhoneNumber());
								address.append(";");
							}else{
								address.append(Utility.getEMailString(contacts.get(i).getMainMailAddress(), "", context));
								// Commas go only between addresses, giving "a@x,b@y" without a
								// trailing comma.
								if(i != contacts.size() -1){
									address.append(",");
								}
							}
						}
					}
					if(ml.getSMSFlag() == 0 && SettingElse.getMailIkkatuType(context) == 0){
				    	Intent it = new Intent(android.content.Intent.ACTION_SENDTO,Uri.parse("mailto:"));
				    	// The mailto: URI is left bare; the recipients travel only in EXTRA_EMAIL
				    	// as an array.
				    	it.putExtra(android.content.Intent.EXTRA_EMAIL,lTO.toArray(new String[0]));
				    	context.startActivity(it);
						}else{
				    	if(ml.getSMSFlag() == 1){
				    		Intent it = new Intent(android.content.Intent.ACTION_SENDTO);
				    		// The phone list goes into the URI unencoded.
				    		it.setData(Uri.parse("smsto:"+address.toString()));
				    		context.startActivity(it);
				    	}else{
				    		Intent it = new Intent(android.content.Intent.ACTION_SENDTO);
				    		// The whole joined list is encoded, so "a@x,b@y" becomes
				    		// "a%40x%2Cb%40y".
				    		it.setData(Uri.parse("mailto:"+Uri.encode(address.toString())));
				    		context.startActivity(it);
				    	}
				    	
					}
				}
			}
		});
	    
	    LinearLayout llImage = new LinearLayout(context);
	    llImage.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
	    llImage.setGravity(Gravity.CENTER);
	    
	    ImageView ivElse = new ImageView(context);
	    ivElse.setLayoutParams(new LinearLayout.LayoutParams(dip24, dip24));
	    ivElse.setImageResource(R.drawable.ic_more_grey600_24dp);
	    llImage.setBackgroundResource(android.R.drawable.list_selector_background);
	    llImage.addView(ivElse);
	    llImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuImageListView milv = new MenuImageListView(context);
				milv.setWidth(width);
				milv.setTextSize(18);
				milv.addList(context.getString(R.string.mailingListSend), android.R.drawable.ic_menu_send, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// alt is the dialog created below; entries are only clickable once it is
						// shown, so it is set by then.
						alt.dismiss();
						Intent intent = new Intent();
						intent.setClassName(context.getPackageName(),"com.melnedor.Activity.MailPickerActivity");
						intent.putExtra("gId", -1l);
						intent.putExtra("mlId", ml.getId());
						context.startActivity(intent);
					}
				});
				milv.addList(context.getString(R.string.mailingListEdit), android.R.drawable.ic_menu_edit, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alt.dismiss();
						Intent intent = new Intent();
						intent.setClassName(context.getPackageName(),"com.melnedor.Activity.MailingListEditActivity");
						intent.putExtra("mlId", ml.getId());
						context.startActivity(intent);
					}
				});
				// A new menu and dialog are built on each tap, replacing the previous alt.
				alt = new AlertDialog.Builder(context).
				setView(milv).
				setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
					}}).
					create();
					alt.show();
			}
		});
		this.addView(ll);
		this.addView(llImage);
	}
	
	public void invalidateListItem(MailingList t ){
		// Repeats the constructor's title and type-line logic; the width and click handlers are
		// left as they were.
		ml = t;
		tvTitle.setText(ml.getTitle());
		String type;
		if(ml.getSMSFlag() == 0){
			type = "e-mail";
		}else{
			type = "sms";
		}
		type += "    ( "+(ml.getMemberList().length() == 0 ? 0 : ml.getMemberList().split(",").length)+" )";
		tvType.setText(type);
	}

}
