/*
 * Builds and drives a form for creating, editing or deleting one device contact. The mode comes
 * from the intent's "pId" extra: -1 creates a new contact, -2 creates one from a QR string, and a
 * positive id edits that stored contact. onCreate builds the fixed rows, picks an account, fills
 * the typed rows from beforeContact or contact data passed in extras through setInfo, and adds a
 * preset group or organization row through setGroup. Save and delete run on a worker thread:
 * setViewContactInfo reads every view into afterContact for EditUtility, and a Handler on the main
 * thread shows the outcome and finishes with result code 4. The photo, ringtone, birthday and
 * account dialogs share the altGroup field, and onActivityResult feeds picked pictures and
 * ringtones back into the image and ringtone fields that a save later reads.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.MediaStore.Images.Media;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.EditUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.Contact.PeopleUtility;
import com.melnedor.Util.Contact.QRCodeUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.common.util.Const;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;
import com.melnedor.view.peopleInsert.PeopleAddressView;
import com.melnedor.view.peopleInsert.PeopleBelongView;
import com.melnedor.view.peopleInsert.PeopleChatView;
import com.melnedor.view.peopleInsert.PeopleEventView;
import com.melnedor.view.peopleInsert.PeopleGroupView;
import com.melnedor.view.peopleInsert.PeopleTypeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/**
 * The Activity of contact's insert
 */
public abstract class PeopleActivity extends BaseActivity {

    /**
     * Contact id selecting the mode. A missing extra reads as 0 and onCreate turns it into -1, so
     * -1 and -2 always mean a new contact and any positive value means an edit.
     */
    private Long pId;
    /**
     * Group id from the caller. A positive id preselects that group row in setGroup and supplies a
     * default ringtone from GroupInfo; the value Const.GROUP_ORGANIZATION instead adds an
     * organization row whose company is gName. A missing extra becomes -1.
     */
    private Long gId;
    private String gName;
    /**
     * Contact shown in edit mode, loaded by id or decoded from qrCodeString. setInfo fills the
     * form from it, editContactReal copies its id into afterContact and compares the two, and
     * realDeleteContact deletes it.
     */
    private Contact beforeContact;
    /**
     * Created once in onCreate and filled from the views by setViewContactInfo on each save before
     * being handed to EditUtility.
     */
    private Contact afterContact;

    private ProgressDialog progressDialog;

    /**
     * JPEG bytes of the cropped face picture, written in onActivityResult and copied into
     * afterContact only while selectedImagePath holds a real path.
     */
    private byte[] selectedImageByte;
    /**
     * Photo state: null means the photo was never touched, "-1" means the user removed it in
     * deleteImage, and any other value is the URI of a newly cropped picture. Insert saves a
     * picture only for the last case; edit treats both non-null cases as a photo change.
     */
    private String selectedImagePath;
    /**
     * Request code for SelectFaceActivity, which crops a picked picture and returns its URI in the
     * "imageUri" extra.
     */
    private final static int RESULT_FACE = 2;
    /**
     * Request code shared by the gallery pick and the camera capture, so both results follow the
     * same cropping path in onActivityResult.
     */
    private final static int SELECT_GALLERY_PICTURE = 1;

    /**
     * Mirrors the star button's icon and becomes afterContact's starred value (1 or 0) on save.
     */
    private boolean bStarred;

    /**
     * Position in the three-step kana conversion cycle of kanaChange: 0, then 1, then 2, then back
     * to 0.
     */
    private int kanaFlag;

    /**
     * Accounts offered for saving; null leaves the account row empty and sets no account on
     * afterContact.
     */
    private List<Account> lAccount;
    /**
     * Index into lAccount of the account to save into. It is -1 only while onCreate is choosing;
     * after that it falls back to 0 if nothing matched.
     */
    private int selectAccountIndex;
    private LinearLayout llAccountView;

    /**
     * Group looked up from gId, used only to match an account when group accounts are saved per
     * account.
     */
    private Group selectGroup;
    /**
     * Ids of the "My Contacts" and starred system groups. setInfo leaves them out of the group
     * rows and the group views receive them too.
     */
    private Long MyContactId;
    private Long StarredId;

    /**
     * Second name field, created in code. It holds the given name when the locale puts the family
     * name first and the family name otherwise; setInfo and setViewContactInfo follow the same
     * mapping.
     */
    private EditText etGivenName;
    /**
     * Phonetic given-name field, created only when phonetic names are enabled for the locale;
     * otherwise it stays null.
     */
    private EditText etGivenNameKana;

    /**
     * Contact data passed in the extras, either contact data or scanned card data. setInfo applies
     * it after beforeContact, so its entries add rows after the stored ones, and its scanned image
     * path is carried into afterContact on save.
     */
    private Contact editContact;
    private GroupInfo gi;
    private String qrCodeString;
    /**
     * Handle to whichever chooser dialog was built last. Each dialog method overwrites it, and
     * every item listener dismisses it through this field before acting.
     */
    private AlertDialog altGroup;

    private final static int RESULT_RINGTONE = 3;
    /**
     * Ringtone state: -1 while untouched, -2 when the stored ringtone equals the silent URI, and 1
     * after the user picks one. mUri holds the ringtone URI or the default-ringtone string.
     */
    private Long mId;
    private String mUri;
    private TextView tvMelody;

    /**
     * True while tvBirthDay shows a date. Only then does setViewContactInfo add a birthday event,
     * and viewBirthDay offers edit and delete instead of opening the picker directly.
     */
    private Boolean birthdayFlag;
    private TextView tvBirthDay;
    /**
     * Picker behind the birthday row. It is rebuilt with the stored date by setBirthday, or with
     * today's date for a new contact.
     */
    private DatePickerDialog dpdBirthDay;

    /**
     * Only when true is mUri written as the contact's custom ringtone, so an untouched row leaves
     * the ringtone as it is.
     */
    private Boolean melodyFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialize
        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(R.layout.activity_people, null);
        SettingUtility.setBackGroundColor(rootView, this);
        setContentView(rootView);


        /** pId: id of people(People ID): -1 = add new people, -2 = from QR code
         * gId: id of GroupInfo: -1 = No GroupInfo
         * **/

        checkAd();
        Utility.cancelSync(this);

        pId = 0L;
        gId = 0L;

        // get people_Id
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong returns 0 for a missing key, which the checks after this block turn into -1.
            pId = extras.getLong("pId");
            gId = extras.getLong("gId");
            gName = extras.getString("gName");

