/*
 * A base screen for creating or editing a group. It reads the group id, name and two other ids
 * from the intent extras, then shows a name field, a checkbox row for each group returned by
 * getGroups, and a tab bar. The tab bar has save, delete and cancel buttons, and delete appears
 * only when editing. A gmId of -1 selects create mode. Subclasses do all the data work through the
 * abstract hooks: save calls createGroupManager or edit, delete goes through a confirmation
 * dialog, and the ad hooks run on resume and pause.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.List;

public abstract class EditGroupFolderActivity extends BaseActivity {
	/**
	 * -1 marks a new group, and any other value edits an existing one. Bundle.getLong returns 0
	 * for a missing key, so a missing "gmId" is treated as editing.
	 */
	protected Long gmId;
	protected String gmName;
	protected Long MyContactId,StarredId;
	protected int orderCount = 0;
	private int dip48;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extras must be present; getExtras returns null otherwise and the next line throws.
		Bundle extras = getIntent().getExtras();
		gmId = extras.getLong("gmId");
		gmName = extras.getString("gmName");
		MyContactId=extras.getLong("MyContactId");
		StarredId=extras.getLong("StarredId");
		
		dip48=this.getResources().getDimensionPixelSize(R.dimen.dip48);
		
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.groupmanager, null);
		// set background
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);

		TextView tv = (TextView) findViewById(R.id.tvgroupmanager);
		// The label takes a third of the width plus 5 pixels and the field takes two thirds. For
		// example, width 1000 gives 338 and 666 (333 * 2 with integer division).
		tv.setWidth(width / 3 + 5);
		SettingUtility.setTextInfo(tv,this);
		EditText edv = (EditText) findViewById(R.id.etGroupManagerName);
		edv.setWidth(width / 3 * 2);
		// Editing fills in the current name, while a new group calls orderCheck instead.
		if (gmId != -1) {

			edv.setText(gmName);
		} else
			orderCheck();
		// The tab count must match the buttons added below: save and cancel for a new group, plus
		// delete when editing.
		int count=2;
		if(gmId != -1) count=3;

		TopTabView ttv = new TopTabView(this, width, height, count, 0,false);
		ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), getString(R.string.save),
				new View.OnClickListener() {

					public void onClick(View v) {

						if (gmId == -1) {
							createGroupManager();
						} else {
							edit();

						}

					}
				});
		if (gmId != -1) {
			ttv.addPanelTextButtonView(
					IconUtil.getDeleteIconForTab(this), getString(R.string.delete),
					new View.OnClickListener() {

						public void onClick(View v) {
							deleteGroupDialog();

						}
					});
		}
		ttv.addPanelTextButtonView(
				IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel),
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();

					}
				});

		LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
		ll.addView(ttv);

		setGroupList();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkAd();
	}

	@Override
	public void onPause() {
		super.onPause();
		removeAd();
	}

	/**
	 * Only "Yes" calls deleteGroupManager; "No" just dismisses the dialog.
	 */
	private void deleteGroupDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.confText))
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								deleteGroupManager();
							}
						})

				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								/* User clicked No */
							}
						}).show();
	}

	/**
	 * A null list adds no rows. Any exception is swallowed, which can leave the list only partly
	 * filled.
	 */
	private void setGroupList() {
		try {
			LinearLayout ll = (LinearLayout) findViewById(R.id.llGroupManagerList);
			List<Group> groups = getGroups();
			if (groups != null) {

				for (int i = 0; i < groups.size(); i++) {

					groupView gv = new groupView(this, groups.get(i));
					ll.addView(gv);
				}
				ll.invalidate();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * One group per row: its name, and a checkbox first set from group.getChecked(). Tapping
	 * anywhere on the row toggles the box. group and cb are public, so code outside the row can
	 * read the checked state.
	 */
	public class groupView extends LinearLayout {

		public Group group;
		public CheckBox cb;

		public groupView(final Context context, Group group) {
			super(context);
			this.group = group;

			LinearLayout llt = new LinearLayout(context);
			llt.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			llt.setOrientation(LinearLayout.HORIZONTAL);

			TextView tv = new TextView(context);
			// The name takes the width minus dip48, leaving exactly the checkbox's dip48 cell.
			tv.setLayoutParams(new LinearLayout.LayoutParams(width
					- dip48, LayoutParams.WRAP_CONTENT));
			SettingUtility.setTextInfo(tv,context);
			tv.setText(group.getName());

			cb = new CheckBox(context);
			cb.setLayoutParams(new LinearLayout.LayoutParams(
					dip48, dip48));
			if (group.getChecked()) {

				cb.setChecked(true);

			}

			llt.addView(tv);
			llt.addView(cb);
			llt.setBackgroundResource(android.R.drawable.list_selector_background);
			llt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					cb.setChecked(!cb.isChecked());
				}

			});

			this.setOrientation(LinearLayout.VERTICAL);
			this.addView(llt);
			this.addView(SettingUtility.getDividerImage(context));

		}

	}

	protected abstract void deleteGroupManager();

	protected abstract void createGroupManager();

	protected abstract void orderCheck();

	protected abstract void edit();

	/**
	 * checkAd runs from onResume and removeAd from onPause.
	 */
	protected abstract void checkAd();

	protected abstract void removeAd();

	protected abstract void deleteAllGroupMember();

	protected abstract List<Group> getGroups();
	
	

}
