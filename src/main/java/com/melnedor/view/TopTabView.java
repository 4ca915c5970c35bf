/*
 * Specialises the shared top tab bar so that its background and tab text colour come from this
 * app's settings; both constructors pass their arguments straight to the superclass.
 */
package com.melnedor.view;

import android.content.Context;

import com.melnedor.Setting.SettingUtility;

public class TopTabView extends com.melnedor.common.view.TopTabView {

	public TopTabView(Context context, int width, int height, int childCount, int defaultChecked) {
		super(context, width, height, childCount, defaultChecked);
	}

	public TopTabView(Context context, int width, int height, int childCount, int defaultChecked, boolean panel) {
		super(context, width, height, childCount, defaultChecked, panel);
	}

	@Override
	public void setTabBgColor() {
		SettingUtility.setTabColor(llMain,context);
	}

	@Override
	public void setTabTextColor() {
		tabTextColor = SettingUtility.getTabTextColor(context);
	}

}
