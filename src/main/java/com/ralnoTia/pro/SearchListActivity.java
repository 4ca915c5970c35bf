/*
 * Search list screen without ads: removeAd does nothing and checkAd hides the ad container.
 */
package com.ralnoTia.pro;

import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Search.SearchListBaseActivity;

public class SearchListActivity extends SearchListBaseActivity {
    @Override
    protected void removeAd() {

    }

    @Override
    public void checkAd() {
    	LinearLayout llAdView = (LinearLayout)findViewById(R.id.llAdView);
    	// GONE also gives the container's layout space back to the rest of the screen.
    	llAdView.setVisibility(View.GONE);
    }
}
