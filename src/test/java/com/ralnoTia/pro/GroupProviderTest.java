/*
 * Checks the GroupMember provider on its own: rows of two folders are added, one is read by gm_id,
 * and one is dropped by its own row URI, leaving the other.
 */
package com.ralnoTia.pro;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.ralnoTia.GroupManager.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupProviderTest {

	@Test
	public void aFolderReadsAndDropsOnlyItsOwnMembers() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("gm_id", 1L);
		cv.put("group_id", 7L);
		cv.put("name", "Work");
		Uri work = cr.insert(GroupMember.CONTENT_URI, cv);
		// The reused values keep group_id 7, so the two rows differ only in gm_id and name.
		cv.put("gm_id", 99L);
		cv.put("name", "Home");
		cr.insert(GroupMember.CONTENT_URI, cv);
		// the selection the top page and the folder screen read one folder's members with
		assertEquals("Work;", Jobs.rows(cr.query(GroupMember.CONTENT_URI, new String[]{"name"}, "gm_id=?", new String[]{"1"}, "g_order ASC ")));
		// a member's own URI, as the folder screen deletes with, drops that member alone
		assertEquals(1, cr.delete(work, null, null));
		// Home, with gm_id 99, is the only row left after the delete.
		assertEquals("Home;", Jobs.rows(cr.query(GroupMember.CONTENT_URI, new String[]{"name"}, null, null, null)));
	}
}
