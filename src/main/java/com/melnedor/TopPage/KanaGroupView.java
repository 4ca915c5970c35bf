/*
 * One list row that shows a group's name on a single line, cut with an ellipsis at the end.
 * Tapping the row opens the next screen for that group. invalidateListItem retargets a recycled
 * row to another group.
 */
package com.melnedor.TopPage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;

import java.util.ArrayList;

public class KanaGroupView extends LinearLayout {
    private Group group;
    private TextView tv;

    public KanaGroupView(final Context context, final Group g, final ArrayList<Group> lg) {
        super(context);

        this.group = g;

        // Row height comes from the dip48 dimension resource, already in whole pixels.
        int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);

        tv = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dip48);
        tv.setLayoutParams(lp);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        SettingUtility.setTextInfo(tv, context);
        tv.setText(group.getName());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        addView(tv);

        KanaGroupView.this.setBackgroundResource(android.R.drawable.list_selector_background);

        //groupリストの階層に飛ぶ
        KanaGroupView.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 画面遷移先を指定
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".nextMainActivity");
                // The extras match the grid tile's, except that kanaIndex is always the group's
                // own kana index, with no lookup in lg. group is the field, so after
                // invalidateListItem a tap uses the new group.
                intent.putExtra("gId", group.getId());
                intent.putExtra("gName", group.getName());
                intent.putExtra("kanaIndex", group.getKanaIndex());
                intent.putExtra("groups", lg);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity runs on the plain Context, which FLAG_ACTIVITY_NEW_TASK allows
                // from outside an Activity.
                context.startActivity(intent);

            }
        });

    }

    public void invalidateListItem(Group g) {
        this.group = g;

        tv.setText(group.getName());
    }
}
