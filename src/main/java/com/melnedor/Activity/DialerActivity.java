/*
 * A dialer screen: a keypad builds a number string one key at a time and shows it formatted. When
 * dial search is on, the screen also lists contacts whose phone matches the number. onCreate
 * builds the contact list and the DialView, fills in the number from the intent's URI, then loads
 * phone contacts on a background thread. Each handler that edits the number updates sDialText and
 * iDialCount together and then calls setContacts to refresh the matches. Tapping the number passes
 * it to Utility.startCall, and the add button opens another activity with the number.
 */
package com.melnedor.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

import java.util.List;

public class DialerActivity extends BaseActivity {

    private DialView dv;
    /**
     * Assigned by the thread started in getContacts and null until that finishes; setContacts
     * shows no matches while it is null or empty.
     */
    private List<Contact> allContacts;
    /**
     * The last match list, which appending keys narrow further; null means the next search must
     * start from allContacts.
     */
    private List<Contact> viewContacts = null;
    public TextView tvNumber;
    private String sDialText;
    /**
     * Kept equal to sDialText.length() by every handler that edits the text, and the delete
     * handler cuts the last character by this count, so change both together.
     */
    private int iDialCount;
    /**
     * Pixel sizes read from dimension resources in onCreate; the DialView constructor needs them,
     * so they must be set before dv is created.
     */
    private int dip1, dip50, imageSize, imageLayoutSize;
    private LinearLayout llMain;
    private ListView lvMain;
    private int btnWidth, btnHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater().inflate(R.layout.dial_layout, null);
        // set background
        SettingUtility.setBackGroundColor(v, this);
        setContentView(v);

        dip1 = this.getResources().getDimensionPixelSize(R.dimen.dip1);
        dip50 = this.getResources().getDimensionPixelSize(R.dimen.dip50);
        // Three keys share the inherited screen width, e.g. 1080 gives 360 pixels per key, with
        // the 1-pixel dividers between keys added on top.
        btnWidth = this.width / 3;
        btnHeight = dip50;

        sDialText = "";
        iDialCount = 0;

        imageSize = this.getResources().getDimensionPixelSize(R.dimen.dip40);
        imageLayoutSize = this.getResources().getDimensionPixelSize(R.dimen.dip48);

        llMain = (LinearLayout) findViewById(R.id.llMain);

        lvMain = new ListView(this);
        // A transparent cache hint stops the list from painting a solid color over the background
        // while it scrolls.
        lvMain.setCacheColorHint(Color.argb(0, 0, 0, 0));
        lvMain.setDivider(this.getResources().getDrawable(Setting.getDividerLine(this)));
        lvMain.setFastScrollEnabled(true);
        llMain.addView(lvMain);
        // dv must exist before the intent block below, which writes into dv.tvNumber.
        dv = new DialView(this);

        LinearLayout llDial = (LinearLayout) this.findViewById(R.id.llDial);
        llDial.addView(dv);

