/*
 * Exercises the settings screens and the lists tied to them: kana and company paging, layout and
 * account preferences, preference toggles that switch components on or off, the Mushroom pickers
 * that return text in a result extra, the profile page and starred contacts. Most tests seed
 * contacts through the local add, which wraps the inherited contact and save with a reading or a
 * company, then open a screen and read what it shows or stores. Settings are checked straight in
 * the "gphonepref" shared preferences. Group visibility goes through groupNames, which queries
 * GroupUtility afresh on each call, so it reflects whichever setting was saved last.
 */
package com.ralnoTia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Activity.MushRoom.MushRoomContactListActivity;
import com.melnedor.Activity.MushRoom.MushRoomMailPickerActivity;
import com.melnedor.Activity.MushRoom.MushRoomShowContact;
import com.melnedor.Setting.SettingAccountInfoActivity;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingInfoActivity;
import com.melnedor.Setting.SettingLayoutInfoActivity;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.Const;
import com.melnedor.phonebook.ContactList.ContactsListFragment.ContactsListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import phonehost.PhoneHost;

/** The settings screens, the Mushroom plugins, the profile, company and starred lists. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends Jobs {

	@Test
	@Config(qualifiers = "ja")
	public void aKanaRowListsTheContactsOfThatRow() throws Exception {
		// The first two readings fall in one kana row even though one is written in katakana, the
		// third falls in the next row, and the last contact has no reading and must land in a
		// letter row.
		add("加藤", "一郎", "かとう", null);
		add("後藤", "次郎", "ゴトウ", null);
		add("佐藤", "花子", "さとう", null);
		add("Kimura", "Ken", null, null);
		// the rows as the top page's kana tab hands them over
		ArrayList<Group> rows = new ArrayList<Group>();
		for (String kana : ctx.getResources().getStringArray(R.array.listKana)) {
			// Each row becomes a Group with id -3, matching the id handed to groupPage. Its kana
			// index is its position, so index i is the i-th entry of listKana and page i of the
			// pager.
			Group g = new Group(-3, kana, 3);
			g.setKanaIndex(rows.size());
			rows.add(g);
		}
		// The pager opens on row index 1, which the assertion below checks.
		Activity a = groupPage(-3L, 1, rows);
		Ui.settle();
		ViewPager pager = Ui.first(a.getWindow().getDecorView(), ViewPager.class);
		assertEquals(1, pager.getCurrentItem());
		// Pages are looked up by the where clause Utility.getKanaWhere builds for each index, not
		// by child position, so the check does not depend on the order of the pager's children.
		assertEquals("加藤一郎;後藤次郎;", names(page(pager, Utility.getKanaWhere(1, a))));
		assertEquals("佐藤花子;", names(page(pager, Utility.getKanaWhere(2, a))));
		// a letter row (IJKL)
		pager.setCurrentItem(12);
		Ui.settle();
		assertEquals("KimuraKen;", names(page(pager, Utility.getKanaWhere(12, a))));
	}

	@Test
	public void layoutSettingsAreStoredAndApplied() throws Exception {
		SettingLayoutInfoActivity a = Robolectric.buildActivity(SettingLayoutInfoActivity.class).setup().get();
		View screen = a.getWindow().getDecorView();
		String[] sizes = a.getResources().getStringArray(R.array.listTextSize);
		// The size row shows sizes[1] before anything is chosen; tapping it opens the size dialog,
		// where sizes[3] is picked.
		Ui.click(screen, sizes[1]);
		Ui.click(Ui.dialog(), sizes[3]);
		SharedPreferences sp = ctx.getSharedPreferences("gphonepref", 0);
		// Picking entry 3 stores 28; the default of 0 makes the check fail if nothing was written.
		assertEquals(28, sp.getInt("keyTextSize", 0));
		assertNotNull(Ui.findShown(screen, sizes[3]));

		Ui.click(screen, a.getString(R.string.osusume_layout));
		Ui.click(Ui.dialog(), a.getString(R.string.osusume_pink));
		// The recommended pink layout writes both the tab colour and the background colour in one
		// choice.
		assertEquals("new_tab_pink_p42", sp.getString("keyTabColor", null));
		assertEquals("new_bg_pink_p42", sp.getString("keyBgColor", null));

		// another screen takes the new text size
		SettingInfoActivity info = Robolectric.buildActivity(SettingInfoActivity.class).setup().get();
		TextView row = Ui.find(info.getWindow().getDecorView(), a.getString(R.string.settingTabInfo));
		// The stored size is in scaled units, so the row's pixel size is 28 times scaledDensity,
		// for example 28 at a density of 1 or 42 at 1.5; the 0.5 tolerance absorbs rounding.
		assertEquals(28f * ctx.getResources().getDisplayMetrics().scaledDensity, row.getTextSize(), 0.5f);

		// the defaults button puts the size back
		Ui.click(screen, a.getString(R.string.settingDefault));
		// The defaults button stores 20 again, replacing the 28 chosen earlier.
		assertEquals(20, sp.getInt("keyTextSize", 0));
	}

	@Test
	public void theChosenAccountFiltersTheGroups() throws Exception {
		// A second account is registered so that the groups of the app's own PhoneHost account can
		// be told apart from another account's.
		shadowOf(AccountManager.get(ctx)).addAccount(new Account("team@example.org", "org.example.sync"));
		group("Team", "team@example.org", "org.example.sync");
		group("Club", PhoneHost.ACCOUNT_NAME, PhoneHost.ACCOUNT_TYPE);
		// Before any account is chosen, groups from every account are listed.
		assertTrue(groupNames().contains("Team"));

		SettingAccountInfoActivity a = Robolectric.buildActivity(SettingAccountInfoActivity.class).setup().get();
		Ui.click(a.getListView(), PhoneHost.ACCOUNT_NAME);
		Ui.click(a.getWindow().getDecorView(), a.getString(R.string.save));
		// The saved value is the account type, four underscores, then the name; for example type
		// "T" and name "N" give "T____N".
		assertEquals(PhoneHost.ACCOUNT_TYPE + "____" + PhoneHost.ACCOUNT_NAME,
				ctx.getSharedPreferences("gphonepref", 0).getString("keyAccount", null));
		assertTrue(a.isFinishing());
		// Once saved, only the chosen account's group is returned, and the screen closes.
		assertEquals("[Club]", groupNames().toString());

		// "all accounts" lifts the filter
		a = Robolectric.buildActivity(SettingAccountInfoActivity.class).setup().get();
		Ui.click(a.getWindow().getDecorView(), a.getString(R.string.allAccount));
		// "-1" stands for all accounts. Both groups return, with Club listed ahead of Team even
		// though Team was created first.
		assertEquals("-1", ctx.getSharedPreferences("gphonepref", 0).getString("keyAccount", null));
		assertEquals("[Club, Team]", groupNames().toString());

		// a phone without accounts: leaving the screen asks for one and keeps the setting
		shadowOf(AccountManager.get(ctx)).removeAllAccounts();
		// With every account removed, pausing and stopping the screen shows the account error
		// toast and leaves the stored "-1" as it was.
		Robolectric.buildActivity(SettingAccountInfoActivity.class).setup().pause().stop();
		assertEquals(ctx.getString(R.string.errorAccountMsg), ShadowToast.getTextOfLatestToast());
		assertEquals("-1", ctx.getSharedPreferences("gphonepref", 0).getString("keyAccount", null));
	}

	@Test
	public void preferenceScreensChangeWhatTheAppDoes() throws Exception {
		SettingElse e = Robolectric.buildActivity(SettingElse.class).setup().get();
		// The preference starts on, so the first tap disables the contact-list Mushroom component
		// in the package manager and the second tap enables it again.
		Ui.tap(e, R.string.keyMushRoomContacts);
		ComponentName mushroom = new ComponentName(ctx, MushRoomContactListActivity.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				ctx.getPackageManager().getComponentEnabledSetting(mushroom));
		Ui.tap(e, R.string.keyMushRoomContacts);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				ctx.getPackageManager().getComponentEnabledSetting(mushroom));

		// the system groups (Friends...) show only once the group screen allows them
		assertFalse(groupNames().contains("Friends"));
		SettingGroup g = Robolectric.buildActivity(SettingGroup.class).setup().get();
		Ui.tap(g, R.string.keySystemGroup);
		assertTrue(groupNames().contains("Friends"));
	}

	@Test
	public void mushroomInsertsTheCheckedDetailsOfAContact() throws Exception {
		long id = add("Yamada", "Taro", "090-1111-2222", "taro@example.com", -1);
		add("Suzuki", "Ichiro", null, null);
		// The intent mimics an input method's call: the intercept action and an empty replace_key
		// extra, which the screens later fill with the chosen text.
		Intent call = new Intent("com.adamrocker.android.simeji.ACTION_INTERCEPT").putExtra("replace_key", "");
		MushRoomContactListActivity list = Robolectric.buildActivity(MushRoomContactListActivity.class, call).setup().get();
		Ui.settle();
		// Typing into the first EditText filters the list, and only one contact matches "yama".
		Ui.first(list.getWindow().getDecorView(), EditText.class).setText("yama");
		ListView lv = Ui.first(list.findViewById(R.id.llMainView), ListView.class);
		assertEquals(1, lv.getAdapter().getCount());
		// The row is built through the adapter and clicked by its full name, family then given
		// with no space.
		Ui.click(lv.getAdapter().getView(0, null, lv), "YamadaTaro");
		Intent show = shadowOf(list).getNextStartedActivity();
		assertEquals(MushRoomShowContact.class.getName(), show.getComponent().getClassName());
		// The detail screen receives the id that add returned, as the cId extra.
		assertEquals(id, show.getLongExtra("cId", 0));

		MushRoomShowContact s = Robolectric.buildActivity(MushRoomShowContact.class, show).setup().get();
		Adapter rows = s.getListView().getAdapter();
		// A contact with one number and one mail gets three rows. Rows 1 and 2, the number and the
		// mail, are checked; row 0 is left unchecked.
		assertEquals(3, rows.getCount());
		Ui.click(rows.getView(1, null, s.getListView()), "090-1111-2222");
		Ui.click(rows.getView(2, null, s.getListView()), "taro@example.com");
		Ui.click(s.getWindow().getDecorView(), s.getString(R.string.mushroomSelect));
		Intent picked = shadowOf(s).getResultIntent();
		// Each checked value is followed by a space and a newline, in row order.
		assertEquals("090-1111-2222 \ntaro@example.com \n", picked.getStringExtra("replace_key"));
		// the list hands the text on to the IME
		shadowOf(list).receiveResult(show, Activity.RESULT_OK, picked);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("090-1111-2222 \ntaro@example.com \n", shadowOf(list).getResultIntent().getStringExtra("replace_key"));
		assertTrue(list.isFinishing());

		// a contact gone meanwhile: nothing to insert
		s = Robolectric.buildActivity(MushRoomShowContact.class, new Intent().putExtra("cId", id + 100)).setup().get();
		Ui.click(s.getWindow().getDecorView(), s.getString(R.string.mushroomSelect));
		assertEquals("", shadowOf(s).getResultIntent().getStringExtra("replace_key"));
	}

	@Test
	public void mushroomInsertsTheCheckedAddresses() throws Exception {
		add("Yamada", "Taro", "090-1111-2222", "taro@example.com", -1);
		add("Suzuki", "Ichiro", "080-3333-4444", "ichiro@example.com", -1);
		MushRoomMailPickerActivity a = Robolectric.buildActivity(MushRoomMailPickerActivity.class).setup().get();
		View screen = a.getWindow().getDecorView();
		// nothing checked: the picker stays open
		Ui.click(screen, a.getString(R.string.mushroomSelect));
		// Selecting with nothing checked leaves the picker open.
		assertFalse(a.isFinishing());
		Ui.click(screen, a.getString(R.string.mailAllCheck));
		Ui.click(Ui.dialog(), a.getString(R.string.mailAllCheckOn));
		Ui.click(screen, a.getString(R.string.mushroomSelect));
		String mails = shadowOf(a).getResultIntent().getStringExtra("replace_key");
		// The addresses are joined with commas in no fixed order, so only their count and presence
		// are checked.
		assertEquals(2, mails.split(",").length);
		assertTrue(mails.contains("ichiro@example.com") && mails.contains("taro@example.com"));

		// numbers, separated for an SMS
		a = Robolectric.buildActivity(MushRoomMailPickerActivity.class).setup().get();
		screen = a.getWindow().getDecorView();
		Ui.click(screen, a.getString(R.string.changeSms));
		Ui.click(screen, a.getString(R.string.mailAllCheck));
		Ui.click(Ui.dialog(), a.getString(R.string.mailAllCheckOn));
		Ui.click(screen, a.getString(R.string.mushroomSelect));
		String numbers = shadowOf(a).getResultIntent().getStringExtra("replace_key");
		// In SMS mode the numbers are joined by ';' with none after the last, and either order is
		// accepted.
		assertTrue(numbers.equals("090-1111-2222;080-3333-4444") || numbers.equals("080-3333-4444;090-1111-2222"));
	}

	@Test
	public void theProfileShowsTheOwner() throws Exception {
		ContentValues cv = new ContentValues();
		// A raw profile contact is inserted first, and its id ties the structured-name row to it
		// so the profile has a display name.
		long raw = ContentUris.parseId(ctx.getContentResolver().insert(Profile.CONTENT_RAW_CONTACTS_URI, cv));
		cv.put(Data.RAW_CONTACT_ID, raw);
		cv.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		cv.put(StructuredName.DISPLAY_NAME, "Owner Person");
		ctx.getContentResolver().insert(Uri.withAppendedPath(Profile.CONTENT_URI, "data"), cv);
		// the top page's menu offers the profile once the other-settings screen turns it on
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(ctx.getString(R.string.keyProfile), true).commit();
		phoneBook top = Ui.top();
		Ui.menu(top, top.getString(R.string.TYPE_PROFILE));
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(ShowPeople.class.getName(), next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(ShowPeople.class, next).setup().get();
		Ui.settle();
		assertNotNull(Ui.findShown(a.getWindow().getDecorView(), "Owner Person"));
		assertNotNull(Ui.findShown(a.getWindow().getDecorView(), a.getString(R.string.shareContact)));
		// The profile page offers sharing but no delete entry, so find returns null for that
		// label.
		assertNull(Ui.find(a.getWindow().getDecorView(), a.getString(R.string.deletePeople)));
	}

	@Test
	public void aCompanyListsItsPeople() throws Exception {
		add("Yamada", "Taro", null, "Acme");
		add("Sato", "Hanako", null, "Acme");
		add("Suzuki", "Ichiro", null, "Other");
		add("Kimura", "Ken", null, null);
		// Acme holds two people and must come first; Kimura has no company and gets no page.
		ArrayList<Group> companies = new ArrayList<Group>(ContactsUtility.getOrganizationList(ctx));
		assertEquals("Acme", companies.get(0).getName());
		Activity a = groupPage(Const.GROUP_ORGANIZATION, 0, companies);
		Ui.settle();
		ViewPager pager = Ui.first(a.getWindow().getDecorView(), ViewPager.class);
		// one page per company, each holding exactly that company's people
		List<String> pages = new ArrayList<String>();
		for (int k = 0; k < pager.getChildCount(); k++) {
			// Every child of the pager is read; with only two companies, both pages are present at
			// once.
			pages.add(names(((ContactsListView) pager.getChildAt(k)).getListContact()));
		}
		// The page texts are sorted so the check does not depend on child order.
		java.util.Collections.sort(pages);
		assertEquals("[SatoHanako;YamadaTaro;, SuzukiIchiro;]", pages.toString());
	}

	@Test
	public void aStarredContactIsListedUnderStarred() throws Exception {
		long id = add("Yamada", "Taro", null, null);
		add("Suzuki", "Ichiro", null, null);
		Activity show = show(id);
		Ui.settle();
		// the star beside the name
		((View) Ui.image(show.getWindow().getDecorView(), android.R.drawable.btn_star_big_off).getParent()).performClick();

		MushRoomContactListActivity list = Robolectric.buildActivity(MushRoomContactListActivity.class).setup().get();
		Ui.settle();
		// Searching by group and choosing the starred entry must list only the contact starred
		// above.
		Ui.click(list.getWindow().getDecorView(), list.getString(R.string.searchByGroup));
		Ui.click(Ui.dialog(), list.getString(R.string.tabStar));
		ListView lv = Ui.first(list.findViewById(R.id.llMainView), ListView.class);
		assertEquals("YamadaTaro;", names(lv));
	}

	// ---------------------------------------------------------------- helpers

	/** A contact with a reading or a company. */
	private long add(String family, String given, String reading, String company) {
		// The contact is saved with no number and no mail.
		Contact c = contact(family, given, null, null);
		if (reading != null) c.setPhoneticFamilyName(reading);
		if (company != null) c.setLOrganizations(-1L, company, "", 1, "");
		return save(c);
	}

	private List<String> groupNames() {
		List<String> names = new ArrayList<String>();
		// The null arguments ask for the groups without extra filters; a null result is read as no
		// groups.
		List<Group> groups = GroupUtility.getOSGroups(ctx, null, null, null);
		if (groups != null) {
			for (Group g : groups) names.add(g.getName());
		}
		return names;
	}

	/** The contacts of the pager's page for that kana row. */
	private static List<Contact> page(ViewPager pager, String kanaWhere) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ContactsListView page = (ContactsListView) pager.getChildAt(i);
			if (kanaWhere.equals(page.getKanaWhere())) {
				return page.getListContact();
			}
		}
		// Returns null when no present page carries that clause, which names turns into an empty
		// string.
		return null;
	}

	private static String names(ListView lv) {
		List<Contact> rows = new ArrayList<Contact>();
		// Every adapter item is read, headers included; names then drops the ones that are not
		// contacts.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add((Contact) lv.getAdapter().getItem(i));
		}
		return names(rows);
	}

	/** The contact rows (not index headers), as "name;". */
	private static String names(List<Contact> rows) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			// An id of -1 is skipped, so only real contacts are counted; for example rows with ids
			// -1, 4, -1, 7 give just the names of 4 and 7.
			if (rows.get(i).getId() != -1) {
				sb.append(rows.get(i).getFullName()).append(';');
			}
		}
		return sb.toString();
	}
}
