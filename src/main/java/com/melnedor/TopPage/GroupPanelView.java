/*
 * Builds one square, tappable group tile for a grid. The outer view picks the tile width from the
 * width it is given, and the inner FlPanel stacks a background image under the centred group name.
 * A tap opens the activity named by the package name plus ".nextMainActivity", passing the group's
 * id, its name, a kana index and the whole group list. A long tap asks the hosting
 * TopPagePagerActivity for a list dialog. invalidateListItem lets an adapter reuse a tile for
 * another group.
 */
package com.melnedor.TopPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Group;

import java.util.ArrayList;

public class GroupPanelView extends LinearLayout {
    private FlPanel fl;
    /**
     * Width of one tile in pixels: the given width divided by the column count chosen in the
     * constructor.
     */
    private int panelWidth;
    /**
     * Gap in pixels, used as the tile's top margin and, doubled, taken off the tile width to size
     * the image.
     */
    private int haba = 8;
    private ArrayList<Group> lg;

    public GroupPanelView(Context context, Group group, int tWidth, ArrayList<Group> lg) {
        super(context);
        this.lg = lg;

        // Four columns, or six when more than 800 pixels are given: 720 gives 720/4 = 180 and 1080
        // gives 1080/6 = 180. Integer division drops any remainder.
        int bNum = 4;
        if (tWidth > 800) {
            bNum = 6;
        }

        panelWidth = tWidth / bNum;

        fl = new FlPanel(context, group, panelWidth, haba);
        addView(fl);
    }

    public void invalidateListItem(Group group) {
        fl.invalidateListItem(group);
    }

    class FlPanel extends FrameLayout {
        private ImageView ivFace;
        private TextView tv;

        /**
         * Replaced by invalidateListItem. The click listener reads this field when tapped, so a
         * reused tile opens its current group.
         */
        private Group group;
        private int size;

        public FlPanel(final Context context, Group tgroup, int width, int haba) {
            super(context);
            this.group = tgroup;

            FrameLayout.LayoutParams tLp = new FrameLayout.LayoutParams(width, width);
            tLp.setMargins(0, haba, 0, 0);
            FlPanel.this.setLayoutParams(tLp);

            // Image side for a 180-pixel tile is 180 - 2*8 = 164; the label is 10 pixels narrower,
            // 154.
            this.size = width - haba * 2;

            ivFace = new ImageView(context);
            ivFace.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            ivFace.setImageResource(SettingUtility.getPanelImage(Setting.getPanelColor(context)));
            FlPanel.this.addView(ivFace);

            LinearLayout llText = new LinearLayout(context);
            tv = new TextView(context);
            tv.setLayoutParams(new FrameLayout.LayoutParams(size - 10, size));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
            tv.setTextSize(12);
            tv.setText(group.getName());

            // Five-pixel spacers sit on both sides of the label inside llText.
            TextView temp = new TextView(context);
            temp.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
            llText.addView(temp);
            llText.addView(tv);

            temp = new TextView(context);
            temp.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
            llText.addView(temp);

            FlPanel.this.addView(llText);

            FlPanel.this.setBackgroundResource(android.R.drawable.list_selector_background);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 画面遷移先を指定
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".nextMainActivity");
                    intent.putExtra("gId", group.getId());
                    intent.putExtra("gName", group.getName());

                    // For ids of -2 and above, the kana index is the group's position in lg,
                    // matched by id. It stays 0 when lg is null or holds no such id. Lower ids
                    // send the group's own kana index instead.
                    if (group.getId() >= -2) {
                        int index = 0;
                        if (lg != null) {
                            for (int i = 0; i < lg.size(); i++) {
                                if (group.getId() == lg.get(i).getId()) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        intent.putExtra("kanaIndex", index);
                    } else {
                        intent.putExtra("kanaIndex", group.getKanaIndex());
                    }

                    intent.putExtra("groups", lg);
                    // The context is cast to Activity to start the screen, so tiles must be built
                    // with an Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((Activity) context).startActivity(intent);
                }
            });

            // Decided once from the group given at construction; invalidateListItem neither adds
            // nor removes this listener. The context must be a TopPagePagerActivity.
            if (group.getId() > 0) {
                this.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((TopPagePagerActivity) context).viewListDialog(group.getId());
                        return true;
                    }
                });
            }
        }

        public void invalidateListItem(Group group) {
            this.group = group;
            tv.setText(group.getName());
        }
    }
}
