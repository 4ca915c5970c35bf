package com.melnedor.Util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.CalendarContract;

/**
 * The Calendar provider contract
 *
 */
public final class Calendar {

    /**
     * Column names of the calendar provider's events table, shared by Events.
     */
    public interface EventsColumns {
        /**
         * The _ID of Calendar.
         * <P>Type: INTEGER (long)</P>
         */
        public static final String CALENDAR_ID = "calendar_id";

        /**
         * The event title. Column name.
         * <P>Type: TEXT (String)</P>
         */
        public static final String TITLE = "title";

        /**
         * The description of the event. Column name.
         * <P>Type: TEXT (String)</P>
         */
        public static final String DESCRIPTION = "description";

        /**
         * Where the event takes place.
         * <P>Type: TEXT (String)</P>
         */
        public static final String EVENT_LOCATION = "eventLocation";

        /**
         * A secondary status for the event.
         * <P>Type: TEXT (String)</P>
         */
        public static final String STATUS = "eventStatus";
        // values for STATUS
        public static final int STATUS_TENTATIVE = 0;
        public static final int STATUS_CONFIRMED = 1;
        public static final int STATUS_CANCELED = 2;

        /**
         * The status of the self attendee.
         * <p>Type: INTEGER</p>
         */
        public static final String SELF_ATTENDEE_STATUS = "selfAttendeeStatus";

        /**
         * The comments URI for this event.
         * <P>Type: TEXT (URI to the comments feed for this event)</p>
         */
        public static final String COMMENTS_URI = "commentsUri";

        /**
         * The time the event starts
         * <P>Type: INTEGER (UTC milliseconds since epoch)</P>
         */
        public static final String DTSTART = "dtstart";

        /**
         * The time the event ends
         * <P>Type: INTEGER (UTC milliseconds since epoch)</P>
         */
        public static final String DTEND = "dtend";

        /**
         * The duration of the event in RFC2445 format.
         * <P>Type: TEXT (duration in RFC2445 format)</P>
         */
        public static final String DURATION = "duration";

        /**
         * The timezone for the event.
         * <P>Type: TEXT (timezone or null)</P>
         */
        public static final String EVENT_TIMEZONE = "eventTimezone";

        /**
         * Is the event all day?
         * <P>Type: INTEGER (0 for false, 1 for true)</P>
         */
        public static final String ALL_DAY = "allDay";

        /**
         * The recurrence rule for the event
         * <P>Type: TEXT (from RFC2445)</P>
         */
        public static final String RRULE = "rrule";

        /**
         * The recurrence dates for the event
         * <P>Type: TEXT (from RFC2445)</P>
         */
        public static final String RDATE = "rdate";

        /**
         * The recurrence exception rule for the event
         * <P>Type: TEXT (from RFC2445)</P>
         */
        public static final String EXRULE = "exrule";

        /**
         * The recurrence exception dates for the event
         * <P>Type: TEXT (from RFC2445)</P>
         */
        public static final String EXDATE = "exdate";

        /**
         * This is only valid for recurring events. The ID is that of the original event.
         * <P>Type: TEXT (String)</P>
         */
        public static final String ORIGINAL_EVENT = "originalEvent";

        /**
         * This column is only valid for recurring events. The value is the time
         * in UTC milliseconds when this instance of the recurring event should
         * occur.
         * <P>Type: INTEGER (UTC milliseconds since epoch)</P>
         */
        public static final String ORIGINAL_INSTANCE_TIME = "originalInstanceTime";

        /**
         * Whether the event has alarms.
         *
         * Type: INTEGER (boolean)
         */
        public static final String HAS_ALARM = "hasAlarm";

        /**
         * Whether the event has extended properties.
         */
        public static final String HAS_EXTENDED_PROPERTIES = "hasExtendedProperties";

        /**
         * Used to indicate to the server the desired visibility (busy/free).
         *
         */
        public static final String TRANSPARENCY = "transparency";
        // values for TRANSPARENCY
        public static final int TRANSPARENCY_OPAQUE = 0;
        public static final int TRANSPARENCY_TRANSPARENT = 1;

