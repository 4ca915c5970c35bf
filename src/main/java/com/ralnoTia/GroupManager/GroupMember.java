/*
 * Provider constants for group-member rows: an authority built from the class's simple name, a
 * collection CONTENT_URI, dir and item MIME types, and the row columns, plus _ID from BaseColumns.
 */
package com.ralnoTia.GroupManager;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GroupMember implements BaseColumns {

  public static final String PATH_MULTIPLE = "groupMembers";
  /**
   * The "#" stands for one numeric member row id, as UriMatcher patterns expect.
   */
  public static final String PATH_SINGLE = "groupMembers/#";

  public static final String AUTHORITY = "com.ralnoTia.pro." + GroupMember.class.getSimpleName();
  public static final Uri CONTENT_URI = Uri
      .parse("content://" + AUTHORITY + "/" + PATH_MULTIPLE);
  public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
  public static final String MIME_ITEM = "vnd.msi.groupmember";
  public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";
  public static final String MIME_TYPE_SINGLE = MIME_ITEM_PREFIX + "/" + MIME_ITEM;
  public static final String MIME_TYPE_MULTIPLE = MIME_DIR_PREFIX + "/" + MIME_ITEM;

  public static final String NAME = "name";
  public static final String GM_ID = "gm_id";
  public static final String GROUP_ID = "group_id";
  public static final String G_ORDER = "g_order";

  /**
   * Members with the largest g_order are listed first.
   */
  public static final String DEFAULT_SORT_ORDER = G_ORDER + " DESC";
}
