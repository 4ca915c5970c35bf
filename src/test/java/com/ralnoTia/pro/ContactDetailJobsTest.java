/*
 * Drives the app's real screens under Robolectric and checks the intents they fire and the data
 * they save. The screens covered are the group contact list, the contact page and the new-contact
 * screen. Preferences are written before a screen is built, so each screen reads them when it
 * starts. Every started activity is taken off the queue with next, so each assertion sees exactly
 * the intent that the last tap produced. The helpers find a visible text, climb to its clickable
 * ancestor and tap it or a sibling of it.
 */
package com.ralnoTia.pro;

import static com.ralnoTia.pro.Ui.answer;
import static com.ralnoTia.pro.Ui.click;
import static com.ralnoTia.pro.Ui.dialog;
import static com.ralnoTia.pro.Ui.findShown;
import static com.ralnoTia.pro.Ui.idle;
import static com.ralnoTia.pro.Ui.image;
import static com.ralnoTia.pro.Ui.next;
import static com.ralnoTia.pro.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;

import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.database.PersonInfoUtility;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.view.peopleInsert.PeopleAddressView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Quick actions on a contact row, calls with a dialing prefix, the actions of the contact page,
 * and new contacts handed over as QR-code text or a business-card scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailJobsTest extends Jobs {

	@Before
	public void setUp() {
		tables();
	}

	@Test
	public void contactRowTapLongPressAndShortcutButtons() throws Exception {
		// Turns on the row's shortcut buttons, and makes mail shortcuts use "Name <address>" in
		// place of the bare address.
		pref(R.string.keyShortCut, "2");
		pref(R.string.keyMailName, true);
		Group g = group("Friends");
		long id = add("Yamada", "Taro", "090-1111-2222", "taro@example.com", g.getId());
		Activity a = groupPage(g);
		View root = a.getWindow().getDecorView();
		assertTrue(waitFor(() -> findShown(root, "YamadaTaro") != null));

		click(root, "YamadaTaro");
		Intent show = next(a);
		assertEquals(a.getPackageName() + ".ShowPeople", show.getComponent().getClassName());
		assertEquals(id, show.getLongExtra("cId", 0));
		// The text view itself is not clickable, so the test climbs to the row that holds the
		// listeners.
		View row = clickable(findShown(root, "YamadaTaro"));
		// the hold is taken, so no tap follows it
		assertTrue(row.performLongClick());
		Intent edit = next(a);
		assertEquals(a.getPackageName() + ".peopleActivity", edit.getComponent().getClassName());
		assertEquals(id, edit.getLongExtra("pId", 0));
		// The edit screen is opened with gId -1L, even though the list was opened from a group.
		assertEquals(-1L, edit.getLongExtra("gId", 0));

		// The row's parent holds the shortcut buttons after it, at index 1 for call, 2 for mail
		// and 3 for SMS.
		ViewGroup buttons = (ViewGroup) row.getParent();
		buttons.getChildAt(1).performClick();
		assertEquals(Intent.ACTION_CALL, next(a).getAction());
		buttons.getChildAt(2).performClick();
		Intent mail = next(a);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Because keyMailName is true, the display name and address are sent together,
		// URI-encoded, as the mailto target.
		assertEquals("mailto:" + Uri.encode("YamadaTaro <taro@example.com>"), mail.getDataString());
		buttons.getChildAt(3).performClick();
		assertEquals("smsto:090-1111-2222", next(a).getDataString());
	}

	@Test
	public void callWithADialingPrefixAfterConfirming() throws Exception {
		pref(R.string.keyCallConf, true);
		SQLiteDatabase db = db();
		Prefix p = new Prefix();
		p.setTitle("Cheap line");
		p.setNumber("0033");
		// With this flag the number's leading 0 is dropped before the prefix is added: "0033" and
		// "090-1111-2222" give "003390-1111-2222".
		p.setNoneZeroFlag(1);
		PrefixUtility.insert(db, p);
		db.close();
		long id = add("Yamada", "Taro", "090-1111-2222", null, -1);
		Activity a = show(id);

		openMore(a.getWindow().getDecorView(), "090-1111-2222");
		click(dialog(), "Cheap line");
		// the confirm dialog names the contact and the prefixed number; the call waits for yes
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		answer(null);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Uri.encode("003390-1111-2222"), call.getDataString());
	}

	@Test
	public void contactPageActions() throws Exception {
		Contact c = contact("Yamada", "Taro", "090-1111-2222", "taro@example.com");
		c.setLAddress(-1L, "Tokyo Chiyoda 1-1", 2, "");
		c.setLWebsite(-1L, "http://example.com/taro", 1, "");
		c.setLEvent(-1L, "2015-06-20", 1, "");
		c.setLEvent(-1L, "1990-05-10", 3, "");
		save(c);
		Activity a = show(c.getId());
		View root = a.getWindow().getDecorView();

		click(root, "taro@example.com");
		assertEquals("mailto:" + Uri.encode("taro@example.com"), next(a).getDataString());
		click(root, "Tokyo Chiyoda 1-1");
		// The address goes into the geo query as it is, unencoded.
		assertEquals("geo:0,0?q=Tokyo Chiyoda 1-1", next(a).getDataString());
		click(root, "http://example.com/taro");
		assertEquals("http://example.com/taro", next(a).getDataString());

		openMore(root, "090-1111-2222");
		click(dialog(), a.getString(R.string.sms));
		assertEquals("smsto:090-1111-2222", next(a).getDataString());
		openMore(root, "090-1111-2222");
		click(dialog(), a.getString(R.string.numberCopy));
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("090-1111-2222", cm.getPrimaryClip().getItemAt(0).getText().toString());

		// The unstarred star image is the toggle. One tap stores starred as 1 in the contact
		// store.
		clickable(image(root, android.R.drawable.btn_star_big_off)).performClick();
		assertEquals(1, ContactsUtility.getContact(ctx, c.getId()).getStarred());

		((ViewGroup) a.findViewById(R.id.llPeopleBirthDayShow)).getChildAt(1).performClick();
		idle();
		answer(null);
		Cursor cur = ctx.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
						CalendarContract.Events.EVENT_TIMEZONE }, null, null, null);
		assertEquals(5, cur.getCount());
		cur.moveToFirst();
		// The first calendar row is titled with the birthday label, a colon and the full name.
		assertEquals(a.getString(R.string.birthday) + ":YamadaTaro", cur.getString(0));
		// on the tapped row's date
		assertEquals("05-10", new SimpleDateFormat("MM-dd").format(new Date(cur.getLong(1))));
		// an all-day event's zone
		assertEquals("UTC", cur.getString(2));
		cur.close();
	}

	@Test
	public void makeAnotherPhonePrimary() throws Exception {
		Contact c = contact("Yamada", "Taro", "090-1111-2222", null);
		c.setLPhoneNumber(-1L, "03-3333-4444", 1, "");
		save(c);
		Activity a = show(c.getId());
		openMore(a.getWindow().getDecorView(), "03-3333-4444");
		click(dialog(), a.getString(R.string.primaryPhone));
		Contact after = ContactsUtility.getContact(ctx, c.getId());
		assertEquals("03-3333-4444", after.getMainPhoneNumber());
		// The old main number is kept as a second number, so making another number primary removes
		// nothing.
		assertEquals(2, after.getLPhoneNumber().size());
	}

	@Test
	public void newContactFromQrCodeText() throws Exception {
		String qr = "MECARD:N:Yamada,Taro;TEL:09011112222;EMAIL:taro@example.com;BDAY:19850315;;";
		// pId -2L, together with qrString, opens the new-contact screen filled from the MECARD
		// text. BDAY 19850315 is stored as the event date 1985-03-15.
		Intent i = new Intent().putExtra("pId", -2L).putExtra("qrString", qr);
		Activity a = Robolectric.buildActivity(peopleActivity.class, i).setup().get();
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		// Saving finishes later, so the test polls until a contact exists before reading it back.
		assertTrue(waitFor(() -> all() != null));
		Contact c = ContactsUtility.getContact(ctx, all().get(0).getId());
		assertEquals("YamadaTaro", c.getFullName());
		assertEquals("09011112222", c.getMainPhoneNumber());
		assertEquals("taro@example.com", c.getLEmailAddress().get(0).getEmailAddress());
		assertEquals("1985-03-15", c.getLEvent().get(0).getStartDate());
	}

	@Test
	public void newContactFromABusinessCardScan() throws Exception {
		// bizcaroidflag "1" makes the new-contact screen read the bizcaroid_* extras into its
		// fields.
		Intent i = new Intent().putExtra("bizcaroidflag", "1").putExtra("bizcaroid_name", "Taro")
				.putExtra("bizcaroid_company", "Acme").putExtra("bizcaroid_position", "Chief")
				.putExtra("bizcaroid_zipcode", "100-0001").putExtra("bizcaroid_address", "\u6771\u4eac\u90fdChiyoda 1-1")
				.putExtra("bizcaroid_tel", "03-3333-4444").putExtra("bizcaroid_mail", "taro@acme.example")
				.putExtra("bizcaroid_image", "/sdcard/card.jpg");
		Contact c = saveCard(i);
		long id = c.getId();
		assertEquals("Taro", c.getFullName());
		assertEquals("03-3333-4444", c.getMainPhoneNumber());
		assertEquals("Acme", c.getLOrganizations().get(0).getCompany());
		assertEquals("Chief", c.getLOrganizations().get(0).getTitle());
		// The leading part of the address string is stored as the region. The rest is checked
		// nowhere in this test.
		assertEquals("\u6771\u4eac\u90fd", c.getLAddress().get(0).getRegion());
		Activity page = show(id);
		click(page.getWindow().getDecorView(), "/sdcard/card.jpg");
		Intent view = next(page);
		assertEquals("file:///sdcard/card.jpg", view.getDataString());
		assertEquals("image/*", view.getType());
	}

	@Test
	public void businessCardWithoutAnAddressKeepsTheOtherFields() throws Exception {
		Intent i = new Intent().putExtra("bizcaroidflag", "1").putExtra("bizcaroid_name", "Taro")
				.putExtra("bizcaroid_tel", "03-3333-4444").putExtra("bizcaroid_mail", "taro@acme.example");
		Contact c = saveCard(i);
		assertEquals("03-3333-4444", c.getMainPhoneNumber());
		assertEquals("taro@acme.example", c.getLEmailAddress().get(0).getEmailAddress());
		// no card image: stored as no value, not as text
		SQLiteDatabase db = db();
		// The card image path is read from the app's own person-info table, not from the contact
		// store.
		assertNull(PersonInfoUtility.getPersonInfo(db, c.getId()).getBizcaroidImagePath());
		db.close();
	}

	/** Saves the new-contact screen opened with a business card's extras; returns the saved contact. */
	private Contact saveCard(Intent i) throws Exception {
		Activity a = Robolectric.buildActivity(peopleActivity.class, i).setup().get();
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		assertTrue(waitFor(() -> all() != null));
		return ContactsUtility.getContact(ctx, all().get(0).getId());
	}

	@Test
	@Config(qualifiers = "ja")
	public void postcodeLookupFillsTheAddress() throws Exception {
		// Opened without extras, so the screen starts as an empty new contact.
		Activity a = Robolectric.buildActivity(peopleActivity.class).setup().get();
		a.findViewById(R.id.llPeopleAddressAdd).performClick();
		PeopleAddressView address = (PeopleAddressView) ((ViewGroup) a.findViewById(R.id.llPeopleAddress)).getChildAt(0);
		address.evPostCode.setText("980-0811");
		ViewGroup row = (ViewGroup) address.evPostCode.getParent();
		// Child 1 of the postcode row is the lookup button. The lookup finishes later, so the test
		// waits for the city field to fill.
		row.getChildAt(1).performClick();
		assertTrue(waitFor(() -> address.evCity.getText().length() > 0));
		assertEquals("\u5bae\u57ce\u770c", address.evState.getText().toString());
		assertEquals("\u4ed9\u53f0\u5e02\u9752\u8449\u533a\u4e00\u756a\u753a", address.evCity.getText().toString());

		// the service refuses a number short of 7 digits: the lookup says so and leaves the fields
		address.evPostCode.setText("980-081");
		row.getChildAt(1).performClick();
		assertTrue(waitFor(() -> ctx.getString(R.string.postcodeError).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("\u5bae\u57ce\u770c", address.evState.getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	private void pref(int key, Object value) {
		// Only Boolean and String values are handled. Any other type fails the String cast with
		// ClassCastException.
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(ctx.getString(key), (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(key), (String) value).commit();
		}
	}

	/** Taps the "more" button beside a phone or mail row of the contact page. */
	private static void openMore(View root, String value) {
		((ViewGroup) clickable(findShown(root, value)).getParent()).getChildAt(1).performClick();
		// Runs the pending main-thread tasks so that the dialog is showing before the caller taps
		// an entry in it.
		idle();
	}

	/**
	 * Fails the test if the view was not found. Otherwise it walks up the parents until it reaches
	 * the first clickable view.
	 */
	private static View clickable(View v) {
		assertNotNull(v);
		while (!v.isClickable()) v = (View) v.getParent();
		return v;
	}
}
