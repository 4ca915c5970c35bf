/*
 * Shows one contact's details as checkable rows and returns the checked values to the calling
 * activity. onCreate reads the contact id from the intent, and onResume reloads the contact and
 * rebuilds the list through setInfo. The select button then walks the adapter that setInfo
 * installed. Each detail becomes its own Contact row whose full name holds the text: the joined
 * name, the joined phonetic name, and every phone number, email, postal address and chat address.
 * The chosen texts go back under the extra key "replace_key" with RESULT_OK.
 */
package com.melnedor.Activity.MushRoom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.BaseListActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Mushroom Select Contact
 */
public class MushRoomShowContact extends BaseListActivity {

	/**
	 * Contact id read once in onCreate and used by every setInfo call.
	 */
	private Long cId;
	private Contact contact; 

	@Override
	protected void setContentView() {
		View view = getLayoutInflater().inflate(
				R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(view,this);
		setContentView(view);

		LinearLayout llParent = (LinearLayout)findViewById(R.id.llAdView);
		llParent.setVisibility(View.GONE);

		final TopTabView ttv = new TopTabView(this, width, height, 2,
				0, false);

		ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), this
				.getString(R.string.mushroomSelect),
				new View.OnClickListener() {
					public void onClick(View v) {
						String returnString = "";
						// setInfo installs a ContactAdapter only when the contact has rows; the
						// check state of each row is read back here.
						ContactAdapter ca = (ContactAdapter)getListView().getAdapter();
						// A null adapter gives zero rows, so the returned text is then an empty
						// string.
						for(int i = 0, max = ca == null ? 0 : ca.getCount();i < max;i++)
						{
							if(ca.getItem(i).getCheck())
							{
								// Each checked row adds its text plus " \n"; checked rows "A" and
								// "B" yield "A \nB \n".
								returnString = returnString + ca.getItem(i).getFullName() + " \n";
							}
						}
						Intent resultData = new Intent();
						resultData.putExtra("replace_key",returnString);
						setResult(RESULT_OK, resultData);
						finish();
					}
				});

		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), this
				.getString(android.R.string.cancel),
				new View.OnClickListener() {
					public void onClick(View v) {
						// Closes without setResult, so the caller gets Android's default cancelled
						// result and no extra.
						finish();
					}
				});

		LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
		ll.addView(ttv);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getLong yields 0 when the "cId" key is absent.
		cId = bundle.getLong("cId");
	}

	@Override
	public void onResume() {
		super.onResume();
		contact = new Contact();
		// Reloading on every resume shows the contact as ContactsUtility returns it at that
		// moment.
		setInfo(); 
	}
	
	/**
	 * set Name Info
	 */
	@SuppressWarnings("unchecked")
	private void setInfo()
	{   
		try{
			contact = ContactsUtility.getContact(this, cId);

			if (contact != null)
			{
				List<Contact> lc = new ArrayList<Contact>();
				String name = "";
				// Family name then given name are joined with no separator, and a part that is
				// null or empty is skipped; if both are empty no name row is added.
				if(contact.getFamilyName() != null && !contact.getFamilyName().equals(""))
				{
					name += contact.getFamilyName();
				}
				if(contact.getName()!= null && !contact.getName().equals(""))
				{
					name += contact.getName();
				}
				if(!name.equals(""))
				{
					Contact c = new Contact();
					c.setFullName(name);
					lc.add(c);
				}
				
				// Phonetic parts follow the same rule and give at most one row, placed after the
				// name row.
				String kana = "";
				if(contact.getPhoneticFamilyName() != null && !contact.getPhoneticFamilyName().equals(""))
				{
					kana += contact.getPhoneticFamilyName();
				}
				if(contact.getPhoneticName()!= null && !contact.getPhoneticName().equals(""))
				{
					kana += contact.getPhoneticName();
				}
				if(!kana.equals(""))
				{
					Contact c = new Contact();
					c.setFullName(kana);
					lc.add(c);
				}
				
				// Each list is optional; a null list adds no rows, and rows keep this order:
				// phones, emails, addresses, chat addresses.
				if(contact.getLPhoneNumber() != null)
				{
					for(int i = 0,max = contact.getLPhoneNumber().size();i < max;i++)
					{
						Contact c = new Contact();
						c.setFullName(contact.getLPhoneNumber().get(i).getNumber());
						lc.add(c);
					}
				}
				
				if(contact.getLEmailAddress() != null)
				{
					for(int i = 0,max = contact.getLEmailAddress().size();i < max;i++)
					{
						Contact c = new Contact();
						c.setFullName(contact.getLEmailAddress().get(i).getEmailAddress());
						lc.add(c);				
					}
				}
				if(contact.getLAddress() != null)
				{
					for(int i = 0,max = contact.getLAddress().size();i < max;i++)
					{
						Contact c = new Contact();
						c.setFullName(contact.getLAddress().get(i).getAddress());
						lc.add(c);				
					}
				}
				if(contact.getLChatAddress() != null)
				{
					for(int i = 0,max = contact.getLChatAddress().size();i < max;i++)
					{
						Contact c = new Contact();
						c.setFullName(contact.getLChatAddress().get(i).getChatAddress());
						lc.add(c);				
					}
				}
				
				// With no rows the adapter is left as it was, so the list keeps whatever an
				// earlier resume installed, or none.
				if(lc.size() > 0)
				{
					// Page id 3 renders these rows with ShelfRegistrationView.
					ContactAdapter ca = new ContactAdapter(this, lc, width, 3);
					getListView().setAdapter(ca);
				}
				
			}
		}catch(Exception e)
		{
			// A failure while loading is only logged; the adapter is not replaced.
			e.printStackTrace();
		}
	}

}
