/*
 * Shows the contacts of the group named in the launching intent, loading them on a background
 * thread and passing them to the UI thread through a Handler, which builds either a list (with an
 * optional side index) or a grid. A search box filters the loaded contacts and rebuilds the view.
 * The top tab bar starts the add, mail, shelf-registration and group-melody actions. Setting a
 * group melody updates the group row in the "phoneBook" database, then sends one batch that sets
 * the custom ringtone of each loaded contact whose ringtone differs. Child screens report back
 * through onActivityResult: result code 3 or request 10 writes a melody, and result code 4 reloads
 * the list and reapplies the search.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.adapter.IndexDataAdapter;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.util.Const;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

abstract public class ContactsListActivity extends BaseActivity {

	/**
	 * Container whose children are removed and rebuilt on every list or search refresh.
	 */
	private LinearLayout llMainView;
	/**
	 * Created only by setPeopleList in list mode; setSearchList reuses it and only swaps its
	 * adapter, so it needs setPeopleList to have built it first.
	 */
	private ListView lv;
	private ListView lvIndex;
	/**
	 * Each instance of this screen keeps its own group. The loader thread and the click listeners
	 * read these.
	 */
	private long gId;
	/**
	 * Group name from the intent, used as the title, as a query argument and as an extra for child
	 * screens.
	 */
	private String gName;
	private int kanaIndex;
	private String kanaWhere;
	/**
	 * Full list from the last load. The melody thread reads it, so before the first load finishes
	 * it is null and only the group row gets the melody.
	 */
	private List<Contact> contacts;
	/**
	 * Subset of contacts currently on screen after search filtering.
	 */
	private List<Contact> viewContacts;
	/**
	 * Set on the UI thread by groupInfoHandler, and only for positive group ids; it stays null
	 * otherwise or if the load fails.
	 */
	private GroupInfo gi;

	/**
	 * Melody choice dialog; each item listener dismisses it before acting.
	 */
	private AlertDialog alt;
	/**
	 * Melody picked by the user. The defaultRingtone string itself means "clear the ringtone" and
	 * is mapped by insertMelody.
	 */
	private String checkedMelody;
	private ProgressDialog progressDialog;
	/**
	 * Whether the side index list is used; read from settings and forced off for group -3.
	 */
	private boolean indexFlag;

	protected EditText etSearch;
	private String searchWord;

	/**
	 * Reads the group from the intent extras, starts the contact loader and, for positive ids, the
	 * group info loader, then builds the search box and tab bar. A missing extras bundle throws
	 * and is only logged by the outer catch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, false);

			// A window feature must be requested before setContentView; the loader toggles this
			// spinner.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

			searchWord = null;
			checkedMelody = null;

			final Bundle bun = getIntent().getExtras();
			gId = bun.getLong("gId");
			gName = bun.getString("gName");
			kanaIndex = bun.getInt("kanaIndex");
			setTitle(gName);

			View v = getLayoutInflater().inflate(R.layout.contact_list, null);
			SettingUtility.setBackGroundColor(v, this);
			setContentView(v);

			lvIndex = (ListView) findViewById(R.id.lvIndex);

			indexFlag = SettingElse.getListIndex(this);
			if (gId == -3L)
				indexFlag = false;

			// インデックスリスト設定
			lvIndex.setVisibility(View.GONE);
			if (indexFlag) {
				lvIndex.setDivider(null);
				// A transparent cache color hint stops the list from painting a solid color over
				// the custom background while scrolling.
				lvIndex.setCacheColorHint(Color.argb(0x00, 0x00, 0x00, 0x00));
				SettingUtility.setSideColor(lvIndex, this);
			}

			// kanaWhere is set only for gId -3, and it is read only under the same check.
			if (gId == -3L)
				kanaWhere = Utility.getKanaWhere(kanaIndex, this);

			// 画面制御用の設定
			llMainView = (LinearLayout) findViewById(R.id.llMainView);

			// 連絡先の読み込み
			Thread tPL = new Thread(new Runnable() {
				// Uses the organization query for GROUP_ORGANIZATION and the general query for any
				// other id; only group -3 passes a name filter.
				public void run() {
					setProgressBarIndeterminateVisibility(true);
					String name = null;
					if (gId == -3L)
						name = kanaWhere;
					List<Contact> lc;
					if (gId == Const.GROUP_ORGANIZATION) {
						lc = ContactsUtility.getContactsForOrganization(
								getApplicationContext(), gName);
					} else {
						lc = ContactsUtility.getContacts(
								getApplicationContext(), gId, gName,
								Boolean.valueOf(false), name, false, indexFlag);
					}

					// ハンドラで送るメッセージを生成する
					Message m = new Message();
					// The list may be null or empty; setPeopleList then shows the empty message.
					m.obj = lc;
					// 結果をＵＩスレッドに渡す
					setPLHandler.sendMessage(m);
				}
			});
			tPL.start();

			etSearch = (EditText) findViewById(R.id.etContactList);
			if (!getPackageName().equals("com.ralnoTia")) {
				// Start the search word as "" rather than null, because afterTextChanged compares
				// against it. For "com.ralnoTia" the field stays null and the search box is
				// hidden.
				searchWord = "";
				etSearch.setHint(R.string.search);
				etSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_search_grey600_24dp, 0);
				etSearch.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Rebuilds only when the text really changed, so repeated callbacks with
						// the same text do nothing.
						if (!searchWord.equals(s.toString())) {
							searchWord = s.toString();
							setSearchList(searchWord);
						}
					}
				});
			} else {
				etSearch.setVisibility(View.GONE);
			}

			// Tab count matches the buttons added below: two for non-positive ids, four when gId >
			// 0 adds shelf and melody. For example gId 5 gives 4.
			int num = 2;
			if (gId > 0)
				num = 4;
			TopTabView ttv = new TopTabView(this, width, height, num, 0, false);

			ttv.addPanelTextButtonView(
					IconUtil.getAddIconForTab(ContactsListActivity.this),
					getString(R.string.menuCreatePeople),
					new View.OnClickListener() {

						public void onClick(View v) {
							// 連絡先の追加
							Intent intent = new Intent();
							intent.setClassName(getPackageName(), getPackageName() + ".peopleActivity");
							intent.putExtra("gId", gId);
							intent.putExtra("gName", gName);

							// 新規追加
							intent.putExtra("pId", -1L);

							// The contact screen is expected to return result code 4, which
							// reloads this list.
							startActivityForResult(intent, 4);
						}

					});

			// メール送信
			ttv.addPanelTextButtonView(
					IconUtil.getSendIconForTab(ContactsListActivity.this),
					getString(R.string.sendEmail),
					new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent3 = new Intent();
							intent3.setClassName(getPackageName(),
									"com.melnedor.Activity.MailPickerActivity");
							intent3.putExtra("gId", gId);
							intent3.putExtra("gName", gName);
							intent3.putExtra("starred", false);
							intent3.putExtra("kanaIndex", kanaIndex);
							startActivity(intent3);
						}

					});

			// Shelf registration and group melody only apply to real groups with positive ids.
			if (gId > 0L) {
				// 保管連絡先の登録
				ttv.addPanelTextButtonView(
						IconUtil.getUploadIconForTab(ContactsListActivity.this),
						getString(R.string.shelfRegistration),
						new View.OnClickListener() {

							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClassName(
										getPackageName(),
										getPackageName()
												+ ".ShelfRegistrationActivity");
								intent.putExtra("gId", gId);
								intent.putExtra("gName", gName);
								startActivityForResult(intent, 4);
							}

						});

				ttv.addPanelTextButtonView(
						R.drawable.ic_play_arrow_grey600_24dp,
						getString(R.string.setGroupMelody),
						new View.OnClickListener() {

							public void onClick(View v) {
								setMelody();
							}

						});
			}

			// tab
			LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
			ll.addView(ttv);

			// グループ情報の読み込み
			if (gId > 0) {
				// The database is opened and closed inside this thread; only the GroupInfo object
				// is passed back.
				Thread tgGI = new Thread(new Runnable() {
					public void run() {
						try {
							SQLiteDatabase db = openOrCreateDatabase(
									"phoneBook", MODE_PRIVATE, null);
							GroupInfo tgi = GroupInfoUtility.getGroupInfo(db,
									gId);
							db.close();

							// ハンドラで送るメッセージを生成する
							Message m = new Message();
							m.obj = tgi;
							// 結果をＵＩスレッドに渡す
							groupInfoHandler.sendMessage(m);
						} catch (Exception e) {
							// On failure gi stays null, so the melody button then does nothing.
							e.printStackTrace();
						}
					}
				});
				tgGI.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 広告設定
		checkAd();
	}

	// グループ情報の受け取り
	private Handler groupInfoHandler = new Handler() {
		// Runs on the UI thread, so gi is written there even though it was read from the database
		// elsewhere.
		public void handleMessage(Message msg) {
			gi = (GroupInfo) msg.obj;
		}
	};

	// グループメロディの設定
	private void setMelody() {
		// The melody choices read gi, so they wait until the group info has loaded.
		if (gi == null) {
			return;
		}
		// API8より新しいバージョンではダイアログで選択する
		if ((Build.VERSION.SDK_INT) > 8) {
			viewRingtoneDialog();
		} else {
			Intent intentMelody = new Intent();
			// メロディ選択画面呼び出し
			intentMelody.setClassName(getPackageName(),
					"com.melnedor.Activity.RingtoneActivity");
			// The current melody is passed as mId: -1 for the "gphonenonemelody" value with an
			// empty Uri, -2 for the silent Uri, and 1 for any other stored Uri.
			if (gi.getMelody().equals("gphonenonemelody")) {
				intentMelody.putExtra("mId", -1L);
				intentMelody.putExtra("mUri", "");
			} else if (Utility.getSilentUri(getApplicationContext()).toString()
					.equals(gi.getMelody())) {
				intentMelody.putExtra("mId", -2L);
				intentMelody.putExtra("mUri", gi.getMelody());
			} else {
				intentMelody.putExtra("mId", 1L);
				intentMelody.putExtra("mUri", gi.getMelody());
			}
			startActivityForResult(intentMelody, 3);
		}
	}

	// 着信音選択ダイアログの表示
	private void viewRingtoneDialog() {
		try {
			// Four choices: the system picker, the default ringtone, silent, and the app's own
			// melody screen.
			MenuImageListView mv = new MenuImageListView(this);
			mv.setWidth(width);
			mv.setTextSize(18);
			mv.addList(getString(R.string.toRingtone),
					R.drawable.ic_play_arrow_grey600_24dp,
					new View.OnClickListener() {

						public void onClick(View v) {
							// アラートダイアログを閉じる
							alt.dismiss();
							Intent intent = new Intent(
									RingtoneManager.ACTION_RINGTONE_PICKER);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
									RingtoneManager.TYPE_RINGTONE);
							// The existing Uri is only passed when the group has a stored melody,
							// so the picker gets nothing to preselect for "gphonenonemelody".
							if (!gi.getMelody().equals("gphonenonemelody")) {
								intent.putExtra(
										RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
										Uri.parse(gi.getMelody()));
							}
							// onActivityResult matches request code 10 to read the picked Uri.
							startActivityForResult(intent, 10);
						}

					});
			mv.addList(getString(R.string.defaultMelody),
					R.drawable.ic_play_arrow_grey600_24dp,
					new View.OnClickListener() {

						public void onClick(View v) {
							// アラートダイアログを閉じる
							alt.dismiss();
							// The label string itself is stored; insertMelody turns it into
							// "gphonenonemelody" and a null contact ringtone.
							checkedMelody = getString(R.string.defaultRingtone);
							insertMelody();

						}

					});
			mv.addList(getString(R.string.silent),
					R.drawable.ic_close_grey600_24dp,
					new View.OnClickListener() {

						public void onClick(View v) {
							// アラートダイアログを閉じる
							alt.dismiss();
							checkedMelody = Utility
									.getSilentUri(getApplicationContext())
									.toString();
							insertMelody();
						}

					});

			mv.addList(getString(R.string.sdcardMelody),
					R.drawable.ic_play_arrow_grey600_24dp,
					new View.OnClickListener() {

						public void onClick(View v) {
							// アラートダイアログを閉じる
							alt.dismiss();

							Intent intent = new Intent();
							intent.setClassName(getPackageName(),
									"com.melnedor.Activity.RingtoneActivity");
							if (gi.getMelody().equals("gphonenonemelody")) {
								intent.putExtra("mId", -1L);
								intent.putExtra("mUri", "");
							} else if (Utility
									.getSilentUri(getApplicationContext())
									.toString().equals(gi.getMelody())) {
								intent.putExtra("mId", -2L);
								intent.putExtra("mUri", gi.getMelody());
							} else {
								intent.putExtra("mId", 1L);
								intent.putExtra("mUri", gi.getMelody());
							}
							startActivityForResult(intent, 3);
						}

					});
			// The cancel listener is empty; the button only closes the dialog.
			alt = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.set_group_melody))
					.setView(mv)
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			alt.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// グループと連絡先にメロディを設定する。
	public void insertMelody() {
		try {
			// The spinner is shown on the UI thread before the worker starts, and the worker
			// dismisses it when done.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(true);
			progressDialog.show();

			Thread tMelody = new Thread(new Runnable() {
				public void run() {
					Exception failure = null;
					// GroupInfo情報を更新する
					if (gi != null) {
						// The default choice is stored in the group row as "gphonenonemelody"; any
						// other value is stored as given.
						if (checkedMelody.equals(getString(R.string.defaultRingtone))) {
							gi.setMelody("gphonenonemelody");
						} else {
							gi.setMelody(checkedMelody);
						}

						SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
						GroupInfoUtility.update(db, gi);
						db.close();

						boolean flag;
						if (contacts != null) {
							ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
							flag = checkedMelody.equals(getString(R.string.defaultRingtone));
							// 各連絡先の着信音に反映する
							for (int i = 0; i < contacts.size(); i++) {
								// Contacts already on the chosen value are skipped. For the
								// default choice checkedMelody is the label, so every contact gets
								// an update that writes a null ringtone, even one whose ringtone
								// is already null.
								if (contacts.get(i).getCustomRingtone() == null
										|| !contacts.get(i).getCustomRingtone().equals(checkedMelody)) {
									ContentProviderOperation.Builder bContact = ContentProviderOperation
											.newUpdate(ContactsContract.Contacts.CONTENT_URI);
									// Each update targets one contact by its _ID, so a batch of n
									// operations touches n rows.
									bContact.withSelection(Contacts._ID
											+ "=?", new String[] { Long
											.toString(contacts.get(i)
													.getContactId()) });
									if (flag) {
										bContact.withValue(
												Contacts.CUSTOM_RINGTONE, null);
									} else {
										bContact.withValue(
												Contacts.CUSTOM_RINGTONE,
												checkedMelody);
									}
									// 更新リスト追加
									lCpo.add(bContact.build());
								}
							}

							// 更新処理
							if (lCpo.size() > 0) {
								try {
									// All updates go in one batch. A RemoteException or
									// OperationApplicationException is logged and shown in
									// place of the success dialog.
									getContentResolver()
											.applyBatch(ContactsContract.AUTHORITY,
													lCpo);
								} catch (RemoteException e) {
									e.printStackTrace();
									failure = e;
								} catch (OperationApplicationException e) {
									e.printStackTrace();
									failure = e;
								}
							}
						}
					}

					// The dialog must be opened on the UI thread, so this thread only posts a
					// message, with the failure if there is one.
					handler.sendMessage(handler.obtainMessage(0, failure));
					progressDialog.dismiss();

				}
			});
			tMelody.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// メロディ設定終了
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj holds the batch exception, or null when the writes finished.
			if (msg.obj != null) {
				Utility.showDialog(ContactsListActivity.this, getString(R.string.failure));
			} else {
				endMessage();
			}
		}
	};

	// メッセージ表示
	public void endMessage() {
		// Only reached from the melody handler after the group and contact updates finish.
		Utility.showDialog(this, getString(R.string.success));
	}

	// 連絡先リスト情報の設定
	public void setPeopleList(List<Contact> lc) {
		try {
			contacts = lc;

			// 連絡先の表示
			if (llMainView.getChildCount() > 0)
				llMainView.removeAllViews();

			if (contacts == null || contacts.size() == 0) {
				// 登録無しメッセージ
				TextView tv = new TextView(this);
				tv.setText(getString(R.string.emptyPeople));
				SettingUtility.setTextInfo(tv, this);
				llMainView.addView(tv);
				// The index makes no sense without rows, so it is hidden here.
				lvIndex.setVisibility(View.GONE);
			} else {
				// 連絡先リスト表示
				if (SettingUtility.confViewListView(this)) {
					lv = new ListView(this);
					lv.setCacheColorHint(Color.argb(0x00, 0x00, 0x00, 0x00));
					lv.setFastScrollEnabled(true);
					lv.setDivider(getResources().getDrawable(
							Setting.getDividerLine(this)));
					ContactAdapter ca = new ContactAdapter(this, contacts,
							width,
							1);
					ca.setIndexFlag(indexFlag);
					lv.setAdapter(ca);
					llMainView.addView(lv);

					// Indexの設定をする
					if (indexFlag) {
						// The index is built from the full list and bound to lv. If it returns
						// null the index list is still shown, with no adapter.
						List<IndexData> lid = ContactsUtility.getIndexDataList(
								contacts, lv);
						if (lid != null) {
							IndexDataAdapter ida = new IndexDataAdapter(this,
									lid, SettingUtility.getSideTextColor(this));
							lvIndex.setAdapter(ida);
						}
						lvIndex.setVisibility(View.VISIBLE);
					}
				} else {
					// グリッド表示画面
					int bNum = 4;
					if (width > 800)
						bNum = 6;
					int panelWidth = width / bNum;

					GridView gv = new GridView(this);
					gv.setColumnWidth(panelWidth);
					gv.setFastScrollEnabled(true);
					gv.setNumColumns(bNum);
					ContactAdapter ca = new ContactAdapter(this, contacts,
							width,
							6);
					gv.setAdapter(ca);
					llMainView.addView(gv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the UI thread during construction, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler setPLHandler = new Handler() {
		public void handleMessage(Message msg) {
			setPeopleList((List<Contact>) msg.obj);
			setProgressBarIndeterminateVisibility(false);
		}
	};

	// 検索リスト設定
	protected void setSearchList(String word) {
		try {
			// 連絡先の表示
			if (llMainView.getChildCount() > 0)
				llMainView.removeAllViews();

			if (!Utility.checkSpace(word)) {
				viewContacts = Utility.getSearchContactList(this, contacts,
						word);
			} else {
				viewContacts = contacts;
			}

			if (viewContacts != null) {
				// 連絡先リスト表示
				if (SettingUtility.confViewListView(this)) {
					// Reuses the ListView made by setPeopleList rather than creating a new one.
					lv.setFastScrollEnabled(true);
					lv.setCacheColorHint(Color.argb(0x00, 0x00, 0x00, 0x00));
					lv.setDivider(getResources().getDrawable(
							Setting.getDividerLine(this)));
					ContactAdapter ca = new ContactAdapter(this, viewContacts,
							width,
							1);

					// indexList設定
					boolean flag = false;
					// The side index stays only for the unfiltered list. With a filter it is
					// hidden and the adapter's index flag stays false.
					if (indexFlag) {
						if (!Utility.checkSpace(word)) {
							lvIndex.setVisibility(View.GONE);
						} else {
							lvIndex.setVisibility(View.VISIBLE);
							flag = true;
						}
					}

					ca.setIndexFlag(flag);

					lv.setAdapter(ca);
					llMainView.addView(lv);
				} else {
					// グリッド表示画面
					int bNum = 4;
					if (width > 800)
						bNum = 6;
					int panelWidth = width / bNum;

					GridView gv = new GridView(this);
					gv.setColumnWidth(panelWidth);
					gv.setNumColumns(bNum);
					gv.setFastScrollEnabled(true);
					ContactAdapter ca = new ContactAdapter(this, viewContacts,
							width,
							6);
					gv.setAdapter(ca);
					llMainView.addView(gv);
				}
			} else {
				// Only a null list shows this message; an empty filtered list shows an empty
				// adapter.
				TextView tv = new TextView(this);
				tv.setText(getString(R.string.emptyPeople));
				SettingUtility.setTextInfo(tv, this);
				llMainView.addView(tv);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result codes 3 and 4 are handled whatever the request code. Request 10 also needs RESULT_OK,
	 * which is -1 and so never matches 3 or 4.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// 3の時はメロディ選択画面からの結果
			if (resultCode == 3) {
				if (data != null) {
					// When the title is the default ringtone label, the label is kept so
					// insertMelody clears the ringtone; otherwise the returned Uri string is used.
					if (data.getStringExtra("mTitle").equals(
							getString(R.string.defaultRingtone))) {
						checkedMelody = data.getStringExtra("mTitle");
					} else {
						checkedMelody = data.getStringExtra("mUri");
					}
					insertMelody();
				}
			} else if (resultCode == 4) {
				// 4の時設定の変更があった場合
				String name = null;
				if (gId == -3L)
					name = kanaWhere;
				// The reload runs on the UI thread, unlike the first load in onCreate.
				if (gId == Const.GROUP_ORGANIZATION) {
					contacts = ContactsUtility
							.getContactsForOrganization(
									getApplicationContext(), gName);
				} else {
					contacts = ContactsUtility.getContacts(
							getApplicationContext(), gId, gName,
							Boolean.valueOf(false), name, false, indexFlag);
				}
				setPeopleList(contacts);

				// Reapply the current search so the filter survives the reload. It is skipped for
				// "com.ralnoTia", where searchWord is null.
				if (!getPackageName().equals("com.ralnoTia"))
					setSearchList(searchWord);
			} else if (requestCode == 10 && resultCode == RESULT_OK
					&& data != null) {
				// The system picker returns a Uri, and it is stored as a string like the other
				// melody values. A null Uri is the picker's silent choice.
				Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (picked == null) {
					picked = Utility.getSilentUri(getApplicationContext());
				}
				checkedMelody = picked.toString();
				insertMelody();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from every onResume.
	 */
	abstract protected void checkAd();
}
