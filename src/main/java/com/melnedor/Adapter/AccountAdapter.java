/*
 * Builds one AccountCheckView per Account row for a list view, using the account list and width
 * the adapter was built with.
 */
package com.melnedor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.common.data.Account;
import com.melnedor.view.AccountCheckView;

import java.util.List;

/**
 * common List Adapter
 */
public class AccountAdapter extends ArrayAdapter<Account> {

	private Context context;
	private List<Account> accounts;
	private int width;
	

	public AccountAdapter(Context context, List<Account> accounts, int width) {
		super(context, 0, accounts);
		this.context = context;
		this.accounts = accounts;
		this.width = width;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row view is made only when the list view has none to recycle; otherwise the
		// recycled AccountCheckView is rebound to the account at this position.
		if (convertView == null) {
			convertView = new AccountCheckView(context, accounts.get(position),width);

		} else {
			((AccountCheckView)convertView).invalidateListItem(accounts.get(position));
		}
		return convertView;
	}

}
