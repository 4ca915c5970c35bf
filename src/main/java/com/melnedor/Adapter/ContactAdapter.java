/*
 * Turns a list of Contact objects into row views for a list view, choosing one of several row view
 * classes by the page id given to the constructor. getView creates that view on first use. When
 * the list view hands back a recycled row, getView casts it to the same class and rebinds it with
 * invalidateListItem. The page id never changes after construction, so a recycled row always
 * matches the class chosen for it. Only the PeopleListView rows read the index flag.
 */
package com.melnedor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.common.data.Contact;
import com.melnedor.view.BatchView;
import com.melnedor.view.DialListView;
import com.melnedor.view.MailPickerView;
import com.melnedor.view.MailingList.MailingListInsView;
import com.melnedor.view.PeopleListView;
import com.melnedor.view.PeoplePanelView;
import com.melnedor.view.SearchListView;
import com.melnedor.view.ShelfRegistrationView;

import java.util.List;

/**
 * common List Adapter
 */
public class ContactAdapter extends ArrayAdapter<Contact> {
	
	private Context context;
	private List<Contact> contacts;
	private int width;
	
    /**
	 * selects the row view: 1:PeopleListView 2:MailPickerView 3:ShelfRegistrationView
	 * 4,5,7:SearchListView 6:PeoplePanelView 8:DialListView 9:MailingListInsView 10:BatchView
	 */
	private int pageId; 
	
	/**
	 * Passed to PeopleListView rows (page id 1) both when they are created and when they are
	 * rebound; false until setIndexFlag is called.
	 */
	private boolean indexFlag; 

	public ContactAdapter(Context context, List<Contact> contacts, int width,int pageId) {
		super(context, 0, contacts);
		this.contacts = contacts;
		this.context = context;
		this.width = width;
		this.pageId = pageId;
		this.indexFlag = false;
	}

	//set IndexFlag
	public void setIndexFlag(boolean flag)
	{
		// Takes effect for rows built or rebound after this call; rows already on screen change
		// only when getView runs for them again.
		indexFlag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			if (this.pageId == 1) {
				convertView = new PeopleListView(context, contacts.get(position),this.width,indexFlag);
			} else if (this.pageId == 2) {
				convertView = new MailPickerView(context, contacts.get(position), this.width);
			} else if (this.pageId == 3) {
				convertView = new ShelfRegistrationView(context, contacts
						.get(position),this.width);
			} else if (this.pageId == 5||this.pageId == 7||this.pageId == 4) {
				// Page ids 4, 5 and 7 share SearchListView; 7 sets the pick flag, 4 sets the mush
				// flag, and 5 sets neither. These flags are set only at creation, and recycled
				// rows are rebound without setting them again.
				convertView = new SearchListView(context, contacts.get(position), this.width);
				if(this.pageId == 7)
				{
					((SearchListView)convertView).setPickFlag(true);
				}else if(this.pageId == 4){
					((SearchListView)convertView).setMushFlag(true);
				}
			} else if (this.pageId == 6) {
				convertView = new PeoplePanelView(context, contacts
						.get(position), this.width);
			}else if (this.pageId == 8) {
				convertView = new DialListView(context, contacts
						.get(position), this.width);
			}else if (this.pageId == 9) {
				convertView = new MailingListInsView(context, contacts
						.get(position), this.width);
			}else if (this.pageId == 10) {
				convertView = new  BatchView(context, contacts
						.get(position), this.width);
			}
		} else {
			if (this.pageId == 1) {
				((PeopleListView)convertView).invalidateListItem(contacts.get(position),indexFlag);
			} else if (this.pageId == 2) {
				((MailPickerView)convertView).invalidateListItem(contacts.get(position));
			} else if (this.pageId == 3) {
				
				((ShelfRegistrationView)convertView).invalidateListItem(contacts.get(position));
			} else if (this.pageId == 5||this.pageId == 7||this.pageId == 4) {
				((SearchListView)convertView).invalidateListItem(contacts.get(position));
			} else if (this.pageId == 6) {
				((PeoplePanelView)convertView).invalidateListItem(contacts.get(position));
			}else if (this.pageId == 8) {
				((DialListView)convertView).invalidateListItem(contacts.get(position));
			}else if (this.pageId == 9) {
				((MailingListInsView)convertView).invalidateListItem(contacts.get(position));
			}else if (this.pageId == 10) {
				((BatchView)convertView).invalidateListItem(contacts.get(position));
			}
		}
		return convertView;
	}

}
