/*
 * Shows a contact's name beside a checkbox in a selectable row and keeps the contact's check value
 * in step with the box. Tapping anywhere on the row toggles the box. Each change of the box,
 * whether from a tap or from code, is written through setChecked to the contact currently bound.
 */
package com.melnedor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class ShelfRegistrationView extends LinearLayout{

	public Context context;
	public Contact contact;
	private TextView tvName;
	private CheckBox cb;

	public ShelfRegistrationView (Context tcontext,Contact tcontact,int width){
		super(tcontext);

		context = tcontext;
		contact = tcontact;
		int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int dip4 = context.getResources().getDimensionPixelSize(R.dimen.dip4);
		int cbWidth = context.getResources().getDimensionPixelSize(R.dimen.dip45);

		setBackgroundResource(android.R.drawable.list_selector_background);

		setOrientation(HORIZONTAL);

		//メインテキストを設定
		tvName = new TextView(context);
		// The name width leaves room for the box and the two margins, so name plus box fill the
		// row; for example width 480, a 45-pixel box and 4-pixel margins give 480 - 45 - 8 = 427.
		LayoutParams para = new LayoutParams(width - cbWidth - dip4 - dip4,dip48);
		para.setMargins(dip4, 0, dip4, 0);
		tvName.setLayoutParams(para);
		SettingUtility.setTextInfo(tvName, context);
		tvName.setText(tcontact.getFullName());
		tvName.setSingleLine();
		tvName.setEllipsize(TextUtils.TruncateAt.END);

		cb = new CheckBox(context);
		cb.setLayoutParams(new LinearLayout.LayoutParams(cbWidth, cbWidth));
		cb.setChecked(tcontact.getCheck());
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setChecked(isChecked);
			}
		});
		addView(tvName);
		addView(cb);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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

	public void invalidateListItem(Contact contact) {
		this.contact = contact;
		tvName.setText(contact.getFullName());
		// contact is reassigned first because a changed box fires the listener, which writes to
		// this.contact; in the other order the new value would be copied into the previous
		// contact.
		cb.setChecked(this.contact.getCheck());

	}
}
