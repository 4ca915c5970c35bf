/*
 * Shows an ordering screen for contact groups and writes each up or down move straight to storage.
 * getGroups reads manager groups from the GroupManager provider in gm_order and attaches each
 * manager's members from GroupMember in g_order. It then appends the groups from
 * GroupUtility.getGroups that no member points to. setGroupList turns that list into rows whose up
 * and down buttons depend on each row's position. A button click calls sortGroup, which swaps the
 * order values of two neighbouring rows and then rebuilds every row, so row indexes stay in step
 * with llSortList.
 */
package com.ralnoTia.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.GroupChild;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.view.TopTabView;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class SortGroupActivity extends Activity {
	private int width;
	private int dip12;
	private int dip24;
	private int dip48;
	/**
	 * Number of manager rows, set by getGroups; setGroupList uses it to find the last manager.
	 */
	private int parentCount = 0;
	/**
	 * Total rows in the current list, including plain groups that follow the managers.
	 */
	private int allCount = 0;
	private Long MyContactId;
	private Long StarredId;
	/**
	 * Plain groups appended after the managers; when it is 1, that single row gets both the top
	 * and last flags.
	 */
	private int nonChildCount = 0;

	private static final int KIND_UP = 1;
	private static final int KIND_DOWN = 2;
	private static final int GROUP_KIND_PARENT = 1;
	private static final int GROUP_KIND_CHILD = 2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utility.setScreenOrientation(this);
		View v = getLayoutInflater().inflate(R.layout.sortgroup, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);

		dip12 = getResources().getDimensionPixelSize(R.dimen.dip12);
		dip24 = getResources().getDimensionPixelSize(R.dimen.dip24);
		dip48 = getResources().getDimensionPixelSize(R.dimen.dip48);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();

		MyContactId = Utility.getMyContactsId(this);
		StarredId = Utility.getStarredId(this);

		TopTabView ttv = new TopTabView(this, width, display.getHeight(), 2, 0, false);
		// Each move is already stored by sortGroup, so this button only reports success and closes
		// the screen.
		ttv.addPanelTextButtonView(IconUtil.getSaveIconForTab(this),
				getString(R.string.save), new View.OnClickListener() {
					public void onClick(View v) {
						Utility.showDialog(
								getApplicationContext(),
								getString(R.string.success));
						finish();
					}
				});
		ttv.addPanelTextButtonView(IconUtil.getSaveIconForTab(this),
				getString(R.string.initGroup), new View.OnClickListener() {
					public void onClick(View v) {
						initGroups();
					}
				});
		LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
		ll.addView(ttv);

		// Must run after width and the dip sizes are set, because every row computes its text
		// width from them.
		setGroupList();
	}

	private void initGroups() {
		// Only the positive button runs initGroup; the negative button just dismisses the dialog.
		new AlertDialog.Builder(this)
				.setMessage(this.getString(R.string.initText))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								initGroup();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Renumbers plain groups, managers and members from 1 upward. Any exception stops the
	 * renumbering part-way; the list is still rebuilt, and failure is shown instead of success.
	 */
	public void initGroup() {
		ContentResolver cr = getContentResolver();
		ContentValues cv = new ContentValues();
		String msg = getString(R.string.failure);

		try {
			// Groups added since the top page started get their stored info first.
			GroupUtility.checkGroupOrder(this, MyContactId, StarredId);
			List<Group> groups = GroupUtility.getOSGroups(this, null,
					MyContactId, StarredId);
			if (groups != null) {
				int order = 1;
				// Plain group orders live in the local phoneBook database through GroupInfo rather
				// than in a provider.
				SQLiteDatabase db = openOrCreateDatabase(
						"phoneBook", MODE_PRIVATE, null);
				for (int i = 0; i < groups.size(); i++) {
					GroupInfo gi = GroupInfoUtility.getGroupInfo(db,
							groups.get(i).getId());
					gi.setOrder(order);
					GroupInfoUtility.update(db, gi);
					order++;
				}
				db.close();

				// Managers are numbered in name order; for example, names B, A, C get orders 2, 1,
				// 3.
				Cursor c = cr.query(GroupManager.CONTENT_URI,
						new String[] { BaseColumns._ID }, null, null,
						"name ASC ");
				order = 1;
				while (c.moveToNext()) {
					cv.put("gm_order", order);
					cr.update(
							GroupManager.CONTENT_URI.buildUpon()
									.appendPath(Long.toString(c.getLong(0)))
									.build(), cv, null, null);
					order++;
					cv.clear();
				}
				c.close();

				c = cr.query(GroupMember.CONTENT_URI,
						new String[] { BaseColumns._ID }, null, null,
						"name ASC ");
				// One counter runs across the members of all managers, so each manager's members
				// keep their name order even though their numbers are not contiguous.
				order = 1;
				while (c.moveToNext()) {
					cv.put("g_order", order);
					cr.update(
							GroupMember.CONTENT_URI.buildUpon()
									.appendPath(Long.toString(c.getLong(0)))
									.build(), cv, null, null);
					order++;
					cv.clear();
				}
				c.close();
			}
			// Reached only when nothing above threw, so any exception leaves msg as the failure
			// text.
			msg = getString(R.string.success);
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}

		setGroupList();
		Utility.showDialog(this, msg);
	}

	private void setGroupList() {
		try {
			List<Group> groups = getGroups();
			if (groups != null) {
				LinearLayout llSortList = (LinearLayout) findViewById(R.id.llSortList);
				// Clearing first keeps a rebuild from stacking a second copy of every row.
				llSortList.removeAllViews();
				allCount = groups.size();
				int pCount = 1;
				int cCount = 1;
				for (int i = 0; i < allCount; i++) {
					groupView gv;
					// Among managers, the first has no up button and the pCount == parentCount one
					// has no down button. A lone manager has neither. Because the last manager has
					// no down button and the first plain group has no up button, sortGroup never
					// swaps a manager with a plain group.
					if (groups.get(i).getKind() == GROUP_KIND_PARENT) {
						if (parentCount != 1) {
							if (pCount == 1)
								gv = new groupView(this, groups.get(i), i,
										true, false);
							else if (pCount == parentCount)
								gv = new groupView(this, groups.get(i), i,
										false, true);
							else
								gv = new groupView(this, groups.get(i), i,
										false, false);
						} else
							gv = new groupView(this, groups.get(i), i, true,
									true);
						pCount++;
					} else {
						// Plain groups all follow the managers, so the first of them is the top
						// and the list's final row is the last. For example, with 2 managers and 3
						// plain groups, i = 2 gets topFlag and i = 4 gets lastFlag.
						if (nonChildCount != 1) {
							if (cCount == 1)
								gv = new groupView(this, groups.get(i), i,
										true, false);
							else if (i == allCount - 1)
								gv = new groupView(this, groups.get(i), i,
										false, true);
							else
								gv = new groupView(this, groups.get(i), i,
										false, false);
						} else
							gv = new groupView(this, groups.get(i), i, true,
									true);
						cCount++;
					}
					// Rows are added in list order, so the index i passed into each row matches
					// its position in llSortList, which sortGroup relies on.
					llSortList.addView(gv);
				}
				llSortList.invalidate();
			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
	}

	private List<Group> getGroups() {
		List<Group> results = new ArrayList<Group>();
		try {
			ContentResolver cr = getContentResolver();
			// Holds the group_id of every member under any manager; used below to hide groups
			// already placed under a manager.
			List<Long> childId = new ArrayList<Long>();
			Cursor gmCur = cr.query(GroupManager.CONTENT_URI, new String[] {
					BaseColumns._ID, "name",
					"gm_order" }, null, null, "gm_order ASC ");
			// setGroupList reads this count for its top and last flags, so getGroups must run
			// first.
			parentCount = gmCur.getCount();
			// Reset on each call because the list is rebuilt after every move.
			nonChildCount = 0;
			while (gmCur.moveToNext()) {
				Long id = gmCur.getLong(gmCur.getColumnIndex(BaseColumns._ID));
				String name = gmCur.getString(gmCur
						.getColumnIndex("name"));
				Group g = new Group(id, name, GROUP_KIND_PARENT);
				g.setGmOrder(gmCur.getInt(gmCur
						.getColumnIndex("gm_order")));

				// One member query per manager, filtered to that manager's gm_id.
				Cursor gmeCur = cr.query(GroupMember.CONTENT_URI, new String[] {
						BaseColumns._ID, "group_id",
						"name", "g_order" },
						"gm_id=" + id, null,
						"g_order ASC ");
				while (gmeCur.moveToNext()) {
					Long gmeId = gmeCur.getLong(gmeCur
							.getColumnIndex(BaseColumns._ID));
					Long gmeGId = gmeCur.getLong(gmeCur
							.getColumnIndex("group_id"));
					String gmeName = gmeCur.getString(gmeCur
							.getColumnIndex("name"));
					int order = gmeCur.getInt(gmeCur
							.getColumnIndex("g_order"));
					GroupChild gc = new GroupChild(gmeId, gmeGId, gmeName);
					gc.setOrder(order);
					g.addChild(gc);
					childId.add(gmeGId);
				}
				gmeCur.close();

				results.add(g);
			}
			gmCur.close();
			List<Group> groups = GroupUtility.getGroups(this, null, MyContactId,
					StarredId);
			if (groups == null)
				return results;
			// A group is appended only when no collected member id equals its id; on an exception,
			// whatever was built so far is returned.
			for (int i = 0; i < groups.size(); i++) {
				Boolean flag = true;
				for (int j = 0; j < childId.size(); j++) {
					if (childId.get(j).equals(groups.get(i).getId()))
						flag = false;
				}
				if (flag) {
					if (results == null)
						results = new ArrayList<Group>();
					results.add(groups.get(i));
					nonChildCount++;
				}
			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
		return results;
	}

	/**
	 * pNow is the row index in llSortList, cNow is the member index inside that row's childView,
	 * and updownKind picks the neighbour at index minus one or plus one.
	 */
	public void sortGroup(int updownKind, Group g, GroupChild gc, int pNow,
			int cNow, int pcKind) {
		try {
			ContentResolver cr = getContentResolver();
			ContentValues cv = new ContentValues();
			LinearLayout llSortList = (LinearLayout) findViewById(R.id.llSortList);
			if (pcKind == GROUP_KIND_PARENT) {
				groupView before = (groupView) llSortList.getChildAt(pNow);
				groupView after;
				if (updownKind == KIND_UP)
					after = (groupView) llSortList.getChildAt(pNow - 1);
				else
					after = (groupView) llSortList.getChildAt(pNow + 1);

				// The two managers trade gm_order values; for example, orders 3 and 4 become 4 and
				// 3. These values come from the Group objects of the last rebuild, which is why
				// the list is reloaded after each swap.
				if (before.group.getKind() == GROUP_KIND_PARENT) {
					cv.put("gm_order", after.group.getGmOrder());
					cr.update(GroupManager.CONTENT_URI.buildUpon()
							.appendPath(Long.toString(before.group.getId()))
							.build(), cv, null, null);
					cv.clear();
					cv.put("gm_order", before.group.getGmOrder());
					cr.update(GroupManager.CONTENT_URI
							.buildUpon()
							.appendPath(Long.toString(after.group.getId()))
							.build(), cv, null, null);
					cv.clear();

				} else {
					// For plain groups both orders are read fresh from the database before
					// swapping, and the finally block closes it even if an update throws.
					SQLiteDatabase db = openOrCreateDatabase(
							"phoneBook", MODE_PRIVATE, null);
					try {
						GroupInfo giBefore = GroupInfoUtility.getGroupInfo(db,
								before.group.getId());
						GroupInfo giAfter = GroupInfoUtility.getGroupInfo(db,
								after.group.getId());
						int orderBefore = giBefore.getOrder();
						giBefore.setOrder(giAfter.getOrder());
						giAfter.setOrder(orderBefore);
						GroupInfoUtility.update(db, giBefore);
						GroupInfoUtility.update(db, giAfter);
					} finally {
						db.close();
					}
				}
			} else {
				// childView holds only groupChildView rows, because dividers sit inside them, so
				// cNow indexes members directly.
				groupChildView before = (groupChildView) ((groupView) llSortList
						.getChildAt(pNow)).childView.getChildAt(cNow);
				groupChildView after;
				if (updownKind == KIND_UP)
					after = (groupChildView) ((groupView) llSortList
							.getChildAt(pNow)).childView.getChildAt(cNow - 1);
				else
					after = (groupChildView) ((groupView) llSortList
							.getChildAt(pNow)).childView.getChildAt(cNow + 1);

				cv.put("g_order", after.child.getOrder());
				cr.update(
						GroupMember.CONTENT_URI.buildUpon()
								.appendPath(Long.toString(before.child.getId()))
								.build(), cv, null, null);
				cv.clear();
				cv.put("g_order", before.child.getOrder());
				cr.update(
						GroupMember.CONTENT_URI.buildUpon()
								.appendPath(Long.toString(after.child.getId()))
								.build(), cv, null, null);
				cv.clear();
			}
			// Reloads the order values so the next click swaps current numbers; after an exception
			// the trace is printed and the old rows stay.
			setGroupList();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One row per list entry; a manager row also carries its member rows in childView below the
	 * header line.
	 */
	public class groupView extends LinearLayout {
		/**
		 * Position in llSortList, passed to this row's buttons and member rows as pNow.
		 */
		public int Now;
		public Group group;
		public ImageView folderIcon;
		public groupText gt;
		public LinearLayout childView;

		public groupView(Context context, Group group, int i,
				Boolean topFlag, Boolean lastFlag) {
			super(context);
			this.group = group;
			Now = i;
			setGravity(Gravity.CENTER_VERTICAL);
			setOrientation(VERTICAL);
			// Created before groupText, because groupText adds the member rows into it.
			childView = new LinearLayout(context);
			childView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			childView.setOrientation(VERTICAL);
			LinearLayout llt = new LinearLayout(context);
			llt.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			llt.setOrientation(HORIZONTAL);
			// folder icon
			if (group.getKind() == GROUP_KIND_PARENT) {
				// Created before groupText, which sets this drawable again and needs folderIcon to be
				// non-null.
				folderIcon = new ImageView(context);
				LayoutParams para = new LayoutParams(dip24, dip24);
				para.setMargins(dip12, dip12, dip12, dip12);
				folderIcon.setLayoutParams(para);
				folderIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_folder_grey600_24dp));
				llt.addView(folderIcon);
			}
			// group
			gt = new groupText(context, group, this);
			llt.addView(gt);
			// up
			if (group.getKind() == GROUP_KIND_PARENT) {
				// Without an up button, a blank 48dp slot keeps the name and down button aligned
				// with the other rows.
				if (!topFlag) {
					llt.addView(new updownIb(context, KIND_UP, group, Now));
				} else {
					TextView temp = new TextView(context);
					temp.setLayoutParams(new LinearLayout.LayoutParams(
							dip48, dip48));
					llt.addView(temp);
				}
				// down
				if (!lastFlag) {
					llt.addView(new updownIb(context, KIND_DOWN, group, Now));
				}
			} else {
				if (!topFlag) {
					llt.addView(new updownIb(context, KIND_UP, group, Now));
				} else {
					TextView temp = new TextView(context);
					temp.setLayoutParams(new LinearLayout.LayoutParams(
							dip48, dip48));
					llt.addView(temp);
				}
				// down
				if (!lastFlag) {
					llt.addView(new updownIb(context, KIND_DOWN, group, Now));
				}
			}

			addView(llt);
			// Header line first, then the member rows, then one divider closing the whole block.
			addView(childView);
			// divider
			addView(SettingUtility.getDividerImage(context));
		}
	}

	public class groupText extends TextView {
		Group group;
		groupView parentView;

		public groupText(Context context, Group group, groupView ll) {
			super(context);
			this.group = group;
			parentView = ll;
			LinearLayout.LayoutParams para;
			if (group.getKind() == GROUP_KIND_PARENT) {
				// Manager text leaves room for three 48dp slots: the folder icon (24 plus 12
				// margin each side), up, and down. Plain groups have no icon, so they reserve two
				// slots.
				para = new LinearLayout.LayoutParams(width - dip48 - dip48
						- dip48, LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				para = new LinearLayout.LayoutParams(width - dip48 - dip48,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			setLayoutParams(para);
			SettingUtility.setTextInfo(this, context);
			setText(group.getName());
			if (group.getKind() == GROUP_KIND_PARENT) {
				if (group.getChild() != null) {
					for (int i = 0; i < group.getChild().size(); i++) {
						groupChildView gcv;
						// Member flags follow the same rule as rows: the first has no up button,
						// the last has no down button, and a single member has neither.
						if (group.getChild().size() != 1) {
							if (i == group.getChild().size() - 1) {
								gcv = new groupChildView(context, group
										.getChild().get(i), false, true, i,
										parentView.Now);
							} else if (i == 0) {
								gcv = new groupChildView(context, group
										.getChild().get(i), true, false, i,
										parentView.Now);
							} else {
								gcv = new groupChildView(context, group
										.getChild().get(i), false, false, i,
										parentView.Now);
							}
						} else {
							gcv = new groupChildView(context, group.getChild()
									.get(i), true, true, i, parentView.Now);
						}
						parentView.childView.addView(gcv);
					}
				}
				parentView.folderIcon
						.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_folder_grey600_24dp));
			}
		}
	}

	public class groupChildView extends LinearLayout {
		public groupChildText gct;
		public GroupChild child;
		public int Now;

		public groupChildView(Context context, GroupChild child,
				Boolean topFlag, Boolean lastFlag, int i, int pNow) {
			super(context);
			this.child = child;
			Now = i;
			gct = new groupChildText(context, child);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER_VERTICAL);
			// The top member gets a divider above it to separate it from the header line.
			if (topFlag) {
				addView(SettingUtility.getDividerImage(context));
			}
			LinearLayout llt = new LinearLayout(context);
			llt.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			llt.setOrientation(HORIZONTAL);
			llt.addView(gct);
			// up
			if (!topFlag) {
				llt.addView(new updownIb(context, KIND_UP, child, pNow, Now));
			} else {
				TextView temp = new TextView(context);
				temp.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
				llt.addView(temp);
			}
			// down
			if (!lastFlag) {
				llt.addView(new updownIb(context, KIND_DOWN, child, pNow, Now));
			}

			addView(llt);
			// divider
			if (!lastFlag) {
				addView(SettingUtility.getDividerImage(context));
			}
		}
	}

	public class groupChildText extends TextView {
		GroupChild child;

		public groupChildText(Context context, GroupChild child) {
			super(context);
			this.child = child;

			// Indented by a 48dp left margin, with width reduced by three slots: the indent, up,
			// and down.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width - dip48 - dip48 - dip48,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(dip48, 0, 0, 0);
			setLayoutParams(para);
			SettingUtility.setTextInfo(this, context);
			setText(child.getName());
		}
	}

	/**
	 * A 48dp touch area around a centred 24dp icon, storing exactly what sortGroup needs for its
	 * click.
	 */
	public class updownIb extends LinearLayout {
		int kind;
		int pcKind;// parent child
		Group g;
		GroupChild gc;
		int pNow;
		int cNow;
		private ImageView ib;

		/**
		 * Row constructor: gc stays null and cNow stays 0.
		 */
		public updownIb(Context context, int kind, Group g, int pNow) {
			super(context);
			ib = new ImageView(context);
			ib.setLayoutParams(new LinearLayout.LayoutParams(dip24, dip24));
			setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
			setGravity(Gravity.CENTER);
			addView(ib);
			this.kind = kind;
			this.g = g;
			this.pNow = pNow;
			pcKind = GROUP_KIND_PARENT;
			setButton();
		}

		/**
		 * Member constructor: g stays null; setButton never reads it, because the pcKind check
		 * comes first in each &&.
		 */
		public updownIb(Context context, int kind, GroupChild gc, int pNow,
				int cNow) {
			super(context);
			ib = new ImageView(context);
			ib.setLayoutParams(new LinearLayout.LayoutParams(dip24, dip24));
			setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
			setGravity(Gravity.CENTER);
			addView(ib);
			this.kind = kind;
			this.gc = gc;
			this.pNow = pNow;
			this.cNow = cNow;
			pcKind = GROUP_KIND_CHILD;
			setButton();
		}

		private void setButton() {
			if (kind == KIND_UP) {
				// Circle icons mark manager rows; plain groups and members get the plain arrows.
				if (pcKind == GROUP_KIND_PARENT
						&& g.getKind() == GROUP_KIND_PARENT) {
					ib.setImageResource(IconUtil.getUpCircleIcon());
				} else {
					ib.setImageResource(IconUtil.getUpIcon());
				}
			} else {
				if (pcKind == GROUP_KIND_PARENT
						&& g.getKind() == GROUP_KIND_PARENT) {
					ib.setImageResource(IconUtil.getDownCircleIcon());
				} else {
					ib.setImageResource(IconUtil.getDownIcon());
				}
			}

			this.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Reads the fields from the clicked view itself, not from the listener's
					// enclosing instance.
					updownIb temp = (updownIb) v;
					sortGroup(temp.kind, temp.g, temp.gc, temp.pNow, temp.cNow,
							temp.pcKind);
				}
			});
			setBackgroundResource(android.R.drawable.list_selector_background);
		}
	}
}
