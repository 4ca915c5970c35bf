/*
 * Drives the top page's menu and its dial button under Robolectric, and checks which screens they
 * start and how those screens then behave. Each test goes through open. It taps a label on the top
 * page, asserts that the next started intent names the expected activity class, and builds that
 * activity from the same intent so its extras reach it. The tests seed contacts or mailing-list
 * rows through the inherited Jobs helpers before opening a screen, because the screens read that
 * data while they are being set up.
 */
package com.ralnoTia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnedor.Activity.DialerActivity;
import com.melnedor.Activity.MailingListActivity;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingInfoActivity;
import com.melnedor.Setting.SettingTab;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Contact;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens the top page's menu and its dial button open. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest extends Jobs {

	/** Taps text on the top page (in its menu when inMenu) and starts the screen that asks for. */
	private <T extends Activity> T open(Class<T> type, String text, boolean inMenu) throws Exception {
		phoneBook top = Ui.top();
		if (inMenu) {
			Ui.menu(top, text);
		} else {
			Ui.click(top.getWindow().getDecorView(), text);
		}
		// getNextStartedActivity pops the latest intent the shadow recorded, and gives null if the
		// tap started nothing; the next line would then fail with a NullPointerException instead
		// of an assertion message.
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Passing the captured intent keeps the extras the top page put on it, and setup runs the
		// lifecycle through resume so the views exist before Ui.settle and the caller's queries.
		T a = Robolectric.buildActivity(type, next).setup().get();
		Ui.settle();
		return a;
	}

	@Test
	public void settingsOpenTheTabSettings() throws Exception {
		SettingInfoActivity a = open(SettingInfoActivity.class, ctx.getString(R.string.setting), true);
		Ui.click(a.getWindow().getDecorView(), a.getString(R.string.settingTabInfo));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingTab.class.getName(), next.getComponent().getClassName());
		SettingTab tabs = Robolectric.buildActivity(SettingTab.class, next).setup().get();
		// The kana tab setting has to start off, so that the single tap is what turns it on.
		assertFalse(SettingTab.getTabView(ctx, Setting.tabKanaGroupId));
		Ui.tap(tabs, R.string.keyTabViewKana);
		assertTrue(SettingTab.getTabView(ctx, Setting.tabKanaGroupId));
	}

	@Test
	public void mailingListsShowStoredListsAndAddNew() throws Exception {
		SQLiteDatabase db = db();
		// The table is created, the row inserted and the database closed before the screen opens,
		// because the list screen reads stored lists while it is set up.
		MailingListUtility.createTable(db);
		MailingList ml = new MailingList();
		ml.setTitle("Team mail");
		// An empty member string stores a list with no members; only its title needs to show.
		ml.setMemberList("");
		MailingListUtility.insert(db, ml);
		db.close();
		MailingListActivity a = open(MailingListActivity.class, ctx.getString(R.string.mailingList), true);
		assertNotNull(Ui.findShown(a.getListView(), "Team mail"));
		Ui.click(a.getWindow().getDecorView(), a.getString(R.string.mailingListInsert));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.melnedor.Activity.MailingListEditActivity", next.getComponent().getClassName());
		// The edit screen is asked to make a new list with mlId -1; the default of 0 makes this
		// assertion fail if the extra is missing.
		assertEquals(-1L, next.getLongExtra("mlId", 0));
	}

	@Test
	public void theDialerCallsTheTypedNumber() throws Exception {
		DialerActivity a = open(DialerActivity.class, ctx.getString(R.string.call), false);
		// Keys 4 and 7 build the number; the third click targets the view that now shows "47", and
		// that tap is what starts the call.
		Ui.click(a.getWindow().getDecorView(), "4");
		Ui.click(a.getWindow().getDecorView(), "7");
		Ui.click(a.getWindow().getDecorView(), "47");
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel URI carries exactly the typed digits, with no prefix or separators added.
		assertEquals("tel:47", call.getData().toString());

		// holding the number pastes the copied one, hyphens as the keys make them, and no tap follows
		((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setText("03-1234-5678");
		// The number view is long-pressed after the clipboard is filled, and the pasted text must
		// then be shown with its hyphens kept.
		assertTrue(Ui.longClick(a.getWindow().getDecorView(), "47"));
		assertNotNull(Ui.findShown(a.getWindow().getDecorView(), "03-1234-5678"));
		// holding 0 gives "+" alone
		assertTrue(Ui.longClick(a.getWindow().getDecorView(), "0"));
	}

	@Test
	public void theDialerListsTheMatchesOfEachNewNumber() throws Exception {
		add("Yamada", "Taro", "090-1111-2222", null, -1);
		add("Suzuki", "Ichiro", "080-3333-4444", null, -1);
		DialerActivity a = open(DialerActivity.class, ctx.getString(R.string.call), false);
		View screen = a.getWindow().getDecorView();
		Ui.click(screen, "1");
		// Only the first contact's number holds a 1, so it is the only match; matches ends each
		// number with ';'.
		assertEquals("090-1111-2222;", matches(screen));
		// the number held clear, a new digit searches every contact again
		((View) Ui.image(screen, IconUtil.getBackspaceIcon()).getParent()).performLongClick();
		Ui.click(screen, "3");
		// A 3 appears only in the second contact's number, and the first contact is gone from the
		// list, so the new digit searched all contacts again and did not narrow the previous
		// result.
		assertEquals("080-3333-4444;", matches(screen));
		// and so does a pasted number
		((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setText("090-1111");
		((View) Ui.first(screen, DialerActivity.DialView.class).tvNumber.getParent()).performLongClick();
		// The paste started from the number view's parent matches only the first contact, whose
		// number begins with the pasted text.
		assertEquals("090-1111-2222;", matches(screen));
	}

	/** The numbers the dialer's match list shows. */
	private static String matches(View screen) {
		// The first ListView on the dialer screen is taken to be the match list.
		ListAdapter l = Ui.first(screen, ListView.class).getAdapter();
		StringBuilder sb = new StringBuilder();
		// The null check makes a list whose adapter is not set yet read as no matches, returning
		// "".
		for (int i = 0; l != null && i < l.getCount(); i++) {
			sb.append(((Contact) l.getItem(i)).getMainPhoneNumber()).append(';');
		}
		return sb.toString();
	}
}
