/*
 * Dialer list row made of three inner layouts side by side. The left area shows a call icon, the
 * name and the main number, and places a call when tapped. An SMS button opens a smsto: intent,
 * and an info button starts the package's ShowPeople activity with the contact id. The inner
 * classes read the outer context, contact and size fields, so the constructor sets all of these
 * before it adds them. Click handlers read the contact field at click time, so after
 * invalidateListItem they act on the rebound contact.
 */
package com.melnedor.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class DialListView extends LinearLayout {
	/**
	 * コンテキスト。
	 */
	private Context context;
	/**
	 * 連絡先。
	 */
	private Contact contact;
	/**
	 * ビューの幅 。
	 */
	private int width;
	/**
	 * IMAGEパッドディング。
	 */
	private int imagePadding;
	/**
	 * IMAGEサイズ。
	 */
	private int imageSize;
	/**
	 * ショートカット IMAGEサイズ。
	 */
	private int shortCutImageSize;
	/**
	 * ショートカットサイズ。
	 */
	private int shortCutSize;
	/**
	 *名前テキスト。
	 */
	private TextView nameText;
	/**
	 * 番号テキスト。
	 */
	private TextView numberText;

	/**
	 * 新しいインスタンス。
	 * @param コンテキスト
	 * @param 連絡先
	 * @param 幅
	 */
	public DialListView(Context context, Contact contact, int width) {
		super(context);
		this.width = width;
		this.context = context;
		this.contact = contact;

		//read size resource.
		this.imagePadding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
		this.imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
		this.shortCutImageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
		this.shortCutSize = context.getResources().getDimensionPixelSize(R.dimen.dip48);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

		//left text layout.
		addView(new LeftLayout());

		//sms image layout.
		addView(new SMSImageView());

		//show image layout.
		addView(new ShowImageView());
	}

	/**
	 * リストアイテム。
	 * @param 連絡先
	 */
	public void invalidateListItem(Contact contact) {
		// nameText and numberText are created inside LeftLayout, so this relies on the constructor
		// having run.
		this.contact = contact;
		nameText.setText(contact.getFullName());
		numberText.setText(contact.getMainPhoneNumber());
	}

	/**
	 * 左側のレイアウト
	 */
	class LeftLayout extends LinearLayout {
		/**
		 * 新しいインスタンス
		 */
		public LeftLayout() {
			super(DialListView.this.context);

			// Two shortcut-size slots are left for the SMS and info buttons. For example, a width
			// of 1080 with shortCutSize at 144 gives a text area of 792.
			int textWidth = width - shortCutSize - shortCutSize;
			//ll setting.
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setLayoutParams(new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

			//left image display.
			ImageView iv = new ImageView(context);
			LayoutParams lpFace = new LayoutParams(imageSize, imageSize);
			lpFace.setMargins(imagePadding, imagePadding, imagePadding, imagePadding);
			iv.setLayoutParams(lpFace);
			iv.setImageResource(R.drawable.ic_call_grey600_24dp);
			addView(iv);

			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			// The text column loses one more shortcut-size slot, which leaves room for the call
			// icon and its margins.
			ll.setLayoutParams(new LinearLayout.LayoutParams(textWidth - shortCutSize, LinearLayout.LayoutParams.WRAP_CONTENT));
			//contact name text
			nameText = new TextView(context);
			nameText.setText(contact.getFullName());
			nameText.setSingleLine();
			// Text is kept to one line and cut with an ellipsis, so long names don't change the
			// row height.
			nameText.setEllipsize(TextUtils.TruncateAt.END);
			SettingUtility.setTextInfo(nameText, context);
			ll.addView(nameText);

			//contact number text
			numberText = new TextView(context);
			numberText.setText(contact.getMainPhoneNumber());
			numberText.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			numberText.setTextSize(12);
			numberText.setSingleLine();
			numberText.setEllipsize(TextUtils.TruncateAt.END);
			ll.addView(numberText);
			addView(ll);

			//click event.
			this.setBackgroundResource(android.R.drawable.list_selector_background);
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					//電話をかける。
					Utility u = new Utility();
					// Calls with the main number and passes the full name along.
					u.startCall(context, contact.getMainPhoneNumber(), contact.getFullName());
				}
			});
		}
	}

	/**
	 *
	*新しいSMSイメージインスタンス
	 */
	class SMSImageView extends LinearLayout {
		/**
		 * 新しいインスタンス。
		 */
		public SMSImageView() {
			super(context);
			//sms image display.
			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getSmsIcon()));
			iv.setLayoutParams(new LinearLayout.LayoutParams(shortCutImageSize, shortCutImageSize));
			addView(iv);

			// The button is a fixed shortcut-size square with the smaller icon centered, and the
			// selector background gives touch feedback.
			this.setLayoutParams(new LinearLayout.LayoutParams(shortCutSize, shortCutSize));
			this.setGravity(Gravity.CENTER);
			this.setBackgroundResource(android.R.drawable.list_selector_background);

			//click event.
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The main number is appended as-is to the smsto: scheme.
					Uri uri = Uri.parse("smsto:"+contact.getMainPhoneNumber());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 詳細表示レイアウト。
	 */
	class ShowImageView extends LinearLayout {
		/**
		 * 新しいインスタンス。
		 */
		public ShowImageView() {
			super(context);

			//show image display.
			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info_grey600_24dp));
			iv.setLayoutParams(new LinearLayout.LayoutParams(shortCutImageSize, shortCutImageSize));
			addView(iv);

			this.setLayoutParams(new LinearLayout.LayoutParams(shortCutSize, shortCutSize));
			this.setGravity(Gravity.CENTER);
			this.setBackgroundResource(android.R.drawable.list_selector_background);

			//click event.
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					// The target class name is the app package name plus ".ShowPeople", so that
					// activity must exist under that name; it receives the contact id as "cId".
					intent.setClassName(context.getPackageName(), context.getPackageName() + ".ShowPeople");
					// IDの送信
					intent.putExtra("cId", contact.getId());
					context.startActivity(intent);
				}
			});
		}
	}
}
