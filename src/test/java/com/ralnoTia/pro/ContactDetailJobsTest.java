package com.ralnoTia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.EditUtility;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import phonehost.PhoneHost;

/**
 * Quick actions on a contact row, calls with a dialing prefix, the actions of the contact page,
 * and new contacts handed over as QR-code text or a business-card scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailJobsTest {

	private Context ctx;

	@Before
	public void setUp() {
		PhoneHost.install();
		ctx = RuntimeEnvironment.getApplication();
		// the app's own tables, made by the top page at launch
		SQLiteDatabase db = ctx.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		SettingUtility.ConfPersonInfoTable(db, ctx);
		SettingUtility.ConfPrefixTable(db, ctx);
		db.close();
	}

	@Test
	public void contactRowTapLongPressAndShortcutButtons() throws Exception {
		pref(R.string.keyShortCut, "2");
		pref(R.string.keyMailName, true);
		Group g = group("Friends");
		long id = add("Yamada", "Taro", "090-1111-2222", "taro@example.com", g.getId());
		ArrayList<Group> groups = new ArrayList<Group>();
		groups.add(g);
		Intent i = new Intent().putExtra("gId", g.getId()).putExtra("gName", g.getName())
				.putExtra("kanaIndex", 0).putExtra("groups", groups);
		Activity a = Robolectric.buildActivity(nextMainActivity.class, i).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(waitFor(() -> findText(root, "YamadaTaro") != null));

		click(root, "YamadaTaro");
		Intent show = next(a);
		assertEquals(a.getPackageName() + ".ShowPeople", show.getComponent().getClassName());
		assertEquals(id, show.getLongExtra("cId", 0));
		View row = clickable(findText(root, "YamadaTaro"));
		row.performLongClick();
		Intent edit = next(a);
		assertEquals(a.getPackageName() + ".peopleActivity", edit.getComponent().getClassName());
		assertEquals(id, edit.getLongExtra("pId", 0));
		assertEquals(-1L, edit.getLongExtra("gId", 0));

		ViewGroup buttons = (ViewGroup) row.getParent();
		buttons.getChildAt(1).performClick();
		assertEquals(Intent.ACTION_CALL, next(a).getAction());
		buttons.getChildAt(2).performClick();
		Intent mail = next(a);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + Uri.encode("YamadaTaro <taro@example.com>"), mail.getDataString());
		buttons.getChildAt(3).performClick();
		assertEquals("smsto:090-1111-2222", next(a).getDataString());
	}

	@Test
	public void callWithADialingPrefixAfterConfirming() throws Exception {
		pref(R.string.keyCallConf, true);
		SQLiteDatabase db = ctx.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		Prefix p = new Prefix();
		p.setTitle("Cheap line");
		p.setNumber("0033");
		p.setNoneZeroFlag(1);
		PrefixUtility.insert(db, p);
		db.close();
		long id = add("Yamada", "Taro", "090-1111-2222", null, -1);
		Activity a = show(id);

		openMore(a.getWindow().getDecorView(), "090-1111-2222");
		click(dialog(), "Cheap line");
		// the confirm dialog names the contact and the prefixed number; the call waits for yes
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		confirm();
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Uri.encode("003390-1111-2222"), call.getDataString());
	}

	@Test
	public void contactPageActions() throws Exception {
		Contact c = contact("Yamada", "Taro", "090-1111-2222", "taro@example.com");
		c.setLAddress(-1L, "Tokyo Chiyoda 1-1", 2, "");
		c.setLWebsite(-1L, "http://example.com/taro", 1, "");
		c.setLEvent(-1L, "1990-05-10", 3, "");
		EditUtility.insertContact(ctx, c, false, false);
		Activity a = show(c.getId());
		View root = a.getWindow().getDecorView();

		click(root, "taro@example.com");
		assertEquals("mailto:" + Uri.encode("taro@example.com"), next(a).getDataString());
		click(root, "Tokyo Chiyoda 1-1");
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

		clickable(first(root, android.widget.ImageView.class, android.R.drawable.btn_star_big_off)).performClick();
		assertEquals(1, ContactsUtility.getContact(ctx, c.getId()).getStarred());

		((ViewGroup) a.findViewById(R.id.llPeopleBirthDayShow)).getChildAt(1).performClick();
		idle();
		confirm();
		Cursor cur = ctx.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events.TITLE }, null, null, null);
		assertEquals(5, cur.getCount());
		cur.moveToFirst();
		assertEquals(a.getString(R.string.birthday) + ":YamadaTaro", cur.getString(0));
		cur.close();
	}

	@Test
	public void makeAnotherPhonePrimary() throws Exception {
		Contact c = contact("Yamada", "Taro", "090-1111-2222", null);
		c.setLPhoneNumber(-1L, "03-3333-4444", 1, "");
		EditUtility.insertContact(ctx, c, false, false);
		Activity a = show(c.getId());
		openMore(a.getWindow().getDecorView(), "03-3333-4444");
		click(dialog(), a.getString(R.string.primaryPhone));
		Contact after = ContactsUtility.getContact(ctx, c.getId());
		assertEquals("03-3333-4444", after.getMainPhoneNumber());
		assertEquals(2, after.getLPhoneNumber().size());
	}

	@Test
	public void newContactFromQrCodeText() throws Exception {
		String qr = "MECARD:N:Yamada,Taro;TEL:09011112222;EMAIL:taro@example.com;;";
		Intent i = new Intent().putExtra("pId", -2L).putExtra("qrString", qr);
		Activity a = Robolectric.buildActivity(peopleActivity.class, i).setup().get();
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		assertTrue(waitFor(() -> all() != null));
		Contact c = ContactsUtility.getContact(ctx, all().get(0).getId());
		assertEquals("YamadaTaro", c.getFullName());
		assertEquals("09011112222", c.getMainPhoneNumber());
		assertEquals("taro@example.com", c.getLEmailAddress().get(0).getEmailAddress());
	}

	@Test
	public void newContactFromABusinessCardScan() throws Exception {
		Intent i = new Intent().putExtra("bizcaroidflag", "1").putExtra("bizcaroid_name", "Taro")
				.putExtra("bizcaroid_company", "Acme").putExtra("bizcaroid_position", "Chief")
				.putExtra("bizcaroid_zipcode", "100-0001").putExtra("bizcaroid_address", "\u6771\u4eac\u90fdChiyoda 1-1")
				.putExtra("bizcaroid_tel", "03-3333-4444").putExtra("bizcaroid_mail", "taro@acme.example")
				.putExtra("bizcaroid_image", "/sdcard/card.jpg");
		Activity a = Robolectric.buildActivity(peopleActivity.class, i).setup().get();
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		assertTrue(waitFor(() -> all() != null));
		long id = all().get(0).getId();
		Contact c = ContactsUtility.getContact(ctx, id);
		assertEquals("Taro", c.getFullName());
		assertEquals("03-3333-4444", c.getMainPhoneNumber());
		assertEquals("Acme", c.getLOrganizations().get(0).getCompany());
		assertEquals("Chief", c.getLOrganizations().get(0).getTitle());
		assertEquals("\u6771\u4eac\u90fd", c.getLAddress().get(0).getRegion());
		Activity page = show(id);
		click(page.getWindow().getDecorView(), "/sdcard/card.jpg");
		Intent view = next(page);
		assertEquals("file:///sdcard/card.jpg", view.getDataString());
		assertEquals("image/*", view.getType());
	}

	// ---------------------------------------------------------------- helpers

	private void pref(int key, Object value) {
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(ctx.getString(key), (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(key), (String) value).commit();
		}
	}

	private static Contact contact(String family, String given, String phone, String mail) {
		Contact c = new Contact();
		c.setFamilyName(family);
		c.setName(given);
		if (phone != null) c.setLPhoneNumber(-1L, phone, 2, "");
		if (mail != null) c.setLEmailAddress(-1L, mail, 1, "");
		return c;
	}

	private long add(String family, String given, String phone, String mail, long groupId) {
		Contact c = contact(family, given, phone, mail);
		if (groupId > 0) c.setLGroup(groupId, -1L, "");
		EditUtility.insertContact(ctx, c, false, false);
		return c.getId();
	}

	private Group group(String name) {
		Uri uri = GroupUtility.insertGroup(ctx, new Group(0, name, 2));
		return new Group(Long.parseLong(uri.getLastPathSegment()), name, 2);
	}

	private List<Contact> all() {
		return ContactsUtility.getContactsAll(ctx, -1, "", false, null, false);
	}

	private static Activity show(long id) {
		Activity a = Robolectric.buildActivity(ShowPeople.class, new Intent().putExtra("cId", id)).setup().get();
		idle();
		return a;
	}

	private static View dialog() {
		return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
	}

	private static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** Taps the "more" button beside a phone or mail row of the contact page. */
	private static void openMore(View root, String value) {
		((ViewGroup) clickable(findText(root, value)).getParent()).getChildAt(1).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 100; i++) {
			idle();
			if (cond.call()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static View clickable(View v) {
		assertNotNull(v);
		while (!v.isClickable()) v = (View) v.getParent();
		return v;
	}

	private static void click(View root, String text) {
		idle();
		View v = findText(root, text);
		assertNotNull(text, v);
		clickable(v).performClick();
		idle();
	}

	private static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The first image view showing the given drawable resource. */
	private static View first(View v, Class<?> type, int drawable) {
		if (type.isInstance(v) && shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == drawable) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = first(((ViewGroup) v).getChildAt(i), type, drawable);
				if (f != null) return f;
			}
		}
		return null;
	}
}
