/*
 * Builds the app's main screen as a ViewPager with one page per enabled tab kind, plus a tab bar
 * whose buttons select a page, open the dialer or show the menu. setView rebuilds everything from
 * the settings. MainAdapter creates pages as the pager asks for them, and setPage fills each page,
 * loading contact, call-log and company lists on worker threads that post results to handler keyed
 * by tab kind. pages and contents are indexed by page position and cleared when the pager destroys
 * a page, so a late result for a destroyed page is dropped. Screens started with REQUEST_RELOAD,
 * or returning result code 4, cause a full rebuild when they return.
 */
package com.melnedor.TopPage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnedor.Activity.BaseActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingTab;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.BackUpUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.CallLogData;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.GroupChild;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * The top page: one pager page per tab that SettingTab enables, in Setting's tab order, with the
 * tab bar above or below the pages. The dial tab opens DialerActivity instead of a page. The
 * flavour supplies the licence and ad hooks and the group list (getGroups).
 */
public abstract class TopPagePagerActivity extends BaseActivity {

	/** Request code of screens after which the pages are rebuilt, whatever they return. */
	private static final int REQUEST_RELOAD = 5;

	/** The group the group menu works on; set before editGroup and realDelete run. */
	protected Group checkGroup;
	/**
	 * Group ids that Utility returns for My Contacts and the starred group; read once in onCreate
	 * and passed to the group-order checks and to the folder editor.
	 */
	protected Long MyContactId, StarredId;