        /**
         * The visibility of the event. A secondary classification for the event.
         *
         */
        public static final String VISIBILITY = "visibility";
        // values for VISIBILITY
        public static final int VISIBILITY_DEFAULT = 0;
        public static final int VISIBILITY_CONFIDENTIAL = 1;
        public static final int VISIBILITY_PRIVATE = 2;
        public static final int VISIBILITY_PUBLIC = 3;

        /**
         * Used to point to HTML content describing the event.
         * 
         * <P>Type: TEXT (URL)</P>
         */
        public static final String HTML_URI = "htmlUri";

        /**
         * Last date of expanded recurring events.
         * Type: INT (long; millis since epoch)
         */
        public static final String LAST_DATE = "lastDate";
    }

    /**
     * The Events table contains event information.
     */
    public static final class Events implements BaseColumns, EventsColumns {

        /**
         * Used by the two-argument query, and by the four-argument one whenever orderBy is null.
         */
        public static final String DEFAULT_SORT_ORDER = "";

        /**
         * A convenience method for querying the calendar provider for all
         * events.
         * 
         * @param cr the ContentResolver to use for querying
         * @param projection the columns to return for each
         *            entry, or null to return all columns.
         * @return a Cursor over the results
         */
        public static final Cursor query(ContentResolver cr, String[] projection) {
            // There is no selection, so every event row the provider exposes is returned.
            return cr.query(getContentUri(), projection, null, null, DEFAULT_SORT_ORDER);
        }

        /**
         * A convenience method for querying the calendar provider for all
         * events matching the particular selection and order.
         * 
         * @param cr the ContentResolver to use for querying
         * @param projection the columns to return for each
         *            entry, or null to return all columns.
         * @param where a SQL where clause.
         * @param orderBy the sort order
         * @return a Cursor over the results
         */
        public static final Cursor query(ContentResolver cr, String[] projection, String where,
                String orderBy) {
            // No selection arguments are passed, so any values must be written into the where
            // clause itself.
            return cr.query(getContentUri(), projection, where, null,
                    orderBy == null ? DEFAULT_SORT_ORDER : orderBy);
        }

        /**
         * Inserts an all-day event titled title into calendar calId, starting and ending at date.
         * values is the caller's buffer and is cleared first, so one instance can be reused across
         * calls. Returns the new row's Uri, or null when the insert failed (the exception is
         * printed).
         */
        public final static Uri insertVEvent(
                final ContentResolver cr, final String title,
                final Long date, final long calId, ContentValues values,
                Context context) {
                try {
                    // Without this, keys left over from an earlier use of the same ContentValues
                    // would be inserted too.
                    values.clear();
                    // Both branches write the same five columns. Only API 13 and above also set a
                    // timezone, UTC, as an all-day event must.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        values.put("title", title);
                        values.put("calendar_id", calId);
                        // Start and end are the same instant. A null date is stored as null.
                        values.put(Events.DTSTART, date);
                        values.put(Events.DTEND, date);
                        values.put("allDay", 1);
                    } else {
                        values.put("title", title);
                        values.put("calendar_id", calId);
                        values.put(Events.DTSTART, date);
                        values.put(Events.DTEND, date);
                        values.put("allDay", 1);
                        values.put(Events.EVENT_TIMEZONE, "UTC");
                    }

                    return cr.insert(getContentUri(), values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
        }

        /**
         * Picks the events URI by SDK level. The legacy "calendar" authority is used below 8,
         * "com.android.calendar" from 8 to 12, and CalendarContract from 13.
         */
        public static Uri getContentUri() {
            Uri ContentUri;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                ContentUri = Uri.parse("content://calendar/events");
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                ContentUri = Uri.parse("content://com.android.calendar/events");
            } else {
                ContentUri = CalendarContract.Events.CONTENT_URI;
            }
            return ContentUri;
        }

    }
}
