package com.ralnoTia.pro;

import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.PeopleActivity;

public class peopleActivity extends PeopleActivity{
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
