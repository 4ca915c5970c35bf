/*
 * Screen for acting on many contacts at once. onCreate builds a list of filters, adds two tab bars
 * of buttons and loads the contacts of the first filter. Rows are marked through each Contact's
 * check flag; ON and OFF set every flag, while delete and convert act only on checked rows. Each
 * action runs on a worker thread behind a ProgressDialog in pd, then posts to a Handler that
 * updates the UI on the main thread. The contacts field is handed to the adapter, read by the
 * buttons and read by the worker threads.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.BatchUtility;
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
import java.util.List;

public class BatchActivity extends BaseListActivity {
    private Long MyContactId;
    private Long StarredId;
    /**
     * groupIdList and groupNameList are parallel: index i names and identifies the same filter,
     * and selectedIndex points into both.
     */
    private List<Long> groupIdList;
    private List<String> groupNameList;
    private int selectedIndex;

    private MenuImageListView milv;
    private AlertDialog ad;
    private ProgressDialog pd;

    /**
     * Set to 0, 1 or 2 by the entries in confKana, then read by the worker thread in executeKana.
     */
    private int kanaId;
    /**
     * Rows of the current filter, or null when none were loaded; setPeopleList replaces it and
     * hDelete removes deleted rows from it.
     */
    private List<Contact> contacts;

    @Override
    protected void setContentView() {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.batchlayout, null);
        SettingUtility.setBackGroundColor(v, this);
        setContentView(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // false keeps the window title, since setTitle shows the chosen filter's name.
        super.onCreate(savedInstanceState, false);
        Utility.cancelSync(this);
        // A failure here is only printed and the screen carries on; if groupIdList was never
        // built, setPeopleList catches the exception this raises later.
        try {
            MyContactId = Utility.getMyContactsId(this);
            StarredId = Utility.getStarredId(this);

            groupIdList = new ArrayList<Long>();
            groupNameList = new ArrayList<String>();
            groupNameList.add(getString(R.string.tvAllContacts));
            // -1 and -2 are not ids from GroupUtility; setPeopleList passes them to
            // ContactsUtility.getContacts like any other id.
            groupIdList.add(-1l);
            groupNameList.add(getString(R.string.noneGroup));
            groupIdList.add(-2l);
            groupNameList.add(getString(R.string.tabStar));
            groupIdList.add(StarredId);
            // Real groups follow the three fixed entries; with two groups, they sit at indexes 3
            // and 4.
            List<Group> groups = GroupUtility.getGroups(this, null, MyContactId, StarredId);
            if(groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    groupNameList.add(groups.get(i).getName());
                    groupIdList.add(groups.get(i).getId());
                }
            }
            // The title starts at entry 0, matching the selectedIndex of 0 set at the end of
            // onCreate.
            setTitle(groupNameList.get(0));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        TopTabView ttv = new TopTabView(this, width, height, 2, 0, false);
        // Delete and convert open their dialogs only when confCheck finds a checked row; otherwise
        // a message is shown instead.
        ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this), getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(confCheck()) {
                   confDelete();
               }else{
                   Utility.showDialog(getApplicationContext(),getString(R.string.noCheckMsg));
               }
            }
        });
        ttv.addPanelTextButtonView(IconUtil.getRefreshIconForTab(this), getString(R.string.kanaChange), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confCheck()) {
                    confKana();
                }else{
                    Utility.showDialog(getApplicationContext(),getString(R.string.noCheckMsg));
                }
            }
        });
        LinearLayout ll = (LinearLayout)findViewById(R.id.llTab);
        ll.addView(ttv);

        TopTabView ttv2 = new TopTabView(this, width, height, 3, 0, false);
        // ON and OFF change only the check flags held by the Contact objects; invalidateViews
        // redraws the visible rows so their check boxes follow.
        ttv2.addPanelTextButtonView(R.drawable.btn_check_on_holo_light, "ON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contacts != null) {
                    for(int i = 0; i < contacts.size(); i++){
                        contacts.get(i).setCheck(true);
                    }
                    getListView().invalidateViews();
                }
            }
        });
        ttv2.addPanelTextButtonView(R.drawable.btn_check_off_holo_light, "OFF", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contacts != null) {
                    for(int i = 0; i < contacts.size(); i++){
                        contacts.get(i).setCheck(false);
                    }
                    getListView().invalidateViews();
                }
            }
        });
        ttv2.addPanelTextButtonView(IconUtil.getGroupIconForTab(this), getString(R.string.searchByGroup), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchGroup();
            }
        });
        ll = (LinearLayout)findViewById(R.id.llTab2);
        ll.addView(ttv2);
        selectedIndex = 0;
        // Fills the list from entry 0 before any filter is picked.
        setPeopleList(selectedIndex);
    }

    private void searchGroup(){
        // The menu is rebuilt on each call, with one entry per filter and the entry's index as its
        // id.
        milv = new MenuImageListView(this);
        for(int i = 0; i < groupIdList.size(); i++){
            milv.addImageTextView(groupNameList.get(i), getResources().getDrawable(R.drawable.ic_group_grey600_24dp), i, 18, width, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.dismiss();
                    // selectedId carries the index given to addImageTextView, so it indexes both
                    // lists directly; for example, tapping the fourth entry gives 3, the first
                    // real group.
                    selectedIndex = ((ImageTextView)view).selectedId;
                    setTitle(groupNameList.get(selectedIndex));
                    setPeopleList(selectedIndex);
                }
            });
        }

        // ad is a field because the entry listeners, made before the dialog exists, must dismiss
        // it; the cancel button adds nothing beyond the dialog closing.
        ad = new AlertDialog.Builder(this)
                .setView(milv)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        ad.show();
    }

    private void confKana(){
        // Reuses the ad field so each entry's listener can dismiss the dialog built below.
        MenuImageListView milv = new MenuImageListView(this);

        // Each entry stores its number in kanaId before calling executeKana, which passes it on to
        // BatchUtility.executeKanaChange.
        milv.addTypeList("\u5e73\u4eee\u540d\u3078\u5909\u63db", 0, width, 24, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                kanaId = 0;
                executeKana();
            }
        });
        milv.addTypeList("\u5168\u89d2\u30ab\u30bf\u30ab\u30ca\u3078\u5909\u63db", 1, width, 24, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                kanaId = 1;
                executeKana();
            }
        });
        milv.addTypeList("\u534a\u89d2\uff76\uff80\uff76\uff85\u3078\u5909\u63db", 2, width, 24, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                kanaId = 2;
                executeKana();
            }
        });

        ad = new AlertDialog.Builder(this)
                .setView(milv)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        ad.show();
    }

    private void executeKana(){
        // pd is passed to executeKanaChange, which may report progress through it, and is
        // dismissed later by hKana.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.processing));
        pd.setCancelable(true);
        pd.show();

        new Thread(new Runnable() {
            public void run() {
                List<Contact> c = null;
                // Copies only the checked rows into a new list; c stays null when none are
                // checked, and then the dialog is simply closed with no batch call.
                for(int i = 0; i < contacts.size(); i++){
                    if(contacts.get(i).getCheck()){
                        if(c == null) {
                            c = new ArrayList<Contact>();
                        }
                        c.add(contacts.get(i));
                    }
                }
                if(c != null) {
                    boolean done = BatchUtility.executeKanaChange(getApplicationContext(), c, kanaId, pd);
                    // The result goes back through hKana as what 0 for success or 1 for failure,
                    // so the dialogs and the reload run on the main thread.
                    hKana.sendEmptyMessage(done ? 0 : 1);
                }else{
                    pd.dismiss();
                }
            }
        }).start();
    }

    /**
     * Created during construction, so it is bound to the main thread; it reloads the current
     * filter because converted contacts have changed, and the new adapter replaces the old one.
     */
    private Handler hKana = new Handler(){
        public void handleMessage(Message msg) {
            pd.dismiss();
            Utility.showDialog(getApplicationContext(),getString(msg.what == 0 ? R.string.success : R.string.failure));
            setPeopleList(selectedIndex);
            getListView().invalidateViews();
        }
    };

    private void confDelete(){
        // Only the positive button starts executeDelete; cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.confText))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        executeDelete();
                    }})
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    private void executeDelete(){
        // Same worker pattern as executeKana, with the checked rows passed to
        // executeDeleteContacts.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.deleting));
        pd.setCancelable(true);
        pd.show();

        new Thread(new Runnable() {
            public void run() {
                List<Contact> c = null;
                for(int i = 0; i < contacts.size(); i++){
                    if(contacts.get(i).getCheck()){
                        if(c == null) {
                            c = new ArrayList<Contact>();
                        }
                        c.add(contacts.get(i));
                    }
                }
                if(c != null) {
                    boolean done = BatchUtility.executeDeleteContacts(getApplicationContext(), c, pd);
                    // The rows leave the list that backs the adapter on the main thread, in hDelete.
                    hDelete.sendMessage(hDelete.obtainMessage(done ? 0 : 1, c));
                }else{
                    pd.dismiss();
                }
            }
        }).start();
    }

    /**
     * There is no reload after a whole delete. The deleted rows, in msg.obj, are removed from
     * contacts and the adapter is told, so the list drops them. A delete that stopped part-way
     * (what 1) is said, and the list is read again.
     */
    private Handler hDelete = new Handler(){
        public void handleMessage(Message msg) {
            pd.dismiss();
            if (msg.what == 1) {
                Utility.showDialog(getApplicationContext(),getString(R.string.failure));
                setPeopleList(selectedIndex);
                return;
            }
            Utility.showDialog(getApplicationContext(),getString(R.string.success));
            // The rows in msg.obj are the same objects that were taken from contacts, so removeAll
            // matches them even without an overridden equals.
            contacts.removeAll((List<Contact>) msg.obj);
            ((ContactAdapter) getListView().getAdapter()).notifyDataSetChanged();
        }
    };

    /**
     * Looks up the filter id for index, reads its contacts and sets a new ContactAdapter; a null
     * result clears the adapter so old rows do not stay on screen.
     */
    private void setPeopleList(int index){
        try {
            Long gId = groupIdList.get(index);
            // Cleared first, so if a read throws, confCheck and the ON and OFF buttons see no
            // rows.
            contacts = null;
            if(gId.longValue() == -3) {
                contacts = ContactsUtility.getStarredList(this, false);
            }else{
                contacts = ContactsUtility.getContacts(this, gId, null, false, null, false, false);
            }
            if(contacts != null) {
                ContactAdapter ca = new ContactAdapter(this, contacts, width, 10);
                getListView().setAdapter(ca);
            }else{
                getListView().setAdapter(null);
            }
        }catch(NullPointerException ex){
            ex.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns true at the first checked row and false for a null or empty list; with three rows
     * and only the second checked, the loop stops at i = 1.
     */
    private boolean confCheck(){
        boolean flag = false;
        if(contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                if(contacts.get(i).getCheck()){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
