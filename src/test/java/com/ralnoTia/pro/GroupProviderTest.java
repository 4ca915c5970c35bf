package com.ralnoTia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupProviderTest {

	@Test
	public void rowsByCollectionAndById() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("name", "A");
		cv.put("gm_order", 2);
		Uri a = cr.insert(GroupManager.CONTENT_URI, cv);
		cv.put("name", "B");
		cv.put("gm_order", 1);
		Uri b = cr.insert(GroupManager.CONTENT_URI, cv);
		assertEquals(ContentUris.withAppendedId(GroupManager.CONTENT_URI, ContentUris.parseId(a)), a);
		assertEquals("B;A;", Jobs.rows(cr.query(GroupManager.CONTENT_URI, new String[]{"name"}, null, null, "gm_order ASC ")));
		// no sort given: highest order first
		assertEquals("A;B;", Jobs.rows(cr.query(GroupManager.CONTENT_URI, new String[]{"name"}, null, null, null)));

		cv.clear();
		cv.put("name", "C");
		assertEquals(1, cr.update(a, cv, null, null));
		assertEquals("C;", Jobs.rows(cr.query(a, new String[]{"name"}, null, null, null)));
		assertEquals(1, cr.delete(b, null, null));
		assertEquals("C;", Jobs.rows(cr.query(GroupManager.CONTENT_URI, new String[]{"name"}, null, null, null)));

		cv.clear();
		cv.put("gm_id", ContentUris.parseId(a));
		cv.put("group_id", 7L);
		cv.put("name", "Work");
		Uri m = cr.insert(GroupMember.CONTENT_URI, cv);
		cv.put("gm_id", 99L);
		cr.insert(GroupMember.CONTENT_URI, cv);
		// the app's raw selections
		assertEquals("Work;", Jobs.rows(cr.query(GroupMember.CONTENT_URI, new String[]{"name"}, "gm_id=" + ContentUris.parseId(a), null, "g_order ASC ")));
		assertEquals(1, cr.delete(GroupMember.CONTENT_URI, "gm_id = 99", null));
		assertEquals(GroupMember.MIME_TYPE_SINGLE, cr.getType(m));
		assertEquals(GroupManager.MIME_TYPE_MULTIPLE, cr.getType(GroupManager.CONTENT_URI));
	}

	@Test
	public void unknownPathsAndInsertsOnARowAreRefused() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		try {
			cr.query(Uri.parse("content://" + GroupManager.AUTHORITY + "/other"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			cr.insert(ContentUris.withAppendedId(GroupMember.CONTENT_URI, 1), new ContentValues());
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
