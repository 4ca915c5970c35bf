/*
 * Static helpers used across the app for contact lookup and search, SQL where clauses over contact
 * data columns, kana conversion, phone number formatting, ringtone lists, account rows, images and
 * spinners, built on CommonUtility's kana converters and checks. Contact lookup runs in two
 * stages: getMailContacts first gets a contact list from ContactsUtility, then loads email or
 * phone rows from the contacts provider into a table keyed by contact id and joins the two. The
 * where builders share one phonetic-name expression and a habit of matching the typed word, its
 * full-width katakana form and its half-width katakana form. Many lookups catch their exceptions
 * and return null or a partial result rather than throwing. The only instance state is the pending
 * call target: startCall must run before call(), which reads the fields it sets, either at once or
 * after a confirmation dialog.
 */
package com.melnedor.Util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melnedor.Data.Album;
import com.melnedor.Data.Ringtone;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.CallLogData;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.common.util.Const;
import com.melnedor.lib.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Utilityクラス
 */
public class Utility extends CommonUtility {

    /**
     * Set by startCall and read by call(), so each instance holds at most one pending call.
     */
    Context callContext;
    /**
     * Not cleared after call() runs, so a later call() on the same instance without a new
     * startCall dials the same number again.
     */
    String callNumber;

    /**
     * かなの変換関連の変換処理を行う
     *
     * @param str     変換対象
     * @param kanaId  変換先の種別
     * @return 変換結果
     */
    public static String kanaChange(String str, int kanaId) {
        // kanaId picks the target script: 2 gives half-width katakana, 0 gives hiragana, and any
        // other value gives full-width katakana. Each branch first brings the input to full-width
        // katakana and then converts once more. As a result, hiragana mixed with half-width
        // katakana ends up in a single script.
        String res;
        if (kanaId == 2) {
            // 半角カタカナに変換
            res = CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(zenkakuHiraganaToZenkakuKatakana(str));
        } else if (kanaId == 0) {
            // 全角カタカナ→全角ひらがな
            res = zenkakuKatakanaToZenkakuHiragana(CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(str));
        } else {
            // 全角カタカナ
            res = CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(zenkakuHiraganaToZenkakuKatakana(str));
        }
        return res;
    }