	private ViewPager mViewPager;
	/** Tab kinds (Setting.tab*) that have a page, in page order. */
	private List<Integer> tabs;
	/**
	 * Page roots indexed by pager position: set in instantiateItem and nulled in destroyItem, so
	 * an entry is null for a page the pager has not kept.
	 */
	private LinearLayout[] pages;
	/**
	 * The list area under each page's bar, indexed like pages; handler and setGroupList check this
	 * entry for null to skip work for a page that is gone.
	 */
	private LinearLayout[] contents;
	/**
	 * Cached getGroups() result; null makes the next build of the group page read the groups
	 * again.
	 */
	private List<Group> groupList;
	/**
	 * Assigned only in onCreate, so every CallLogAdapter built while this activity lives gets this
	 * same list.
	 */
	private List<Prefix> prefixes;
	/**
	 * The last full contact load; typing in the search box narrows this list without reloading it.
	 */
	private List<Contact> allContacts;
	/**
	 * Survives page rebuilds, so the search box is refilled with it; a blank word shows every
	 * contact.
	 */
	private String searchWord = "";
	/** History filter: 0 all, 1 incoming, 2 outgoing, 3 missed. */
	private int historyType;
	/** Selection mode of the call log (CallLogView type -2). */
	private boolean selectFlag;
	/**
	 * The call log rows now shown, after the history filter; the delete action walks this list for
	 * checked rows.
	 */
	private List<CallLogData> logs;
	/**
	 * The menu dialog shown last; the rows added by addMenu dismiss this field before running
	 * their action.
	 */
	private AlertDialog dialog;
	/**
	 * Shared between backUp's worker thread, which receives it, and backUpHandler, which dismisses
	 * it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes false, so the title bar stays; setView and the page listener keep its title equal
		// to the selected tab's name.
		super.onCreate(savedInstanceState, false);
		MyContactId = Utility.getMyContactsId(this);
		StarredId = Utility.getStarredId(this);

		// The app's own tables, then the order rows of the phone's groups.
		SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
		SettingUtility.confPersonInfoTable(db, this);
		SettingUtility.confPrefixTable(db, this);
		// Prefixes are read while the database is open; the handle is closed right after and no
		// other method here reopens it.
		prefixes = PrefixUtility.getPrefix(db);
		db.close();
		GroupUtility.checkGroupOrder(this, MyContactId, StarredId);

		// Runs before the first setView, which calls licenseDialog with the registration area.
		checkLicense();
		// The default filter is read once; after that historyType changes only through the history
		// bar's buttons.
		historyType = SettingTab.getDefaultHistoryTab(this);
		// -1 asks setView for the default tab's page.
		setView(-1);
		// Only on a fresh start: after a recreation savedInstanceState is not null, so the dialer
		// is not opened a second time.
		if (savedInstanceState == null && SettingTab.getDefaultTab(this) == Setting.tabDial) {
			startActivity(newIntent("com.melnedor.Activity.DialerActivity"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume and balanced by removeAd on every pause.
		checkAd();
		if (Setting.getAuConfRule(this)) {
			auCheckAd();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		removeAd();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 一覧を再ロード
		if (resultCode == 4 || requestCode == REQUEST_RELOAD) {
			// groups and folders may have changed too
			groupList = null;
			// Result code 4 from any screen, or any result from a screen started with
			// REQUEST_RELOAD, rebuilds the pages; the current index is kept, and setView maps it
			// to the default tab when that index no longer exists, e.g. after tabs were turned
			// off.
			setView(mViewPager.getCurrentItem());
		}
	}

	/**
	 * Builds the screen. position is the page to show, or -1 for SettingTab's default tab.
	 */
	private void setView(int position) {
		// A fresh layout each time, so a rebuild drops every old page, listener and adapter; the
		// pager and tab bar are all made again below.
		View v = getLayoutInflater().inflate(R.layout.ad_main_tab_layout, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
		SettingUtility.setActionBarColor(getActionBar(), this);

		// Every int kind from tabHistoryId up to, but excluding, tabDial is tried; each enabled
		// kind gets a page in that numeric order, while the dial tab only ever gets a button.
		tabs = new ArrayList<Integer>();
		for (int kind = Setting.tabHistoryId; kind < Setting.tabDial; kind++) {
			if (SettingTab.getTabView(this, kind)) {
				tabs.add(kind);
			}
		}
		boolean dialFlag = SettingTab.getTabView(this, Setting.tabDial);
		// Both arrays are replaced on every rebuild, so entries from the previous pager cannot
		// leak into the new one.
		pages = new LinearLayout[tabs.size()];
		contents = new LinearLayout[tabs.size()];

		// One button per page, the dialer, and the menu.
		TopTabView ttv = new TopTabView(this, width, height, tabs.size() + (dialFlag ? 2 : 1), 0, false);
		for (int i = 0; i < tabs.size(); i++) {
			// Each button captures its own index, so tapping the second button always shows page
			// 1.
			final int index = i;
			ttv.addPanelTextButtonView(getTabIcon(tabs.get(i)), getTabName(tabs.get(i)), new OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}
		if (dialFlag) {
			ttv.addPanelTextButtonView(IconUtil.getCallIconForTab(this), getString(R.string.call), new OnClickListener() {
				public void onClick(View v) {
					startActivity(newIntent("com.melnedor.Activity.DialerActivity"));
				}
			});
		}
		ttv.addPanelTextButtonView(IconUtil.getSettingsIconForTab(this), getString(R.string.setting), new OnClickListener() {
			public void onClick(View v) {
				viewMenuDialog();
			}
		});
		LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
		llTab.addView(ttv);
		LinearLayout llMainView = (LinearLayout) findViewById(R.id.llMainView);
		// With the bottom setting, llTab is moved to the slot right after llMainView.
		ViewGroup root = (ViewGroup) llTab.getParent();
		if (SettingTab.getTabPoint(this) == Setting.tabPointBottom) {
			root.removeView(llTab);
			root.addView(llTab, root.indexOfChild(llMainView) + 1);
		}
		// 登録欄
		LinearLayout llReg = new LinearLayout(this);
		// llReg always lands directly after llMainView; with a bottom bar this pushes llTab one
		// place further down, below llReg.
		root.addView(llReg, root.indexOfChild(llMainView) + 1);
		licenseDialog(llReg);

		mViewPager = new ViewPager(this);
		mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llMainView.addView(mViewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				setTitle(getTabName(tabs.get(position)));
			}
		});
		// The adapter is set before setCurrentItem, which asks the adapter to instantiate pages.
		mViewPager.setAdapter(new MainAdapter());
		// An index outside the new page list, including -1, maps to the default tab's page; when
		// the default tab has no page, indexOf gives -1 and max(-1, 0) picks page 0.
		if (position < 0 || position >= tabs.size()) {
			position = Math.max(tabs.indexOf(SettingTab.getDefaultTab(this)), 0);
		}
		// With no enabled tabs the pager stays empty and neither the item nor the title is set,
		// since tabs.get(position) would throw.
		if (tabs.size() > 0) {
			mViewPager.setCurrentItem(position, false);
			setTitle(getTabName(tabs.get(position)));
		}
	}

	/**
	 * Any kind not listed, such as the one whose page setPage fills with companies, gets the
	 * tvPeopleBelong label.
	 */
	private String getTabName(int kind) {
		switch (kind) {
		case Setting.tabHistoryId:
			return getString(R.string.tabHistory);
		case Setting.tabAllContacts:
			return getString(R.string.search);
		case Setting.tabGroupId:
			return getString(R.string.tabGroup);
		case Setting.tabKanaGroupId:
			return getString(R.string.tabKana);
		case Setting.tabStarId:
			return getString(R.string.tabStar);
		}
		return getString(R.string.tvPeopleBelong);
	}

