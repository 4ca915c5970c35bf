package com.ralnoTia.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phonehost.PhoneHost;

@RunWith(RobolectricTestRunner.class)
public class GroupFolderJobsTest {
	private ContentResolver cr;

	@Before
	public void setUp() {
		PhoneHost.install();
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private long insertGroup(String title) {
		ContentValues cv = new ContentValues();
		cv.put(Groups.TITLE, title);
		return ContentUris.parseId(cr.insert(Groups.CONTENT_URI, cv));
	}

	private String rows(Uri uri, String column) {
		Cursor c = cr.query(uri, new String[]{column}, null, null, "_id");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(0)).append(';');
		}
		c.close();
		return sb.toString();
	}

	/** The top page's menu item or folder header, then the folder screen it opens. */
	private Activity openFolder(String topPageText) throws Exception {
		phoneBook top = Robolectric.buildActivity(phoneBook.class).setup().get();
		Ui.settle();
		View screen = top.getWindow().getDecorView();
		if (topPageText == null) {
			Ui.click(screen, top.getString(R.string.setting));
			Ui.click(Ui.dialog(), "New group folder");
		} else {
			Ui.click(screen, topPageText);
		}
		Intent next = shadowOf(top).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(editGroupManager.class, next).setup().get();
		Ui.settle();
		return a;
	}

	private void save(Activity a, String name, String... toggle) throws Exception {
		View screen = a.getWindow().getDecorView();
		((EditText) a.findViewById(R.id.etGroupManagerName)).setText(name);
		for (String group : toggle) {
			Ui.click(screen, group);
		}
		Ui.click(screen, a.getString(R.string.save));
	}

	@Test
	public void aFolderIsCreatedEditedAndDeleted() throws Exception {
		long work = insertGroup("Work");
		long home = insertGroup("Home");
		save(openFolder(null), "Office", "Work");
		assertEquals("Office;", rows(GroupManager.CONTENT_URI, "name"));
		assertEquals(work + ";", rows(GroupMember.CONTENT_URI, "group_id"));

		Activity edit = openFolder("Office");
		assertEquals("Office", ((EditText) edit.findViewById(R.id.etGroupManagerName)).getText().toString());
		save(edit, "Desk", "Work", "Home");
		assertEquals("Desk;", rows(GroupManager.CONTENT_URI, "name"));
		assertEquals(home + ";", rows(GroupMember.CONTENT_URI, "group_id"));

		Activity delete = openFolder("Desk");
		Ui.click(delete.getWindow().getDecorView(), delete.getString(R.string.delete));
		Ui.answer(null);
		assertEquals("", rows(GroupManager.CONTENT_URI, "name"));
		assertEquals("", rows(GroupMember.CONTENT_URI, "group_id"));
	}

	@Test
	public void sortingSwapsTwoFolders() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("name", "A");
		cv.put("gm_order", 1);
		cr.insert(GroupManager.CONTENT_URI, cv);
		cv.put("name", "B");
		cv.put("gm_order", 2);
		cr.insert(GroupManager.CONTENT_URI, cv);

		phoneBook top = Robolectric.buildActivity(phoneBook.class).setup().get();
		Ui.settle();
		Ui.click(top.getWindow().getDecorView(), top.getString(R.string.setting));
		Ui.click(Ui.dialog(), "Sort groups");
		Intent next = shadowOf(top).getNextStartedActivity();
		SortGroupActivity sort = Robolectric.buildActivity(SortGroupActivity.class, next).setup().get();
		ViewGroup first = (ViewGroup) ((ViewGroup) sort.findViewById(R.id.llSortList)).getChildAt(0);
		Ui.first(first, SortGroupActivity.updownIb.class).performClick();

		Cursor c = cr.query(GroupManager.CONTENT_URI, new String[]{"name"}, null, null, "gm_order ASC ");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(0));
		}
		c.close();
		assertEquals("BA", sb.toString());
	}
}
