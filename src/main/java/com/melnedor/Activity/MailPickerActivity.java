/*
 * Lets the user pick contacts and hand them to an outside mail or SMS app. onCreate reads the
 * group or mailing-list choice from the launching intent. It builds a tab bar and a TO/CC/BCC
 * header row, then setPeopleList fills the list. The tabs call setMailer to send, viewIkkatuDialog
 * to check or uncheck every row, and flip smsFlag. Together, smsFlag, ml and the mail type read
 * from SettingElse decide whether TO, CC and BCC stay apart or one flat recipient string is built.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.Const;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class MailPickerActivity extends BaseListActivity {
	/**
	 * True when phone numbers are collected for SMS instead of e-mail addresses; set from the
	 * mailing list when one is given, otherwise flipped by the toggle tab.
	 */
	private boolean smsFlag;
	/**
	 * The bulk-check dialog last shown; its menu listeners read this field when clicked, so
	 * dismiss acts on the dialog that holds them.
	 */
	private AlertDialog altGroup;
	private topTitleLayout ttl;
	/**
	 * Null unless a non-zero mlId arrived; when set it replaces the group query as the contact
	 * source.
	 */
	private MailingList ml;
	private long gId;
	private String gName;
	private boolean starred;
	private long mlId;
	private int kanaIndex;
	
	@Override
	protected void setContentView(){
		View v = getLayoutInflater().inflate(R.layout.mail_picker, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}
	
    public void onCreate(Bundle savedInstanceState){
		try{
			super.onCreate(savedInstanceState);

			smsFlag = false;
			
			Bundle extras = getIntent().getExtras(); 
			gId = extras.getLong("gId");
	    	gName = extras.getString("gName");
	    	starred = extras.getBoolean("starred");
	    	// Bundle returns 0 for an absent long key, so a caller that sends no mlId gets the
	    	// group path below rather than a mailing list.
	    	mlId = extras.getLong("mlId");
	    	kanaIndex = extras.getInt("kanaIndex");
	    	
    		if(mlId != 0){
	    		SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
	    		ml = MailingListUtility.getMailingList(db, mlId);
	    		db.close();
	    		// The list's stored flag, not the toggle, chooses mail or SMS mode here.
	    		if(ml.getSMSFlag() == MailingList.FLAG_MAIL){smsFlag = false;}
	    		else{smsFlag = true;}
	    	}    	
	    	
	    	// a mailing list fixes the mode, so the e-mail/SMS toggle tab is left out
	    	int count = 4;
	    	if(ml != null) count--;
	    	// count must match the tabs added below: 4 without a mailing list, 3 with one.
	    	final TopTabView ttv = new TopTabView(this, width, height, count, 0, false);
			ttv.addPanelTextButtonView(
					IconUtil.getSendIconForTab(this),
					getString(R.string.startMailer),
					new View.OnClickListener() {
						public void onClick(View v) {
							setMailer();
						}
					});
			if(ml == null) {
				ttv.addPanelTextButtonView(
					IconUtil.getEmailIconForTab(this),
					IconUtil.getSmsIconForTab(this),
					getString(R.string.changeSms),
					new View.OnClickListener() {
						public void onClick(View v) {
							// Swaps the tab icon between the e-mail and SMS images, flips the
							// mode, then reloads contacts because the query depends on smsFlag.
							ttv.changeTabImage((com.melnedor.common.view.TopTabView.TabPanelTextChild)v);
							if(smsFlag){
								smsFlag = false;
							}
							else {
								smsFlag = true;
							}
							setPeopleList();
						}
					});
			}
			ttv.addPanelTextButtonView(
					IconUtil.getCheckIconForTab(this),
					getString(R.string.mailAllCheck),
					new View.OnClickListener() {
						public void onClick(View v) {
							viewIkkatuDialog();
						}
					});
			ttv.addPanelTextButtonView(
					IconUtil.getSettingsIconForTab(this),
					getString(R.string.setting),
					new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
        					intent.setClassName(getPackageName(), "com.melnedor.Setting.SettingElse");
							startActivity(intent);
						}
					});
			LinearLayout ll = (LinearLayout)findViewById(R.id.llTab);
			ll.addView(ttv);
			
			// Must exist before setPeopleList runs, since that method shows or clears these
			// labels.
			ttl = new topTitleLayout(this);
			this.addContentView(ttl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    	
	    	setPeopleList();		
    	}catch (Exception e) {
        	e.printStackTrace();
    	}
    }

	/**
	 * Shows a menu that sets or clears one check on every row. In mail mode with type 0 or 2 it
	 * offers TO, CC and BCC pairs; with other types only the TO pair; in SMS mode one unlabeled
	 * pair. Each item closes the dialog and writes the flag into each Contact of the current
	 * adapter; with no adapter the click only closes the dialog.
	 */
	private void viewIkkatuDialog(){
		if(!smsFlag){
			MenuImageListView milv = new MenuImageListView(this);
			milv.setWidth(width);
			milv.setTextSize(18);
			milv.addList("TO : " + getString(R.string.mailAllCheckOn), R.drawable.btn_check_on_holo_light, new View.OnClickListener(){
				public void onClick(View v){
					altGroup.dismiss();
					if(getListView() != null){
						ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
						if(ca != null){
							for(int i=0;i<ca.getCount();i++){
								ca.getItem(i).setCheck(true);
							}
							// Setting the same adapter again rebinds the rows so the new check
							// marks are drawn.
							getListView().setAdapter(ca);
						}
					}
				}
			});
			milv.addList("TO : " + getString(R.string.mailAllCheckOff), R.drawable.btn_check_off_holo_light, new View.OnClickListener(){
				public void onClick(View v){
					altGroup.dismiss();
					if(getListView() != null){
						ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
						if(ca != null){
							for(int i=0;i<ca.getCount();i++){
								ca.getItem(i).setCheck(false);
							}
							getListView().setAdapter(ca);
						}
					}
				}
			});
			// CC and BCC exist only for mail types 0 and 2, the same test setMailer and
			// setPeopleList use.
			if(SettingElse.getMailIkkatuType(this) == 0 || SettingElse.getMailIkkatuType(this) == 2){
				milv.addList("CC : " + getString(R.string.mailAllCheckOn), R.drawable.btn_check_on_holo_light, new View.OnClickListener(){
					public void onClick(View v){
						altGroup.dismiss();
						if(getListView() != null){
							ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
							if(ca != null){
								for(int i=0;i<ca.getCount();i++){
									ca.getItem(i).setCheckCC(true);
								}
								getListView().setAdapter(ca);
							}
						}
					}
				});
				milv.addList("CC : " + getString(R.string.mailAllCheckOff), R.drawable.btn_check_off_holo_light, new View.OnClickListener(){
					public void onClick(View v){
						altGroup.dismiss();
						if(getListView() != null){
							ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
							if(ca != null){
								for(int i=0;i<ca.getCount();i++){
									ca.getItem(i).setCheckCC(false);
								}
								getListView().setAdapter(ca);
							}
						}
					}
				});
				milv.addList("BCC : " + getString(R.string.mailAllCheckOn), R.drawable.btn_check_on_holo_light, new View.OnClickListener(){
					public void onClick(View v){
						altGroup.dismiss();
						if(getListView() != null){
							ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
							if(ca != null){
								for(int i=0;i<ca.getCount();i++){
									ca.getItem(i).setCheckBCC(true);
								}
								getListView().setAdapter(ca);
							}
						}
					}
				});
				milv.addList("BCC : " + getString(R.string.mailAllCheckOff), R.drawable.btn_check_off_holo_light, new View.OnClickListener(){
					public void onClick(View v){
						altGroup.dismiss();
						if(getListView() != null){
							ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
							if(ca != null){
								for(int i=0;i<ca.getCount();i++){
									ca.getItem(i).setCheckBCC(false);
								}
								getListView().setAdapter(ca);
							}
						}
					}
				});
			}			
			
			altGroup = new AlertDialog.Builder(this)
            .setView(milv)
            .setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                // Cancel only closes the dialog; no check state changes.
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
			altGroup.show();
		}
		else{
			// SMS has one recipient kind, so only the plain check is set or cleared.
			MenuImageListView milv = new MenuImageListView(this);
			milv.setWidth(width);
			milv.setTextSize(18);
			milv.addList(getString(R.string.mailAllCheckOn), R.drawable.btn_check_on_holo_light, new View.OnClickListener(){
				public void onClick(View v){
					altGroup.dismiss();
					if(getListView() != null){
						ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
						if(ca != null){
							for(int i=0;i<ca.getCount();i++){
								ca.getItem(i).setCheck(true);
							}
							getListView().setAdapter(ca);
						}
					}
				}
			});
			milv.addList(getString(R.string.mailAllCheckOff), R.drawable.btn_check_off_holo_light, new View.OnClickListener(){
				public void onClick(View v){
					altGroup.dismiss();
					if(getListView() != null){
						ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
						if(ca != null){
							for(int i=0;i<ca.getCount();i++){
								ca.getItem(i).setCheck(false);
							}
							getListView().setAdapter(ca);
						}
					}
				}
			});
			
			altGroup = new AlertDialog.Builder(this)
            .setView(milv)
            .setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
			altGroup.show();	
		}
	}
	
	/**
	 * Collects the checked rows and starts an outside app. In mail mode with type 0 or 2, the TO,
	 * CC and BCC flags fill three separate lists, so a contact can be CC or BCC without being TO.
	 * Otherwise only the TO check counts and recipients are joined into one string: numbers each
	 * followed by ';' for SMS, or formatted addresses separated by ',' for mail. With no
	 * recipient, or no adapter, an error dialog is shown instead.
	 */
	public void setMailer(){
		if(getListView() != null){
			ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
			if(ca != null){
				StringBuffer address = new StringBuffer();
				List<String> lTO = new ArrayList<String>();
				List<String> lCC = new ArrayList<String>();
				List<String> lBCC = new ArrayList<String>();
				// True once at least one recipient is in address; in mail mode it also decides
				// whether a ',' goes before the next entry.
				boolean flag = false;
				int type = SettingElse.getMailIkkatuType(this);
				for(int i=0;i<ca.getCount();i++){
					if(ca.getItem(i).getCheck()) {
						if(!smsFlag && (type == 0 || type == 2)) {
							if(type == 0){
								// Type 0 passes the address through Utility.getEMailString with
								// the contact's full name; type 2 passes the bare address.
								lTO.add(Utility.getEMailString(ca.getItem(i).getMainMailAddress(), ca.getItem(i).getFullName(), this));
							} else lTO.add(ca.getItem(i).getMainMailAddress());
						}
						else {
							if(smsFlag){
								flag = true;
								address.append(ca.getItem(i).getMainPhoneNumber());
								// Each number is followed by ';', so two contacts give "111;222;"
								// with a trailing separator.
								address.append(";");
							}		
							else {
								// The separator goes before every entry but the first: A then B
								// gives "A,B".
								if(flag) address.append(",");
								address.append(Utility.getEMailString(ca.getItem(i).getMainMailAddress(), ca.getItem(i).getFullName(), this));
								flag = true;
							}
						}
					}
					// CC and BCC are read for every row, whether or not its TO check is set.
					if(!smsFlag && (type == 0 || type == 2)) {
						if(ca.getItem(i).getCheckCC()){
							if(type == 0){
								lCC.add(Utility.getEMailString(ca.getItem(i).getMainMailAddress(), ca.getItem(i).getFullName(), this));
							} else lCC.add(ca.getItem(i).getMainMailAddress());
						}
						if(ca.getItem(i).getCheckBCC()) {
							if(type == 0){
								lBCC.add(Utility.getEMailString(ca.getItem(i).getMainMailAddress(), ca.getItem(i).getFullName(), this));
							} else lBCC.add(ca.getItem(i).getMainMailAddress());
						}
					}
				}
				if(!smsFlag && (type == 0 || type == 2)) {
					if(lTO.size() > 0 || lCC.size() > 0 || lBCC.size() > 0){
						Intent it;
						// Type 0 uses SENDTO with a bare mailto: URI and passes recipients only
						// through the extras.
						if(type == 0) it = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
						else{
							// Type 2 uses a generic SEND intent with empty body and subject,
							// started as a new task.
							it = new Intent(Intent.ACTION_SEND);
					        it.setType("plain/text");
					        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        it.putExtra(Intent.EXTRA_TEXT, "");
					        it.putExtra(Intent.EXTRA_SUBJECT, "");
						}
						// For type 2 an empty list puts an empty string instead of an array; type
						// 0 leaves the extra out.
						if(lTO.size() > 0) it.putExtra(Intent.EXTRA_EMAIL, lTO.toArray(new String[0]));
						else if(type == 2) it.putExtra(Intent.EXTRA_EMAIL, "");
						if(lCC.size() > 0) it.putExtra(Intent.EXTRA_CC, lCC.toArray(new String[0]));
						else if(type == 2) it.putExtra(Intent.EXTRA_CC, "");
						if(lBCC.size() > 0) it.putExtra(Intent.EXTRA_BCC, lBCC.toArray(new String[0]));
						else if(type == 2) it.putExtra(Intent.EXTRA_BCC, "");
				        startActivity(it);
					} else Utility.showDialog(this, getString(R.string.errorMailMsg));
			    } else {
					if(smsFlag){
						if(flag){
							Intent it = new Intent(Intent.ACTION_SENDTO);
							// The whole ';'-joined string goes into a single smsto: URI.
							it.setData(Uri.parse("smsto:" + address.toString()));
					        startActivity(it);
						} else Utility.showDialog(this, getString(R.string.errorMailMsg));
					} else {
						if(flag){
							Intent it = new Intent(Intent.ACTION_SENDTO);
					        // The joined text is URI-encoded so reserved characters in names and
					        // separators survive inside the mailto: URI.
					        it.setData(Uri.parse("mailto:" + android.net.Uri.encode(address.toString())));
					        startActivity(it);
						} else Utility.showDialog(this, getString(R.string.errorMailMsg));
					}		
			    }
			}
			else Utility.showDialog(this, getString(R.string.errorMailMsg));
		}
	}
	
	/**
	 * Loads contacts for the current source and mode and replaces the list adapter. A mailing list
	 * wins over any group; the organization group is queried by name; gId -3 adds the kana filter
	 * built from kanaIndex; any other group uses id, name and starred. When the query returns null
	 * the previous adapter stays. The header is filled only when setMailer will keep TO, CC and
	 * BCC apart.
	 */
	public void setPeopleList(){
		List<Contact> contacts;
		int type = SettingElse.getMailIkkatuType(this);
		if(ml != null){
			contacts = MailingListUtility.getMailContacts(this, ml);
		}
		else if(gId == Const.GROUP_ORGANIZATION){
			contacts = Utility.getMailContacts(this, gName, smsFlag);
		}
		else{
			if(gId == -3) contacts = Utility.getMailContacts(this, gId, gName, starred, smsFlag, Utility.getKanaWhere(kanaIndex, this));
			else contacts = Utility.getMailContacts(this, gId, gName, starred, smsFlag);
		}
		if(contacts != null){
			ContactAdapter ca = new ContactAdapter(this, contacts, width, 2);
			getListView().setAdapter(ca);
		}
		if(!smsFlag && (type == 0 || type == 2)) ttl.setText();
		else ttl.delText();
	}
	
	/**
	 * Right-aligned header row of three labels; setText and delText change only the text, so the
	 * views keep their dip45 widths.
	 */
	private class topTitleLayout extends LinearLayout {
		private TextView tvTo;
		private TextView tvCC;
		private TextView tvBCC;
		
		public topTitleLayout(Context context){
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			setGravity(Gravity.RIGHT);
			
			int dip45 = context.getResources().getDimensionPixelSize(R.dimen.dip45);
			
			tvTo = new TextView(context);
			tvTo.setTextColor(SettingUtility.getColor(Setting.getTextColor(context)));
			tvTo.setText(" TO");
			tvTo.setTextSize(12);
			tvTo.setLayoutParams(new LinearLayout.LayoutParams(dip45, ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(tvTo);

			tvCC = new TextView(context);
			tvCC.setTextColor(SettingUtility.getColor(Setting.getTextColor(context)));
			tvCC.setText(" CC");
			tvCC.setTextSize(12);
			tvCC.setLayoutParams(new LinearLayout.LayoutParams(dip45, ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(tvCC);

			tvBCC = new TextView(context);
			tvBCC.setTextColor(SettingUtility.getColor(Setting.getTextColor(context)));
			tvBCC.setText(" BCC");
			tvBCC.setTextSize(12);
			tvBCC.setLayoutParams(new LinearLayout.LayoutParams(dip45, ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(tvBCC);			
		}

		public void setText(){
			tvTo.setText(" TO");
			tvCC.setText(" CC");
			tvBCC.setText(" BCC");
		}

		public void delText(){
			tvTo.setText("");
			tvCC.setText("");
			tvBCC.setText("");
		}
	}
}