	/**
	 * Same kinds as getTabName; any other kind gets the work icon.
	 */
	private int getTabIcon(int kind) {
		switch (kind) {
		case Setting.tabHistoryId:
			return IconUtil.getHistoryIconForTab(this);
		case Setting.tabAllContacts:
			return IconUtil.getSearchIconForTab(this);
		case Setting.tabGroupId:
			return IconUtil.getGroupIconForTab(this);
		case Setting.tabKanaGroupId:
			return IconUtil.getSortIconForTab(this);
		case Setting.tabStarId:
			return IconUtil.getStarIconForTab(this);
		}
		return IconUtil.getWorkIconForTab(this);
	}

	/**
	 * Names the target class within this app's package; no action or data is set, so only that
	 * activity can receive the intent.
	 */
	private Intent newIntent(String className) {
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), className);
		return intent;
	}

	/**
	 * Fills the page at position. Lists of contacts and calls are loaded on a thread and shown
	 * through the handler; a loading view stands in until then.
	 */
	private void setPage(int position) {
		// position must be a valid page index; the kind decides which loader and bar the page
		// gets.
		final int kind = tabs.get(position);
		LinearLayout page = pages[position];
		// The page is cleared so it can be rebuilt in place, e.g. after the history filter or the
		// selection mode changes.
		page.removeAllViews();
		if (kind == Setting.tabHistoryId) {
			page.addView(getHistoryTab());
		} else if (kind == Setting.tabAllContacts) {
			EditText etSearch = new EditText(this);
			etSearch.setSingleLine();
			etSearch.setHint(R.string.search);
			// setText runs before the watcher is attached, so restoring the word does not trigger
			// a refilter.
			etSearch.setText(searchWord);
			etSearch.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// Refilters only when the text really differs from searchWord.
					if (!searchWord.equals(s.toString())) {
						searchWord = s.toString();
						// The content is looked up by kind at typing time; setContactsList returns
						// at once when that entry is null.
						setContactsList(contents[tabs.indexOf(Setting.tabAllContacts)]);
					}
				}
			});
			page.addView(etSearch);
		}
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the content take whatever height the search box or history
		// bar leaves.
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Stored before any loading starts, so handler can find it by kind when the result
		// arrives.
		contents[position] = content;
		page.addView(content);

		if (kind == Setting.tabGroupId) {
			// Reads groups only when the cache is empty; when the pager instantiates the page
			// again, the cached list is reused.
			setGroupList(groupList == null);
			return;
		}
		if (kind == Setting.tabKanaGroupId) {
			// The kana page is built from the listKana array, one Group per entry with id -3 and
			// kind 3, and kanaIndex set to its position, e.g. the third entry gets 2; no loading
			// thread is needed.
			ArrayList<Group> lg = new ArrayList<Group>();
			String[] kana = getResources().getStringArray(R.array.listKana);
			for (int i = 0; i < kana.length; i++) {
				Group g = new Group(-3, kana[i], 3);
				g.setKanaIndex(i);
				lg.add(g);
			}
			content.addView(getGroupingView(lg, 0, null, null));
			return;
		}
		// Placeholder until handler clears the content and adds the loaded list.
		content.addView(Utility.getLoadingView(this, width));
		// The worker captures only kind; handler maps kind back to a page index, which stays right
		// even if the page was destroyed and made again meanwhile.
		new Thread(new Runnable() {
			public void run() {
				Object obj;
				if (kind == Setting.tabHistoryId) {
					obj = Utility.getCallLogData(TopPagePagerActivity.this, 100);
				} else if (kind == Setting.tabAllContacts) {
					obj = ContactsUtility.getContacts(TopPagePagerActivity.this, -1L, null, false, null, false, false);
				} else if (kind == Setting.tabStarId) {
					obj = ContactsUtility.getStarredList(TopPagePagerActivity.this);
				} else {
					// Any remaining kind loads the company list.
					obj = ContactsUtility.getOrganizationList(TopPagePagerActivity.this);
				}
				// msg.what carries the tab kind and msg.obj the result, which can be null when a
				// load fails.
				handler.sendMessage(handler.obtainMessage(kind, obj));
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper and may touch
	 * views; the worker threads only post to it.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Drops a result for a tab that was turned off, or whose page the pager destroyed
			// while loading.
			int index = tabs.indexOf(msg.what);
			if (index < 0 || contents[index] == null) {
				return;
			}
			LinearLayout content = contents[index];
			content.removeAllViews();
			if (msg.what == Setting.tabHistoryId) {
				// logs is rebuilt on every result; a null load leaves it empty rather than null,
				// so the delete action can still walk it.
				logs = new ArrayList<CallLogData>();
				if (msg.obj != null) {
					List<CallLogData> all = (List<CallLogData>) msg.obj;
					for (int i = 0; i < all.size(); i++) {
						if (isHistoryType(all.get(i).getType())) {
							logs.add(all.get(i));
						}
					}
				}
				ListView lv = newListView();
				// Adapter type -2 puts the list in selection mode; otherwise the filter value 0 to
				// 3 is passed.
				lv.setAdapter(new CallLogAdapter(TopPagePagerActivity.this, logs, width, prefixes, lv, selectFlag ? -2 : historyType));
				content.addView(lv);
			} else if (msg.what == Setting.tabAllContacts) {
				// Kept for later typing, which refilters this list without another load.
				allContacts = (List<Contact>) msg.obj;
				setContactsList(content);
			} else if (msg.what == Setting.tabStarId) {
				// A null starred list shows the empty-people text through getContactsView.
				content.addView(getContactsView((List<Contact>) msg.obj));
			} else {
				ArrayList<Group> lg = new ArrayList<Group>();
				if (msg.obj != null) {
					lg.addAll((List<Group>) msg.obj);
				}
				// Each company's kanaIndex becomes its list position, e.g. the fourth company gets
				// 3.
				for (int i = 0; i < lg.size(); i++) {
					lg.get(i).setKanaIndex(i);
				}
				content.addView(getGroupingView(lg, 0, null, null));
			}
		}
	};

	/**
	 * Filter 1 keeps incoming, 2 outgoing and 3 missed, each together with one extra type code
	 * (6501, 6502, 6503) beside the CallLog constant; 0 or any other value keeps every row.
	 */
	private boolean isHistoryType(int type) {
		if (historyType == 1) {
			return type == CallLog.Calls.INCOMING_TYPE || type == 6501;
		} else if (historyType == 2) {
			return type == CallLog.Calls.OUTGOING_TYPE || type == 6502;
		} else if (historyType == 3) {
			return type == CallLog.Calls.MISSED_TYPE || type == 6503;
		}
		return true;
	}

	/**
	 * The call log's bar: all, incoming, outgoing and missed, and the selection mode; in the
	 * selection mode, delete the checked calls and leave the mode.
	 */
	private View getHistoryTab() {
		// Found by kind and captured by all listeners below, so each rebuilds the history page
		// wherever it sits.
		final int index = tabs.indexOf(Setting.tabHistoryId);
		TopTabView ttv;
		// Selection mode swaps the filter buttons for Delete and Cancel; both leave the mode and
		// rebuild the page.
		if (selectFlag) {
			ttv = new TopTabView(this, width, height, 2, 0, false);
			ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this), getString(R.string.delete), new OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(TopPagePagerActivity.this)
					.setMessage(getString(R.string.confText))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Deletes each checked row from the system call log by its _ID, one
							// call per row; the rebuild that follows reloads the log.
							for (int i = 0; i < logs.size(); i++) {
								if (logs.get(i).getChecked()) {
									getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{String.valueOf(logs.get(i).getId())});
								}
							}
							Utility.showDialog(TopPagePagerActivity.this, getString(R.string.success));
							// The flag is cleared before setPage, so the rebuilt page gets the
							// normal bar and the plain filter type.
							selectFlag = false;
							setPage(index);
						}
					})
					.setNegativeButton(android.R.string.no, null).show();
				}
			});
			ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel), new OnClickListener() {
				public void onClick(View v) {
					selectFlag = false;
					setPage(index);
				}
			});
			return ttv;
		}
		// The four icons line up with the first four labels of prefDefaultHistoryEntries and with
		// filter values 0 to 3: button i sets historyType to i.
		int[] icons = {IconUtil.getHistoryIconForTab(this), IconUtil.getCallReceivedIconForTab(this),
				IconUtil.getCallMadeIconForTab(this), IconUtil.getCallMissedIconForTab(this)};
		String[] labels = getResources().getStringArray(R.array.prefDefaultHistoryEntries);
		// Four filter buttons plus the selection button make 5.
		ttv = new TopTabView(this, width, height, icons.length + 1, 0, false);
		for (int i = 0; i < icons.length; i++) {
			final int type = i;
			ttv.addPanelTextButtonView(icons[i], labels[i], new OnClickListener() {
				public void onClick(View v) {
					historyType = type;
					setPage(index);
				}
			});
		}
		ttv.addPanelTextButtonView(IconUtil.getCheckIconForTab(this), getString(R.string.delete), new OnClickListener() {
			public void onClick(View v) {
				// setPage rebuilds the bar and reloads the log, which handler then gives adapter
				// type -2.
				selectFlag = true;
				setPage(index);
			}
		});
		return ttv;
	}

	private ListView newListView() {
		ListView lv = new ListView(this);
		// A transparent cache colour hint keeps the list from painting a solid colour over the
		// app's background while scrolling.
		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		lv.setDivider(Setting.getDividerDrawable(this));
		lv.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));
		return lv;
	}

	/**
	 * Shows all contacts, narrowed by the search word.
	 */
	private void setContactsList(LinearLayout content) {
		// Null when the search page is not instantiated; the typed word is still kept in
		// searchWord.
		if (content == null) {
			return;
		}
		content.removeAllViews();
		// A blank word shows the full list; otherwise Utility narrows allContacts by the word.
		if (Utility.checkSpace(searchWord)) {
			content.addView(getContactsView(allContacts));
		} else {
			content.addView(getContactsView(Utility.getSearchContactList(this, allContacts, searchWord)));
		}
	}

	/**
	 * Contact rows (ContactAdapter page 1) or tiles (page 6), as SettingUtility.confViewListView
	 * says; the rows open ShowPeople through this activity.
	 */
	private View getContactsView(List<Contact> lc) {
		// Null or empty input shows the empty-people text, so a failed load looks the same as no
		// contacts.
		if (lc == null || lc.size() == 0) {
			TextView tv = new TextView(this);
			tv.setText(getString(R.string.emptyPeople));
			SettingUtility.setTextInfo(tv, this);
			return tv;
		}
		if (SettingUtility.confViewListView(this)) {
			ListView lv = newListView();
			lv.setFastScrollEnabled(true);
			lv.setAdapter(new ContactAdapter(this, lc, width, 1));
			return lv;
		}
		// In tile mode the column width is the screen width split evenly, e.g. 720 / 4 = 180
		// pixels.
		int bNum = getColumns();
		GridView gv = new GridView(this);
		gv.setColumnWidth(width / bNum);
		gv.setNumColumns(bNum);
		gv.setFastScrollEnabled(true);
		gv.setAdapter(new ContactAdapter(this, lc, width, 6));
		return gv;
	}

	/**
	 * Tiles a row: 4, or 6 when the screen is wider than 800.
	 */
	private int getColumns() {
		// A width of 1080 gives 6 columns; exactly 800 still gives 4.
		if (width > 800) {
			return 6;
		}
		return 4;
	}

	/**
	 * Rebuilds the group page. reload reads the groups again through getGroups(). A folder shows
	 * as a header over its groups (tap: edit the folder); the pages opened from a group run
	 * through the plain groups only, since a folder's id is not a group's.
	 */
	public void setGroupList(boolean reload) {
		// Reloads even when the group page is gone, so the cache is fresh for the next build.
		if (reload || groupList == null) {
			groupList = getGroups();
		}
		int index = tabs.indexOf(Setting.tabGroupId);
		if (index < 0 || contents[index] == null) {
			return;
		}
		// Flattens groupList into lg, with heads and ends as parallel section lists: heads[s] is
		// the folder, or null for a run of plain groups, and ends[s] is the section's exclusive
		// end in lg; e.g. [A, F{x, y}, B, C] gives lg [A, x, y, B, C], heads [null, F, null] and
		// ends [1, 3, 5].
		ArrayList<Group> lg = new ArrayList<Group>();
		List<Group> heads = new ArrayList<Group>();
		List<Integer> ends = new ArrayList<Integer>();
		if (groupList != null) {
			for (int i = 0; i < groupList.size(); i++) {
				Group g = groupList.get(i);
				if (g.getKind() == 1) {
					if (g.getChild() != null) {
						for (int j = 0; j < g.getChild().size(); j++) {
							GroupChild c = g.getChild().get(j);
							// A folder's children become kind 2 groups carrying the child's group
							// id, so they behave as plain groups on the page.
							lg.add(new Group(c.getGroupId(), c.getName(), 2));
						}
					}
					heads.add(g);
					ends.add(lg.size());
				} else {
					lg.add(g);
					// Plain groups in a row share one null section; a plain group after a folder
					// starts a new one.
					if (heads.isEmpty() || heads.get(heads.size() - 1) != null) {
						heads.add(null);
						ends.add(lg.size());
					} else {
						ends.set(ends.size() - 1, lg.size());
					}
				}
			}
		}
		// kanaIndex counts across the whole flattened list and does not restart at section
		// boundaries.
		for (int i = 0; i < lg.size(); i++) {
			lg.get(i).setKanaIndex(i);
		}
		contents[index].removeAllViews();
		// Row or tile layout comes from SettingGroup.getGroupListView.
		contents[index].addView(getGroupingView(lg, SettingGroup.getGroupListView(this), heads, ends));
	}

	/**
	 * The groups of lg through GroupingAdapter: rows (kind 0) or tiles, 4 a row or 6 when the
	 * screen is wider than 800. heads and ends split lg into folders (null for no folder).
	 */
	private View getGroupingView(ArrayList<Group> lg, int kind, List<Group> heads, List<Integer> ends) {
		// One adapter serves every section; its views are fetched by absolute index into lg and
		// placed in a plain layout, so all rows are built at once inside the ScrollView.
		GroupingAdapter ga = new GroupingAdapter(this, lg, width, kind);
		int bNum = getColumns();
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		int from = 0;
		// Null heads means one section spanning all of lg, as the kana and company pages pass.
		for (int s = 0; s < (heads == null ? 1 : heads.size()); s++) {
			int to = heads == null ? lg.size() : ends.get(s);
			if (heads != null && heads.get(s) != null) {
				final Group folder = heads.get(s);
				TextView tv = new TextView(this);
				SettingUtility.setTextInfo(tv, this);
				tv.setText(folder.getName());
				tv.setBackgroundResource(android.R.drawable.list_selector_background);
				tv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startGroupManager(folder.getId(), folder.getName());
					}
				});
				ll.addView(tv);
				ll.addView(SettingUtility.getDividerImage(this));
			}
			LinearLayout row = null;
			for (int i = from; i < to; i++) {
				if (kind == 0) {
					View v = ga.getView(i, null, ll);
					// rows of the group page take the group menu as its tiles do
					if (heads != null && lg.get(i).getId() > 0) {
						final long gId = lg.get(i).getId();
						v.setOnLongClickListener(new View.OnLongClickListener() {
							public boolean onLongClick(View view) {
								viewListDialog(gId);
								return true;
							}
						});
					}
					ll.addView(v);
					ll.addView(SettingUtility.getDividerImage(this));
				} else {
					// Tile rows restart at each section: a new row begins every bNum entries
					// counted from the section start, e.g. a 6-group section with 4 columns fills
					// rows of 4 and 2.
					if ((i - from) % bNum == 0) {
						row = new LinearLayout(this);
						ll.addView(row);
					}
					row.addView(ga.getView(i, null, row));
				}
			}
			// The next section begins where this one ended.
			from = to;
		}
		ScrollView sv = new ScrollView(this);
		sv.addView(ll);
		return sv;
	}

	/**
	 * Opens the folder editor; gmId -1 makes a new folder.
	 */
	private void startGroupManager(long gmId, String gmName) {
		// The class name is built from getPackageName(), so the editor is looked up inside the
		// running package's own name.
		Intent intent = newIntent(getPackageName() + ".editGroupManager");
		intent.putExtra("gmId", gmId);
		intent.putExtra("gmName", gmName);
		intent.putExtra("MyContactId", MyContactId);
		intent.putExtra("StarredId", StarredId);
		// REQUEST_RELOAD makes onActivityResult rebuild the pages and reread the groups whatever
		// the editor returns.
		startActivityForResult(intent, REQUEST_RELOAD);
	}

	/**
	 * The menu of the group with id gId (long press on its tile): rename it or delete it.
	 */
	public void viewListDialog(Long gId) {
		// The group is looked up again by id; a null result shows no menu at all.
		checkGroup = GroupUtility.getGroup(this, gId);
		if (checkGroup == null) {
			return;
		}
		MenuImageListView menuList = new MenuImageListView(this);
		menuList.setWidth(width);
		menuList.setTextSize(18);
		addMenu(menuList, getString(R.string.editPeople), IconUtil.getEditIcon(), new Runnable() {
			public void run() {
				// Reads the checkGroup field when the row is tapped, not when the menu is built.
				viewGroupNameDialog(checkGroup);
			}
		});
		addMenu(menuList, getString(R.string.delete), R.drawable.ic_delete_grey600_24dp, new Runnable() {
			public void run() {
				new AlertDialog.Builder(TopPagePagerActivity.this)
				.setMessage(getString(R.string.confText))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// realDelete acts on checkGroup, which viewListDialog set for the group
						// this menu was built for.
						realDelete();
					}
				})
				.setNegativeButton(android.R.string.no, null).show();
			}
		});
		// Kept in the dialog field so the rows added by addMenu can dismiss it.
		dialog = new AlertDialog.Builder(this).setTitle(checkGroup.getName()).setView(menuList)
				.setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
	}

	/**
	 * Asks for a group name: a new group when group is null, else the new name of group.
	 */
	private void viewGroupNameDialog(final Group group) {
		final EditText et = new EditText(this);
		et.setSingleLine();
		if (group != null) {
			et.setText(group.getName());
		}
		new AlertDialog.Builder(this).setTitle(getString(R.string.tabGroup)).setView(et)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int whichButton) {
				String name = et.getText().toString();
				// An empty or blank name shows an error; the name dialog has already closed, so
				// nothing changes.
				if (name.length() < 1 || Utility.checkSpace(name)) {
					Utility.showDialog(TopPagePagerActivity.this, getString(R.string.errorNewGroup));
					return;
				}
				if (group == null) {
					// in the account that the new-contact screen takes first, so that it offers the group
					Group newGroup = new Group(0, name, 2);
					// Takes the first selected account but prefers the first one of type
					// com.google; with no selected accounts the group gets no account fields.
					List<Account> accounts = Utility.getSelectedAccounts(TopPagePagerActivity.this);
					if (accounts != null && accounts.size() > 0) {
						Account account = accounts.get(0);
						for (int i = 0; i < accounts.size(); i++) {
							if ("com.google".equals(accounts.get(i).getAccountType())) {
								account = accounts.get(i);
								break;
							}
						}
						newGroup.setAccountName(account.getAccountName());
						newGroup.setAccountType(account.getAccountType());
					}
					GroupUtility.insertGroup(TopPagePagerActivity.this, newGroup);
					// Rechecks the order rows so the new group has one before setGroupList(true)
					// reads the groups again.
					GroupUtility.checkGroupOrder(TopPagePagerActivity.this, MyContactId, StarredId);
					Utility.showDialog(TopPagePagerActivity.this, getString(R.string.success));
					setGroupList(true);
				} else {
					// checkGroup becomes the renamed copy, with the old notes kept, before the
					// update and before editGroup runs.
					checkGroup = new Group(group.getId(), name, 2);
					checkGroup.setNotes(group.getNotes());
					GroupUtility.updateGroup(TopPagePagerActivity.this, checkGroup);
					editGroup(name);
				}
			}
		})
		.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * The menu: what nothing else on the page starts.
	 */
	private void viewMenuDialog() {
		MenuImageListView menuList = new MenuImageListView(this);
		menuList.setWidth(width);
		menuList.setTextSize(18);
		// Request code 4 is not REQUEST_RELOAD, so the pages are rebuilt after this screen only
		// when it returns result code 4.
		addMenu(menuList, getString(R.string.menuCreatePeople), IconUtil.getPersonAddIcon(), getPackageName() + ".peopleActivity", 4);
		addMenu(menuList, getString(R.string.newGroup), IconUtil.getGroupIcon(), new Runnable() {
			public void run() {
				viewGroupNameDialog(null);
			}
		});
		addMenu(menuList, getString(R.string.newGroupFolder), R.drawable.ic_add_grey600_24dp, new Runnable() {
			public void run() {
				startGroupManager(-1L, "");
			}
		});
		addMenu(menuList, getString(R.string.sortGroup), R.drawable.ic_sort_grey600_24dp, getPackageName() + ".SortGroupActivity", REQUEST_RELOAD);
		// Request code 0: onActivityResult rebuilds after this screen only on result code 4.
		addMenu(menuList, getString(R.string.mailingList), IconUtil.getSendIcon(), "com.melnedor.Activity.MailingListActivity", 0);
		addMenu(menuList, getString(R.string.batch), IconUtil.getCheckIcon(), "com.melnedor.Activity.BatchActivity", REQUEST_RELOAD);
		addMenu(menuList, getString(R.string.backupVCard), IconUtil.getUploadIcon(), new Runnable() {
			public void run() {
				backUp();
			}
		});
		// The profile row is added only when SettingElse enables it.
		if (SettingElse.getProfileView(this)) {
			addMenu(menuList, getString(R.string.TYPE_PROFILE), IconUtil.getPersonIcon(), getPackageName() + ".ShowPeople", 0);
		}
		addMenu(menuList, getString(R.string.setting), IconUtil.getSettingIcon(), "com.melnedor.Setting.SettingInfoActivity", REQUEST_RELOAD);
		dialog = new AlertDialog.Builder(this).setView(menuList)
				.setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
	}

	/**
	 * A menu row that starts className; a new contact gets gId and pId -1, the profile its flag.
	 */
	private void addMenu(MenuImageListView menuList, String label, int icon, final String className, final int requestCode) {
		// Wraps the start in a Runnable so this row also dismisses the menu before acting.
		addMenu(menuList, label, icon, new Runnable() {
			public void run() {
				Intent intent = newIntent(className);
				if (className.endsWith(".peopleActivity")) {
					intent.putExtra("gId", -1L);
					intent.putExtra("pId", -1L);
				} else if (className.endsWith(".ShowPeople")) {
					intent.putExtra("profile", true);
				}
				// onActivityResult decides from requestCode and the result whether the pages are
				// rebuilt.
				startActivityForResult(intent, requestCode);
			}
		});
	}

	/**
	 * A menu row that closes the menu and runs action.
	 */
	private void addMenu(MenuImageListView menuList, String label, int icon, final Runnable action) {
		menuList.addList(label, icon, new OnClickListener() {
			public void onClick(View v) {
				// Dismisses the dialog field, which viewListDialog and viewMenuDialog set to the
				// menu they show.
				dialog.dismiss();
				action.run();
			}
		});
	}

	/**
	 * Writes all contacts as vCards into the folder phoneBook on the storage, off the main thread.
	 */
	private void backUp() {
		// The dialog is handed to executeBackUp and cannot be cancelled, so it stays until
		// backUpHandler dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				// An empty path means that nothing was written.
				String path = BackUpUtility.executeBackUp(TopPagePagerActivity.this,
						Environment.getExternalStorageDirectory().getPath() + "/" + Setting.DB_NAME, progressDialog);
				// Message 1 for an empty path and 0 otherwise; backUpHandler maps 0 to success.
				backUpHandler.sendEmptyMessage(path.equals("") ? 1 : 0);
			}
		}).start();
	}

	private Handler backUpHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, so it may dismiss the dialog and show the result.
			progressDialog.dismiss();
			Utility.showDialog(TopPagePagerActivity.this, getString(msg.what == 0 ? R.string.success : R.string.failure));
		}
	};

	/**
	 * ViewPagerに表示するViewを取り扱うアダプタ
	 */
	private class MainAdapter extends PagerAdapter {

		/**
		 * Follows tabs, which setView replaces together with this adapter.
		 */
		public int getCount() {
			return tabs.size();
		}

		public Object instantiateItem(View collection, int position) {
			LinearLayout page = new LinearLayout(TopPagePagerActivity.this);
			page.setOrientation(LinearLayout.VERTICAL);
			// Must be set before setPage, which reads pages[position].
			pages[position] = page;
			setPage(position);
			((ViewPager) collection).addView(page, 0);
			return page;
		}

		/**
		 * Nulls both entries so handler and setGroupList skip this page; setPage fills them again
		 * if the pager instantiates the page anew.
		 */
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
			pages[position] = null;
			contents[position] = null;
		}

		public boolean isViewFromObject(View view, Object object) {
			// Each page's root view is itself the key object returned by instantiateItem.
			return view == ((View) object);
		}
	}

	/**
	 * Called once from onCreate, before the first setView.
	 */
	protected abstract void checkLicense();

	/**
	 * llReg is the registration area of the screen, under the pages.
	 */
	protected abstract void licenseDialog(LinearLayout llReg);

	/**
	 * Called on every resume; removeAd is its counterpart on every pause.
	 */
	protected abstract void checkAd();

	/**
	 * The au ad, on resume when Setting.getAuConfRule is set.
	 */
	protected abstract void auCheckAd();

	/**
	 * Counterpart of checkAd, called on every pause.
	 */
	protected abstract void removeAd();

	/**
	 * Called after checkGroup was renamed to name in the phone's groups.
	 */
	protected abstract void editGroup(String name);

	/**
	 * The group page's entries: groups, folders (kind 1 with children) and the no-group entry.
	 */
	protected abstract List<Group> getGroups();

	/**
	 * Deletes checkGroup; called once the user has confirmed.
	 */
	protected abstract void realDelete();
}