            // Set Bizcaroid QR code
            qrCodeString = extras.getString("qrString");
            // Get contact data passed in extras
            editContact = PeopleUtility.getContactDataForExtras(this);
            // Scanned card data is tried only when no plain contact data came in the extras.
            if (editContact == null) editContact = PeopleUtility.getBizcaroidDataForExtras(this);
        }
        if (pId == 0) pId = -1L;

        if (gId == 0) gId = -1L;

        afterContact = new Contact();

        // Width kept free beside the name fields for the buttons next to them.
        int dip80 = getResources().getDimensionPixelSize(R.dimen.dip80);

        // Get the group IDs for My Contacts and Starred
        MyContactId = Utility.getMyContactsId(this);
        // Both ids are needed before setInfo and addView build group rows.
        StarredId = Utility.getStarredId(this);

        //Set Name and Kana
        EditText etName = (EditText) findViewById(R.id.etPeopleName);
        etName.setWidth(width - dip80);
        EditText etKana = (EditText) findViewById(R.id.etPeopleKana);

        // The layout's own field gets the family-name hint when the locale writes the family name
        // first, and the given-name hint otherwise.
        etName.setHint(getString(CommonUtility.getLocalFamilyNameFirst(this) ? R.string.family : R.string.name));
        etKana.setHint(getString(R.string.familyKana));

        etKana.setWidth(height - dip80);

        // Add Name, Kana
        LinearLayout llFamilyName = (LinearLayout) findViewById(R.id.llFamilyName);
        etGivenName = new EditText(this);
        etGivenName.setWidth(height - dip80);
        // Hint is the opposite of the layout field's hint, matching the mapping setInfo uses to
        // fill the two fields.
        etGivenName.setHint(getString(CommonUtility.getLocalFamilyNameFirst(this) ? R.string.name : R.string.family));
        llFamilyName.addView(etGivenName);

        // Without phonetic names the layout's kana field is reused for the middle name and no
        // phonetic given-name field is added.
        if (CommonUtility.getLocalPhoneticName(this)) {
            LinearLayout llFamilyNameKana = (LinearLayout) findViewById(R.id.llFamilyNameKana);
            etGivenNameKana = new EditText(this);
            etGivenNameKana.setWidth(height - dip80);
            etGivenNameKana.setHint(getString(R.string.nameKana));
            llFamilyNameKana.addView(etGivenNameKana);
        }

        // Set face image icon
        ImageButton ivPeoplePhoto = (ImageButton) findViewById(R.id.ibPeoplePhoto);
        ivPeoplePhoto.setImageResource(IconUtil.getPersonWhiteIcon());
        ivPeoplePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the chooser for gallery, camera or removal of the face picture.
                faceImageDialog();
            }
        });

        //Exchange LastName and FirstName
        ImageButton ivNameReverse = (ImageButton) findViewById(R.id.ibNameReverse);
        ivNameReverse.setImageResource(android.R.drawable.ic_popup_sync);
        ivNameReverse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nameReverse();
            }
        });

        //Change Kana for Japanese
        kanaFlag = 0;
        final ImageButton ibKanaChange = (ImageButton) findViewById(R.id.ibKanaChange);
        // The kana conversion button is shown only for Japanese; elsewhere it is removed from the
        // layout.
        if (CommonUtility.getLocalJapanese(this)) {
            ibKanaChange.setImageResource(R.drawable.zenkaku_hankaku);
            ibKanaChange.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    kanaChange();
                }
            });

        } else {
            ibKanaChange.setVisibility(LinearLayout.GONE);
        }

        //Set Starred
        bStarred = false;
        // Always starts unstarred; setInfo turns it on when the loaded contact is starred.
        ImageButton ibStarred = (ImageButton) findViewById(R.id.ibStarred);
        ibStarred.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
        ibStarred.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips both the icon and bStarred so the saved value always matches what is
                // shown.
                if (bStarred) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));

                    bStarred = false;
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));

                    bStarred = true;
                }
            }
        });

        //set Add Button
        setAddButton(R.id.llPeopleNumberAdd, 0, getString(R.string.tvPeoplePhone));
        setAddButton(R.id.llPeopleMailAdd, 1, getString(R.string.tvPeopleMail));
        setAddButton(R.id.llPeopleChatAdd, 2, getString(R.string.tvPeopleChat));
        setAddButton(R.id.llPeopleAddressAdd, 3, getString(R.string.tvPeopleAddress));
        setAddButton(R.id.llPeopleBelongAdd, 4, getString(R.string.tvPeopleBelong));
        setAddButton(R.id.llPeopleGroupAdd, 5, getString(R.string.tvPeopleGroup));
        setAddButton(R.id.llPeopleWebsiteAdd, 6, getString(R.string.tvPeopleWebsite));
        setAddButton(R.id.llPeopleNicknameAdd, 7, getString(R.string.nickname));
        setAddButton(R.id.llPeopleEventAdd, 8, getString(R.string.event));

        //set group from People View
        if (gId > 0) selectGroup = GroupUtility.getGroup(this, gId);

        //Birthday Setting
        birthdayFlag = false;
        tvBirthDay = new TextView(this);
        // The value overload of setAddButton keeps tvBirthDay in the row so later code can change
        // its text.
        setAddButton(R.id.llPeopleBirthDay, getString(R.string.birthday), getString(R.string.please_setting), tvBirthDay, new View.OnClickListener() {
            public void onClick(View v) {
                viewBirthDay();
            }
        });

        //Default Ringtone Setting
        melodyFlag = false;
        // Until the user or a group default picks a ringtone, the row shows the default melody and
        // melodyFlag stays false.
        mId =-1L;
        mUri = getString(R.string.defaultRingtone);
        tvMelody = new TextView(this);
        setAddButton(R.id.llPeopleMelody, getString(R.string.tvPeopleMelody), getString(R.string.defaultMelody), tvMelody, new View.OnClickListener() {
            public void onClick(View v) {
                // Newer platforms get the chooser dialog; FROYO and older go straight to
                // RingtoneActivity with the current id and URI.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
                    viewRingtoneDialog();
                }else{
                    Intent intent = new Intent();
                    intent.setClassName(getPackageName(), "com.melnedor.Activity.RingtoneActivity");
                    intent.putExtra("mId",mId);
                    intent.putExtra("mUri",mUri);
                    startActivityForResult(intent, RESULT_RINGTONE);
                }
            }
        });

        //Set Default BirthDay
        if (pId < 0) {
            Calendar calendar = Calendar.getInstance();

            int year = calendar.get(Calendar.YEAR);
            int monthOfYear = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dpdBirthDay = new DatePickerDialog(PeopleActivity.this, dateSetListener, year, monthOfYear, dayOfMonth);
        }

        SettingUtility.setDividerImage(this, R.id.divider1);
        SettingUtility.setDividerImage(this, R.id.divider2);
        SettingUtility.setDividerImage(this, R.id.divider3);
        SettingUtility.setDividerImage(this, R.id.divider4);
        SettingUtility.setDividerImage(this, R.id.divider5);
        SettingUtility.setDividerImage(this, R.id.divider6);
        SettingUtility.setDividerImage(this, R.id.divider7);
        SettingUtility.setDividerImage(this, R.id.divider8);
        SettingUtility.setDividerImage(this, R.id.divider9);
        SettingUtility.setDividerImage(this, R.id.divider10);
        SettingUtility.setDividerImage(this, R.id.divider11);
        SettingUtility.setDividerImage(this, R.id.divider_nickname);
        SettingUtility.setDividerImage(this, R.id.divider_Event);
        SettingUtility.setDividerImage(this, R.id.dividerWebsite);
        SettingUtility.setTextColor(this, R.id.tvInsPeople9);
        SettingUtility.setTextColor(this, R.id.tvInsPeople11);
        SettingUtility.setTextColor(this, R.id.tvInsPeople12);

        final TopTabView ttv;

        // New contacts get two tab buttons (save, cancel) and existing ones three (save, delete,
        // cancel); the count passed here matches the buttons added below.
        if (pId == -1L || pId == -2L) {
            ttv = new TopTabView(this, width, height, 2, 0, false);
        } else {
            ttv = new TopTabView(this, width, height, 3, 0, false);
        }

        ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), getString(R.string.save), new View.OnClickListener() {
            public void onClick(View v) {
                // The same save button inserts for both new-contact modes and updates otherwise.
                if (pId == -1L || pId == -2L) {
                    insertContact();
                } else {
                    editContact();
                }
            }
        });
        if (pId == -1L || pId == -2L) {

        } else {
            ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this), getString(R.string.delete), new View.OnClickListener() {
                public void onClick(View v) {
                    deleteContact();
                }
            });
        }
        ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel), new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
        ll.addView(ttv);


        // Private app database holding GroupInfo rows; it is opened only to read the group's
        // default ringtone and closed right after.
        SQLiteDatabase db = openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
        try {
            if (gId > 0) {
                gi = GroupInfoUtility.getGroupInfo(db, gId);
                //Ringtone
                if (!(gi.getMelody().equals("gphonenonemelody"))) {
                    try {
                        // A group melody equal to the silent URI is shown as silent with mId -2;
                        // any other URI is looked up for its title and id.
                        if (!Utility.getSilentUri(this).toString().equals(gi.getMelody())) {
                            ContentResolver cr = getContentResolver();
                            Cursor mc = cr.query(Uri.parse(gi.getMelody()), new String[]{"title", "_id"}, null, null, null);
                            // A URI that no longer resolves leaves the row on the default melody
                            // and melodyFlag false.
                            if (mc != null && mc.getCount() > 0) {
                                mc.moveToFirst();
                                mUri = gi.getMelody();
                                mId = mc.getLong(mc.getColumnIndex("_id"));
                                tvMelody.setText(mc.getString(mc.getColumnIndex("title")));
                                mc.close();
                                melodyFlag = true;
                            }
                        }else {
                            mId = -2L;
                            mUri = gi.getMelody();
                            tvMelody.setText(getString(R.string.silent));
                            melodyFlag = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closed outside the try so the database is released even when reading GroupInfo failed.
        if (db != null && db.isOpen()) {
            db.close();
        }

        // -2 decodes the contact from the QR string instead of loading a stored contact.
        if (pId != -1L) {
            if (pId != -2L) {
                beforeContact = ContactsUtility.getContact(this, pId);
            } else {
                beforeContact = QRCodeUtility.getContactFromString(qrCodeString);
            }
        }


        // Account choice. For a new contact with group accounts enabled, the account matching the
        // selected group's name and type wins; otherwise the first "com.google" account wins. For
        // an edit, the account matching the contact's name and type wins. For example, accounts
        // [exchange, com.google] with no group give index 1, and with no match the index falls
        // back to 0.
        selectAccountIndex = -1;
        LinearLayout llAccount = (LinearLayout) findViewById(R.id.llAccount);
        lAccount = Utility.getSelectedAccounts(this);
        if (lAccount != null) {
            if (pId < 0) {
                for (int i = 0; i < lAccount.size(); i++) {
                    // gId was normalized to -1 or a positive id, so this branch needs selectGroup
                    // set from a positive gId.
                    if (gId >= 0 && SettingGroup.getGroupAccountSave(this)) {
                        if (selectAccountIndex == -1) {
                            if (selectGroup.getAccountName() != null &&
                                    selectGroup.getAccountName().equals(lAccount.get(i).getAccountName()) &&
                                    selectGroup.getAccountType() != null &&
                                    selectGroup.getAccountType().equals(lAccount.get(i).getAccountType())) {
                                selectAccountIndex = i;
                                break;
                            }
                        }
                    } else {
                        if (selectAccountIndex == -1) {
                            if (lAccount.get(i).getAccountType().equals("com.google")) {
                                selectAccountIndex = i;
                                break;
                            }
                        }
                    }
                }
            } else {
                if (beforeContact.getAccountName() != null && beforeContact.getAccountType() != null) {
                    for (int i = 0; i < lAccount.size(); i++) {
                        if (lAccount.get(i).getAccountName().equals(beforeContact.getAccountName()) && lAccount.get(i).getAccountType().equals(beforeContact.getAccountType())) {
                            selectAccountIndex = i;
                            break;
                        }
                    }
                }
            }

            if (selectAccountIndex == -1) {
                selectAccountIndex = 0;
            }

            // Set selected account
            llAccount.addView(SettingUtility.getDividerImage(this));

            llAccountView = new LinearLayout(this);
            // Both helpers receive the chosen Account; the line view is filled into llAccountView,
            // which viewAccountList later refreshes.
            Utility.setAccountDrawable(this, lAccount.get(selectAccountIndex));
            Utility.setAccountLineView(this, lAccount.get(selectAccountIndex), llAccountView);
            // The account can only be changed for a new contact whose account is not dictated by
            // the group setting; otherwise the line is display-only.
            if (pId < 0 && (gId < 0 || !SettingGroup.getGroupAccountSave(this))) {
                llAccountView.setBackgroundResource(android.R.drawable.list_selector_background);
                llAccountView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        viewAccountList();
                    }
                });
            }
            llAccount.addView(llAccountView);
        }

        // Select the Account
        if (pId == -1L || pId == -2L) {
            // With several accounts and no account fixed by the group, the chooser opens right
            // away so the user picks before typing.
            if (lAccount != null && lAccount.size() > 1 && (gId < 0 || !SettingGroup.getGroupAccountSave(this))) {
                viewAccountList();
            }
        }

        // Set contact info
        if (pId != -1L) {
            if (pId != -2L) {
                beforeContact = ContactsUtility.getContact(this, pId);
            } else {
                beforeContact = QRCodeUtility.getContactFromString(qrCodeString);
            }
            setInfo(beforeContact);
        }

        // Set People Info from extras
        if (editContact != null) {
            // Applied after beforeContact, so passed-in data adds rows after the stored ones and
            // replaces the names and notes.
            setInfo(editContact);

        }
        // Runs last so the preset group or organization row follows any rows setInfo added.
        setGroup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclass hook, also called in onCreate, paired with removeAd in onPause.
        checkAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeAd();
    }

    private void viewAccountList() {
        try {
            // With one account there is nothing to choose, so no dialog appears.
            if (lAccount != null && lAccount.size() > 1) {

                MenuImageListView milv = new MenuImageListView(this);
                milv.setTextSize(18);

                for (int i = 0; i < lAccount.size(); i++) {

                    // Each entry shows the account name and, on the next line, its type in
                    // parentheses; i is passed as the entry id and read back as selectedId.
                    milv.addImageTextView(lAccount.get(i).getAccountName() + System.getProperty("line.separator") + "(" + lAccount.get(i).getAccountType() + ")",
                            lAccount.get(i).getIconDrawable(), i, 14, width, new View.OnClickListener() {
                                public void onClick(View v) {
                                    altGroup.dismiss();

                                    ImageTextView itv = (ImageTextView) v;
                                    // selectedId is the lAccount index given when the entry was
                                    // added, so it can be used directly.
                                    selectAccountIndex = itv.selectedId;
                                    Utility.setAccountDrawable(getApplicationContext(), lAccount.get(selectAccountIndex));
                                    Utility.setAccountLineView(getApplicationContext(), lAccount.get(selectAccountIndex), llAccountView);
                                }
                            });
                }

                altGroup = new AlertDialog.Builder(this)
                        .setTitle(R.string.selectAccount).setView(milv).create();
                altGroup.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a tappable "add" row: a plus icon in a 48dp box, then the label. A tap calls addView
     * with id, which appends one blank input view of that kind.
     */
    private void setAddButton(int layoutId, int id, String text) {
        LinearLayout ll = (LinearLayout) findViewById(layoutId);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        int dip48 = PeopleActivity.this.getResources().getDimensionPixelSize(R.dimen.dip48);
        int dip36 = PeopleActivity.this.getResources().getDimensionPixelSize(R.dimen.dip36);

        LinearLayout llImage = new LinearLayout(this);
        llImage.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
        llImage.setGravity(Gravity.CENTER);

        ImageView ibAdd = new ImageView(this);
        ibAdd.setImageResource(R.drawable.ic_add_grey600_24dp);
        ibAdd.setLayoutParams(new LinearLayout.LayoutParams(dip36, dip36));
        llImage.addView(ibAdd);

        ll.addView(llImage);
        TextView tv = new TextView(this);
        SettingUtility.setTextColor(this, tv);
        tv.setTextSize(14);
        tv.setText(text);
        ll.addView(tv);

        ll.setLayoutParams(new LinearLayout.LayoutParams(width, dip48));
        ll.setBackgroundResource(android.R.drawable.list_selector_background);
        ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addView(id);
            }
        });
    }

    /**
     * Builds a value row: plus icon, the label followed by " :  ", then the caller's TextView
     * showing text2. The caller keeps the TextView (tvBirthDay, tvMelody) and updates its text,
     * and the caller's listener handles taps.
     */
    private void setAddButton(int layoutId, String text, String text2, TextView tv, View.OnClickListener ocl) {
        LinearLayout ll = (LinearLayout) findViewById(layoutId);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        int dip48 = PeopleActivity.this.getResources().getDimensionPixelSize(R.dimen.dip48);
        int dip36 = PeopleActivity.this.getResources().getDimensionPixelSize(R.dimen.dip36);

        LinearLayout llImage = new LinearLayout(this);
        llImage.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
        llImage.setGravity(Gravity.CENTER);

        ImageView ibAdd = new ImageView(this);
        ibAdd.setImageResource(R.drawable.ic_add_grey600_24dp);
        ibAdd.setLayoutParams(new LinearLayout.LayoutParams(dip36, dip36));
        llImage.addView(ibAdd);

        ll.addView(llImage);
        TextView tv1 = new TextView(this);
        SettingUtility.setTextColor(this, tv1);
        tv1.setTextSize(14);
        tv1.setText(text + " :  ");
        ll.addView(tv1);

        SettingUtility.setTextColor(this, tv);
        tv.setTextSize(18);
        tv.setText(text2);
        ll.addView(tv);

        ll.setLayoutParams(new LinearLayout.LayoutParams(width, dip48));
        ll.setBackgroundResource(android.R.drawable.list_selector_background);
        ll.setOnClickListener(ocl);
    }

    /**
     * Offers five ringtone sources: the system picker, the default melody, silence,
     * RingtoneActivity for stored files, and an external web page. The first and fourth return
     * through onActivityResult; the default and silent choices update the row state right away.
     */
    private void viewRingtoneDialog() {

        try {
            MenuImageListView milv = new MenuImageListView(this);
            milv.setWidth(width);
            milv.setTextSize(18);

            milv.addList(getString(R.string.toRingtone), R.drawable.ic_play_arrow_grey600_24dp, new View.OnClickListener() {
                public void onClick(View view) {
                    altGroup.dismiss();
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    // The current ringtone is passed as the preselected one only when mUri is not
                    // blank.
                    if(!Utility.checkSpace(mUri)) intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mUri));
                    startActivityForResult(intent, RESULT_RINGTONE);
                }
            });

            milv.addList(getString(R.string.defaultMelody), R.drawable.ic_play_arrow_grey600_24dp, new View.OnClickListener() {
                public void onClick(View v) {
                    altGroup.dismiss();
                    // Default melody is stored as the default-ringtone string, with melodyFlag set
                    // so it is written on save.
                    mId = 1L;
                    mUri = getString(R.string.defaultRingtone);
                    melodyFlag = true;
                    tvMelody.setText(getString(R.string.defaultMelody));
                }
            });

            milv.addList(getString(R.string.silent), R.drawable.ic_close_grey600_24dp, new View.OnClickListener() {
                public void onClick(View v) {
                    altGroup.dismiss();
                    mId = 1L;
                    // Silence is stored as the silent URI from Utility, the same value setInfo and
                    // onCreate compare against to show "silent".
                    mUri = Utility.getSilentUri(getApplicationContext()).toString();
                    melodyFlag = true;
                    tvMelody.setText(getString(R.string.silent));
                }
            });

            milv.addList(getString(R.string.sdcardMelody), R.drawable.ic_play_arrow_grey600_24dp, new View.OnClickListener() {
                public void onClick(View v) {
                    altGroup.dismiss();
                    Intent intent = new Intent();
                    intent.setClassName(getPackageName(), "com.melnedor.Activity.RingtoneActivity");
                    intent.putExtra("mId",mId);
                    intent.putExtra("mUri",mUri);
                    startActivityForResult(intent, RESULT_RINGTONE);
                }
            });

            milv.addListDetail(getString(R.string.downloadSilent), getString(R.string.downloadSilentDetail), R.drawable.ic_info_grey600_24dp, new View.OnClickListener() {
                public void onClick(View v) {
                    altGroup.dismiss();
                    // Opens a fixed page in the browser; nothing comes back to this form.
                    Intent bi = new Intent(Intent.ACTION_VIEW,Uri.parse("http://goo.gl/JK5I9"));
                    startActivity(bi);
                }
            });


            altGroup = new AlertDialog.Builder(this).setView(milv)
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create();
            altGroup.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts both kana fields together, one step per tap: state 0 turns hiragana into full-width
     * katakana and then half-width katakana; state 1 turns half-width back to full-width katakana
     * and then to hiragana; state 2 turns hiragana and half-width katakana into full-width
     * katakana. A hiragana reading therefore becomes half-width katakana, hiragana, then
     * full-width katakana on three taps.
     */
    private void kanaChange() {

        EditText etKana = (EditText) findViewById(R.id.etPeopleKana);
        String fKana = Utility.getEvText(etKana);
        String lKana = Utility.getEvText(etGivenNameKana);

        if (kanaFlag == 0) {
            //HIRAGANA
            fKana = Utility.zenkakuHiraganaToZenkakuKatakana(fKana);
            lKana = Utility.zenkakuHiraganaToZenkakuKatakana(lKana);

            //HANKAKU KANA
            fKana = CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(fKana);
            lKana = CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(lKana);

            kanaFlag = 1;
        } else if (kanaFlag == 1) {

            //ZENKAKU KANA
            fKana = CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(fKana);
            lKana = CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(lKana);

            //HIRAGANA
            fKana = Utility.zenkakuKatakanaToZenkakuHiragana(fKana);
            lKana = Utility.zenkakuKatakanaToZenkakuHiragana(lKana);

            kanaFlag = 2;
        } else {

            // Both converters run so either form left from the step before ends as full-width
            // katakana.
            fKana = Utility.zenkakuHiraganaToZenkakuKatakana(fKana);
            lKana = Utility.zenkakuHiraganaToZenkakuKatakana(lKana);

            fKana = CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(fKana);
            lKana = CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(lKana);

            kanaFlag = 0;
        }
        // Both fields are rewritten, including the phonetic given-name field, which exists only
        // when phonetic names are enabled.
        etKana.setText(fKana);
        etGivenNameKana.setText(lKana);

    }

    /**
     * Swaps the two name fields and the two kana fields, so a name typed in the wrong order can be
     * corrected in one tap.
     */
    private void nameReverse() {
        try {
            EditText etFamily = (EditText) findViewById(R.id.etPeopleName);
            String fname = Utility.getEvText(etFamily);
            etFamily.setText(etGivenName.getText());
            etGivenName.setText(fname);

            EditText etKana = (EditText) findViewById(R.id.etPeopleKana);
            String fkana = Utility.getEvText(etKana);
            etKana.setText(etGivenNameKana.getText());
            etGivenNameKana.setText(fkana);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void viewBirthDay() {
        // Once a date is set the user chooses between editing and deleting; with no date the
        // picker opens directly.
        if (birthdayFlag) {
            MenuImageListView milv = new MenuImageListView(this);
            milv.setWidth(width);

            milv.addList(getString(R.string.editBirthday), android.R.drawable.ic_menu_edit, new View.OnClickListener() {
                public void onClick(View view) {
                    altGroup.dismiss();
                    dpdBirthDay.show();
                }
            });

            milv.addList(getString(R.string.deleteBirthday), android.R.drawable.ic_menu_delete, new View.OnClickListener() {
                public void onClick(View view) {
                    altGroup.dismiss();
                    deleteBirthday();
                }
            });

            altGroup = new AlertDialog.Builder(this).setView(milv)
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create();
            altGroup.show();
        }else{
            dpdBirthDay.show();
        }
    }
    /**
     * Only the text and the flag are reset, so the picker keeps the last date if reopened.
     */
    private void deleteBirthday(){
        tvBirthDay.setText(getString(R.string.please_setting));
        birthdayFlag = false;
    }
    /**
     * Writes the picked date as yyyy-MM-dd, the form setBirthday splits on "-" and the form saved
     * as the birthday event. The picker's month is 0-based: year 1990, monthOfYear 2 and day 5
     * give "1990-03-05".
     */
    DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    int month = monthOfYear + 1;
                    String sMonth = String.valueOf(month);
                    // Zero-padding keeps month and day two digits wide.
                    if (month < 10) sMonth = "0" + sMonth;

                    String sDay = String.valueOf(dayOfMonth);
                    if (dayOfMonth < 10) sDay = "0" + sDay;

                    tvBirthDay.setText(new StringBuilder().append(year).append("-").
                            append(sMonth).append("-").
                            append(sDay));

                    birthdayFlag = true;
                }
            };


    /**
     * Shows the photo chooser: gallery pick, camera capture or removal. Gallery and camera both
     * use SELECT_GALLERY_PICTURE, so their results take the same route to SelectFaceActivity.
     */
    public void faceImageDialog() {

        MenuImageListView milv = new MenuImageListView(this);
        milv.setWidth(width);

        milv.addList(getString(R.string.gallery), IconUtil.getGalleryIcon(), new View.OnClickListener() {
            public void onClick(View view) {
                altGroup.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_GALLERY_PICTURE);
            }
        });

        milv.addList(getString(R.string.face_image_camera), IconUtil.getCameraIcon(), new View.OnClickListener() {
            public void onClick(View view) {
                altGroup.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intent, SELECT_GALLERY_PICTURE);
            }
        });

        milv.addList(getString(R.string.imageDelete), android.R.drawable.ic_menu_delete, new View.OnClickListener() {
            public void onClick(View view) {
                // deleteImage dismisses the dialog itself.
                deleteImage();
            }
        });

        altGroup = new AlertDialog.Builder(this).setView(
                milv)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create();
        altGroup.show();


    }

    /**
     * Resets the photo button to the default person icon and marks the photo as removed with "-1".
     */
    public void deleteImage() {
        try {
            altGroup.dismiss();

            ImageButton ivPeoplePhoto = (ImageButton) findViewById(R.id.ibPeoplePhoto);
            ivPeoplePhoto.setImageResource(IconUtil.getPersonIcon());
            this.selectedImagePath = "-1";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the form from a contact: names and kana by the locale mapping, notes, voicemail flag,
     * ringtone, photo, then one input view per stored entry in each list. Rows are appended, so
     * calling it twice, as onCreate does for beforeContact and then editContact, adds the second
     * contact's entries after the first's. A null contact changes nothing.
     */
    private void setInfo(Contact beforeContact) {
        try {
            if (beforeContact != null) {
                if (beforeContact.getStarred() == 1) {
                    ImageButton ibStarred = (ImageButton) findViewById(R.id.ibStarred);
                    ibStarred.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
                    bStarred = true;
                }

                if (beforeContact.getFamilyName() != null) {
                    if (CommonUtility.getLocalFamilyNameFirst(this)) {
                        EditText etFamily = (EditText) findViewById(R.id.etPeopleName);
                        etFamily.setText(beforeContact.getFamilyName());
                    } else {
                        etGivenName.setText(beforeContact.getFamilyName());
                    }
                }

                if (beforeContact.getName() != null) {
                    if (CommonUtility.getLocalFamilyNameFirst(this)) {
                        etGivenName.setText(beforeContact.getName());
                    } else {
                        EditText etFamily = (EditText) findViewById(R.id.etPeopleName);
                        etFamily.setText(beforeContact.getName());
                    }
                }

                // With phonetic names the kana field holds the phonetic family name; without them
                // the same field holds the middle name, matching setViewContactInfo.
                if (CommonUtility.getLocalPhoneticName(this)) {
                    if (beforeContact.getPhoneticFamilyName() != null) {
                        EditText etKana = (EditText) findViewById(R.id.etPeopleKana);
                        etKana.setText(beforeContact.getPhoneticFamilyName());
                    }
                } else {
                    if (beforeContact.getMiddleName() != null) {
                        EditText etKana = (EditText) findViewById(R.id.etPeopleKana);
                        etKana.setText(beforeContact.getMiddleName());
                    }

                }

                if (CommonUtility.getLocalPhoneticName(this)) {
                    if (beforeContact.getPhoneticName() != null) {
                        etGivenNameKana.setText(beforeContact.getPhoneticName());
                    }
                }

                if (beforeContact.getNotes() != null) {
                    EditText etMemo = (EditText) findViewById(R.id.etPeopleMemo);
                    etMemo.setText(beforeContact.getNotes());
                }

                CheckBox cbVoice = (CheckBox) findViewById(R.id.cbVoice);

                // Any non-zero value checks the box; save writes it back as 1 or 0.
                if (beforeContact.getSendToVoiceMail() != 0) {
                    cbVoice.setChecked(true);
                }

                //get Ringtone
                try{
                    String melody;
                    melody = beforeContact.getCustomRingtone();
                    // A stored ringtone is shown and becomes mUri, but melodyFlag stays unset, so
                    // saving without touching the row does not rewrite it.
                    if(melody != null && !melody.equals("")){
                        mUri = melody;
                        if(!Utility.getSilentUri(this).toString().equals(melody)){
                            // Looks up the title and id of the ringtone URI; if nothing is found
                            // the row keeps its previous text.
                            Cursor mc = this.getContentResolver().query(Uri.parse(melody),new String[] { "title","_id" }, null, null, null);
                            if (mc != null && mc.getCount() > 0) {
                                mc.moveToFirst();
                                mId = mc.getLong(mc.getColumnIndex("_id"));
                                tvMelody.setText(mc.getString(mc.getColumnIndex("title")));
                                mc.close();
                            }
                        }else{
                            mId = -2L;
                            tvMelody.setText(getString(R.string.silent));
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }

                //get Image
                try {
                    if (beforeContact.getImage() != null && beforeContact.getImage().length > 0) {
                        ImageButton ib = (ImageButton) findViewById(R.id.ibPeoplePhoto);
                        // Decoded only for display; the stored picture is not copied into
                        // selectedImageByte, so an untouched photo is not re-saved.
                        ib.setImageBitmap(BitmapFactory.decodeByteArray(beforeContact.getImage(), 0, beforeContact.getImage().length));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //phone
                if (beforeContact.getLPhoneNumber() != null) {
                    LinearLayout llNumber = (LinearLayout) findViewById(R.id.llPeopleNumber);
                    for (int i = 0; i < beforeContact.getLPhoneNumber().size(); ++i) {
                        // Kind 1 (phone) decides the input view's type list, and the label is used
                        // as the row caption.
                        PeopleTypeView pv = new PeopleTypeView(this, width, height, 1, R.id.llPeopleNumber, R.id.llRoot, getString(R.string.tvPeoplePhone));

                        int type = beforeContact.getLPhoneNumber().get(i).getType();

                        //Set Number
                        String Number = beforeContact.getLPhoneNumber().get(i).getNumber();
                        //Set Label
                        String label = beforeContact.getLPhoneNumber().get(i).getSType();

                        // Passes both the numeric type and the custom label string, then the same
                        // kind, so the row shows the stored type.
                        pv.setItemInfo(Number, type, label, 1);
                        llNumber.addView(pv);
                    }
                }

                //email
                if (beforeContact.getLEmailAddress() != null) {
                    LinearLayout llMail = (LinearLayout) findViewById(R.id.llPeopleMail);
                    for (int i = 0; i < beforeContact.getLEmailAddress().size(); ++i) {
                        PeopleTypeView pv = new PeopleTypeView(this, width, height, 2, R.id.llPeopleMail, R.id.llRoot, getString(R.string.tvPeopleMail));

                        int type = beforeContact.getLEmailAddress().get(i).getType();

                        //Set Mail Address
                        String Number = beforeContact.getLEmailAddress().get(i).getEmailAddress();
                        String label = beforeContact.getLEmailAddress().get(i).getSType();

                        pv.setItemInfo(Number, type, label, 2);
                        llMail.addView(pv);
                    }
                }

                //chat
                if (beforeContact.getLChatAddress() != null) {
                    LinearLayout llChat = (LinearLayout) findViewById(R.id.llPeopleChat);
                    for (int i = 0; i < beforeContact.getLChatAddress().size(); ++i) {
                        // Chat types are strings here, unlike the numeric types of the other
                        // lists.
                        PeopleChatView pv = new PeopleChatView(this, width, height, R.id.llPeopleChat, R.id.llRoot);

                        String type = beforeContact.getLChatAddress().get(i).getType();
                        //Set Chat Address
                        String Number = beforeContact.getLChatAddress().get(i).getChatAddress();
                        pv.setItemInfo(Number, type);
                        llChat.addView(pv);
                    }
                }

                //Address
                if (beforeContact.getLAddress() != null) {
                    LinearLayout llAddress = (LinearLayout) findViewById(R.id.llPeopleAddress);
                    for (int i = 0; i < beforeContact.getLAddress().size(); ++i) {
                        PeopleAddressView pv = new PeopleAddressView(this, width, height, R.id.llPeopleAddress, R.id.llRoot);
                        pv.setItemInfo(beforeContact.getLAddress().get(i));
                        llAddress.addView(pv);
                    }
                }

                //Set Birthday
                String[] date = null;
                String birthdayText = null;
                if (beforeContact.getLEvent() != null) {
                    for (int i = 0; i < beforeContact.getLEvent().size(); ++i) {

                        if (beforeContact.getLEvent().get(i).getType() == Event.TYPE_BIRTHDAY) {
                            if(!Utility.checkSpace(beforeContact.getLEvent().get(i).getStartDate())){
                                date = beforeContact.getLEvent().get(i).getStartDate().split("-");
                                birthdayText = beforeContact.getLEvent().get(i).getStartDate();
                                break;
                            }
                        }
                    }
                }
                // Called even when no birthday is found, so dpdBirthDay always exists after
                // setInfo.
                setBirthday(birthdayText, date);

                //Event (the first birthday is shown separately)
                if (beforeContact.getLEvent() != null) {
                    LinearLayout llEvent = (LinearLayout) findViewById(R.id.llPeopleEvent);
                    // Skips the first birthday-type event in the list because the birthday row
                    // above already shows a birthday; later birthday-type events appear as
                    // ordinary event rows.
                    boolean flag = false;
                    for (int i = 0; i < beforeContact.getLEvent().size(); ++i) {
                        if (flag == false && beforeContact.getLEvent().get(i).getType() == Event.TYPE_BIRTHDAY) {
                            flag = true;
                        } else {
                            PeopleEventView pv = new PeopleEventView(this, width, height, R.id.llPeopleEvent, R.id.llRoot);

                            int type = beforeContact.getLEvent().get(i).getType();
                            String Number = beforeContact.getLEvent().get(i).getStartDate();
                            String label = beforeContact.getLEvent().get(i).getSType();
                            pv.setItemInfo(Number, label, type);
                            llEvent.addView(pv);
                        }
                    }
                }

                //Organization
                if (beforeContact.getLOrganizations() != null) {
                    LinearLayout llBelong = (LinearLayout) findViewById(R.id.llPeopleBelong);
                    for (int i = 0; i < beforeContact.getLOrganizations().size(); ++i) {
                        PeopleBelongView pv = new PeopleBelongView(this, width, height, R.id.llPeopleBelong, R.id.llRoot);

                        int type = beforeContact.getLOrganizations().get(i).getType();
                        String comp = beforeContact.getLOrganizations().get(i).getCompany();
                        String pos = beforeContact.getLOrganizations().get(i).getTitle();
                        String sType = beforeContact.getLOrganizations().get(i).getSType();
                        pv.setItemInfo(comp, pos, sType, type);
                        llBelong.addView(pv);
                    }
                }

                //Group
                if (beforeContact.getLGroup() != null) {
                    LinearLayout llGroup = (LinearLayout) findViewById(R.id.llPeopleGroup);
                    for (int i = 0; i < beforeContact.getLGroup().size(); ++i) {
                        Long id = beforeContact.getLGroup().get(i).getId();

                        // Null-safe id comparison leaves out the "My Contacts" and starred system
                        // groups, which the form handles outside the group rows.
                        if (!(id == null ? MyContactId == null : id.equals(MyContactId))
                                && !(id == null ? StarredId == null : id.equals(StarredId))) {
                            PeopleGroupView pv = new PeopleGroupView(this, width, height, MyContactId, StarredId, R.id.llPeopleGroup, R.id.llRoot, lAccount, selectAccountIndex);
                            // Rows are preselected by group name here, while setGroup preselects
                            // by id.
                            pv.setSelectedItem(beforeContact.getLGroup().get(i).getName());
                            llGroup.addView(pv);
                        }
                    }
                }

                //Website
                if (beforeContact.getLWebsite() != null) {
                    LinearLayout llWebsite = (LinearLayout) findViewById(R.id.llPeopleWebsite);
                    for (int i = 0; i < beforeContact.getLWebsite().size(); ++i) {
                        PeopleTypeView pv = new PeopleTypeView(this, width, height, 6, R.id.llPeopleWebsite, R.id.llRoot, getString(R.string.tvPeopleWebsite));

                        int type = beforeContact.getLWebsite().get(i).getType();

                        //Set URL
                        String Number = beforeContact.getLWebsite().get(i).getURL();
                        //Set Label
                        String label = beforeContact.getLWebsite().get(i).getSType();

                        pv.setItemInfo(Number, type, label, 6);
                        llWebsite.addView(pv);
                    }
                }

                //Nickname
                if (beforeContact.getLNickname() != null) {
                    LinearLayout llNickname = (LinearLayout) findViewById(R.id.llPeopleNickname);
                    for (int i = 0; i < beforeContact.getLNickname().size(); ++i) {
                        // Kind 8 is used for nicknames both here and in addView.
                        PeopleTypeView pv = new PeopleTypeView(this, width, height, 8, R.id.llPeopleNickname, R.id.llRoot, getString(R.string.nickname));

                        String name = beforeContact.getLNickname().get(i).getName();
                        int type = beforeContact.getLNickname().get(i).getType();
                        //Set Label
                        String label = beforeContact.getLNickname().get(i).getSType();
                        pv.setItemInfo(name, type, label, 8);
                        llNickname.addView(pv);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the birthday picker from a date split on "-" (year, month, day). The month is
     * converted to 0-based and clamped to 0..11, the day clamped to 0..31, and a year part longer
     * than four digits becomes 2000. For example "1985-13-40" opens on 1985, month 11, day 31. A
     * non-numeric or missing part throws and the picker opens on today instead.
     */
    private void setBirthday(String text, String[] date) {
        if (date != null) {
            // Set before parsing, so the stored text counts as a birthday even when its parts
            // could not be parsed.
            birthdayFlag = true;
            try {
                int month = Integer.parseInt(date[1])-1;
                if(month >11) month = 11;
                if(month <0) month = 0;
                int day = Integer.parseInt(date[2]);
                if(day >31) day = 31;
                if(day <0) day = 0;
                int year = Integer.parseInt(date[0]);
                if(date[0].length()> 4) year = 2000;

                dpdBirthDay = new DatePickerDialog(PeopleActivity.this, dateSetListener, year, month, day);
                // The original text is shown unchanged; only the picker's starting date is
                // clamped.
                tvBirthDay.setText(text);
            } catch (Exception e) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int monthOfYear = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                dpdBirthDay = new DatePickerDialog(PeopleActivity.this, dateSetListener, year, monthOfYear, dayOfMonth);
            }
        }else{
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int monthOfYear = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dpdBirthDay = new DatePickerDialog(PeopleActivity.this, dateSetListener, year, monthOfYear, dayOfMonth);
        }

    }

    /**
     * Shows a non-cancelable spinner and runs insertContactReal on a worker thread; the result
     * code travels to handler in arg1, and the spinner is dismissed from the worker thread once
     * the message has been sent.
     */
    private void insertContact() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();

            new Thread(new Runnable() {
                public void run() {
                    Message m = new Message();
                    m.arg1 = insertContactReal();
                    handler.sendMessage(m);
                    progressDialog.dismiss();
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that created the activity. arg1 0 means saved: it shows success, sets
     * result code 4 and closes. Any other value shows the name-check message and leaves the form
     * open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (m.arg1 == 0) {
                Utility.showDialog(getApplicationContext(), getString(R.string.success));
                setResult(4, null);
                finish();
            } else {
                CommonUtility.showDialog(getApplicationContext(), getString(R.string.check_contact_name));
            }
        }
    };

    /**
     * Returns 1 when setViewContactInfo reports both names blank and 0 after inserting. A picture
     * is inserted only for a newly cropped picture, not when the path is null or "-1".
     */
    private int insertContactReal() {
        if (setViewContactInfo()) {
            boolean img = false;
            if (this.selectedImagePath != null && !"-1".equals(this.selectedImagePath)) {
                img = true;
            }

            EditUtility.insertContact(this, afterContact, birthdayFlag, img);

            return 0;
        } else {
            return 1;

        }
    }


    /**
     * Same flow as insertContact, with editContactReal doing the work and the same handler
     * reporting the result.
     */
    private void editContact() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                Message m = new Message();
                m.arg1 = editContactReal();
                handler.sendMessage(m);
                progressDialog.dismiss();
            }
        }).start();

    }

    /**
     * Copies beforeContact's id into afterContact so the update targets the loaded contact.
     * faceChangeFlag is true both for a new picture and for a removed one ("-1"), so EditUtility
     * can replace or clear the photo.
     */
    private int editContactReal() {

        if (setViewContactInfo()) {
            afterContact.setId(beforeContact.getId());

            boolean faceChangeFlag = false;
            if (selectedImagePath != null) {
                faceChangeFlag = true;
            }

            // Runs before the update and receives both the new and the old contact.
            PeopleUtility.checkEditContact(this, afterContact, beforeContact);
            EditUtility.updateContact(this, afterContact, beforeContact, birthdayFlag, faceChangeFlag);

            return 0;
        } else {
            return 1;
        }

    }


    /**
     * Reads every view into afterContact. It returns false only when both name fields are blank,
     * which callers turn into result 1; reading the views happens on the worker thread that calls
     * it.
     */
    private boolean setViewContactInfo() {
        try {

            // Same family-first mapping that setInfo used to fill the two name fields.
            if (CommonUtility.getLocalFamilyNameFirst(this)) {
                afterContact.setFamilyName(Utility.getEvText(this, R.id.etPeopleName));
                afterContact.setName(Utility.getEvText(etGivenName));
            } else {
                afterContact.setFamilyName(Utility.getEvText(etGivenName));
                afterContact.setName(Utility.getEvText(this, R.id.etPeopleName));
            }

            // A contact needs a family name or a given name.
            if (CommonUtility.checkSpace(afterContact.getFamilyName()) && CommonUtility.checkSpace(afterContact.getName())) {
                return false;
            }

            if (CommonUtility.getLocalPhoneticName(this)) {
                afterContact.setPhoneticFamilyName(Utility.getEvText(this, R.id.etPeopleKana));
            } else {
                afterContact.setMiddleName(Utility.getEvText(this, R.id.etPeopleKana));
            }

            if (CommonUtility.getLocalPhoneticName(this)) {
                afterContact.setPhoneticName(Utility.getEvText(etGivenNameKana));
            }


            CheckBox cb = (CheckBox) findViewById(R.id.cbVoice);
            if (cb.isChecked()) {
                afterContact.setSendToVoiceMail(1);
            } else {
                afterContact.setSendToVoiceMail(0);
            }

            afterContact.setNotes(Utility.getEvText(this, R.id.etPeopleMemo));

            // get Ringtone
            if(melodyFlag) afterContact.setCustomRingtone(mUri);

            //get Image
            if (this.selectedImagePath != null && !"-1".equals(this.selectedImagePath)) {
                afterContact.setImage(selectedImageByte);
            }

            if (lAccount != null) {
                afterContact.setAccountName(lAccount.get(selectAccountIndex).getAccountName());
                // When the chosen account has no type, the type is looked up by account name; if
                // that also fails the type stays unset.
                if (lAccount.get(selectAccountIndex).getAccountType() != null) {
                    afterContact.setAccountType(lAccount.get(selectAccountIndex).getAccountType());
                } else {
                    Account ac = Utility.getAccount(this, lAccount.get(selectAccountIndex).getAccountName());
                    if (ac != null) afterContact.setAccountType(ac.getAccountType());
                }
            }

            //Set Starred
            if (bStarred) {
                afterContact.setStarred(1);
            } else {
                afterContact.setStarred(0);
            }

            //Set Phone Number
            LinearLayout llNumber = (LinearLayout) findViewById(R.id.llPeopleNumber);
            for (int i = 0; i < llNumber.getChildCount(); ++i) {
                PeopleTypeView pv = (PeopleTypeView) llNumber.getChildAt(i);
                // The category argument tells getTypeId which type list to search for the selected
                // label: 1 phone, 2 mail, 3 chat, 4 address, 5 organization, 6 website, 7 event, 8
                // nickname.
                int id = ContactUtility.getTypeId(this, pv.tb.getSelectedText(), 1);
                String number = Utility.getEvText(pv.ev);
                String sType = pv.tb.getSelectedText();

                // Row ids are -1 because entries are rebuilt from the form; the selected label is
                // kept as the custom type string.
                afterContact.setLPhoneNumber(-1L, number, id, sType);
            }

            //Set Email
            LinearLayout llMail = (LinearLayout) findViewById(R.id.llPeopleMail);
            for (int i = 0; i < llMail.getChildCount(); ++i) {
                PeopleTypeView pv = (PeopleTypeView) llMail.getChildAt(i);
                int id = ContactUtility.getTypeId(this, pv.tb.getSelectedText(), 2);
                String emailAddress = Utility.getEvText(pv.ev);
                String sType = pv.tb.getSelectedText();
                afterContact.setLEmailAddress(-1L, emailAddress, id, sType);
            }

            //Set Chat Screen Name
            LinearLayout llChat = (LinearLayout) findViewById(R.id.llPeopleChat);
            for (int i = 0; i < llChat.getChildCount(); ++i) {
                PeopleChatView pv = (PeopleChatView) llChat.getChildAt(i);
                int type = ContactUtility.getTypeId(this, pv.getSelectedText(), 3);
                // Chat rows store the numeric type as a string, used both as type and as label.
                String sType = String.valueOf(type);
                String chatAddress = Utility.getEvText(pv.ev);
                afterContact.setLChatAddress(-1L, chatAddress, sType, sType);
            }

            //Set Address
            LinearLayout llAddress = (LinearLayout) findViewById(R.id.llPeopleAddress);
            for (int i = 0; i < llAddress.getChildCount(); ++i) {
                PeopleAddressView pv = (PeopleAddressView) llAddress.getChildAt(i);
                int id = ContactUtility.getTypeId(this, pv.tb.getSelectedText(), 4);
                String sType = pv.tb.getSelectedText();

                String postCode = Utility.getEvText(pv.evPostCode);
                String state = Utility.getEvText(pv.evState);
                String city = Utility.getEvText(pv.evCity);
                String street = Utility.getEvText(pv.evStreet);

                // The full address joins state, city and street with no separator and skips blank
                // parts: state "Osaka", blank city and street "1-2" give "Osaka1-2".
                String all = "";
                if (!Utility.checkSpace(state)) all = state;
                if (!Utility.checkSpace(city)) all += city;
                if (!Utility.checkSpace(street)) all += street;

                afterContact.setLAddress(-1L, all, id, sType, postCode, state, city, street);
            }

            //Set Organization
            LinearLayout llBelong = (LinearLayout) findViewById(R.id.llPeopleBelong);
            for (int i = 0; i < llBelong.getChildCount(); ++i) {
                PeopleBelongView pv = (PeopleBelongView) llBelong.getChildAt(i);
                int id = ContactUtility.getTypeId(this, pv.tb.getSelectedText(), 5);


                String company = Utility.getEvText(pv.evCom);
                String title = Utility.getEvText(pv.evPos);
                String sType = pv.tb.getSelectedText();
                afterContact.setLOrganizations(-1L, company, title, id, sType);
            }

            // Set Group
            try {
                LinearLayout llGroup = (LinearLayout) findViewById(R.id.llPeopleGroup);

                List<Group> groups = null;

                //Get Group for Account
                if (lAccount != null && SettingGroup.getGroupAccountSave(this)) {
                    // With group accounts enabled, only groups of the chosen account are listed;
                    // sqlEscapeString quotes the account type and name for the selection clause,
                    // and String.valueOf turns a null into the text "null".
                    groups = GroupUtility.getGroups(this, "(account_type = " + DatabaseUtils.sqlEscapeString(String.valueOf(lAccount.get(selectAccountIndex).getAccountType())) + " AND account_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(lAccount.get(selectAccountIndex).getAccountName())) + ")", MyContactId, StarredId);
                } else {
                    groups = GroupUtility.getGroups(this, null, MyContactId, StarredId);
                }


                // Each group row's selectedId is a position in the same groups list, so the list
                // must be built with the same account filter and exclusions the group views used;
                // a position past the end of the list adds nothing.
                for (int i = 0; i < llGroup.getChildCount(); ++i) {
                    //setGroup
                    PeopleGroupView pv = (PeopleGroupView) llGroup.getChildAt(i);
                    int position = pv.selectedId;

                    for (int count = 0; count < groups.size(); count++) {
                        if (position == count) {
                            afterContact.setLGroup(groups.get(count).getId(), -1L, groups.get(count).getName());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Set Website
            LinearLayout llWebsite = (LinearLayout) findViewById(R.id.llPeopleWebsite);
            for (int i = 0; i < llWebsite.getChildCount(); ++i) {
                //setWebsite
                PeopleTypeView pv = (PeopleTypeView) llWebsite.getChildAt(i);
                int id = ContactUtility.getTypeId(this, pv.tb.getSelectedText(), 6);
                String url = Utility.getEvText(pv.ev);
                String sType = pv.tb.getSelectedText();

                afterContact.setLWebsite(-1L, url, id, sType);
            }

            //Set Nickname
            LinearLayout llNickname = (LinearLayout) findViewById(R.id.llPeopleNickname);
            for (int i = 0; i < llNickname.getChildCount(); ++i) {
                PeopleTypeView pv = (PeopleTypeView) llNickname.getChildAt(i);
                int id = ContactUtility.getTypeId(this, pv.tb.getSelectedText(), 8);
                String name = Utility.getEvText(pv.ev);
                String sType = pv.tb.getSelectedText();

                afterContact.setLNickname(-1L, name, id, sType);
            }

            //set Birthday
            if (birthdayFlag) afterContact.setLEvent(-1L, tvBirthDay.getText().toString(), Event.TYPE_BIRTHDAY, "");

            //Set Event
            LinearLayout llEvent = (LinearLayout) findViewById(R.id.llPeopleEvent);
            for (int i = 0; i < llEvent.getChildCount(); ++i) {
                PeopleEventView pv = (PeopleEventView) llEvent.getChildAt(i);
                // Event rows whose eventFlag is false are skipped, so rows without a picked date
                // are not saved.
                if (pv.eventFlag) {
                    int id = ContactUtility.getTypeId(this, pv.tb.getSelectedText(), 7);
                    String sType = pv.tb.getSelectedText();
                    afterContact.setLEvent(-1L, pv.btnEventDay.getText().toString(), id, sType);
                }
            }

            // Set Scanned information paths
            if (editContact != null && !Utility.checkSpace(editContact.getBizcaroidImagePath())) {
                afterContact.setBizcaroidImagePath(editContact.getBizcaroidImagePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Appends one empty input view to the container chosen by flag, using the same numbering as
     * the setAddButton calls in onCreate.
     */
    public void addView(int flag) {
        int viewId = 0;
        View child = null;

        if (flag == 0) {
            viewId = R.id.llPeopleNumber;
            child = new PeopleTypeView(this, width, height, 1, viewId, R.id.llRoot, getString(R.string.tvPeoplePhone));
        } else if (flag == 1) {
            viewId = R.id.llPeopleMail;
            child = new PeopleTypeView(this, width, height, 2, viewId, R.id.llRoot, getString(R.string.tvPeopleMail));
        } else if (flag == 2) {
            viewId = R.id.llPeopleChat;
            child = new PeopleChatView(this, width, height, R.id.llPeopleChat, R.id.llRoot);
        } else if (flag == 3) {
            viewId = R.id.llPeopleAddress;
            child = new PeopleAddressView(this, width, height, viewId, R.id.llRoot);
        } else if (flag == 4) {
            viewId = R.id.llPeopleBelong;
            child = new PeopleBelongView(this, width, height, R.id.llPeopleBelong, R.id.llRoot);
        } else if (flag == 5) {
            viewId = R.id.llPeopleGroup;
            // New group rows receive the account index current at the time they are created.
            child = new PeopleGroupView(this, width, height, MyContactId, StarredId, R.id.llPeopleGroup, R.id.llRoot, lAccount, selectAccountIndex);
        } else if (flag == 6) {
            viewId = R.id.llPeopleWebsite;
            child = new PeopleTypeView(this, width, height, 6, viewId, R.id.llRoot, getString(R.string.tvPeopleWebsite));
        }else if (flag == 7) {
            viewId = R.id.llPeopleNickname;
            child = new PeopleTypeView(this, width, height, 8, viewId, R.id.llRoot, getString(R.string.nickname));
        }else if (flag == 8) {
            viewId = R.id.llPeopleEvent;
            child = new PeopleEventView(this, width, height, viewId, R.id.llRoot);
        }

        LinearLayout ll = (LinearLayout) findViewById(viewId);
        ll.addView(child);
    }

    /**
     * Asks for confirmation; only "yes" starts the delete.
     */
    public void deleteContact() {
        new AlertDialog.Builder(PeopleActivity.this).setMessage(getString(R.string.confText))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        realDeleteContact();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    /**
     * Deletes beforeContact on a worker thread behind a spinner that, unlike the save spinners,
     * can be cancelled; cancelling hides the spinner but the delete still runs and handlerDelete
     * still closes the form.
     */
    public void realDeleteContact() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.deleting));
        progressDialog.setCancelable(true);
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                EditUtility.deleteContact(getApplicationContext(), beforeContact);
                handlerDelete.sendEmptyMessage(0);
                progressDialog.dismiss();
            }
        }).start();

    }

    /**
     * Always reports success, sets result code 4 and finishes, as the save handler does.
     */
    private Handler handlerDelete = new Handler() {
        @Override
        public void handleMessage(Message m) {
            Utility.showDialog(getApplicationContext(), getString(R.string.success));
            setResult(4, null);
            finish();
        }
    };


    /**
     * Adds the row that comes from how the form was opened: a group row preselected by id for a
     * positive gId, or an organization row with gName as company for GROUP_ORGANIZATION.
     */
    public void setGroup() {
        if (gId > 0) {
            PeopleGroupView pv = new PeopleGroupView(this, width, height, MyContactId, StarredId, R.id.llPeopleGroup, R.id.llRoot, lAccount, selectAccountIndex);

            pv.setSelectedItem(gId);

            LinearLayout ll = (LinearLayout) findViewById(R.id.llPeopleGroup);
            ll.addView(pv);
        } else if (gId == Const.GROUP_ORGANIZATION) {
            PeopleBelongView pv = new PeopleBelongView(this, width, height, R.id.llPeopleBelong, R.id.llRoot);

            if (gName != null) pv.evCom.setText(gName);

            LinearLayout ll = (LinearLayout) findViewById(R.id.llPeopleBelong);
            ll.addView(pv);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data, such as a cancelled picker, change nothing.
        if (data != null) {
            if (requestCode == SELECT_GALLERY_PICTURE) {
                // The picked or captured picture goes to SelectFaceActivity for cropping, whose
                // result comes back with RESULT_FACE.
                if (data.getData() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getPackageName(), "com.melnedor.Activity.SelectFaceActivity");
                    intent.putExtra("photoUri", data.getData().toString());
                    startActivityForResult(intent, RESULT_FACE);

                }

            } else if (resultCode == RESULT_FACE) {

                // The cropped picture is read into selectedImagePath and selectedImageByte, shown
                // on the photo button, then its temporary media entry and file are removed.
                String imagePath = data.getStringExtra("imageUri");
                if (imagePath != null) {
                    Uri imageUri = Uri.parse(imagePath);

                    InputStream is = null;
                    try {
                        is = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // The cropped picture cannot be read: the photo stays as it was.
                        return;
                    }
                    // The path is recorded only once the stream opened, so a failed read keeps the
                    // previous photo state.
                    this.selectedImagePath = imagePath;
                    BitmapFactory.Options bm_opt = new BitmapFactory.Options();

                    Bitmap resizeBitmap = BitmapFactory.decodeStream(is, null, bm_opt);

                    // The decoded bitmap is re-encoded as JPEG at quality 80; these bytes are what
                    // a save writes.
                    selectedImageByte = Utility.bmp2data(resizeBitmap, Bitmap.CompressFormat.JPEG, 80);

                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ImageButton ivPeoplePhoto = (ImageButton) findViewById(R.id.ibPeoplePhoto);
                    ivPeoplePhoto.setImageResource(IconUtil.getPersonIcon());
                    ivPeoplePhoto.setImageBitmap(resizeBitmap);

                    // Delete the temporary image once it has been read
                    ContentResolver cr = getContentResolver();
                    // The file path is fetched before the media row is deleted so the underlying
                    // file can also be removed.
                    Cursor c = cr.query(imageUri, new String[]{Media.DATA}, null,
                            null, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToNext();
                        cr.delete(imageUri, null, null);

                        String path = c.getString(c.getColumnIndex(Media.DATA));
                        c.close();
                        File f = new File(path);

                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }

            }else if(resultCode == RESULT_RINGTONE){
                try{
                    // RingtoneActivity results: a title equal to the default-ringtone string
                    // stores the default marker; any other title stores the returned URI.
                    mId = 1L;
                    melodyFlag = true;
                    if(data.getStringExtra("mTitle").equals(getString(R.string.defaultRingtone))){
                        mUri = getString(R.string.defaultRingtone);
                    }else{
                        mUri = data.getStringExtra("mUri");
                    }
                    tvMelody.setText(data.getStringExtra("mTitle"));
                }catch(Exception e){
                    e.printStackTrace();
                }

            } else if (resultCode == RESULT_OK) {
                try{
                    mId = 1L;
                    melodyFlag = true;
                    // System ringtone picker: a null picked URI means silence was chosen, stored
                    // as the silent URI. A URI whose title query returns no cursor is also treated
                    // as silent.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    String title;
                    if (uri != null) {
                        mUri = uri.toString();
                        Cursor mc = this.getContentResolver().query(uri,new String[] { "title" }, null, null, null);
                        if (mc != null) {
                            mc.moveToFirst();
                            title = mc.getString( mc.getColumnIndex("title"));
                            mc.close();
                        }else{
                            mUri = Utility.getSilentUri(this).toString();
                            title = getString(R.string.silent);
                        }
                    } else {
                        mUri = Utility.getSilentUri(this).toString();
                        title = getString(R.string.silent);
                    }



                    tvMelody.setText(title);

                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Subclass hook called from onCreate and onResume.
     */
    protected abstract void checkAd();

    /**
     * Subclass hook called from onPause.
     */
    protected abstract void removeAd();
}
