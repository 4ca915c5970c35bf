/*
 * Maps each toolbar or tab action to a drawable resource id, with white art on tab colours that
 * call for it and grey art on the rest. Each ...ForTab method starts from the grey resource, then
 * calls isWhiteIcon, which reads the saved tab colour from shared preferences on every call. When
 * that returns true, the method swaps in the white resource. The remaining getters return one
 * fixed resource and never look at preferences.
 */
package com.melnedor.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnedor.Setting.Setting;
import com.melnedor.lib.R;

/**
 * All members are static and the class keeps no state; the only input it shares is the keyTabColor
 * preference read by isWhiteIcon.
 */
public class IconUtil {
    /**
     * Both the grey and the white id come from the plain getters getCloseIcon and
     * getCloseWhiteIcon, so editing either getter changes this result too.
     */
    public static int getCloseIconForTab(Context context) {
        int res = getCloseIcon();
        if (isWhiteIcon(context)) {
            res = getCloseWhiteIcon();
        }
        return res;
    }

    /**
     * Add, delete, search, star, sort, play, refresh, share and save name both resources inline
     * and call no plain getter, so they do not follow edits to getStarIcon, getRefreshIcon or
     * getSearchWhiteIcon.
     */
    public static int getAddIconForTab(Context context) {
        int res = R.drawable.ic_add_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_add_white_24dp;
        }
        return res;

    }

    public static int getDeleteIconForTab(Context context) {
        int res = R.drawable.ic_delete_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_delete_white_24dp;
        }
        return res;
    }

    public static int getSearchIconForTab(Context context) {
        int res = R.drawable.ic_search_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_search_white_24dp;
        }
        return res;
    }

    /**
     * The grey default comes from getSettingIcon, so editing that getter also changes this tab
     * icon; the white id is fixed here.
     */
    public static int getSettingsIconForTab(Context context) {

        int res = getSettingIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_settings_white_24dp;
        }
        return res;
    }

    /**
     * Settings, call, group, work, history, person, check, sms, send, email, edit and upload all
     * take their grey id from a plain getter and name the white id inline.
     */
    public static int getCallIconForTab(Context context) {
        int res = getCallIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_call_white_24dp;
        }
        return res;
    }

    public static int getGroupIconForTab(Context context) {
        int res = getGroupIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_group_white_24dp;
        }
        return res;
    }

    /**
     * Names the grey star resource directly instead of calling getStarIcon; keep the two in step
     * if the star art changes.
     */
    public static int getStarIconForTab(Context context) {
        int res = R.drawable.ic_star_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_star_white_24dp;
        }
        return res;
    }

    public static int getSortIconForTab(Context context) {
        int res = R.drawable.ic_sort_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_sort_white_24dp;
        }
        return res;
    }

    public static int getWorkIconForTab(Context context) {
        int res = getWorkIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_work_white_24dp;
        }
        return res;
    }

    public static int getHistoryIconForTab(Context context) {
        int res = getHistoryIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_history_white_24dp;
        }
        return res;
    }

    public static int getPersonIconForTab(Context context) {
        int res = getPersonIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_person_white_24dp;
        }
        return res;
    }

    /**
     * Unlike the other tab getters, the three call-log getters ignore context and colour setting
     * and always return the same sym_call resource.
     */
    public static int getCallMissedIconForTab(Context context) {
        return getCallMissedIcon();
    }

    public static int getCallMadeIconForTab(Context context) {
        return getCallMadeIcon();
    }

    public static int getCallReceivedIconForTab(Context context) {
        return getCallReceivedIcon();
    }

    public static int getCheckIconForTab(Context context) {
        int res = getCheckIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_check_white_24dp;
        }
        return res;
    }

    public static int getSmsIconForTab(Context context) {
        int res = getSmsIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_sms_white_24dp;
        }
        return res;

    }

    public static int getSendIconForTab(Context context) {
        int res = getSendIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_send_white_24dp;
        }
        return res;
    }

    public static int getEmailIconForTab(Context context) {
        int res = getEmailIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_email_white_24dp;
        }
        return res;
    }

    public static int getEditIconForTab(Context context) {
        int res = getEditIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_edit_white_24dp;
        }
        return res;
    }

    public static int getUploadIconForTab(Context context) {
        int res = getUploadIcon();
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_file_upload_white_24dp;
        }
        return res;
    }


    /**
     * Play, share and save have no plain getter. Refresh has one, but this method names the grey
     * refresh resource itself.
     */
    public static int getPlayIconForTab(Context context) {
        int res = R.drawable.ic_play_arrow_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_play_arrow_white_24dp;
        }

        return res;
    }

    public static int getRefreshIconForTab(Context context) {
        int res = R.drawable.ic_refresh_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_refresh_white_24dp;
        }

        return res;
    }

    public static int getShareIconForTab(Context context) {
        int res = R.drawable.ic_share_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_share_white_24dp;
        }

        return res;
    }
    
    public static int getSaveIconForTab(Context context) {
        int res = R.drawable.ic_save_grey600_24dp;
        if (isWhiteIcon(context)) {
            res = R.drawable.ic_save_white_24dp;
        }

        return res;
    }

    /**
     * Returns false, meaning grey icons, only when the stored colour string equals one of seven
     * entries: positions 6 and 8 of TAB_NEW_COLOR_LIST or positions 4 to 8 of COLOR_IMAGE_LIST.
     * Any other string, including one matching no setting, gives true and white icons.
     */
    public static boolean isWhiteIcon(Context context) {
        boolean res = true;
        // Reads the private "gphonepref" file on each call with no caching, so a changed colour
        // takes effect at the next icon lookup.
        SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
        // When keyTabColor has never been saved, the default string "new_tab_blue_p29" is compared
        // the same way.
        String val = pref.getString("keyTabColor", "new_tab_blue_p29");

        // Each test is an exact, case-sensitive equals against one array entry.
        if (val.equals(Setting.TAB_NEW_COLOR_LIST[6])
                || val.equals(Setting.TAB_NEW_COLOR_LIST[8])
                || val.equals(Setting.COLOR_IMAGE_LIST[4])
                || val.equals(Setting.COLOR_IMAGE_LIST[5])
                || val.equals(Setting.COLOR_IMAGE_LIST[6])
                || val.equals(Setting.COLOR_IMAGE_LIST[7])
                || val.equals(Setting.COLOR_IMAGE_LIST[8])
                ) {
            res = false;
        }
        return res;
    }

    /**
     * Always the white search icon whatever the setting; getSearchIconForTab is the setting-aware
     * choice and does not call this.
     */
    public static int getSearchWhiteIcon() {
        return R.drawable.ic_search_white_24dp;
    }

    /**
     * The getters from here on return fixed ids. Most are grey600 art; getSearchWhiteIcon,
     * getPersonWhiteIcon and getCloseWhiteIcon return white art, and the three call-log getters
     * return sym_call art.
     */
    public static int getStarIcon() {
        return R.drawable.ic_star_grey600_24dp;
    }

    public static int getSettingIcon() {
        return R.drawable.ic_settings_grey600_24dp;
    }

    public static int getColorLensIcon() {
        return R.drawable.ic_color_lens_grey600_24dp;
    }

    public static int getTabIcon() {
        return R.drawable.ic_tab_grey600_24dp;
    }

    /**
     * The sym_call drawables back the three call-log tab getters above.
     */
    public static int getCallMissedIcon() {
        return R.drawable.sym_call_missed;
    }

    public static int getCallMadeIcon() {
        return R.drawable.sym_call_outgoing;
    }

    public static int getCallReceivedIcon() {
        return R.drawable.sym_call_incoming;
    }

    public static int getHistoryIcon() {
        return R.drawable.ic_history_grey600_24dp;
    }

    public static int getCheckIcon() {
        return R.drawable.ic_check_grey600_24dp;
    }

    /**
     * getPersonIconForTab uses this as its grey default, but names the white resource itself
     * instead of calling getPersonWhiteIcon.
     */
    public static int getPersonIcon() {
        return R.drawable.ic_person_grey600_24dp;
    }

    public static int getPersonWhiteIcon() {
        return R.drawable.ic_person_white_24dp;
    }

    public static int getPersonAddIcon() {
        return R.drawable.ic_person_add_grey600_24dp;
    }

    public static int getCallIcon() {
        return R.drawable.ic_call_grey600_24dp;
    }

    public static int getWorkIcon() {
        return R.drawable.ic_work_grey600_24dp;
    }

    public static int getSendIcon() {
        return R.drawable.ic_send_grey600_24dp;
    }

    public static int getSmsIcon() {
        return R.drawable.ic_sms_grey600_24dp;
    }

    public static int getEmailIcon() {
        return R.drawable.ic_email_grey600_24dp;
    }

    public static int getEditIcon() {
        return R.drawable.ic_edit_grey600_24dp;
    }

    public static int getCameraIcon() {
        return R.drawable.ic_camera_grey600_24dp;
    }

    public static int getSmartPhoneIcon() {
        return R.drawable.ic_smartphone_grey600_24dp;
    }

    public static int getMoreIcon() {
        return R.drawable.ic_more_grey600_24dp;
    }

    public static int getBackspaceIcon() {
        return R.drawable.ic_backspace_grey600_24dp;
    }

    public static int getCopyIcon() {
        return R.drawable.ic_content_copy_grey600_24dp;
    }

    public static int getUploadIcon() {
        return R.drawable.ic_file_upload_grey600_24dp;
    }

    public static int getGalleryIcon() {
        return R.drawable.ic_photo_library_grey600_24dp;
    }

    public static int getHomeIcon() {
        return R.drawable.ic_home_grey600_24dp;
    }

    public static int getMapIcon() {
        return R.drawable.ic_map_grey600_24dp;
    }

    public static int getEventIcon() {
        return R.drawable.ic_event_grey600_24dp;
    }

    /**
     * Not called by getRefreshIconForTab, which names the same grey resource directly.
     */
    public static int getRefreshIcon() {
        return R.drawable.ic_refresh_grey600_24dp;
    }

    /**
     * getCloseIconForTab is the only tab getter that takes both of its variants from plain
     * getters: this one and getCloseWhiteIcon.
     */
    public static int getCloseIcon() {
        return R.drawable.ic_close_grey600_24dp;
    }

    public static int getCloseWhiteIcon() {
        return R.drawable.ic_close_white_24dp;
    }

    public static int getDownCircleIcon() {
        return R.drawable.ic_arrow_drop_down_circle_grey600_24dp;
    }

    public static int getDownIcon() {
        return R.drawable.ic_arrow_drop_down_grey600_24dp;
    }

    public static int getUpCircleIcon() {
        return R.drawable.ic_arrow_drop_up_circle_grey600_24dp;
    }

    public static int getUpIcon() {
        return R.drawable.ic_arrow_drop_up_grey600_24dp;
    }

    /**
     * Grey default for getGroupIconForTab; changing it changes that tab icon too.
     */
    public static int getGroupIcon() {
        return R.drawable.ic_group_grey600_24dp;
    }
}
