/*
 * Row for picking contacts in a batch: the full name and its phonetic reading are stacked on the
 * left, with a checkbox on the right. Checkbox changes are written into the Contact's check flag
 * through setChecked, and tapping the row toggles the checkbox. invalidateListItem rebinds the row
 * to another contact, so a list can reuse it.
 */
package com.melnedor.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Contact;

public class BatchView extends LinearLayout {
	public Context context;
	public Contact contact;
	TextView tvName;
	TextView tvPhonetic;
	CheckBox cb;

	public BatchView(Context context, Contact contact, int width) {
		super(context);
		this.context = context;
		this.contact = contact;

		// The checkbox slot is a seventh of the width, found by integer division; text columns get
		// the width minus that slot and a quarter of it. With a width of 700, cbWidth is 100 and
		// each text column is 575 pixels.
		int cbWidth = width / 7;
		this.setBackgroundResource(android.R.drawable.list_selector_background);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
		llp.setMargins(10, 0, 10, 0);

		//llt
		LinearLayout llt = new LinearLayout(context);
		llt.setOrientation(LinearLayout.VERTICAL);
		//name
		tvName = new TextView(context);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width - cbWidth - (cbWidth / 4), LinearLayout.LayoutParams.WRAP_CONTENT);
		para.setMargins(10, 0, 0, 0);
		tvName.setLayoutParams(para);

		// テキストインフォーメーション
		SettingUtility.setTextInfo(tvName, context);

		tvName.setText(contact.getFullName());

		//ふりがな
		LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(width - cbWidth - (cbWidth / 4), LinearLayout.LayoutParams.WRAP_CONTENT);
		para1.setMargins(10, 0, 0, 0);
		tvPhonetic = new TextView(context);
		tvPhonetic.setLayoutParams(para1);
		tvPhonetic.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvPhonetic.setTextSize(12);
		tvPhonetic.setText(contact.getPhoneticFullName());

		//チェッククリック
		cb = new CheckBox(context);
		// The starting state is set before the listener exists, so building the row never writes
		// back into the contact.
		cb.setChecked(contact.getCheck());
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setChecked(isChecked);

			}
		});

		llt.addView(tvName);
		llt.addView(tvPhonetic);
		this.addView(llt);
		this.addView(cb);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling through the checkbox makes its listener update the contact.
				if (cb.isChecked()) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			}
		});

	}

	public void setChecked(boolean isChecked) {
		contact.setCheck(isChecked);
	}

	/**
	 * リストアイテム
	 * 
	 * @param 連絡先
	 * */
	public void invalidateListItem(Contact contact) {
		// The contact is reassigned first, so a listener call caused by the new check state
		// updates the new contact.
		this.contact = contact;
		tvName.setText(contact.getFullName());
		tvPhonetic.setText(contact.getPhoneticFullName());
		cb.setChecked(this.contact.getCheck());
	}

}
