/*
 * Shows a contacts screen with one ViewPager page per group, taken from the host
 * ContactsListPagerActivity, above a tab bar of actions. Each page is a ContactsListView that
 * loads its contacts on a background thread and gets them back through a Handler, then shows them
 * as a list or a grid; the search box filters only the current page. Each page change writes the
 * group id, name and page index back to the host activity and loads that group's GroupInfo in the
 * background. Choosing a melody sets checkedMelody and calls insertMelody, which updates the group
 * row and the ringtones of the page's contacts.
 */
package com.melnedor.phonebook.ContactList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.melnedor.common.data.Group;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.util.Const;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class ContactsListFragment extends Fragment {

	/**
	 * Index of the page currently shown, used to index both groups and contactsListViews. It is
	 * static, so every instance of this fragment shares it.
	 */
	private static int kanaIndex;
	/**
	 * Id of the current page's group; a value above zero adds the group tabs and makes
	 * afterPageChanged load GroupInfo.
	 */
	private long mainGId;
	private int width;
	private ViewPager mViewPager;
	private ArrayList<Group> groups;
	private String mainGName;
	protected EditText etSearch;
	private boolean indexFlag;
	private String searchWord;
	/**
	 * One slot per group, filled by MainAdapter.instantiateItem; a page that was never
	 * instantiated leaves its slot null.
	 */
	private ContactsListView[] contactsListViews;
	/**
	 * Last chosen melody: either the localized defaultRingtone text or a URI string. insertMelody
	 * reads it.
	 */
	private String checkedMelody;
	private ProgressDialog progressDialog;
	private AlertDialog dialog;
	/**
	 * Set only on the main looper by groupInfoHandler. It is null until the first load finishes
	 * and keeps its previous value when the new page's group is not loaded.
	 */
	private GroupInfo groupInfo;
	/**
	 * Lets the anonymous listeners call startActivityForResult on this fragment, so results come
	 * back to onActivityResult below.
	 */
	Fragment fragment;
	private Toolbar toolbar;
	private int height;
	private ContactsListPagerActivity pagerActivity;

	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		pagerActivity=	(ContactsListPagerActivity)getActivity();

		searchWord = null;
		checkedMelody = null;
		// The starting group and page come from the host activity, which afterPageChanged keeps up
		// to date.
		mainGId=pagerActivity.getMainGId();
		mainGName=pagerActivity.getMainGName();
		kanaIndex=pagerActivity.getKanaIndex();
		groups=pagerActivity.getGroups();
		if(groups!=null){
			contactsListViews = new ContactsListView[groups.size()];
		}else{
			// With no group list from the host, a one-page list is built from the main group id
			// and name, so groups, the adapter count and contactsListViews all have length 1.
			groups=new ArrayList<Group>();
			Group group=new Group(mainGId,mainGName,1);
			groups.add(group);
			contactsListViews = new ContactsListView[groups.size()];
		}
		fragment = this;

		// 画面サイズの取得
		Display disp =getActivity().getWindowManager().getDefaultDisplay();
		Point se = new Point();
		disp.getSize(se);
		width = se.x;
		height = se.y;
		// Keeps the soft keyboard hidden when the screen opens, even though the search field is
		// present.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View v= inflater.inflate(R.layout.contact_list, container, false);
		SettingUtility.setBackGroundColor(v,getActivity());
		toolbar = (Toolbar) v.findViewById(R.id.tb_list);
		SettingUtility.setToolBarColor(toolbar, getActivity());
		indexFlag=SettingElse.getListIndex(getActivity());
		// Two tabs (create person, send mail) by default. A positive group id gives four (shelf
		// registration and group melody are added), or three when any group in the list has the OS
		// flag, because the melody tab is then left out.
		int tabCount=2;
		boolean osFlag=false;
		if(mainGId>0){
			tabCount=4;
			for(int i=0;i<groups.size();i++){
				if(groups.get(i).isOsFlag()){
					osFlag=true;
					break;
				}
			}
			if(osFlag){
				tabCount=3;
			}
		}
		TopTabView tabView=new TopTabView(getActivity(),width,height,tabCount,0,false);
		tabView.addPanelTextButtonView(IconUtil.getAddIconForTab(getActivity()), getString(R.string.menuCreatePeople), new OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent();
				// Starts the people activity in this package for the current group, passing a pId
				// of -1.
				intent.setClassName(getActivity().getPackageName(),getActivity().getPackageName()+".peopleActivity");
				intent.putExtra("gId",mainGId);
				intent.putExtra("gName",mainGName);
				intent.putExtra("pId", -1L);
				startActivityForResult(intent,4);

			}
		});


		tabView.addPanelTextButtonView(IconUtil.getSendIconForTab(getActivity()), getString(R.string.sendEmail), new OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClassName(getActivity().getPackageName(),"com.melnedor.Activity.MailPickerActivity");
				intent.putExtra("gId",mainGId);
				intent.putExtra("gName",mainGName);
				intent.putExtra("starred",false);
				// The mail picker gets the current group and the current page index.
				intent.putExtra("kanaIndex",kanaIndex);
				startActivity(intent);
			}
		});

		// Group-only actions; the melody tab also requires that no group in the list has the OS
		// flag, matching the tabCount computed above.
		if(mainGId>0){
			tabView.addPanelTextButtonView(IconUtil.getUploadIconForTab(getActivity()), getString(R.string.shelfRegistration), new OnClickListener() {

				public void onClick(View v) {
					Intent rIntent=new Intent();
					rIntent.setClassName(getActivity().getPackageName(),getActivity().getPackageName()+".ShelfRegistrationActivity");
					rIntent.putExtra("gId",mainGId);
					rIntent.putExtra("gName",mainGName);
					startActivityForResult(rIntent,4);
				}
			});
			if(!osFlag){
				tabView.addPanelTextButtonView(IconUtil.getPlayIconForTab(getActivity()),getString(R.string.setGroupMelody), new OnClickListener() {

					public void onClick(View v) {
						viewRingtoneDialog();
					}
				});
			}
		}

		LinearLayout tabLayout=(LinearLayout) v.findViewById(R.id.llTab);
		tabLayout.addView(tabView);
		// The page count equals groups.size(), which is also the length of contactsListViews, so
		// every position indexes both.
		MainAdapter mainAdapter = new MainAdapter(getActivity(),groups.size());

		mViewPager = (ViewPager) v.findViewById(R.id.pagerMain);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			public void onPageScrollStateChanged(int arg0){}

			public void onPageScrolled(int arg0, float arg1, int arg2){
			}

			// After updating the selection, an ACTION_CANCEL event is sent to the pager so that a
			// press or drag begun before the switch ends as cancelled and is not delivered as a
			// click.
			public void onPageSelected(int position){
				afterPageChanged(position);

				// MotionEventを生成
				MotionEvent mEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
				mViewPager.dispatchTouchEvent(mEvent);
			}
		});
		mViewPager.setAdapter(mainAdapter);
		// Jumps to the saved page without animation. afterPageChanged is then called directly so
		// the toolbar title, host state and group info match the initial page.
		mViewPager.setCurrentItem(kanaIndex,false);
		afterPageChanged(kanaIndex);
		etSearch=(EditText) v.findViewById(R.id.etContactList);

		// For one specific package name the search field is hidden and searchWord stays null.
		// Otherwise searchWord starts as an empty string, so afterTextChanged can compare against
		// it.
		if(!getActivity().getPackageName().equals("com.ralnoTia")){
			searchWord="";
			etSearch.setHint(R.string.search);
			etSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_search_grey600_24dp, 0);
			etSearch.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {


				}

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				public void afterTextChanged(Editable s) {
					// Filters only when the text really changed, and only on the current page. If
					// that page's view has not been instantiated yet, the text is ignored; other
					// pages keep their unfiltered lists.
					if(!searchWord.equals(s.toString())){
						searchWord=s.toString();
						if(contactsListViews!=null){
							if(contactsListViews[kanaIndex]!=null){
								contactsListViews[kanaIndex].setSearchList(searchWord);
							}
						}
					}
				}
			});
		}else{
			etSearch.setVisibility(View.GONE);
		}

		return v;
	}



	/**
	 * Stores the selected group, pushes it to the host activity and retitles the toolbar. For a
	 * positive, non-OS group it also reads GroupInfo from the "phoneBook" database off the UI
	 * thread. For any other group, groupInfo is left as it was.
	 */
	private void afterPageChanged(int position) {
			mainGId=groups.get(position).getId();
			mainGName=groups.get(position).getName();
			kanaIndex=position;
			pagerActivity.setMainGId(mainGId);
			pagerActivity.setMainGName(mainGName);
			pagerActivity.setKanaIndex(kanaIndex);
			toolbar.setTitle(mainGName);
		if(mainGId>0){
			if(!groups.get(position).isOsFlag()){
				// グループ情報をDBから読み込む
				Thread thread = new Thread(new Runnable() {

					public void run() {
						try{
							// Any exception while reading is printed, and no message is sent, so
							// groupInfo keeps its old value.
							SQLiteDatabase db =getActivity().openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE,null);
							GroupInfo groupInfo=GroupInfoUtility.getGroupInfo(db, mainGId);
							db.close();
							Message m=new Message();
							m.obj=groupInfo;
							groupInfoHandler.sendMessage(m);

						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
		}
	}

	/**
	 * Created without a Looper, so it handles messages on the thread that constructs the fragment.
	 * The worker thread's result is therefore stored on that thread.
	 */
	private Handler groupInfoHandler =new Handler(){
		public void handleMessage(Message msg) {
			groupInfo=(GroupInfo) msg.obj;
		}
	};

	/**
	 * Builds a five-entry menu inside an AlertDialog: system ringtone picker, default melody,
	 * silent, the app's RingtoneActivity, and a browser page. Each entry first dismisses the
	 * dialog; the first and fourth hand their choice back through onActivityResult, and the second
	 * and third call insertMelody at once.
	 */
	private void viewRingtoneDialog(){
		try{
			MenuImageListView menuList=new MenuImageListView(getActivity());
			menuList.setWidth(width);
			menuList.setTextSize(18);
			menuList.addList(getActivity().getString(R.string.toRingtone),R.drawable.ic_play_arrow_grey600_24dp, new OnClickListener() {

				public void onClick(View v) {
					// dialog is assigned below before show(), so it is set by the time any entry
					// can be clicked.
					dialog.dismiss();
					Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
					// どのタイプの着信音にするか指定
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
					// "gphonenonemelody" is the stored value for the default ringtone; in that
					// case, or while the group info is not loaded yet, no existing URI is passed
					// to the picker.
					if(groupInfo!=null&&!groupInfo.getMelody().equals("gphonenonemelody")){
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(groupInfo.getMelody()));
					}
					// Request code 10 is the one onActivityResult matches, together with
					// RESULT_OK, for the system picker.
					fragment.startActivityForResult(intent,10);
				}
			});

			menuList.addList(getActivity().getString(R.string.defaultMelody),R.drawable.ic_play_arrow_grey600_24dp, new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					// Stored as the localized defaultRingtone text. insertMelody maps this to the
					// group's default marker and clears the contacts' custom ringtone.
					checkedMelody=getString(R.string.defaultRingtone);
					insertMelody();
				}
			});
			menuList.addList(getActivity().getString(R.string.silent),R.drawable.ic_close_grey600_24dp, new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					// Silent is stored as the URI string from Utility.getSilentUri, the same value
					// onActivityResult uses when the system picker returns no URI.
					checkedMelody=Utility.getSilentUri(getActivity()).toString();
					insertMelody();
				}
			});
			menuList.addList(getActivity().getString(R.string.sdcardMelody),R.drawable.ic_play_arrow_grey600_24dp, new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					//選択用のダイアログを開く
					Intent intent=new Intent();
					intent.setClassName(getActivity().getPackageName(),"com.melnedor.Activity.RingtoneActivity");
					// mId tells RingtoneActivity the current state: -1 for the default ringtone
					// (also while the group info is not loaded yet), -2 for silent, 1 for any
					// other URI.
					if(groupInfo==null||groupInfo.getMelody().equals("gphonenonemelody")){
						intent.putExtra("mId", -1L);
						intent.putExtra("mUri", "");
					}else{
						if(Utility.getSilentUri(getActivity()).toString().equals(groupInfo.getMelody())){
							intent.putExtra("mId", -2L);
							intent.putExtra("mUri", groupInfo.getMelody());
						}else{
							intent.putExtra("mId", 1L);
							intent.putExtra("mUri", groupInfo.getMelody());
						}
					}
					// The result is matched in onActivityResult by resultCode 3, whatever the
					// request code.
					fragment.startActivityForResult(intent,3);
			}
			});
			menuList.addListDetail(getString(R.string.downloadSilent), getString(R.string.downloadSilentDetail),R.drawable.ic_info_grey600_24dp, new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://goo.gl/JK5I9"));
					startActivity(browseIntent);
                }
            });
			// The cancel button adds no action beyond the dialog's own dismissal.
			dialog= new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.set_group_melody))
			.setView(menuList)
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			dialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves checkedMelody as the current group's melody. It then applies the same ringtone to
	 * every contact on the current page in one provider batch. Group info not loaded yet, or
	 * loaded for another page, writes nothing; success is shown only when the group row and the
	 * batch were written, failure otherwise.
	 */
	public void insertMelody(){
		// The group shown when the melody is chosen.
		final long gId=mainGId;
		try{
			// The spinner is shown on the calling thread, and the worker thread dismisses it after
			// posting its result.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getActivity().getString(R.string.loading));
			progressDialog.setCancelable(true);
			progressDialog.show();
			Thread thread = new Thread(new Runnable() {
				public void run() {
					boolean done=false;
					// Writes only if the loaded GroupInfo belongs to the group that was current
					// when the method was called. For example, after moving from group 5 to an
					// OS-flagged group 8, groupInfo still holds group 5, so the ids differ,
					// nothing is written and the failure dialog appears.
					if(groupInfo!=null&&groupInfo.getGroupId()==gId){
						if(checkedMelody.equals(getString(R.string.defaultRingtone))){
							groupInfo.setMelody("gphonenonemelody");
						}else{
							groupInfo.setMelody(checkedMelody);
						}
						SQLiteDatabase db =getActivity().openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE,null);
						GroupInfoUtility.update(db, groupInfo);
						db.close();
						// Success is recorded once the group row is updated. A failing contacts
						// batch below sets it back to false.
						done=true;

						List<Contact> mainContactList=null;
						if(contactsListViews!=null){
							// Only the contacts of the page that is current when the worker runs
							// are updated.
							mainContactList=contactsListViews[kanaIndex].getListContact();
						}

						if(mainContactList!=null){
							ArrayList<ContentProviderOperation> lCpo = new ArrayList<ContentProviderOperation>();
							// A true flag means the default melody was chosen, so CUSTOM_RINGTONE
							// is written as null and the contact's custom ringtone is cleared.
							boolean flag=checkedMelody.equals(getString(R.string.defaultRingtone));
							for(int i=0;i<mainContactList.size();i++){
								// Skips contacts whose ringtone already equals checkedMelody. For
								// example, with three contacts of which one already has it, the
								// batch holds two updates; a contact with no custom ringtone is
								// always included.
								if(mainContactList.get(i).getCustomRingtone()==null||!mainContactList.get(i).getCustomRingtone().equals(checkedMelody)){
									ContentProviderOperation.Builder bContact = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
									// Each update targets one contact row by its Contacts._ID.
									bContact.withSelection(ContactsContract.Contacts._ID + "=?", new String[] {Long.toString(mainContactList.get(i).getContactId())});

									if(flag){
										bContact.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, null);
									}else{
										bContact.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, checkedMelody);
									}
									lCpo.add(bContact.build());
								}
							}
							// An empty batch is not sent, and done stays true.
							if(lCpo.size()>0){
								try {
									// All updates go to the contacts provider in a single
									// applyBatch call; either checked exception turns the result
									// into failure.
									getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, lCpo);
								} catch (RemoteException e) {
									e.printStackTrace();
									done=false;
								} catch (OperationApplicationException e) {
									e.printStackTrace();
									done=false;
								}
							}
						}
					}
					// what 0 means success and 1 means failure; handler shows the matching dialog.
					handler.sendEmptyMessage(done?0:1);
					progressDialog.dismiss();
				}
			});
			thread.start();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like groupInfoHandler, it runs on the thread that constructed the fragment, so the dialogs
	 * are shown there and not on the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
				if(msg.what==1){
					Utility.showDialog(getActivity(),getActivity().getString(R.string.failure));
				}else{
					endMessage();
				}
		}
	};

	/**
	 * Shows the success dialog; handler calls this for any message whose what is not 1.
	 */
	public void endMessage(){
		Utility.showDialog(getActivity(),getActivity().getString(R.string.success));
	}

	/**
	 * 選択したメイン連絡先のView
	 *
	 */
	public class ContactsListView extends LinearLayout{

		/**
		 * A value of -3 makes the page filter by a kana where-clause, and Const.GROUP_ORGANIZATION
		 * makes it load contacts by organization name.
		 */
		private long gId;
		private String gName;
		/**
		 * The list shown after the last search: the filtered result, or contacts itself when the
		 * word is blank.
		 */
		private List<Contact> viewContacts;
		/**
		 * The group's kana index, used only to build kanaWhere when gId is -3.
		 */
		private int index;
		/**
		 * The full list from the background load; it is null until setPeopleList runs.
		 * insertMelody reads it through getListContact.
		 */
		private List<Contact> contacts;
		private LinearLayout llMainView;
		private ListView lv;
		private ListView lvIndex;
		/**
		 * Set only for gId -3; otherwise it stays null.
		 */
		private String kanaWhere;

		public String getKanaWhere() {
			return kanaWhere;
		}
		public List<Contact> getListContact() {
			return contacts;
		}


		/**
		 * mainViewを表示するコンストラクタ
		 * @param context
		 * @param group
		 */
		public ContactsListView(Context context,Group group) {
			// Copies the group's id, name and kana index before setPagerView, which uses them to
			// start the background load.
			super(context);
			gId=group.getId();
			gName=group.getName();
			index=group.getKanaIndex();
			LayoutInflater inflater =(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll=(LinearLayout) inflater.inflate(R.layout.contact_list_view,null);
			setPagerView(ll);
			this.addView(ll);
		}

		/**
		 * Hides the index column until data arrives, styling it first when indexes are on. It then
		 * shows a loading view and starts the background load that ends in setPeopleList.
		 */
		private void setPagerView(LinearLayout v){
			lvIndex=(ListView) v.findViewById(R.id.lvIndex);
			lvIndex.setVisibility(View.GONE);
			if(indexFlag){
				lvIndex.setDivider(null);
				lvIndex.setCacheColorHint(Color.argb(0, 0, 0, 0));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SettingElse.getListIndexWidth(getActivity()), LinearLayout.LayoutParams.MATCH_PARENT);
				lvIndex.setLayoutParams(lp);
				SettingUtility.setSideColor(lvIndex, getActivity());
			}
				// For gId -3 the where-clause built from index is passed to
				// ContactsUtility.getContacts as its name argument.
				if (gId == -3) {
					kanaWhere = Utility.getKanaWhere(index, getActivity());
				}

				llMainView=(LinearLayout) v.findViewById(R.id.llMainView);
				llMainView.setGravity(Gravity.CENTER_HORIZONTAL);
				llMainView.addView(Utility.getLoadingView(getActivity(), width));

				//個人をリストに設定する
				Thread thread=new Thread(new Runnable() {
					public void run() {
						String name = null;
						if (gId == -3) {
							name = kanaWhere;
						}
						List<Contact> lc;
						if(gId==Const.GROUP_ORGANIZATION){
							lc=ContactsUtility.getContactsForOrganization(getActivity(),gName);
						}else{
							lc= ContactsUtility.getContacts(getActivity(),gId, gName, false,name,false,indexFlag);
						}
						Message m=new Message();
						m.obj=lc;
						peopleListHandler.sendMessage(m);

					}
				});
				thread.start();
		}

		/**
		 * Replaces the loading view with the contacts, using a ListView or a GridView depending on
		 * SettingUtility.confViewListView. A null or empty list shows the emptyPeople text and
		 * hides the index column.
		 */
		public void setPeopleList(List<Contact> lc) {
			try{
				contacts=lc;
				if (llMainView.getChildCount() > 0) {
					llMainView.removeAllViews();
				}
				if(contacts!=null&&contacts.size()!=0){
					if(SettingUtility.confViewListView(getActivity())){
						lv = new ListView(getActivity());
						lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
						lv.setFastScrollEnabled(true);
						lv.setDivider(Setting.getDividerDrawable(getActivity()));
						lv.setDividerHeight(getResources().getDimensionPixelSize(
								R.dimen.dip1));
						ContactAdapter ca = new ContactAdapter(getActivity(),contacts,width,1);
						ca.setIndexFlag(indexFlag);
						lv.setAdapter(ca);
						llMainView.addView(lv);

						if(indexFlag){
							// The index adapter is set only when index data was built, but the
							// index column becomes visible either way while indexes are on.
							List<IndexData> lid=ContactsUtility.getIndexDataList(contacts,lv);
							if(lid!=null){
								IndexDataAdapter ida=new IndexDataAdapter(getActivity(), lid,SettingUtility.getSideTextColor(getActivity()),SettingElse.getListIndexWidth(getActivity()));
								lvIndex.setAdapter(ida);
							}
							lvIndex.setVisibility(View.VISIBLE);
						}
					}else{
						// Grid columns: 4, or 6 when the screen is wider than 800 px, each
						// width/bNum wide. For example, 720 px gives 4 columns of 180, and 1080 px
						// gives 6 columns of 180.
						int bNum = 4;
						if (width > 800) {
							bNum = 6;
						}
						int panelWidth=width/bNum;

						GridView gv =new GridView(getActivity());
						gv.setColumnWidth(panelWidth);
						gv.setFastScrollEnabled(true);
						gv.setNumColumns(bNum);
						ContactAdapter ca=new ContactAdapter(getActivity(), contacts, width, 6);
						gv.setAdapter(ca);
						llMainView.addView(gv);
					}
				}else{
					TextView tv=new TextView(getActivity());
					tv.setText(getActivity().getString(R.string.emptyPeople));
					SettingUtility.setTextInfo(tv, getActivity());
					llMainView.addView(tv);
					lvIndex.setVisibility(View.GONE);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Created per page view on the thread that constructs it; it passes the loaded list to
		 * setPeopleList.
		 */
		private Handler peopleListHandler =new Handler(){
			public void handleMessage(Message msg) {
				setPeopleList((List<Contact>)msg.obj);
			}
		};


		/**
		 * 検索語で連絡先を絞り込んで表示するメソッド
		 * @param searchWord
		 */
		protected void setSearchList(String searchWord) {
			// Rebuilds the page from the full contacts list for a new search word. In list mode it
			// reuses the ListView created by setPeopleList; in grid mode it makes a new grid.
			try{
			if (llMainView.getChildCount() > 0) {
				llMainView.removeAllViews();
			}

			// When Utility.checkSpace returns false for the word, contacts are filtered by
			// Utility.getSearchContactList; otherwise the full list is shown.
			if (!Utility.checkSpace(searchWord)) {
				viewContacts=Utility.getSearchContactList(getActivity(),contacts, searchWord);
			} else {
				viewContacts = contacts;
			}
			if(viewContacts!=null){
				if(SettingUtility.confViewListView(getActivity())){
				lv.setFastScrollEnabled(true);
				lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
				lv.setDivider(getActivity()
						.getResources().getDrawable(
								Setting.getDividerLine(getActivity())));
				ContactAdapter ca = new ContactAdapter(getActivity(),viewContacts,width,1);
				boolean flag=false;
				// The index column and the adapter's index flag are on only while no filter is
				// applied; a filtered list hides the column.
				if(indexFlag){
					if (!Utility.checkSpace(searchWord)) {
						lvIndex.setVisibility(View.GONE);
					}else{
						lvIndex.setVisibility(View.VISIBLE);
						flag=true;
					}
				}
				ca.setIndexFlag(flag);
				lv.setAdapter(ca);
				llMainView.addView(lv);
				}else{
					int bNum = 4;
					if (width > 800) {
						bNum = 6;
					}
					int panelWidth=width/bNum;
					GridView gv =new GridView(getActivity());
					gv.setColumnWidth(panelWidth);
					gv.setNumColumns(bNum);
					gv.setFastScrollEnabled(true);
					ContactAdapter ca=new ContactAdapter(getActivity(), viewContacts, width, 6);
					gv.setAdapter(ca);
					llMainView.addView(gv);
				}
			}else{
					TextView tv=new TextView(getActivity());
					tv.setText(getActivity().getString(R.string.emptyPeople));
					SettingUtility.setTextInfo(tv, getActivity());
					llMainView.addView(tv);
			}
			}catch (NullPointerException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ViewPagerに表示するViewを取り扱うアダプタ
	 */
	private class MainAdapter extends PagerAdapter{

		/**
		 * Fixed at construction to groups.size(); the pager never gets a different count.
		 */
		private int numViews;

		/**
		 * コンストラクタ、view数を受け取る
		 * @param context
		 * @param numViews
		 */
		public MainAdapter (Context context,int numViews){
			this.numViews=numViews;
		}

		/**
		 * view数を返すメソッド
		 */
		public int getCount() {
			return numViews;
		}

		/**
		 * viewを作成するメソッド
		 */
		public Object instantiateItem(View collection, int position) {
			// Each call builds a new ContactsListView, which starts a new load, and stores it in
			// the position's slot so that search and insertMelody reach the visible page.
			// destroyItem removes the view from the pager but leaves it in that slot.
			ViewPager pager = ((ViewPager)collection);
			Group gp=groups.get(position);
			ContactsListView clv=new ContactsListView(getActivity(),gp);
			contactsListViews[position]=clv;
			pager.addView(clv, 0);
			return clv;
		}

		/**
		 * viewを削除するメソッド
		 */
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		/**
		 * viewオブジェクトかどうかを返すメソッド
		 */
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == ((View)object);
		}

		/**
		 * 更新するメソッド
		 */
		public void startUpdate(View collection) {}

		/**
		 * 更新完了するメソッド
		 */
		public void finishUpdate(View collection) {}

		/**
		 * 保存状態を返すメソッド
		 */
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		/**
		 * 保存状態を復元するメソッド
		 */
		public void restoreState(Parcelable parcel, ClassLoader classLoader) {
		}
	}


	/**
	 * Receives both melody pickers' results and passes the choice to insertMelody. Any exception,
	 * including a missing extra, is printed and nothing is saved.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// RingtoneActivity's reply is recognized by resultCode 3. When its mTitle equals the
			// defaultRingtone text, that text becomes checkedMelody, so insertMelody takes the
			// default path; otherwise the returned mUri is used.
			if(resultCode==3){
				if(data!=null){
					if(data.getStringExtra("mTitle").equals(getActivity().getString(R.string.defaultRingtone))){
						checkedMelody=data.getStringExtra("mTitle");
					}else{
						checkedMelody=data.getStringExtra("mUri");
					}
					insertMelody();
				}
			}else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
				if(data!=null){
					Uri picked=data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					// A null picked URI is the system picker's "silent" choice.
					checkedMelody=picked==null?Utility.getSilentUri(getActivity()).toString():picked.toString();
					insertMelody();
				}
			}
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
