/*
 * Supplies one view per group: a kana-style text row when kind is 0, a grid tile for any other
 * kind. A recycled view is pointed at the group for the new position instead of being rebuilt.
 */
package com.melnedor.TopPage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.common.data.Group;

import java.util.ArrayList;

public class GroupingAdapter extends ArrayAdapter<Group> {
    private Context context;
    private ArrayList<Group> groups;
    private int kind;
    private int width;

    public GroupingAdapter(Context tContext, ArrayList<Group> tGroups, int tWidth, int tKind) {
        // Resource id 0 is never inflated, because getView builds every view itself.
        super(tContext, 0, tGroups);
        context = tContext;
        groups = tGroups;
        kind = tKind;
        width = tWidth;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (kind == 0) {
                convertView = new KanaGroupView(context, groups.get(position), groups);
            } else {
                convertView = new GroupPanelView(context, groups.get(position), width, groups);
            }
        } else {
            // The recycled view is cast to the type this adapter's kind creates. kind is set only
            // in the constructor, so recycled views match it.
            if (kind == 0) {
                ((KanaGroupView) convertView).invalidateListItem(groups.get(position));
            } else {
                ((GroupPanelView) convertView).invalidateListItem(groups.get(position));
            }
        }
        return convertView;
    }
}
