/*
 * Builds one checklist row for choosing bulk-mail recipients, with a two-line text column and one
 * to three checkboxes. The row keeps no check state of its own: each checkbox listener writes
 * straight into the bound Contact, so the Contact is the only record of what was picked. The mail
 * type is read from settings once, in the constructor. The same setting, and whether the first
 * contact has a mail address, decide whether CC and BCC boxes exist at all. A list adapter can
 * reuse the row through invalidateListItem, which swaps the contact first and then reseeds the
 * boxes from it.
 */
package com.melnedor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

/**
 * Row for picking bulk mail recipients: name, mail address or phone number, a main checkbox, and
 * CC and BCC checkboxes when allowed.
 */
public class MailPickerView extends LinearLayout {
	/** コンテキスト. */
	public Context context;
	/** 主連絡先. */
	public Contact contact;
	/** 一括メールのタイプ. */
	private int mailType;
	/**氏名. */
	private TextView tvName;
	/** アドレス. */
	private TextView tvMail;
	/** 主チェック. */
	private CheckBox cb;
	/** カーボンコピー. */
	private CheckBox cbCC;
	/** ブラインドカーボンコピー. */
	private CheckBox cbBCC;

	/**
	 * width is the full row width in pixels. It is used only to size the text column so that the
	 * checkboxes, each dip45 square, still fit beside it.
	 */
	public MailPickerView(Context context, Contact contact, int width) {
		super(context);
		this.context = context;
		this.contact = contact;

		int dip4 = context.getResources().getDimensionPixelSize(R.dimen.dip4);
		int dip45 = context.getResources().getDimensionPixelSize(R.dimen.dip45);

		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);

		//メールタイプ
		mailType = SettingElse.getMailIkkatuType(context);

		// Vertical column that holds the name above the address. It is added first, so it sits
		// left of the checkboxes.
		LinearLayout llt2 = new LinearLayout(context);
		llt2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams para;

		//name
		tvName = new TextView(context);
		// "-1L" marks a contact without a main mail address. In that case, or when the mail type
		// is neither 0 nor 2, only one checkbox follows, so one dip45 is subtracted instead of
		// three. For example, width 720, dip45 90 and dip4 8 give 614 or 434.
		if (contact.getMainMailAddress().equals("-1L") || !(mailType == 0 || mailType == 2)) {
			para = new LinearLayout.LayoutParams(width - dip45 - dip4 - dip4, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			para = new LinearLayout.LayoutParams(width - dip45 * 3 - dip4 - dip4, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		para.setMargins(dip4, dip4, dip4, dip4);
		tvName.setLayoutParams(para);

		// テキストインフォーメーション
		SettingUtility.setTextInfo(tvName, context);

		tvName.setText(contact.getFullName());
		tvName.setSingleLine();
		tvName.setEllipsize(TextUtils.TruncateAt.END);

		//アドレス
		tvMail = new TextView(context);
		// The address line copies the name's params so both lines get the same width. Only the top
		// margin is dropped, which keeps the address close under the name.
		para = new LinearLayout.LayoutParams(para);
		para.setMargins(dip4, 0, dip4, dip4);
		tvMail.setLayoutParams(para);
		tvMail.setTextSize(12);
		// The name takes its style from SettingUtility.setTextInfo, but the address keeps a fixed
		// 12sp size and takes only the color from settings.
		tvMail.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));

		//アドレス
		if (!contact.getMainMailAddress().equals("-1L") ) {
			//タイプ、アドレス
			String code = ContactUtility.getTypeName(context, contact.getMainMailType(), contact.getMainMailLabel(), 2);
			tvMail.setText(code + " : " + contact.getMainMailAddress());
		} else {
			//電話番号
			tvMail.setText(contact.getMainPhoneNumber());
		}
		tvMail.setSingleLine();
		tvMail.setEllipsize(TextUtils.TruncateAt.END);

		//チェッククリック
		cb = new CheckBox(context);
		// Its params are a fixed dip45 square, the same size that the name-width calculation
		// subtracts for each box.
		cb.setLayoutParams(new LinearLayout.LayoutParams(dip45, dip45));
		// The listener is attached before seeding, so the initial setChecked writes
		// contact.getCheck() back into the same contact.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setChecked(isChecked);

			}
		});
		cb.setChecked(contact.getCheck());

		llt2.addView(tvName);
		llt2.addView(tvMail);

		addView(llt2);
		addView(cb);

		//CC・BCC
		if (!contact.getMainMailAddress().equals("-1L") && (mailType ==0 || mailType==2)) {
			//cc。
			cbCC = new CheckBox(context);
			// The CC box is created only here, so cbCC and cbBCC stay null on rows without it.
			// Code that touches them must check for null first.
			cbCC.setLayoutParams(new LinearLayout.LayoutParams(dip45, dip45));
			cbCC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setCheckedCC(isChecked);
				}
			});
			cbCC.setChecked(contact.getCheckCC());
			addView(cbCC);

			//bcc
			cbBCC = new CheckBox(context);
			cbBCC.setLayoutParams(new LinearLayout.LayoutParams(dip45, dip45));
			cbBCC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setCheckedBCC(isChecked);
				}
			});
			cbBCC.setChecked(contact.getCheckBCC());
			addView(cbBCC);
		}
	}

	/**
	 * チェック状態を設定
	 */
	public void setChecked(boolean isChecked) {
		// The value is written straight into the bound contact, so the caller sees the choice
		// through its own Contact object and needs no callback.
		contact.setCheck(isChecked);
	}

	/**
	 * CCのチェック状態を設定
	 */
	public void setCheckedCC(boolean isChecked) {
		contact.setCheckCC(isChecked);
	}

	/**
	 * BCCのチェック状態を設定
	 */
	public void setCheckedBCC(boolean isChecked) {
		contact.setCheckBCC(isChecked);
	}

	/**
	 * リストアイテム
	 *
	 * @param 連絡先
	 * */
	public void invalidateListItem(Contact contact) {
		// The contact is replaced before any setChecked, so every listener writes into the newly
		// bound contact.
		this.contact = contact;
		tvName.setText(contact.getFullName());
		if (!contact.getMainMailAddress().equals("-1L")) {
			//タイプ+アドレス
			String code = ContactUtility.getTypeName(context, contact.getMainMailType(), contact.getMainMailLabel(), 2);
			tvMail.setText(code + " : " + contact.getMainMailAddress());

			// mailType is read once in the constructor, so rebinding does not pick up a settings
			// change. The CC and BCC boxes exist only for rows built for a contact with an address
			// and type 0 or 2; a row built for a contact without one has none to set.
			if ((mailType == 0 || mailType == 2) && cbCC != null) {
				cbCC.setChecked(this.contact.getCheckCC());
				cbBCC.setChecked(this.contact.getCheckBCC());
			}
		} else {
			//電話番号。
			tvMail.setText(contact.getMainPhoneNumber());
		}
		// The main box is reseeded on every rebind, whatever the contact's address is. Its
		// listener then writes the same value back into the contact.
		cb.setChecked(this.contact.getCheck());
	}
}