    /**
     * 設定を元に画面を縦固定にする
     *
     * @param context
     */
    public static void setScreenOrientation(Context context) {
        // The setting can only force portrait. When it is off nothing changes, so any orientation
        // set elsewhere stays. The context must be an Activity, because it is cast without a
        // check.
        if (SettingElse.getOrientation(context)) {
            // Comparing first means no request is made when portrait is already the requested
            // orientation.
            if (((Activity) context).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * GoogleAccountのsyncを終了させる
     *
     * @param context
     */
    public static void cancelSync(Context context) {
        try {
            // Only accounts of type com.google are touched; accounts of other types keep syncing.
            Account[] a = AccountManager.get(context).getAccountsByType("com.google");
            if (a != null && a.length > 0) {
                for (int i = 0; i < a.length; i++) {
                    // A null authority asks the content resolver to cancel sync for every
                    // authority of this account, not just one provider.
                    ContentResolver.cancelSync(a[i], null);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, so the caller gets no signal that syncing may still be
            // running.
            e.printStackTrace();
        }
    }

    /**
     * 電話番号を見やすく整形して返す
     *
     * @param sDialText
     * @return
     */
    public static String getPhoneNumber(String sDialText) {
        // The input is expected to be bare digits, and a null input throws. Only three prefix
        // families are reformatted; anything else is returned unchanged.
        String temp = sDialText;
        // Numbers starting 080, 090 or 070 get a hyphen after three digits and another four digits
        // later. Example: 09012345678 becomes 090-12345678, which is longer than 7, so splitting
        // at index 8 gives 090-1234-5678.
        if (temp.indexOf("080") == 0 || temp.indexOf("090") == 0 || temp.indexOf("070") == 0) {
            temp = temp.substring(0, 3)
                    + "-" + temp.substring(3, temp.length());
            // The length is measured after the first hyphen was inserted. A short input such as
            // 0901 becomes 090-1 and keeps just one hyphen.
            if (temp.length() > 7) {
                temp = temp.substring(0, 8)
                        + "-" + temp.substring(8, temp.length());
            }
        } else if (temp.indexOf("06") == 0 || temp.indexOf("03") == 0) {
            // Numbers starting 03 or 06 get a hyphen after two digits. Example: 0312345678 becomes
            // 03-12345678, then the second hyphen at index 7 gives 03-1234-5678.
            temp = temp.substring(0, 2)
                    + "-" + temp.substring(2, temp.length());
            if (temp.length() > 6) {
                temp = temp.substring(0, 7)
                        + "-" + temp.substring(7, temp.length());
            }
        } else if (temp.indexOf("0120") == 0) {
            // Numbers starting 0120 get the first hyphen after four digits and the second at index
            // 7. Example: 0120123456 becomes 0120-123456 and then 0120-12-3456.
            temp = temp.substring(0, 4)
                    + "-" + temp.substring(4, temp.length());
            if (temp.length() > 6) {
                temp = temp.substring(0, 7)
                        + "-" + temp.substring(7, temp.length());
            }
        }
        return temp;
    }

    /**
     * ダイヤル押下時にバイブレータ実行
     *
     * @param context
     */
    public static void executeVibrator(Context context) {
        // Nothing happens unless the dial-vibration setting is on. Each key press then gives a
        // single 40 ms pulse.
        if (SettingElse.getDialVibration(context)) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(40);
        }
    }

    /**
     * 指定された組織名に合致する
     * フルネーム,連絡先ID,RawConactID,Email,Type,Lavel
     * のリストを返す
     *
     * @param context
     * @param gName   組織名
     * @param smsFlag true：電話番号 false:メールアドレス
     * @return フルネーム,連絡先ID,RawConactID,Email,Type,Lavel
     */
    public static List<Contact> getMailContacts(Context context, String gName, boolean smsFlag) {
        // Organization form: gId is fixed to Const.GROUP_ORGANIZATION, so the lookup below selects
        // contacts by organization name. starred is false and no extra where clause is applied.
        return getMailContacts(context, Const.GROUP_ORGANIZATION, gName, false, smsFlag, null);
    }

    /**
     * 指定されたグループ・名前に合致する
     * フルネーム,連絡先ID,RawConactID,Email,Type,Lavel
     * のリストを返す
     *
     * @param context
     * @param gId     グループID
     * @param gName   グループ名
     * @param starred 対象がお気に入りフラグ
     * @param smsFlag true：電話番号 false:メールアドレス
     * @return フルネーム,連絡先ID,RawConactID,Email,Type,Lavel
     */
    public static List<Contact> getMailContacts(Context context, Long gId, String gName, Boolean starred, Boolean smsFlag) {
        // Same as the six-argument form, with no extra where clause.
        return getMailContacts(context, gId, gName, starred, smsFlag, null);
    }

    /**
     * 指定されたグループ・名前に合致する
     * フルネーム,連絡先ID,RawConactID,Email,Type,Lavel
     * のリストを返す
     *
     * @param gId     グループID
     * @param gName   グループ名
     * @param starred 対象がお気に入りフラグ
     * @param smsFlag true：電話番号 false:メールアドレス
     * @param where
     * @return フルネーム,連絡先ID,RawConactID,Email,Type,Lavel
     */
    public static List<Contact> getMailContacts(Context context, Long gId, String gName, Boolean starred, Boolean smsFlag, String where) {
        // results stays null until the first entry is added, so a null return means either no
        // match or an early failure.
        List<Contact> contacts = null;
        List<Contact> results = null;
        try {
            // Choosing the contact source: the organization id wins over starred, and starred wins
            // over an ordinary group query, which is the only one that receives the where clause.
            // starred is unboxed when gId is not the organization id, so a null there ends in the
            // outer catch.
            if (Const.GROUP_ORGANIZATION == gId) {
                contacts = ContactsUtility.getContactsForOrganization(context, gName);
            } else if (starred) {
                contacts = ContactsUtility.getStarredList(context);
            } else {
                contacts = ContactsUtility.getContacts(context, gId, gName, starred, where, true);
            }
            // A null contact list returns null at once, before any data query runs.
            if (contacts == null) return null;
            ContentResolver cr = context.getContentResolver();
            Hashtable<Long, List<String>> hPhones = new Hashtable<Long, List<String>>();
            Hashtable<Long, List<String[]>> hEmail = new Hashtable<Long, List<String[]>>();
            // Only one data table is read per call: email rows when smsFlag is false, phone rows
            // when it is true. The query has no selection, so every address or number on the
            // device is loaded and indexed by contact id. The merge below then filters against the
            // contact list, instead of running one query per contact.
            if (!smsFlag) {
                try {
                    Cursor c = cr.query(Email.CONTENT_URI,
                            new String[]{
                                    Email.CONTACT_ID,
                                    Email.DATA,
                                    Email.TYPE,
                                    Email.LABEL
                            },
                            null, null, null);
                    if (c != null) {
                        while (c.moveToNext()) {
                            Long id = c.getLong(c.getColumnIndex(Email.CONTACT_ID));
                            // Each email is kept as a three-element array of address, type and
                            // label, in that order. The merge loop reads them back by these
                            // indexes.
                            String[] temp = new String[3];
                            temp[0] = c.getString(c.getColumnIndex(Email.DATA));
                            temp[1] = c.getString(c.getColumnIndex(Email.TYPE));
                            temp[2] = c.getString(c.getColumnIndex(Email.LABEL));
                            // Grouping by contact id: the first row for an id creates its list and
                            // later rows append to it. A contact with two addresses therefore ends
                            // with a two-element list.
                            if (!hEmail.containsKey(id)) {
                                List<String[]> list = new ArrayList<String[]>();
                                list.add(temp);
                                hEmail.put(id, list);
                            } else {
                                List<String[]> list = hEmail.get(id);
                                list.add(temp);
                                hEmail.remove(id);
                                hEmail.put(id, list);
                            }
                        }
                    }
                    // Errors in this query are printed and leave the table empty or partly filled.
                    // The merge below then simply finds fewer matches.
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The SMS path needs only the contact id and the number; type and label are
                    // not read.
                    Cursor c = cr.query(Phone.CONTENT_URI,
                            new String[]{
                                    Phone.CONTACT_ID,
                                    Phone.NUMBER
                            }, null, null, null);
                    if (c != null) {
                        while (c.moveToNext()) {
                            Long id = c.getLong(c.getColumnIndex(Phone.CONTACT_ID));
                            // Same grouping as for email, with one list of numbers per contact id.
                            if (!hPhones.containsKey(id)) {
                                List<String> list = new ArrayList<String>();
                                list.add(c.getString(c.getColumnIndex(Phone.NUMBER)));
                                hPhones.put(id, list);
                            } else {
                                List<String> list = hPhones.get(id);
                                list.add(c.getString(c.getColumnIndex(Phone.NUMBER)));
                                hPhones.remove(id);
                                hPhones.put(id, list);
                            }
                        }
                    }
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Merge step: each contact in the list gets one Contact per address or number stored
            // under its id. Example: a contact with two emails yields two entries that share id,
            // raw contact id and name but differ in address. A contact with none yields no entry.
            for (int i = 0; i < contacts.size(); i++) {
                Long id = contacts.get(i).getContactId();
                if (!smsFlag && hEmail.containsKey(id)) {
                    List<String[]> list = hEmail.get(id);
                    for (int j = 0; j < list.size(); j++) {
                        if (results == null) results = new ArrayList<Contact>();
                        String[] temp = list.get(j);
                        Contact con = new Contact();
                        con.setId(contacts.get(i).getContactId());
                        con.setRawContactId(contacts.get(i).getRawContactId());
                        con.setFullName(contacts.get(i).getFullName());
                        con.setMainMailAddress(temp[0]);
                        // The type column is parsed with Integer.valueOf, which throws on a null
                        // or non-numeric value. The outer catch then stops the whole merge and
                        // returns the entries built so far.
                        con.setMainMailType(Integer.valueOf(temp[1]));
                        con.setMainMailLabel(temp[2]);
                        results.add(con);
                    }
                } else if (smsFlag && hPhones.containsKey(id)) {
                    List<String> list = hPhones.get(id);
                    for (int j = 0; j < list.size(); j++) {
                        if (results == null) results = new ArrayList<Contact>();
                        Contact con = new Contact();
                        con.setId(contacts.get(i).getContactId());
                        con.setRawContactId(contacts.get(i).getRawContactId());
                        con.setFullName(contacts.get(i).getFullName());
                        con.setMainMailAddress("-1L");
                        con.setMainPhoneNumber(list.get(j));
                        results.add(con);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including failed unboxing or parsing, is printed. Whatever results
            // held at that point is returned.
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Convenience form that takes the text color from the user's color setting, converted through
     * SettingUtility.
     */
    public static void setAccountLineView(Context context, com.melnedor.common.data.Account account, LinearLayout ll, int imageSize) {
        setAccountLineView(
                context,
                account,
                ll,
                imageSize,
                SettingUtility.getTextColor(Setting.getTextColor(context))
        );
    }

    public static void setAccountLineView(Context context, com.melnedor.common.data.Account account, LinearLayout ll, int imageSize, int textColor) {
        // A null layout is ignored. Existing children are removed first, so calling this again on
        // the same row replaces its content instead of adding a second icon and text pair.
        if (ll != null) {
            if (ll.getChildCount() > 0) {
                ll.removeAllViews();
            }
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            // The icon is imageSize pixels square. The margins are raw pixel values and are not
            // scaled by density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    imageSize,
                    imageSize);
            lp.setMargins(5, 10, 20, 10);

            ImageView iv = new ImageView(context);
            iv.setLayoutParams(lp);
            // Accounts without a loaded icon drawable, such as those built from bare names in
            // getSelectedAccounts, use the settings icon instead.
            if (account.getIconDrawable() != null) {
                iv.setImageDrawable(account.getIconDrawable());
            } else {
                iv.setImageResource(IconUtil.getSettingIcon());
            }
            // Name and type are stacked in a vertical layout to the right of the icon. The name is
            // 18 and the type 14 scaled pixels, each kept to one line.
            LinearLayout llt2 = new LinearLayout(context);
            llt2.setOrientation(LinearLayout.VERTICAL);
            TextView tvName = new TextView(context);
            tvName.setTextSize(18);
            tvName.setSingleLine();
            tvName.setTextColor(textColor);
            tvName.setText(account.getAccountName());
            TextView tvType = new TextView(context);
            tvType.setTextSize(14);
            tvType.setSingleLine();
            tvType.setTextColor(textColor);
            tvType.setText(account.getAccountType());
            llt2.addView(tvName);
            llt2.addView(tvType);
            ll.addView(iv);
            ll.addView(llt2);
        }
    }

    /**
     * This variant is sized from dimension resources rather than a caller value. The icon is
     * R.dimen.dip24 square, centred vertically in a box R.dimen.dip56 wide and R.dimen.dip48 tall,
     * so the text column starts at the same offset on every row.
     */
    public static void setAccountLineView(Context context, com.melnedor.common.data.Account account, LinearLayout ll) {
        if (ll != null) {
            if (ll.getChildCount() > 0) {
                ll.removeAllViews();
            }
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_VERTICAL);

            int imageLayoutSize = context.getResources().getDimensionPixelSize(R.dimen.dip48);

            LinearLayout llIv = new LinearLayout(context);
            llIv.setLayoutParams(new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.dip56),
                    imageLayoutSize));
            llIv.setGravity(Gravity.CENTER_VERTICAL);

            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);

            ImageView iv = new ImageView(context);
            iv.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            if (account.getIconDrawable() != null) {
                iv.setImageDrawable(account.getIconDrawable());
            } else {
                iv.setImageResource(IconUtil.getSettingIcon());
            }
            llIv.addView(iv);
            LinearLayout llt2 = new LinearLayout(context);
            llt2.setOrientation(LinearLayout.VERTICAL);
            TextView tvName = new TextView(context);
            tvName.setTextSize(16);
            tvName.setSingleLine();
            // The text color is read from settings again for each text view, so both follow the
            // setting as it is at build time.
            tvName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
            tvName.setText(account.getAccountName());
            TextView tvType = new TextView(context);
            tvType.setTextSize(13);
            tvType.setSingleLine();
            tvType.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
            tvType.setText(account.getAccountType());
            llt2.addView(tvName);
            llt2.addView(tvType);
            ll.addView(llIv);
            ll.addView(llt2);
        }
    }

    /**
     * 設定画面で設定されたアカウント名のListを取得する
     *
     * @param context
     * @return
     */
    public static List<com.melnedor.common.data.Account> getSelectedAccounts(Context context) {
        // Returns null if anything throws before the list is created, because the catch below is
        // empty.
        List<com.melnedor.common.data.Account> lAccount = null;
        try {
            // The stored list holds the marker -1 when no accounts were chosen. In that case the
            // result of getAccounts is returned instead.
            if (!Setting.getAccountNameList(context).equals("-1")) {
                AccountManager am = AccountManager.get(context);
                // Authenticator descriptions supply icon ids and package names for each account
                // type. The package manager is fetched only when they exist, and it is used only
                // inside the loop guarded by the same check.
                AuthenticatorDescription[] ad = am.getAuthenticatorTypes();
                PackageManager pm = null;
                if (ad != null) {
                    pm = context.getPackageManager();
                }
                // Entries are comma-separated, and each is either type____name or a bare name. For
                // example, typeA____nameA,typeB____nameB yields two accounts with those types and
                // names.
                String[] temp = Setting.getAccountNameList(context).split(",");
                lAccount = new ArrayList<com.melnedor.common.data.Account>();
                // The format is decided by the first entry alone. If a later entry lacks the
                // separator, acName[1] throws, and the swallowed exception leaves the list with
                // only the accounts built before it.
                if (temp[0].split("____").length > 1) {
                    for (int i = 0; i < temp.length; i++) {
                        String[] acName = temp[i].split("____");
                        com.melnedor.common.data.Account a = new com.melnedor.common.data.Account();
                        a.setAccountName(acName[1]);
                        a.setAccountType(acName[0]);
                        if (ad != null) {
                            for (int j = 0; j < ad.length; j++) {
                                // The first authenticator whose type equals the account type
                                // supplies the icons, and the loop stops there. An account type
                                // with no authenticator gets no icon, and setAccountLineView later
                                // shows the settings icon for it.
                                if (ad[j].type.equals(a.getAccountType())) {
                                    a.setIconId(ad[j].iconId);
                                    a.setSmallIconId(ad[j].smallIconId);
                                    a.setPackageName(ad[j].packageName);
                                    // An icon id of 0 means there is no icon resource. That case
                                    // and a failed package lookup both use the platform's default
                                    // application icon; the small icon is handled the same way.
                                    if (a.getIconId() != 0) {
                                        a.setIconDrawable(pm.getDrawable(a.getPackageName(), a.getIconId(), null));
                                        if (a.getIconDrawable() == null) {
                                            a.setIconDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
                                        }
                                    } else {
                                        a.setIconDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
                                    }
                                    if (a.getSmallIconId() != 0) {
                                        a.setSmallIconDrawable(pm.getDrawable(a.getPackageName(), a.getSmallIconId(), null));
                                        if (a.getSmallIconDrawable() == null) {
                                            a.setSmallIconDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
                                        }
                                    } else {
                                        a.setSmallIconDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
                                    }
                                    break;
                                }
                            }
                        }
                        lAccount.add(a);
                    }
                } else {
                    // Bare-name format: each account gets a name but no type, package or icons.
                    for (int i = 0; i < temp.length; i++) {
                        com.melnedor.common.data.Account ac = new com.melnedor.common.data.Account();
                        ac.setAccountName(temp[i]);
                        lAccount.add(ac);
                    }
                }
            } else {
                lAccount = getAccounts(context);
            }
        } catch (Exception e) {
        }
        return lAccount;
    }

    /**
     * 着信音に使える音楽のリストを取得する
     *
     * @param context context
     * @param where   絞込条件
     * @param album   アルバム
     * @return list Ringtone
     */
    public static List<Ringtone> getRingtone(Context context, String where, Album album) {
        // In the album branch r stays null when no row is found. The ringtone branch returns at
        // least the default and silent entries, unless an exception occurs before they are added.
        List<Ringtone> r = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Rows are ordered by the media store's TITLE_KEY within each query.
            String order = Audio.Media.TITLE_KEY;
            String[] str = new String[]{
                    Audio.Media._ID,
                    Audio.Media.TITLE,
                    Audio.Media.ARTIST,
                    Audio.Media.ALBUM};
            // An album id other than -1 lists only external media that match the caller's where
            // clause, with no ringtone restriction. An id of -1 selects the ringtone list.
            if (album.getId() != -1) {
                Cursor cur = cr.query(Audio.Media.EXTERNAL_CONTENT_URI, str, where, null, order);
                if (cur != null) {
                    while (cur.moveToNext()) {
                        if (r == null) r = new ArrayList<Ringtone>();
                        Ringtone rt = new Ringtone();
                        rt.setId(cur.getLong(cur.getColumnIndex(Audio.Media._ID)));
                        rt.setTitle(cur.getString(cur.getColumnIndex(Audio.Media.TITLE)));
                        rt.setArtist(cur.getString(cur.getColumnIndex(Audio.Media.ARTIST)));
                        rt.setAlbum(cur.getString(cur.getColumnIndex(Audio.Media.ALBUM)));
                        rt.setDataType(Ringtone.EXTERNAL);
                        rt.setUri(Uri.withAppendedPath(Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(rt.getId())));
                        r.add(rt);
                    }
                    cur.close();
                }
            } else {
                Cursor cur2;
                // The ringtone flag is ANDed onto any caller condition. For example, a where of X
                // becomes X AND is_ringtone=1.
                if (where != null) {
                    where += " AND " + Audio.Media.IS_RINGTONE + "=1";
                } else {
                    where = Audio.Media.IS_RINGTONE + "=1";
                }
                r = new ArrayList<Ringtone>();
                // 先頭にデフォルト着信音とサイレントを追加する
                Ringtone pre = new Ringtone();
                // Two synthetic entries lead the list: id -1 for the current default ringtone and
                // id -2 for silence. Their negative ids set them apart from media store rows.
                pre.setId(-1L);
                pre.setTitle(context.getString(R.string.defaultRingtone));
                pre.setArtist("");
                pre.setDataType(Ringtone.INTERNAL);
                // getActualDefaultRingtoneUri reads the system setting, so this entry points at
                // whatever sound is currently the default. It may be null when none is set.
                pre.setUri(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
                r.add(pre);
                Ringtone silent = new Ringtone();
                silent.setId(-2L);
                silent.setTitle(context.getString(R.string.silent));
                silent.setArtist("");
                silent.setDataType(Ringtone.INTERNAL);
                // The silent entry points at a bundled raw resource through getSilentUri, not at a
                // media store row.
                silent.setUri(getSilentUri(context));
                r.add(silent);
                // Internal ringtones are listed before external ones, and each block is sorted on
                // its own. The combined list is therefore not sorted as a whole.
                cur2 = cr.query(Audio.Media.INTERNAL_CONTENT_URI, str, where, null, order);
                if (cur2 != null) {
                    while (cur2.moveToNext()) {
                        Ringtone rt = new Ringtone();
                        rt.setId(cur2.getLong(cur2.getColumnIndex(Audio.Media._ID)));
                        rt.setTitle(cur2.getString(cur2.getColumnIndex(Audio.Media.TITLE)));
                        rt.setArtist(cur2.getString(cur2.getColumnIndex(Audio.Media.ARTIST)));
                        rt.setAlbum(cur2.getString(cur2.getColumnIndex(Audio.Media.ALBUM)));
                        rt.setDataType(Ringtone.INTERNAL);
                        // Each item URI is the collection's content URI with the row id appended.
                        rt.setUri(Uri.withAppendedPath(Audio.Media.INTERNAL_CONTENT_URI, String.valueOf(rt.getId())));
                        r.add(rt);
                    }
                    cur2.close();
                }
                cur2 = cr.query(Audio.Media.EXTERNAL_CONTENT_URI, str, where, null, order);
                if (cur2 != null) {
                    while (cur2.moveToNext()) {
                        Ringtone rt = new Ringtone();
                        rt.setId(cur2.getLong(cur2.getColumnIndex(Audio.Media._ID)));
                        rt.setTitle(cur2.getString(cur2.getColumnIndex(Audio.Media.TITLE)));
                        rt.setArtist(cur2.getString(cur2.getColumnIndex(Audio.Media.ARTIST)));
                        rt.setAlbum(cur2.getString(cur2.getColumnIndex(Audio.Media.ALBUM)));
                        rt.setDataType(Ringtone.EXTERNAL);
                        rt.setUri(Uri.withAppendedPath(Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(rt.getId())));
                        r.add(rt);
                    }
                    cur2.close();
                }
            }
        } catch (Exception e) {
        }
        return r;
    }

    public static List<CallLogData> getCallLogData(Context context, int count) {
        // Overload that passes null as the third argument.
        return getCallLogData(context, count, null);
    }

    public static Uri getSilentUri(Context context) {
        // Builds an android.resource URI from the package name and the numeric resource id of
        // R.raw.silent, which resolves back to that raw resource.
        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        context.getPackageName() + "/" + R.raw.silent);
    }

    public static Uri addImageAsCamera(ContentResolver cr, Bitmap bitmap) {
        // The current time becomes the image title, so two images saved within the same second get
        // the same name.
        long dateTaken = System.currentTimeMillis();
        String name = createName(dateTaken) + ".jpg";
        // insertImage stores the bitmap in the shared image collection and returns its content URI
        // as a string. It returns null when the insert fails, and Uri.parse then throws.
        String uriStr = Images.Media.insertImage(cr, bitmap, name, null);
        return Uri.parse(uriStr);
    }

    private static String createName(long dateTaken) {
        // Formats the timestamp as year-month-day, an underscore, then hour, minute and second
        // separated by dots.
        return DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken).toString();
    }

    public static Bitmap resize(Bitmap iBmp, float resizeWidth, float resizeHeight) {
        Matrix matrix = new Matrix();
        // Each scale factor is the target size over the source size on that axis, so the aspect
        // ratio changes when they differ. A 200x100 bitmap resized to 100x100 scales by 0.5 and
        // 1.0. The last argument to createBitmap turns on filtering.
        float resizeScaleWidth = resizeWidth / iBmp.getWidth();
        float resizeScaleHeight = resizeHeight / iBmp.getHeight();
        matrix.postScale(resizeScaleWidth, resizeScaleHeight);
        return Bitmap.createBitmap(iBmp, 0, 0, iBmp.getWidth(), iBmp.getHeight(), matrix, true);
    }

    /**
     * quality runs from 0 to 100 and is ignored by lossless formats such as PNG. The whole encoded
     * image is held in memory before it is returned.
     */
    public static byte[] bmp2data(Bitmap src, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        src.compress(format, quality, os);
        return os.toByteArray();
    }

    public void startCall(Context context, String number, String name) {
        // The target is stored in fields so the dialog's positive button and call() can reach it
        // later. A second startCall before confirmation overwrites the pending number.
        callContext = context;
        callNumber = number;
        // With confirmation off the call starts at once. Otherwise the name and number are shown,
        // and only the positive button dials.
        if (!SettingElse.getCallConf(context)) {
            call();
        } else {
            String nametext = "";
            // nametext stays empty when checkSpace(name) is true, so the message begins with an
            // empty line followed by the number.
            if (!checkSpace(name)) nametext = name;
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.confCallText))
                    .setMessage(nametext + "\n" + callNumber)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            call();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Declining does nothing, and the stored number remains in the fields.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
    }

    public void call() {
        // Precondition: startCall must have run on this instance, since both fields are read here.
        // The app-call setting chooses between the privileged call action and the standard
        // ACTION_CALL.
        if (SettingElse.getAppCall(callContext)) {
            try {
                // Starting this action can fail. The failure is caught and reported to the user
                // through showDialog with the errorAppCall text.
                Intent intent = new Intent(
                        "android.intent.action.CALL_PRIVILEGED",
                        Uri.fromParts("tel", callNumber, null));
                // FLAG_ACTIVITY_NEW_TASK lets the call start even when callContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callContext.startActivity(intent);
            } catch (Exception e) {
                CommonUtility.showDialog(
                        callContext,
                        callContext.getString(R.string.errorAppCall),
                        Toast.LENGTH_LONG);
                e.printStackTrace();
            }
        } else {
            // Uri.encode percent-encodes characters that would otherwise change the meaning of a
            // tel URI, such as # to %23 and + to %2B. Digits and hyphens pass through unchanged.
            String res = "tel:" + Uri.encode(callNumber);
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(res));
            callContext.startActivity(intent);
        }
    }

    /**
     * メーラーに渡す宛先文字列を生成する
     *
     * @param address
     * @param name
     * @param context
     * @return
     */
    public static String getEMailString(String address, String name, Context context) {
        // The display name is wrapped around the address only when a name is present and the
        // mail-name setting is on. For example, name N and address A give N <A>. Otherwise the
        // address comes back unchanged.
        if (!checkSpace(name) && SettingElse.getMailName(context)) {
            address = name + " <" + address + ">";
        }
        return address;
    }

    /**
     * メーラー起動用のインテントを返す
     *
     * @param address
     * @param name
     * @param context
     * @return
     */
    public static Intent getEMailIntent(String address, String name, Context context) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SENDTO);
        // The whole recipient string is encoded, so the space, the angle brackets and @ in N <A>
        // become percent escapes inside the mailto URI. ACTION_SENDTO with a mailto URI resolves
        // to apps that handle mailto.
        it.setData(Uri.parse("mailto:" + Uri.encode(getEMailString(address, name, context))));
        return it;
    }

