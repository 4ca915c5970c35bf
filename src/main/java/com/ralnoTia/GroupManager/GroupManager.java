/*
 * Constants for a content provider of group-manager rows. The authority is this package's prefix
 * plus the class's simple name, CONTENT_URI points at the collection path, and the MIME types
 * follow Android's cursor dir/item pattern. The column names, together with _ID from BaseColumns,
 * describe each row.
 */
package com.ralnoTia.GroupManager;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GroupManager implements BaseColumns {

    public static final String PATH_MULTIPLE = "groupManagers";
    /**
     * The "#" follows the UriMatcher convention of one numeric row id.
     */
    public static final String PATH_SINGLE = "groupManagers/#";

    public static final String AUTHORITY = "com.ralnoTia.pro." + GroupManager.class.getSimpleName();
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/" + PATH_MULTIPLE);
    public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
    public static final String MIME_ITEM = "vnd.msi.groupManager";
    public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";
    public static final String MIME_TYPE_SINGLE = MIME_ITEM_PREFIX + "/" + MIME_ITEM;
    public static final String MIME_TYPE_MULTIPLE = MIME_DIR_PREFIX + "/" + MIME_ITEM;

    public static final String NAME = "name";
    public static final String GM_ORDER = "gm_order";
    public static final String CUSTOM_RINGTONE = "custom_ringtone";

    /**
     * Rows with the largest gm_order come first.
     */
    public static final String DEFAULT_SORT_ORDER = GM_ORDER + " DESC";
}
