/*
 * Base for list screens that measures the display and styles the ListView. onCreate reads the
 * display size into width and height, then has the subclass build its layout through
 * setContentView. It then styles the list with a transparent cache hint, a divider from Setting
 * and a divider height from a dimension resource.
 */
package com.melnedor.Activity;

import android.app.ListActivity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;

import com.melnedor.Setting.Setting;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;

abstract public class BaseListActivity extends ListActivity {
    protected int width;
    protected int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The one-argument form always asks for a title-less window; a subclass passes false to
        // the two-argument form to keep its title.
        onCreate(savedInstanceState, true);
    }

    public void onCreate(Bundle savedInstanceState, boolean titleFlag) {
        super.onCreate(savedInstanceState);
        if(titleFlag) {
            // Window features must be requested before content is set, so this runs ahead of the
            // subclass's setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Utility.setScreenOrientation(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        // width and height are already set here, so the subclass may use them while building its
        // layout.
        setContentView();

        getListView().setCacheColorHint(Color.argb(0, 0, 0, 0));
        getListView().setDivider(Setting.getDividerDrawable(this));
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));
    }

    abstract protected void setContentView();

}
