/*
 * Creates, edits, deletes and sorts group folders through the top page, the folder editor and the
 * sort screen. It then checks the GroupManager and GroupMember provider tables and the app's
 * GroupInfo table. openFolder reaches the editor from the top page, save fills in the name and
 * toggles groups by their shown text, and rows flattens one column to "a;b;" so it can be
 * compared.
 */
package com.ralnoTia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melnedor.database.GroupInfo;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupFolderJobsTest extends Jobs {

	private String rows(Uri uri, String column) {
		// Rows come back ordered by _id, so the joined string is stable.
		return rows(ctx.getContentResolver().query(uri, new String[]{column}, null, null, "_id"));
	}

	/** The top page's menu item or folder header, then the folder screen it opens. */
	private Activity openFolder(String topPageText) throws Exception {
		phoneBook top = Ui.top();
		// A null argument means a new folder from the menu; otherwise the folder's shown name is
		// clicked to open it for editing.
		if (topPageText == null) {
			Ui.menu(top, "New group folder");
		} else {
			Ui.click(top.getWindow().getDecorView(), topPageText);
		}
		Intent next = shadowOf(top).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(editGroupManager.class, next).setup().get();
		Ui.settle();
		return a;
	}

	private void save(Activity a, String name, String... toggle) throws Exception {
		View screen = a.getWindow().getDecorView();
		((EditText) a.findViewById(R.id.etGroupManagerName)).setText(name);
		// Each listed name is clicked once, which flips that group's tick, and saving comes last.
		for (String group : toggle) {
			Ui.click(screen, group);
		}
		Ui.click(screen, a.getString(R.string.save));
	}

	@Test
	public void aFolderIsCreatedEditedAndDeleted() throws Exception {
		long work = group("Work").getId();
		long home = group("Home").getId();
		save(openFolder(null), "Office", "Work");
		assertEquals("Office;", rows(GroupManager.CONTENT_URI, "name"));
		// Saving Office with Work ticked gives one folder row and one member row holding Work's
		// id.
		assertEquals(work + ";", rows(GroupMember.CONTENT_URI, "group_id"));

		Activity edit = openFolder("Office");
		assertEquals("Office", ((EditText) edit.findViewById(R.id.etGroupManagerName)).getText().toString());
		// Work was already ticked, so clicking it again unticks it, while Home is added; only
		// Home's id remains.
		save(edit, "Desk", "Work", "Home");
		assertEquals("Desk;", rows(GroupManager.CONTENT_URI, "name"));
		assertEquals(home + ";", rows(GroupMember.CONTENT_URI, "group_id"));

		Activity delete = openFolder("Desk");
		Ui.click(delete.getWindow().getDecorView(), delete.getString(R.string.delete));
		// After the delete dialog is answered, both tables are empty.
		Ui.answer(null);
		assertEquals("", rows(GroupManager.CONTENT_URI, "name"));
		assertEquals("", rows(GroupMember.CONTENT_URI, "group_id"));
	}

	@Test
	public void sortingSwapsTwoFolders() throws Exception {
		ContentResolver cr = ctx.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("name", "A");
		// Folders A and B get gm_order 1 and 2. The same ContentValues is reused, and both keys
		// are overwritten for B.
		cv.put("gm_order", 1);
		cr.insert(GroupManager.CONTENT_URI, cv);
		cv.put("name", "B");
		cv.put("gm_order", 2);
		cr.insert(GroupManager.CONTENT_URI, cv);

		phoneBook top = Ui.top();
		Ui.menu(top, "Sort groups");
		Intent next = shadowOf(top).getNextStartedActivity();
		SortGroupActivity sort = Robolectric.buildActivity(SortGroupActivity.class, next).setup().get();
		ViewGroup first = (ViewGroup) ((ViewGroup) sort.findViewById(R.id.llSortList)).getChildAt(0);
		// The first row's arrow swaps A and B, so reading by gm_order puts B first.
		Ui.first(first, SortGroupActivity.updownIb.class).performClick();

		assertEquals("B;A;", rows(cr.query(GroupManager.CONTENT_URI, new String[]{"name"}, null, null, "gm_order ASC ")));
	}

	@Test
	public void aLonePlainGroupHasNoArrowsAndResetNumbersNewGroups() throws Exception {
		group("Solo");
		phoneBook top = Ui.top();
		Ui.menu(top, "Sort groups");
		SortGroupActivity sort = Robolectric.buildActivity(SortGroupActivity.class, Ui.next(top)).setup().get();
		// With a single plain group, the sort list has no arrow button.
		assertNull(Ui.first(sort.findViewById(R.id.llSortList), SortGroupActivity.updownIb.class));

		group("Late");
		// Late is added after the screen is built, and the reset numbers every group, so the
		// GroupInfo orders read 1 and 2.
		Ui.click(sort.getWindow().getDecorView(), sort.getString(R.string.initGroup));
		Ui.answer(null);
		assertEquals(sort.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = db();
		assertEquals("1;2;", rows(db.query(GroupInfo.TABLE_NAME, new String[]{GroupInfo.ORDER}, null, null, null, null, GroupInfo.ORDER)));
		db.close();
	}
}
