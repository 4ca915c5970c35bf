/*
 * Robolectric job tests that drive the app's top page through its views as a user would. Each test
 * seeds preferences or data through helpers inherited from Jobs before calling Ui.top, because the
 * page loads its lists when it starts. It then taps or holds rows by their text through Ui. It
 * checks the intents started, the pager's current page and title, and what is left in the contacts
 * provider or call log.
 */
package com.ralnoTia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.common.data.CallLogData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopPageJobsTest extends Jobs {

	/**
	 * Only live groups titled Club or Team are read, so the groups the contacts provider starts
	 * with never show. The tests compare the result with strings such as "Club;", or "" when none
	 * is left.
	 */
	private String groupTitles() {
		return rows(ctx.getContentResolver().query(Groups.CONTENT_URI, new String[]{Groups.TITLE}, Groups.TITLE + " IN (?,?) AND " + Groups.DELETED + "<>?", new String[]{"Club", "Team", "1"}, null));
	}

	@Test
	public void pagesFollowTheTabSettings() throws Exception {
		// Uses commit, not apply, so the values are stored before Ui.top starts the page that
		// reads them.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("keyTabViewHistory", false)
				.putBoolean("keyTabViewKana", true).putString("keyDefaultTab", "3").putString("keyTabPoint", "1").commit();
		phoneBook a = Ui.top();
		ViewGroup main = (ViewGroup) a.findViewById(R.id.llMainView);
		ViewPager pager = (ViewPager) main.getChildAt(0);
		// With the history tab off, the pager is expected to hold four pages and the default tab
		// "3" is expected to open page index 2.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(a.getString(R.string.tabKana), a.getTitle().toString());
		View tab = a.findViewById(R.id.llTab);
		// The tab strip must come before the pages in their shared parent.
		assertTrue(((ViewGroup) tab.getParent()).indexOfChild(tab) < ((ViewGroup) tab.getParent()).indexOfChild(main));

		Ui.click(tab, a.getString(R.string.tabGroup));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(a.getString(R.string.tabGroup), a.getTitle().toString());
		// a kana row opens the contact pages on that row
		pager.setCurrentItem(2);
		// setCurrentItem does not wait for the new page's rows, so the looper is run before they
		// are searched.
		Ui.settle();
		// an English phone's rows are the letters alone
		Ui.click(main, "EFGH");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(-3L, next.getLongExtra("gId", 0));
		assertEquals(1, next.getIntExtra("kanaIndex", -1));
	}

	@Test
	public void theSearchPageEditsAHeldRowAndSaysWhenNoContactIsLeft() throws Exception {
		// The contact is added before the page starts, since the page loads its rows on start.
		long id = add("Yamada", "Taro", null, null, -1);
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("keyDefaultTab", "1").commit();
		phoneBook a = Ui.top();
		// A hold on the row, not a tap, opens the edit screen. Its text is the family and given
		// names run together.
		assertTrue(Ui.longClick(a.findViewById(R.id.llMainView), "YamadaTaro"));
		Intent edit = Ui.next(a);
		assertEquals(id, edit.getLongExtra("pId", 0));

		// The contact is removed from the provider before the edit result is handed back, so the
		// page's refresh finds no one.
		ctx.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts._ID + "=?", new String[]{String.valueOf(id)});
		shadowOf(a).receiveResult(edit, 4, null);
		// The reload finishes off the main thread, so waitFor polls for up to five seconds for the
		// empty-list message.
		assertTrue(Ui.waitFor(() -> Ui.findShown(a.findViewById(R.id.llMainView), a.getString(R.string.emptyPeople)) != null));
	}

	@Test
	public void aGroupOpensItsContactList() throws Exception {
		long work = group("Work").getId();
		phoneBook a = Ui.top();
		Ui.click(a.getWindow().getDecorView(), "Work");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.ralnoTia.pro.nextMainActivity", next.getComponent().getClassName());
		assertEquals(work, next.getLongExtra("gId", 0));
		assertEquals("Work", next.getStringExtra("gName"));
		// "Ungrouped" comes first, so Work is the second page
		assertEquals(1, next.getIntExtra("kanaIndex", -1));
		// Two entries are expected, "Ungrouped" ahead of Work.
		assertEquals(2, ((java.util.List<?>) next.getSerializableExtra("groups")).size());
	}

	@Test
	public void groupsAreCreatedRenamedAndDeleted() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("keyGroupList", "1").commit();
		phoneBook a = Ui.top();
		View screen = a.getWindow().getDecorView();
		Ui.menu(a, "New group");
		Ui.answer("Club");
		// The id lookup below relies on exactly one group being titled Club. With two, rows would
		// give two ids, and stripping ";" would run them into one number.
		assertEquals("Club;", groupTitles());
		// a contact added from Club's list joins Club
		long club = Long.parseLong(rows(ctx.getContentResolver().query(Groups.CONTENT_URI, new String[]{Groups._ID}, Groups.TITLE + "=?", new String[]{"Club"}, null)).replace(";", ""));
		// Starting the contact screen with Club's id as gId is what makes the saved contact join
		// Club.
		Activity p = Robolectric.buildActivity(peopleActivity.class, new Intent().putExtra("gId", club)).setup().get();
		((EditText) p.findViewById(R.id.etPeopleName)).setText("Taro");
		Ui.click(p.getWindow().getDecorView(), p.getString(R.string.save));
		// Saving may finish off the main thread, so the check polls.
		assertTrue(Ui.waitFor(() -> ContactsUtility.getContactsAll(ctx, club, "", false, null, false) != null));

		Ui.longClick(screen, "Club");
		Ui.click(Ui.dialog(), a.getString(R.string.editPeople));
		Ui.answer("Team");
		assertEquals("Team;", groupTitles());

		Ui.longClick(screen, "Team");
		Ui.click(Ui.dialog(), a.getString(R.string.delete));
		// Passing null types nothing and only confirms the delete.
		Ui.answer(null);
		assertEquals("", groupTitles());
		assertNull(Ui.find(screen, "Team"));
	}

	@Test
	public void callHistoryFiltersSendsAndDeletes() throws Exception {
		// The incoming call has the later time (2000 against 1000), so it is expected at the top
		// of the list.
		insertCall("0900001111", Calls.MISSED_TYPE, 1000);
		insertCall("0311112222", Calls.INCOMING_TYPE, 2000);
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("keyDefaultTab", "0").commit();
		phoneBook a = Ui.top();
		ViewGroup main = (ViewGroup) a.findViewById(R.id.llMainView);
		// find also returns hidden views, so isShown is what proves the row is on screen.
		assertTrue(Ui.find(main, "0311112222").isShown());
		// newest first
		assertEquals("0311112222", ((CallLogData) Ui.first(main, ListView.class).getAdapter().getItem(0)).getNumber());

		// a row's menu: SMS to the number
		Ui.click(main, "0900001111");
		Ui.click(Ui.dialog(), a.getString(R.string.sms));
		assertEquals("smsto:0900001111", shadowOf(a).getNextStartedActivity().getData().toString());

		// missed calls only
		Ui.click(main, a.getString(R.string.historyMissed));
		// find sees hidden views too, so a null here means the filtered-out row is gone, not just
		// hidden.
		assertNull(Ui.find(main, "0311112222"));

		// selection mode: check the missed call and delete it
		Ui.click(main, a.getString(R.string.delete));
		// The first delete tap only enters selection mode. With the missed call alone in the list,
		// the first checkbox is its own.
		Ui.first(main, CheckBox.class).setChecked(true);
		Ui.click(main, a.getString(R.string.delete));
		Ui.answer(null);
		Cursor c = ctx.getContentResolver().query(Calls.CONTENT_URI, new String[]{Calls.NUMBER}, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("0311112222", c.getString(0));
		c.close();
	}
}
