/*
 * Lets the user choose which contacts belong to one contact group, given by the gId and gName
 * extras, and writes the changes to the contacts provider. onCreate builds a save, search-by-group
 * and cancel tab bar and two parallel lists of filter labels and ids, then calls setContacts(0) to
 * load the all-contacts view through setPeopleList. setPeopleList fills the list adapter and keeps
 * a snapshot of each contact's check state as loaded. Saving runs on a worker thread:
 * deleteAllGroupMember removes memberships that were unchecked and records the kept ones in
 * hashChecked, then shelfRegistration inserts the newly checked ones before the handler closes the
 * screen. Subclasses supply the ad hooks called on resume and pause.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class ShelfRegistrationBaseActivity extends BaseListActivity {

	/**
	 * Group being edited; its account name and type decide the account filter built in onCreate.
	 */
	private Group selectGroup;

	/**
	 * Target group id; every membership insert and delete uses it. Without intent extras it stays
	 * 0.
	 */
	private long gId;
	private String gName;
	/**
	 * Current filter from the group menu: -1 is all contacts, -2 the no-group entry, and StarredId
	 * the starred entry.
	 */
	private long searchGId;
	private String searchGName;
	/**
	 * Starred group id, or -100 when the lookup returns -1, so it cannot clash with the -1
	 * all-contacts entry.
	 */
	private Long StarredId;
	private Long MyContactId;
	/**
	 * Parallel to groupNameList: the same index gives a filter's id and its label.
	 */
	private List<Long> groupIdList;
	private List<String> groupNameList;
	private AlertDialog altGroup;
	private MenuImageListView milv;
	/**
	 * Snapshot of id and check state as loaded by setPeopleList; deleteAllGroupMember compares the
	 * adapter's current checks against it.
	 */
	private List<Contact> contacts;
	/**
	 * SQL condition on account type and name, or null for no account filter; passed to both the
	 * group and the contact queries.
	 */
	private String accountWhere;
	private ProgressDialog progressDialog;
	/**
	 * Ids that were checked at load and are still checked; deleteAllGroupMember fills it so that
	 * shelfRegistration does not insert them again.
	 */
	private Hashtable<Long, String> hashChecked = new Hashtable<Long, String>();

	/**
	 * Created on the UI thread, so the worker thread in shelfRegistration posts here to run
	 * endMessage on the main thread. A failure comes in msg.obj; it is shown and the screen stays.
	 */
	private Handler handler = new Handler() {
		// メッセージメソッドをオーバーライド
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Utility.showDialog(ShelfRegistrationBaseActivity.this, getString(R.string.failure));
			} else {
				endMessage();
			}
		}
	};

	@Override
	protected void setContentView() {
		View v = this.getLayoutInflater()
				.inflate(R.layout.ad_list_tab_layout, null);
		// set color
		SettingUtility.setBackGroundColor(v, this);
		this.setContentView(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, false);

			Utility.cancelSync(this);

			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle b = getIntent().getExtras();
				gId = b.getLong("gId");
				gName = b.getString("gName");
				selectGroup = GroupUtility.getGroup(this, this.gId);
			}
			TopTabView ttv = new TopTabView(this, this.width, this.height, 3,
					0, false);
			ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this),
					getString(R.string.save), new View.OnClickListener() {
						public void onClick(View v) {
							shelfRegistration();
						}
					});

			ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this),
					getString(R.string.searchByGroup), new View.OnClickListener() {
						public void onClick(View v) {
							searchGroup();
						}
					});

			ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),
					getString(android.R.string.cancel), new View.OnClickListener() {
						public void onClick(View v) {
							finish();
						}
					});
			LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
			ll.addView(ttv);

			MyContactId = Utility.getMyContactsId(this);
			StarredId = Utility.getStarredId(this);
			if (StarredId == -1) {
				StarredId = -100L;
			}

			// -1: all contacts
			searchGId = -1L;
			searchGName = "";

			// The three fixed entries are added before selectGroup is dereferenced, so if it is
			// null the menu still offers them and only the account groups are missing.
			try {
				groupIdList = new ArrayList<Long>();
				groupNameList = new ArrayList<String>();

				groupNameList.add(getString(R.string.tvAllContacts));
				groupIdList.add(-1L);

				groupNameList.add(getString(R.string.noneGroup));
				groupIdList.add(-2L);

				groupNameList.add(getString(R.string.tabStar));
				groupIdList.add(StarredId);

				// Both values are quoted by sqlEscapeString, so a quote in an account name cannot
				// break the condition; the filter applies only when the group account setting is
				// on.
				accountWhere = null;
				if (selectGroup.getAccountName() != null
						&& selectGroup.getAccountType() != null
						&& SettingGroup.getGroupAccountSave(this)) {
					accountWhere = "(" + ContactsContract.Groups.ACCOUNT_TYPE
							+ " = " + DatabaseUtils.sqlEscapeString(selectGroup.getAccountType()) + " AND "
							+ ContactsContract.Groups.ACCOUNT_NAME + " = "
							+ DatabaseUtils.sqlEscapeString(selectGroup.getAccountName()) + ")";
				}

				// Groups follow the three fixed entries, so the group at position k of this result
				// sits at index k + 3.
				List<Group> groups = GroupUtility.getGroups(this, accountWhere,
						MyContactId, StarredId);
				if (groups != null) {
					for (int i = 0; i < groups.size(); i++) {
						groupNameList.add(groups.get(i).getName());
						groupIdList.add(groups.get(i).getId());
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This call sits outside both try blocks, so the list still loads after a caught
		// exception; index 0 is the all-contacts entry.
		setContacts(0);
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

	// Group select process
	private void searchGroup() {
		// Each row is built with its loop index i, and the click passes selectedId to setContacts,
		// which uses it as an index into both parallel lists.
		milv = new MenuImageListView(this);
		for (int i = 0; i < groupIdList.size(); i++) {
			milv.addImageTextView(groupNameList.get(i), this.getResources()
					.getDrawable(R.drawable.ic_group_grey600_24dp), i, 18,
					this.width, new View.OnClickListener() {
						public void onClick(View v) {
							altGroup.dismiss();
							setContacts(((ImageTextView) v).selectedId);
						}
					});
		}

		altGroup = new AlertDialog.Builder(this)
				.setView(milv)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		altGroup.show();
	}

	/**
	 * Switches the filter to list position index, sets the title and reloads the list. An
	 * out-of-range index throws before the title is set, so the catch leaves everything as it was.
	 */
	public void setContacts(int index) {
		try {
			setTitle(groupNameList.get(index));
			searchGId = groupIdList.get(index);
			searchGName = groupNameList.get(index);

			setPeopleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the shown list's check states as group memberships, off the UI thread. Example: A and
	 * B load checked and C unchecked, then the user unchecks B and checks C. hashName becomes {A,
	 * C}, deleteAllGroupMember deletes B's membership and puts A into hashChecked, and the insert
	 * loop adds only C.
	 */
	public void shelfRegistration() {
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(true);
			progressDialog.show();
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Exception failure = null;
					try {
						Hashtable<Long, String> hashName = new Hashtable<Long, String>();
						ContactAdapter ca = (ContactAdapter) getListView()
								.getAdapter();
						if (ca != null) {
							for (int i = 0; i < ca.getCount(); i++) {
								if (ca.getItem(i).getCheck()) {
									hashName.put(ca.getItem(i).getId(), "item");
								}
							}

							// Deletes must run first: they fill hashChecked, which the insert loop
							// below reads.
							deleteAllGroupMember(hashName);

							ArrayList<ContentProviderOperation> ops = null;
							for (int i = 0; i < ca.getCount(); i++) {
								if (ca.getItem(i).getCheck()) {
									if (!hashChecked.containsKey(ca.getItem(i)
											.getId())) {
										// The list is created on the first insert only, so a save
										// with nothing new skips applyBatch.
										if (ops == null) {
											ops = new ArrayList<ContentProviderOperation>();
										}
										ops.add(ContentProviderOperation
												.newInsert(
														ContactsContract.Data.CONTENT_URI)
												.withValue(
														ContactsContract.Data.MIMETYPE,
														ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
												.withValue(
														ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
														gId)
												// Identify data record
												.withValue(
														ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
														ca.getItem(i).getId())
												.withValue(
														ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
														ca.getItem(i).getId())
												.build());

									}
								}
							}
							if (ops != null) {
								getContentResolver().applyBatch(
										ContactsContract.AUTHORITY, ops);
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
						failure = e;
					} catch (Exception e) {
						e.printStackTrace();
						failure = e;
					}
					// Reached on both the success path and the caught-exception path; the
					// handler reports success and closes, or shows the failure.
					handler.sendMessage(handler.obtainMessage(0, failure));
					progressDialog.dismiss();
				}
			});
			thread.start();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread through the handler after a save without exceptions; it returns result
	 * code 4 with no data and closes the screen.
	 */
	public void endMessage() {
		Utility.showDialog(this, getString(R.string.success));
		setResult(4, null);
		finish();
	}

	/**
	 * Only contacts checked at load are considered. Those missing from hashName lose the row
	 * matching their raw contact id, group row id gId and the group-membership mime type; those
	 * still present go into hashChecked. Exceptions are printed and rethrown, so the worker thread
	 * reports a failure.
	 */
	public void deleteAllGroupMember(Hashtable<Long, String> hashName) throws Exception {
		try {
			ArrayList<ContentProviderOperation> ops = null;

			for (int i = 0; i < contacts.size(); i++) {
				if (contacts.get(i).getCheck()) {
					if (!hashName.containsKey(contacts.get(i).getId())) {
						if (ops == null) {
							ops = new ArrayList<ContentProviderOperation>();
						}
						ops.add(ContentProviderOperation
								.newDelete(ContactsContract.Data.CONTENT_URI)
								.withSelection(
										ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID
												+ "=?"
												+ " AND "
												+ ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
												+ "=?"
												+ " AND "
												+ ContactsContract.Data.MIMETYPE
												+ "=?",
										new String[] {
												String.valueOf(contacts.get(i)
														.getId()),
												String.valueOf(gId),
												ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE })
								.build());
					} else {
						// Do not delete registered items
						hashChecked.put(contacts.get(i).getId(), "item");
					}
				}
			}

			if (ops != null) {
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Called from onResume; removeAd is called from onPause.
	 */
	protected abstract void checkAd();

	protected abstract void removeAd();

	public void setPeopleList() {
		try {
			boolean star = false;
			// star tells getShelfContacts that the starred entry is the selected filter.
			if (searchGId == StarredId.longValue()) {
				star = true;
			}

			List<Contact> contacts = ContactsUtility.getShelfContacts(this,
					gId, gName, searchGId, searchGName, star, accountWhere);
			if (contacts != null) {
				// New Contact objects hold only id and check, so the snapshot keeps the loaded
				// state whatever happens later to the objects given to the adapter.
				this.contacts = new ArrayList<Contact>();
				for (int i = 0; i < contacts.size(); i++) {
					Contact c = new Contact();
					c.setId(new Long(contacts.get(i).getId()));
					c.setCheck(new Boolean(contacts.get(i).getCheck()));
					this.contacts.add(c);
				}

				ContactAdapter ca = new ContactAdapter(this, contacts,
						this.width, 3);

				getListView().setAdapter(ca);
			} else {
				// With no result the adapter is cleared, and shelfRegistration then skips all
				// provider work because it finds no adapter.
				getListView().setAdapter(null);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
