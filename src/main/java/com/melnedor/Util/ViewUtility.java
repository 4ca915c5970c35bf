/*
 * Fills an existing LinearLayout in the current Activity with a tappable row: a fixed-size box
 * holding a small icon, followed by a text label styled from the user's text size and colour
 * settings.
 */
package com.melnedor.Util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.lib.R;

public class ViewUtility {

    public static void setListLayout(Context context, int llId, String text, int iconId, View.OnClickListener ocl) {
        // The sizes come from the dip8, dip24, dip48 and dip64 dimension resources, already in
        // pixels. The icon box is dip64 by dip48, and the icon is dip24 square, inset dip8 from
        // the box's left edge.
        int dip8 = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        int dip24 = context.getResources().getDimensionPixelSize(R.dimen.dip24);
        int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);
        int dip64 = context.getResources().getDimensionPixelSize(R.dimen.dip64);

        int textSize = Setting.getTextSize(context);

        LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(dip64, dip48);
        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(dip24, dip24);
        lpImage.setMargins(dip8, 0, 0, 0);

        // context must be an Activity whose content holds a LinearLayout with id llId.
        // removeAllViews makes a repeated call rebuild the row instead of adding a second icon and
        // label.
        LinearLayout ll = (LinearLayout) ((Activity) context).findViewById(llId);
        ll.removeAllViews();
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setBackgroundResource(android.R.drawable.list_selector_background);
        TextView tvLayout = new TextView(context);
        tvLayout.setText(text);
        tvLayout.setTextSize(textSize);
        tvLayout.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
        LinearLayout llIvLayout = new LinearLayout(context);
        llIvLayout.setLayoutParams(lpLayout);
        llIvLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView ivLayout = new ImageView(context);
        ivLayout.setLayoutParams(lpImage);
        // iconId is passed to getDrawable, so it must be a drawable resource.
        ivLayout.setImageDrawable(context.getResources().getDrawable(iconId));
        llIvLayout.addView(ivLayout);
        // The icon box is added before the label, so it sits at the start of the row. The listener
        // covers the whole layout, not only the icon or the text.
        ll.addView(llIvLayout);
        ll.addView(tvLayout);
        ll.setOnClickListener(ocl);
    }
}
