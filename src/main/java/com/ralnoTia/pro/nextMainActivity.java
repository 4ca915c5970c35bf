package com.ralnoTia.pro;

import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.phonebook.ContactList.ContactsListPagerActivity;

public class nextMainActivity extends ContactsListPagerActivity{
	
	//AdMod
	@Override
	protected void checkAd(){
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAdView);
		llAd.setVisibility(View.GONE);
	}
	
	//AdMod
	@Override
	protected void removeAd(){}

}
