/*
 * Builds one selectable account row in code: an icon, a vertical block with the account name above
 * its type, and a checkbox, all in a horizontal layout. The checkbox state is written into the
 * Account through setChecked, and tapping anywhere on the row toggles the checkbox, which fires
 * that same listener. invalidateListItem rebinds the row to another Account, so a list adapter can
 * reuse the view.
 */
package com.melnedor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Account;
import com.melnedor.lib.R;

public class AccountCheckView extends LinearLayout {
	public Context context;
	public Account account;
	private TextView tvName;
	private TextView tvType;
	private CheckBox cb;
	private ImageView iv;

	public AccountCheckView(Context context, Account account, int width) {
		super(context);
		this.context = context;
		this.account = account;

		int dip12 = context.getResources().getDimensionPixelSize(R.dimen.dip12);
		int dip24 = context.getResources().getDimensionPixelSize(R.dimen.dip24);
		int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int dip32 = context.getResources().getDimensionPixelSize(R.dimen.dip32);
		int dip72 = context.getResources().getDimensionPixelSize(R.dimen.dip72);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		//アイコン
		iv = new ImageView(context);
		// The icon is a 24-dip square with 12-dip top and bottom margins and a 32-dip gap before
		// the text.
		LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(dip24,dip24);
		lpIv.setMargins(0, dip12, dip32, dip12);
		iv.setLayoutParams(lpIv);

		//アイコン
		if ( account.getIconDrawable() != null ) {
			iv.setImageDrawable(account.getIconDrawable());
		} else {
			// Accounts without their own drawable fall back to the shared setting icon.
			iv.setImageResource(IconUtil.getSettingIcon());
		}

		LinearLayout llt2 = new LinearLayout(context);
		// The text column gets the row width minus the 72- and 48-dip dimensions; the 48-dip part
		// matches the checkbox width. For example, a width of 1000 with those dimensions at 216
		// and 144 pixels gives 640 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - dip72 - dip48, LinearLayout.LayoutParams.WRAP_CONTENT);
		llt2.setLayoutParams(lp);
		llt2.setOrientation(LinearLayout.VERTICAL);

		//name
		tvName = new TextView(context);
		tvName.setLayoutParams(new LinearLayout.LayoutParams(width - dip72 - dip48, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvName.setTextSize(18);
		tvName.setSingleLine();

		tvName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvName.setText(account.getAccountName());

		//タイプ
		tvType = new TextView(context);
		tvType.setLayoutParams(new LinearLayout.LayoutParams(width - dip72 - dip48, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvType.setTextSize(14);
		tvType.setSingleLine();

		tvType.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvType.setText(account.getAccountType());
		llt2.addView(tvName);
		llt2.addView(tvType);

		//チェッククリック
		cb = new CheckBox(context);
		cb.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
		// The listener is attached before the initial setChecked below, so setting the starting
		// state can fire it and write the same value back into the account.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setChecked(isChecked);

			}
		});
		cb.setChecked(account.getChecked());

		addView(iv);
		addView(llt2);
		addView(cb);

		// Toggling goes through the checkbox, not the account, so the listener keeps the model and
		// the box in step.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb.isChecked()) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			}
		});

		this.setBackgroundResource(android.R.drawable.list_selector_background);
	}

	/**
	 * Updates only the model; the checkbox itself is changed by its own click or by
	 * invalidateListItem.
	 */
	public void setChecked(boolean isChecked) {
		account.setChecked(isChecked);
	}

	/**
	 * ListItem
	 *
	 * @param account.
	 * */
	public void invalidateListItem(Account account) {
		// The account is replaced before cb.setChecked, so any listener call triggered by the new
		// state writes into the new account.
		this.account = account;
		tvName.setText(account.getAccountName());
		tvType.setText(account.getAccountType());
		cb.setChecked(account.getChecked());

		if ( account.getIconDrawable() != null ) {
			iv.setImageDrawable(account.getIconDrawable());
		} else {
			iv.setImageResource(IconUtil.getSettingIcon());
		}
	}
}