    /**
     * search処理
     *
     * @param arrayOfContacts
     * @param word
     * @return
     */
    public static List<Contact> getSearchContactList(Context context,List<Contact> arrayOfContacts, String word) {
        // Returns null when the input list is null or nothing matches. The nickname setting is
        // read once up front and decides whether nicknames take part in the two text branches; the
        // phone branch never checks them.
        List<Contact> resContacts = null;
        boolean fNickname = SettingElse.getNicknameList(context);
        if (arrayOfContacts != null) {
            try {
                // Branch choice: a non-blank word that passes checkPhoneNumber searches numbers, a
                // word that passes checkAtoZ searches names case-insensitively, and anything else
                // is searched as kana.
                if (!checkSpace(word) && checkPhoneNumber(word)) {
                    for (int i = 0; i < arrayOfContacts.size(); i++) {
                        boolean flag = false;
                        if (!checkSpace(arrayOfContacts.get(i).getMainPhoneNumber())) {
                            // Only hyphens in the stored number are removed, and the word is
                            // compared as typed. A word that contains a hyphen therefore cannot
                            // match in this branch.
                            if (arrayOfContacts.get(i).getMainPhoneNumber().replace("-", "")
                                    .indexOf(word) != -1) flag = true;
                        }
                        if (flag) {
                            if (resContacts == null) {
                                resContacts = new ArrayList<Contact>();
                            }
                            resContacts.add(arrayOfContacts.get(i));
                        }
                    }
                } else if (checkAtoZ(word)) {
                    // Both sides are lower-cased, so tar finds the full name Taro.
                    String komozi = word.toLowerCase();
                    for (int i = 0; i < arrayOfContacts.size(); i++) {
                        boolean flag = false;
                        if (!checkSpace(arrayOfContacts.get(i).getFullName())) {
                            if (arrayOfContacts.get(i).getFullName().toLowerCase()
                                    .indexOf(komozi) != -1) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            // The mail address is searched only when getPrimaryEmailid() is -1,
                            // and only if the name did not already match.
                            if (arrayOfContacts.get(i).getPrimaryEmailid() == -1) {
                                if (!checkSpace(arrayOfContacts.get(i).getMainMailAddress())) {
                                    if (arrayOfContacts.get(i).getMainMailAddress().toLowerCase()
                                            .indexOf(komozi) != -1)
                                        flag = true;
                                }
                            }
                        }
                        // Nickname matching uses the raw word and is case-sensitive, unlike the
                        // name check above.
                        if (fNickname) {
                            if (!flag) {
                                if (!checkSpace(arrayOfContacts.get(i).getMainNickname())) {
                                    if (arrayOfContacts.get(i).getMainNickname()
                                            .indexOf(word) != -1)
                                        flag = true;
                                }
                            }
                        }
                        if (flag) {
                            if (resContacts == null) {
                                resContacts = new ArrayList<Contact>();
                            }
                            resContacts.add(arrayOfContacts.get(i));
                        }
                    }
                } else {
                    // The word is tried in three forms: as typed, as full-width katakana and as
                    // half-width katakana. A hiragana query therefore also finds names stored in
                    // either katakana width.
                    String zenkakukana = zenkakuHiraganaToZenkakuKatakana(word);
                    String hankakuKana = CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(zenkakukana);
                    for (int i = 0; i < arrayOfContacts.size(); i++) {
                        boolean flag = false;
                        if (!checkSpace(arrayOfContacts.get(i).getFullName())) {
                            if (arrayOfContacts.get(i).getFullName()
                                    .indexOf(word) != -1) {
                                flag = true;
                            } else if (arrayOfContacts.get(i).getFullName()
                                    .indexOf(zenkakukana) != -1) {
                                flag = true;
                            } else if (arrayOfContacts.get(i).getFullName()
                                    .indexOf(hankakuKana) != -1) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            // The phonetic name is checked with the same three forms, but only
                            // when the display name did not match.
                            if (!checkSpace(arrayOfContacts.get(i).getPhoneticFullName())) {
                                if (arrayOfContacts.get(i).getPhoneticFullName()
                                        .indexOf(word) != -1) {
                                    flag = true;
                                } else if (arrayOfContacts.get(i).getPhoneticFullName()
                                        .indexOf(zenkakukana) != -1) {
                                    flag = true;
                                } else if (arrayOfContacts.get(i).getPhoneticFullName()
                                        .indexOf(hankakuKana) != -1) {
                                    flag = true;
                                }
                            }
                        }
                        if (fNickname) {
                            if (!flag) {
                                if (!checkSpace(arrayOfContacts.get(i).getMainNickname())) {
                                    if (arrayOfContacts.get(i).getMainNickname()
                                            .indexOf(word) != -1)
                                        flag = true;
                                }
                            }
                        }

                        if (flag) {
                            if (resContacts == null) {
                                resContacts = new ArrayList<Contact>();
                            }
                            resContacts.add(arrayOfContacts.get(i));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // An exception during the scan is swallowed, so the list returned then holds only the
        // contacts matched before it.
        return resContacts;
    }

    /**
     * 発信用電話番号から絞込
     *
     * @param arrayOfContacts
     * @param word
     * @return
     */
    public static List<Contact> getSearchContactListForPhone(List<Contact> arrayOfContacts, String word) {
        // Unlike getSearchContactList, there is no blank or phone-number check. An empty word
        // matches every contact, because indexOf of an empty string is 0. A contact with a null
        // main number throws, and the empty catch returns the matches gathered before it.
        List<Contact> resContacts = null;
        if (arrayOfContacts != null) {
            int i = 0;
            try {
                for (i = 0; i < arrayOfContacts.size(); i++) {
                    String number = arrayOfContacts.get(i).getMainPhoneNumber()
                            .replace("-", "");
                    if (number.indexOf(word) != -1) {
                        if (resContacts == null) {
                            resContacts = new ArrayList<Contact>();
                        }
                        resContacts.add(arrayOfContacts.get(i));
                    }
                }
            } catch (Exception e) {
            }
        }
        return resContacts;
    }

    /**
     * 名前のSQL Whereを生成する
     *
     * @param word
     * @param context
     * @return
     */
    public static String getNameWhere(String word, Context context) {
        // Returns null for a blank word, so no filter is produced.
        String where = null;
        String name = "data1";
        // Phonetic expression: data9 is used unless it is null or empty, in which case data7 is
        // used. nullif turns an empty string into NULL so that ifnull falls through to data7.
        String phonetic = "ifnull(nullif(data9,''),data7)";
        if (!checkSpace(word)) {
            // SQL文字列リテラル用にシングルクォートをエスケープする
            String safeWord = word.replace("'", "''");
            // Conversion starts from the escaped word, so for the input O'Hara each form is built
            // from O''Hara.
            String zenkakukana = zenkakuHiraganaToZenkakuKatakana(safeWord);
            // Each of the three forms becomes a prefix match (form%) on both the name and the
            // phonetic expression, giving six conditions joined by OR.
            String hankakuKana = CommonUtility.ZenkakuKatakanaToHankakuKatakana
                    .zenkakuKatakanaToHankakuKatakana(zenkakukana);
            where = name + " like '" + safeWord + "%' OR " + phonetic + " like '"
                    + safeWord + "%' OR " + name + " like '" + zenkakukana
                    + "%' OR " + phonetic + " like '" + zenkakukana + "%' OR "
                    + name + " like '" + hankakuKana + "%' OR " + phonetic
                    + " like '" + hankakuKana + "%'";
        }
        return where;
    }

    /**
     * 行頭文字のSQL Whereを生成する（かな）
     *
     * @param word
     * @param context
     * @return
     */
    public static String getNameWhere(String[] word, Context context) {
        // Builds an IN list of first characters. Each word contributes itself plus its full-width
        // and half-width katakana forms, three quoted values in all, so five words give fifteen
        // values.
        String name = "data1";
        String phonetic = "ifnull(nullif(data9,''),data7)";
        String sIn = "";
        for (int i = 0; i < word.length; i++) {
            String zenkakukana = zenkakuHiraganaToZenkakuKatakana(word[i]);
            String hankakuKana = CommonUtility.ZenkakuKatakanaToHankakuKatakana
                    .zenkakuKatakanaToHankakuKatakana(zenkakukana);
            sIn = sIn + "'" + word[i] + "','" + zenkakukana + "','" + hankakuKana + "'";
            if (i != word.length - 1) {
                sIn = sIn + ",";
            }
        }
        // substr(...,1,1) takes the first character of each column. A row matches when either the
        // name or the phonetic name begins with a listed character. The result ends with a space.
        return "substr(" + name + ",1,1) IN (" + sIn + ") OR substr(" + phonetic
                + ",1,1) IN (" + sIn + ") ";
    }

    /**
     * 行頭文字のSQL Whereを生成する（英字）
     *
     * @param word
     * @param context
     * @return
     */
    public static String getAtoZWhere(String[] word, Context context) {
        // Same pattern for letters, which have no kana forms. First characters are lower-cased
        // before the IN test, so the listed words must be lower case. {a, b} gives
        // lower(substr(data1,1,1)) IN ('a','b') OR the same test on the phonetic expression.
        String where = "";
        String name = "data1";
        String phonetic = "ifnull(nullif(data9,''),data7)";
        String str = "";
        for (int i = 0; i < word.length; i++) {
            str = str + "'" + word[i] + "'";
            if (i != word.length - 1) {
                str = str + ",";
            }
        }
        where += "lower(substr(" + name + ",1,1)) IN (" + str
                + ") OR lower(substr(" + phonetic + ",1,1)) IN (" + str + ") ";
        return where;
    }

    public static String getKanaWhere(int index, Context context) {
        String where = "";
        // With a Japanese locale, 0 to 9 map to the kana rows and 10 to 16 to letter groups.
        // Without it, every kana branch is skipped and 0 to 6 fall through to the same letter
        // groups as 10 to 16, so index 3 gives m to p. In that case 7 to 9, like any out-of-range
        // index, return an empty string.
        if (index == 0 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"あ", "い", "う", "え", "お"},
                    context);
        } else if (index == 1 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"か", "き", "く", "け", "こ",
                    "が", "ぎ", "ぐ", "げ", "ご"}, context);
        } else if (index == 2 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"さ", "し", "す", "せ", "そ",
                    "ざ", "じ", "ず", "ぜ", "ぞ"}, context);
        } else if (index == 3 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"た", "ち", "つ", "て", "と",
                    "だ", "ぢ", "づ", "で", "ど"}, context);
        } else if (index == 4 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"な", "に", "ぬ", "ね", "の"},
                    context);
        } else if (index == 5 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"は", "ひ", "ふ", "へ", "ほ",
                    "ば", "び", "ぶ", "べ", "ぼ", "ぱ", "ぴ", "ぷ", "ぺ", "ぽ"}, context);
        } else if (index == 6 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"ま", "み", "む", "め", "も"},
                    context);
        } else if (index == 7 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"や", "ゆ", "よ"}, context);
        } else if (index == 8 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"ら", "り", "る", "れ", "ろ"},
                    context);
        } else if (index == 9 && getLocalJapanese(context)) {
            where += getNameWhere(new String[]{"わ", "を", "ん"}, context);
        } else if (index == 10 || index == 0) {
            where += getAtoZWhere(new String[]{"a", "b", "c", "d"}, context);
        } else if (index == 11 || index == 1) {
            where += getAtoZWhere(new String[]{"e", "f", "g", "h"}, context);
        } else if (index == 12 || index == 2) {
            where += getAtoZWhere(new String[]{"i", "j", "k", "l"}, context);
        } else if (index == 13 || index == 3) {
            where += getAtoZWhere(new String[]{"m", "n", "o", "p"}, context);
        } else if (index == 14 || index == 4) {
            where += getAtoZWhere(new String[]{"q", "r", "s", "t"}, context);
        } else if (index == 15 || index == 5) {
            where += getAtoZWhere(new String[]{"u", "v", "w"}, context);
        } else if (index == 16 || index == 6) {
            where += getAtoZWhere(new String[]{"x", "y", "z"}, context);
        }
        return where;
    }

    /**
     * 電話番号のSQL Whereを生成する
     *
     * @param word
     * @param context
     * @return
     */
    public static String getNumberWhere(String word, Context context) {
        // Returns null unless the word is non-blank and passes checkPhoneNumber. Two substring
        // patterns are ORed: the word as typed and the word with hyphens removed. For example,
        // 03-1234 searches for both %03-1234% and %031234%.
        String where = null;
        String name = Phone.NUMBER;
        if (!checkSpace(word) && checkPhoneNumber(word)) {
            where = name + " like '%" + word + "%' OR " + name + " like '%"
                    + word.replace("-", "") + "%'";
        }
        return where;
    }

    /**
     * contactリストを6個、4個単位に分解する
     *
     * @param results
     * @param width
     * @return
     */
    public static List<List<Contact>> getPanelContact(List<Contact> results,
                                                      int width) {
        // Contacts are grouped in fours, or sixes when width exceeds 800; a width of exactly 800
        // still gives four. Example: 10 contacts at width 720 give groups of 4, 4 and 2, and at
        // width 1080 they give 6 and 4. An empty list gives an empty outer list, and a null list
        // throws.
        int bNum = 4;
        if (width > 800) {
            bNum = 6;
        }
        List<List<Contact>> res = new ArrayList<List<Contact>>();
        int allCount = 0;
        // allCount carries the running position across groups, so each inner loop continues where
        // the previous group stopped. The breaks end both loops as soon as the last contact is
        // placed, so the final group never reads past the end.
        for (int i = 0; i < results.size(); i += bNum) {
            List<Contact> lcon = new ArrayList<Contact>();
            for (int j = 0; j < bNum; j++) {
                lcon.add(results.get(allCount));
                allCount++;
                if (allCount == results.size()) {
                    break;
                }
            }
            res.add(lcon);
            if (allCount == results.size()) {
                break;
            }
        }
        return res;
    }

    /**
     * labelを指定してspinnerを作る
     *
     * @param context
     * @param list
     * @param id
     */
    public static void setLabel(Context context, String[] list, int id, int selected) {
        // The adapter is filled in array order, so selected is an index into list. Any failure,
        // such as a missing view id or a context that is not an Activity, is only printed.
        try {
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(context, R.layout.settingrow);
            adapter.setDropDownViewResource(
                    android.R.layout.simple_dropdown_item_1line);
            for (int i = 0; i < list.length; i++) {
                adapter.add(list[i]);
            }
            // The id is looked up in the Activity's current content view, so setContentView must
            // have run first.
            Spinner sp = (Spinner) ((Activity) context).findViewById(id);
            sp.setAdapter(adapter);
            sp.setSelection(selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * labelを指定してspinnerを作る
     *
     * @param context
     * @param list
     * @param sp
     */
    public static void setLabel(Context context, String[] list, Spinner sp, int selected) {
        // Same as the id-based form, but it takes a Spinner the caller already holds, so no
        // Activity cast is needed.
        try {
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(context, R.layout.settingrow);
            adapter.setDropDownViewResource(
                    android.R.layout.simple_dropdown_item_1line);
            for (int i = 0; i < list.length; i++) {
                adapter.add(list[i]);
            }
            sp.setAdapter(adapter);
            sp.setSelection(selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * リソースの中にあるTypeのStringArrayを取得する
     *
     * @param context
     * @param type
     * @return
     */
    public static String[] getTypeList(Context context, int type) {
        // Kind codes map to string arrays: 1 phone, 2 mail, 4 address, 5 belong, 6 website, 7
        // event and 8 nickname. Any other value, such as 3, gives an empty array.
        return type == 1 ? context.getResources().getStringArray(R.array.listPhoneType)
                : type == 2 ? context.getResources().getStringArray(R.array.listMailType)
                : type == 4 ? context.getResources().getStringArray(R.array.listAddressType)
                : type == 6 ? context.getResources().getStringArray(R.array.listWebsiteType)
                : type == 5 ? context.getResources().getStringArray(R.array.listBelongType)
                : type == 7 ? context.getResources().getStringArray(R.array.listEventType)
                : type == 8 ? context.getResources().getStringArray(R.array.listNicknameType)
                : new String[]{};
    }

    /**
     * Type名がType一覧の何番目にあるかを取得する
     *
     * @param context
     * @param type
     * @param str
     * @return
     */
    public static int getTypePosition(Context context, int type, String str, int kind) {
        // The list is chosen by kind, while type and str go to getTypeName to produce the display
        // name that is searched for.
        String[] list = getTypeList(context, kind);
        String name = ContactUtility.getTypeName(context, type, str, kind);
        // When nothing matches, the last entry is chosen, for example index 4 in a five-entry
        // list. An empty list yields -1.
        int position = list.length - 1;
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(name)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * ローディング画面を取得する
     *
     * @param context
     * @param width
     * @return
     */
    public static LinearLayout getLoadingView(Context context, int width) {

        // Sizes come from dimension resources, so they scale with screen density.
        int dip8 = context.getResources()
                .getDimensionPixelSize(R.dimen.dip8);
        int dip48 = context.getResources()
                .getDimensionPixelSize(R.dimen.dip48);
        int dip36 = context.getResources()
                .getDimensionPixelSize(R.dimen.dip36);

        LinearLayout llPb = new LinearLayout(
                context);
        llPb.setOrientation(LinearLayout.HORIZONTAL);
        // The container has the given width and is six times dip48 tall, with the progress spinner
        // and text centred in it.
        llPb.setLayoutParams(new LinearLayout.LayoutParams(width, dip48 * 6));
        llPb.setGravity(Gravity.CENTER);
        ProgressBar pbList = new ProgressBar(context);
        pbList.setVisibility(ProgressBar.VISIBLE);
        pbList.setLayoutParams(new LinearLayout.LayoutParams(
                dip36, dip36));
        llPb.addView(pbList);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins of dip8 on every side keep the loading text clear of the spinner and the
        // container edges.
        lp.setMargins(dip8, dip8, dip8, dip8);
        TextView tvPb = new TextView(context);
        tvPb.setTextColor(SettingUtility
                .getTextColor(Setting
                        .getTextColor(context)));
        tvPb.setText(R.string.loading);
        tvPb.setTextSize(16);
        tvPb.setLayoutParams(lp);
        llPb.addView(tvPb);
        return llPb;
    }
}
