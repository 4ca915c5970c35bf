/*
 * Shelf registration screen without ads: removeAd is empty and checkAd hides the llAdView
 * container.
 */
package com.ralnoTia.pro;

import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.ShelfRegistrationBaseActivity;

public class ShelfRegistrationActivity extends ShelfRegistrationBaseActivity {
	@Override
    protected void removeAd() {
    	
    }
	@Override
    protected void checkAd() {
		LinearLayout llAdView = (LinearLayout)findViewById(R.id.llAdView);
    		// GONE removes the container from the layout, not just from view.
    		llAdView.setVisibility(View.GONE);
    }
}