        try {
            if (this.getIntent() != null) {
                Uri tel = this.getIntent().getData();
                if (tel != null) {
                    // A tel URI such as "tel:12345" splits into "tel" and "12345", so the number
                    // becomes "12345" with a count of 5. A URI with no colon leaves the number
                    // empty. This text is set unformatted, and no search runs for it until the
                    // next edit.
                    String[] temp = tel.toString().split(":");
                    if (temp.length > 1) {
                        sDialText = temp[1];
                        iDialCount = temp[1].length();
                        dv.tvNumber.setText(sDialText);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getContacts();
    }

    /**
     * Does nothing unless dial search is enabled. Loads on a new thread so onCreate does not wait,
     * and passes the application context to the loader.
     */
    private void getContacts() {
        if (SettingElse.getDialSearch(this)) {
            try {

                new Thread(new Runnable() {
                    public void run() {
                        DialerActivity.this.allContacts = ContactsUtility.getPhoneOnlyContacts(DialerActivity.this.getApplicationContext());
                    }

                }).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the match list for sDialText. A nonzero flag narrows the previous matches, which is
     * enough when a digit is appended. Flag 0 searches the full list again, because a shorter or
     * pasted query can match more contacts. An empty number forgets the matches.
     */
    private void setContacts(int flag) {
        if (SettingElse.getDialSearch(this)) {

            // An empty number, or contacts not yet loaded, takes the else branch and clears the
            // list.
            if (allContacts != null && allContacts.size() > 0 && iDialCount > 0) {

                // The first key after a reset finds viewContacts null and so searches all
                // contacts. For example, typing "5" searches everything, then "55" searches only
                // the "5" matches.
                if (flag != 0 && viewContacts != null) {
                    viewContacts = Utility.getSearchContactListForPhone(viewContacts, sDialText);
                } else {
                    viewContacts = Utility.getSearchContactListForPhone(allContacts, sDialText);
                }
                if (viewContacts != null) {
                    // A new adapter is built on every edit that produces a list.
                    ContactAdapter ca = new ContactAdapter(this, viewContacts, width, 8);
                    lvMain.setAdapter(ca);
                } else {
                    lvMain.setAdapter(null);
                }
            } else {
                // Matches of an old number must not be narrowed by the next one.
                viewContacts = null;
                lvMain.setAdapter(null);
            }

        }
    }

    /**
     * A full-width horizontal line one dip high, used between the number bar and the key rows and
     * between rows.
     */
    private ImageView getDividerImage() {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip1));
        iv.setImageResource(Setting.getDialDividerLine(this));

        return iv;
    }

    /**
     * A vertical line exactly 1 pixel wide, not 1 dip; the number field's width calculation
     * subtracts this pixel.
     */
    private ImageView getHeightDividerImage(int height) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(new LinearLayout.LayoutParams(1, height));
        iv.setImageResource(Setting.getDialDividerLine(this));

        return iv;
    }

    /**
     * The keypad with the number bar above it. All its listeners write the outer activity's
     * sDialText and iDialCount and call its setContacts.
     */
    public class DialView extends LinearLayout {

        public TextView tvNumber;

        public DialView(final Context context) {
            super(context);
            this.setGravity(Gravity.BOTTOM);

            LinearLayout llMain = new LinearLayout(context);
            LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llMain.setLayoutParams(lpMain);
            SettingUtility.setDialBackGroundColor(llMain, context);
            llMain.setOrientation(LinearLayout.VERTICAL);

            LinearLayout llTop = new LinearLayout(context);
            // The number bar is btnHeight tall, the same height as a key row.
            LayoutParams lp = new LayoutParams(width, btnHeight);
            llTop.setLayoutParams(lp);
            llTop.setOrientation(LinearLayout.HORIZONTAL);
            llTop.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout llNumber = new LinearLayout(context);
            llNumber.setOrientation(LinearLayout.HORIZONTAL);
            llNumber.setGravity(Gravity.CENTER_VERTICAL);
            llNumber.setBackgroundResource(android.R.drawable.list_selector_background);

            LinearLayout llPhone = new LinearLayout(context);
            llPhone.setLayoutParams(new LinearLayout.LayoutParams(imageLayoutSize, imageLayoutSize));
            llPhone.setGravity(Gravity.CENTER);
            ImageView ivPhone = new ImageView(context);
            ivPhone.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            ivPhone.setImageResource(R.drawable.ic_call_grey600_24dp);
            llPhone.addView(ivPhone);
            llNumber.addView(llPhone);

            tvNumber = new TextView(context);
            // The field fills what the three icon cells (phone, delete, add) and the 1-pixel
            // divider leave. For example, width 1080 with 144-pixel cells gives 1080 - 432 - 1 =
            // 647.
            LayoutParams lp_tvNumber = new LinearLayout.LayoutParams(width - imageLayoutSize - imageLayoutSize
                    - imageLayoutSize - 1, imageLayoutSize);
            tvNumber.setLayoutParams(lp_tvNumber);
            tvNumber.setGravity(Gravity.CENTER_VERTICAL);
            tvNumber.setTextSize(24);
            tvNumber.setTextColor(SettingUtility.getTextColor(Setting.getDialTextColor(context)));
            llNumber.addView(tvNumber);
            llNumber.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // An empty number places no call.
                    if (iDialCount > 0) {
                        Utility u = new Utility();
                        u.startCall(context, sDialText, "");

                    }
                }
            });
            // Long press replaces the number with the clipboard text, dashes stripped. An empty
            // clipboard changes nothing.
            llNumber.setOnLongClickListener(new OnLongClickListener() {

                public boolean onLongClick(View v) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    Utility.executeVibrator(context);

                    if (cm.getText() != null) {
                        // For example, "555-123-4567" becomes "5551234567" with a count of 10.
                        // Only dashes are removed; spaces and parentheses stay.
                        sDialText = cm.getText().toString().replace("-", "");
                        iDialCount = sDialText.length();
                        tvNumber.setText(Utility.getPhoneNumber(sDialText));
                        // A pasted number replaces the typed one, so all contacts are searched.
                        setContacts(0);
                    }

                    return true;
                }
            });

            llTop.addView(llNumber);

            LinearLayout llDelete = new LinearLayout(context);
            llDelete.setLayoutParams(new LinearLayout.LayoutParams(imageLayoutSize, imageLayoutSize));
            llDelete.setGravity(Gravity.CENTER);

            ImageView btnDelete = new ImageView(context);
            btnDelete.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            btnDelete.setImageResource(IconUtil.getBackspaceIcon());
            llDelete.addView(btnDelete);

            llDelete.setBackgroundResource(android.R.drawable.list_selector_background);
            llDelete.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    if (iDialCount > 0) {
                        Utility.executeVibrator(context);
                        if (iDialCount == 1) {
                            sDialText = "";
                        } else {
                            // Relies on iDialCount matching the text length, e.g. "123" with a
                            // count of 3 becomes "12".
                            sDialText = sDialText.substring(0, iDialCount - 1);
                        }
                        tvNumber.setText(Utility.getPhoneNumber(sDialText));
                        iDialCount--;
                        setContacts(0);
                    }
                }
            });
            // Clears the whole number. With the count at 0, setContacts takes its else branch and
            // forgets the old matches.
            llDelete.setOnLongClickListener(new OnLongClickListener() {

                public boolean onLongClick(View v) {
                    Utility.executeVibrator(context);
                    sDialText = "";
                    tvNumber.setText(sDialText);
                    iDialCount = 0;
                    setContacts(0);
                    return true;

                }
            });
            llTop.addView(llDelete);

            // Divider between the delete and add cells.
            llTop.addView(getHeightDividerImage(imageLayoutSize));

            LinearLayout llAdd = new LinearLayout(context);
            llAdd.setLayoutParams(new LinearLayout.LayoutParams(imageLayoutSize, imageLayoutSize));
            llAdd.setGravity(Gravity.CENTER);
            llAdd.setBackgroundResource(android.R.drawable.list_selector_background);
            ImageView ivAdd = new ImageView(context);
            ivAdd.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            ivAdd.setImageResource(IconUtil.getPersonAddIcon());
            llAdd.addView(ivAdd);
            llAdd.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // Only a non-empty number opens the target. The class name is built from the
                    // app's package name, so the activity must sit directly under that package.
                    if (iDialCount > 0) {
                        Intent intent = new Intent();
                        intent.setClassName(context.getPackageName(), context.getPackageName() + ".peopleActivity");
                        intent.putExtra("gId", (long) -1);
                        intent.putExtra("pId", (long) -1);
                        intent.putExtra("phone", sDialText);
                        context.startActivity(intent);
                    }
                }
            });
            llTop.addView(llAdd);

            llMain.addView(llTop);

            llMain.addView(getDividerImage());

            // Rows 0 to 3 hold 1-2-3, 4-5-6, 7-8-9 and *-0-#. setRowButton adds a divider under
            // every row but the last.
            setRowButton(context, 0, llMain);
            setRowButton(context, 1, llMain);
            setRowButton(context, 2, llMain);
            setRowButton(context, 3, llMain);

            this.addView(llMain);
        }

        /**
         * Each row is three keys of btnWidth separated by two 1-pixel dividers. A row index
         * outside 0 to 3 adds an empty row.
         */
        private void setRowButton(final Context context, int row, LinearLayout llMain) {
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new LinearLayout.LayoutParams(width, btnHeight));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            if (row == 0) {
                ll.addView(new NumberButton(context, "1"));
                ll.addView(getHeightDividerImage(btnHeight));
                ll.addView(new NumberButton(context, "2"));
                ll.addView(getHeightDividerImage(btnHeight));
                ll.addView(new NumberButton(context, "3"));
            } else if (row == 1) {
                ll.addView(new NumberButton(context, "4"));
                ll.addView(getHeightDividerImage(btnHeight));
                ll.addView(new NumberButton(context, "5"));
                ll.addView(getHeightDividerImage(btnHeight));
                ll.addView(new NumberButton(context, "6"));
            } else if (row == 2) {
                ll.addView(new NumberButton(context, "7"));
                ll.addView(getHeightDividerImage(btnHeight));
                ll.addView(new NumberButton(context, "8"));
                ll.addView(getHeightDividerImage(btnHeight));
                ll.addView(new NumberButton(context, "9"));
            } else if (row == 3) {
                ll.addView(new NumberButton(context, "*"));
                ll.addView(getHeightDividerImage(btnHeight));
                ll.addView(new NumberButton(context, "0"));
                ll.addView(getHeightDividerImage(btnHeight));
                ll.addView(new NumberButton(context, "#"));
            }
            llMain.addView(ll);
            if (row != 3) {
                llMain.addView(getDividerImage());
            }
        }

        /**
         * A key drawn as a TextView. A tap appends its label to the number and refreshes the
         * matches with flag 1, narrowing the previous list.
         */
        private class NumberButton extends TextView {

            /**
             * Like the two-argument constructor, but the caller gives the key width and the text
             * color stays at its default.
             */
            public NumberButton(final Context context, final String sNumber, int width) {
                super(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, btnHeight);
                lp.setMargins(0, dip1, 0, 0);
                this.setLayoutParams(lp);
                this.setText(sNumber);
                this.setTextSize(32);
                this.setGravity(Gravity.CENTER);
                this.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        Utility.executeVibrator(context);
                        sDialText = sDialText + sNumber;
                        iDialCount++;
                        tvNumber.setText(Utility.getPhoneNumber(sDialText));
                        // Appending can only shrink the match set, so the previous matches are
                        // narrowed instead of searching all contacts again.
                        setContacts(1);
                    }
                });
            }

            public NumberButton(final Context context, final String sNumber) {
                super(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnWidth, btnHeight);
                lp.setMargins(0, dip1, 0, 0);
                this.setLayoutParams(lp);
                this.setText(sNumber);
                this.setTextSize(32);
                this.setGravity(Gravity.CENTER);
                this.setTextColor(SettingUtility.getTextColor(Setting.getDialTextColor(context)));
                this.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        Utility.executeVibrator(context);
                        sDialText = sDialText + sNumber;
                        iDialCount++;
                        tvNumber.setText(Utility.getPhoneNumber(sDialText));
                        setContacts(1);
                    }
                });

                // long press on "0" enters "+"
                if (sNumber.equals("0")) {
                    this.setOnLongClickListener(new OnLongClickListener() {

                        // Returning true consumes the long press, so the tap listener does not
                        // also append "0" after the "+".
                        public boolean onLongClick(View arg0) {
                            Utility.executeVibrator(context);
                            sDialText = sDialText + "+";
                            iDialCount++;
                            tvNumber.setText(Utility.getPhoneNumber(sDialText));
                            setContacts(1);
                            return true;
                        }
                    });

                }
            }
        }

    }

}
