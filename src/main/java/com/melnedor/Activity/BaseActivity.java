/*
 * Sets up each screen that has no list. It can drop the title bar, applies the app's screen
 * orientation, and stores the default display's size in pixels in width and height for subclasses
 * to lay out with. The one-argument onCreate forwards with true, so a subclass that wants a title
 * calls the two-argument form with false.
 */
package com.melnedor.Activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;

import com.melnedor.Util.Utility;

/**
 * Base for screens without a list. Like BaseListActivity it holds the display size in width and
 * height, but it sets no content view: each subclass inflates its own layout.
 */
public class BaseActivity extends Activity {
    protected int width;
    protected int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, true);
    }

    /**
     * A true titleFlag removes the title bar. With false the subclass may still request window
     * features, because no content is set here.
     */
    public void onCreate(Bundle savedInstanceState, boolean titleFlag) {
        super.onCreate(savedInstanceState);
        if(titleFlag) {
            // requestWindowFeature has to run before any setContentView, so subclasses set their
            // layout only after this method returns.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Utility.setScreenOrientation(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

}
