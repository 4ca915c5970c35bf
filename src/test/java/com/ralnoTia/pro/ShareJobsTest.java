/*
 * Runs the app's picking, sharing, mailing, prefix, shortcut and widget screens end to end. Each
 * test seeds contacts, groups or database tables first, then checks the intents and results the
 * screens hand back. Chains of screens are followed by reading the next started intent from one
 * activity's shadow and building the next activity from it. Results travel back when the child's
 * code and intent are passed to receiveResult on the parent. prefixes and mailingLists open the
 * local database through the inherited db and close it right after reading. row and rowOf build
 * list rows through the adapter instead of relying on a laid-out ListView.
 */
package com.ralnoTia.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnedor.Activity.MailPickerActivity;
import com.melnedor.Activity.MailingListEditActivity;
import com.melnedor.Activity.MailingListInsActivity;
import com.melnedor.Activity.PrefixEditActivity;
import com.melnedor.Activity.PrefixListActivity;
import com.melnedor.Activity.ShortCutContactActivity;
import com.melnedor.Activity.ShortCutOldIconActivity;
import com.melnedor.Share.QRCodeActivity;
import com.melnedor.Share.ShareContactActivity;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Picking, sharing, mailing, prefixes, shortcuts and the widget, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends Jobs {

	@Test
	public void pickAContactReturnsItsContactUri() throws Exception {
		long raw = add("Yamada", "Taro", null, null, -1);
		Activity a = Robolectric.buildActivity(SearchListActivity.class, new Intent(Intent.ACTION_PICK)).setup().get();
		// The list's adapter is not relied on to be set when setup returns, so the test polls
		// until it is.
		assertTrue(Ui.waitFor(() -> list(a).getAdapter() != null));
		Ui.click(rowOf(list(a), "YamadaTaro"), "YamadaTaro");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// add returns a raw contact id, but the picked URI carries the aggregated contact id; for
		// example contact 5 gives the Contacts content URI followed by "/5".
		long contactId = ContactsUtility.getContact(ctx, raw).getContactId();
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + contactId,
				shadowOf(a).getResultIntent().getData().toString());
	}

	@Test
	public void addEditAndDeleteADialingPrefix() throws Exception {
		tables();
		// The controller is kept so the list can be paused and resumed after the new prefix is
		// saved.
		ActivityController<PrefixListActivity> list = Robolectric.buildActivity(PrefixListActivity.class).setup();
		Ui.click(list.get().getWindow().getDecorView(), ctx.getString(R.string.prefixInsert));
		PrefixEditActivity add = Robolectric.buildActivity(PrefixEditActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.etTitle)).setText("Withheld");
		((EditText) add.findViewById(R.id.etNumber)).setText("184");
		// Clicking the zero-flag label sets the flag that reads back as getNoneZeroFlag 1 below.
		Ui.click(add.getWindow().getDecorView(), ctx.getString(R.string.prefixZeroFlag));
		Ui.click(add.getWindow().getDecorView(), ctx.getString(R.string.save));
		assertTrue(add.isFinishing());

		// Pausing and resuming makes the list reload, so the saved prefix shows as row 0.
		list.pause().resume();
		Ui.click(row(list.get().getListView(), 0), "Withheld");
		Intent open = shadowOf(list.get()).getNextStartedActivity();
		// The same intent is used again later to open the delete screen for this prefix.
		PrefixEditActivity edit = Robolectric.buildActivity(PrefixEditActivity.class, open).setup().get();
		assertEquals("184", ((EditText) edit.findViewById(R.id.etNumber)).getText().toString());
		((EditText) edit.findViewById(R.id.etNumber)).setText("186");
		Ui.click(edit.getWindow().getDecorView(), ctx.getString(R.string.save));
		Prefix p = prefixes().get(0);
		assertEquals("Withheld", p.getTitle());
		assertEquals("186", p.getNumber());
		// The flag set at creation survives the edit, and the first prefix has order 1.
		assertEquals(1, p.getNoneZeroFlag());
		assertEquals(1, p.getOrder());

		PrefixEditActivity del = Robolectric.buildActivity(PrefixEditActivity.class, open).setup().get();
		Ui.click(del.getWindow().getDecorView(), ctx.getString(R.string.prefixDelete));
		// The confirm dialog is answered so the delete goes ahead.
		Ui.answer(null);
		// With no rows left, getPrefix returns null rather than an empty list.
		assertNull(prefixes());
	}

	@Test
	public void mailGroupMembersWithToAndBccThenBySms() throws Exception {
		Group g = group("Club");
		add("Yamada", "Taro", "090-1111-2222", "taro@example.com", g.getId());
		add("Suzuki", "Ichiro", "080-3333-4444", "ichiro@example.com", g.getId());
		add("Sato", "Hanako", "070-5555-6666", "hanako@example.com", -1);
		// The picker is opened for the group alone, so only its two members are listed and the
		// third contact is not.
		Intent i = new Intent().putExtra("gId", g.getId()).putExtra("gName", g.getName()).putExtra("kanaIndex", 0);
		MailPickerActivity a = Robolectric.buildActivity(MailPickerActivity.class, i).setup().get();
		View screen = a.getWindow().getDecorView();
		assertEquals(2, a.getListView().getAdapter().getCount());
		Ui.click(screen, ctx.getString(R.string.mailAllCheck));
		// The check-all dialog labels the TO choice with a "TO : " prefix before the check-all
		// text.
		Ui.click(Ui.dialog(), "TO : " + ctx.getString(R.string.mailAllCheckOn));
		View second = row(a.getListView(), 1);
		((ViewGroup) second).getChildAt(3).performClick(); // its BCC box
		Ui.click(screen, ctx.getString(R.string.startMailer));
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		String[] to = mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
		// The TO addresses come in no fixed order, so they are sorted before the comparison.
		Arrays.sort(to);
		assertArrayEquals(new String[] { "ichiro@example.com", "taro@example.com" }, to);
		String bcc = ((Contact) a.getListView().getAdapter().getItem(1)).getMainMailAddress();
		assertArrayEquals(new String[] { bcc }, mail.getStringArrayExtra(Intent.EXTRA_BCC));
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_CC));

		// In SMS mode the data is an smsto URI with each checked number followed by ';'; the
		// contact outside the group is never included.
		Ui.click(screen, ctx.getString(R.string.changeSms));
		Ui.click(screen, ctx.getString(R.string.mailAllCheck));
		Ui.click(Ui.dialog(), ctx.getString(R.string.mailAllCheckOn));
		Ui.click(screen, ctx.getString(R.string.startMailer));
		String sms = shadowOf(a).getNextStartedActivity().getDataString();
		assertTrue(sms, sms.startsWith("smsto:") && sms.contains("090-1111-2222;") && sms.contains("080-3333-4444;"));
		assertFalse(sms.contains("070"));
	}

	@Test
	public void createThenDeleteAMailingList() throws Exception {
		SQLiteDatabase db = db();
		MailingListUtility.createTable(db);
		// The mailing-list table must exist before the edit screen opens, and the database is
		// closed first.
		db.close();
		// These contacts get a mail address and no phone number.
		add("Yamada", "Taro", null, "taro@example.com", -1);
		add("Suzuki", "Ichiro", null, "ichiro@example.com", -1);
		MailingListEditActivity edit = Robolectric.buildActivity(MailingListEditActivity.class,
				new Intent().putExtra("mlId", -1L)).setup().get();
		((EditText) edit.findViewById(R.id.etTitle)).setText("Team");
		edit.findViewById(R.id.btnMember).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		MailingListInsActivity ins = Robolectric.buildActivity(MailingListInsActivity.class, pick).setup().get();
		assertEquals(2, ins.getListView().getAdapter().getCount());
		Ui.first(row(ins.getListView(), 0), CheckBox.class).performClick();
		Ui.click(ins.getWindow().getDecorView(), ctx.getString(R.string.save));
		// Saving finishes the member picker asynchronously, so the test waits for it to finish.
		assertTrue(Ui.waitFor(() -> ins.isFinishing()));
		// The picker's result code and intent are handed back to the edit screen under the request
		// it started.
		shadowOf(edit).receiveResult(pick, shadowOf(ins).getResultCode(), shadowOf(ins).getResultIntent());
		Ui.click(edit.getWindow().getDecorView(), ctx.getString(R.string.save));
		assertTrue(edit.isFinishing());

		List<MailingList> stored = mailingLists();
		assertEquals(1, stored.size());
		assertEquals("Team", stored.get(0).getTitle());
		List<Contact> members = MailingListUtility.getMailContacts(ctx, stored.get(0));
		assertEquals(1, members.size());
		// The one stored member is the contact in row 0, the only one checked.
		assertEquals(((Contact) ins.getListView().getAdapter().getItem(0)).getMainMailAddress(),
				members.get(0).getMainMailAddress());

		MailingListEditActivity del = Robolectric.buildActivity(MailingListEditActivity.class,
				new Intent().putExtra("mlId", stored.get(0).getId())).setup().get();
		assertEquals("Team", ((EditText) del.findViewById(R.id.etTitle)).getText().toString());
		Ui.click(del.getWindow().getDecorView(), ctx.getString(R.string.mailingListDelete));
		Ui.answer(null);
		// Once the only list is deleted, getMailingList returns null.
		assertNull(mailingLists());
	}

	@Test
	public void mailingListMembersLeaveOutAnAddressRemovedMeanwhile() throws Exception {
		add("Yamada", "Taro", null, "taro@example.com", -1);
		add("Suzuki", "Ichiro", null, "ichiro@example.com", -1);
		MailingListInsActivity ins = Robolectric.buildActivity(MailingListInsActivity.class,
				new Intent().putExtra("smsFlag", false)).setup().get();
		for (int i = 0; i < 2; i++) {
			Ui.first(row(ins.getListView(), i), CheckBox.class).performClick();
		}
		// one address is removed elsewhere while the picker is open
		ctx.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
				ContactsContract.CommonDataKinds.Email.DATA + " = ?", new String[] { "taro@example.com" });
		Ui.click(ins.getWindow().getDecorView(), ctx.getString(R.string.save));
		assertTrue(Ui.waitFor(() -> ins.isFinishing()));
		assertEquals(1, shadowOf(ins).getResultIntent().getStringArrayExtra("mlList").length);
	}

	@Test
	public void shareTheCheckedRowsByMail() throws Exception {
		long raw = add("Yamada", "Taro", "090-1111-2222", "taro@example.com", -1);
		// The share screen takes the raw contact id returned by add as pId.
		Activity a = Robolectric.buildActivity(ShareContactActivity.class, new Intent().putExtra("pId", raw)).setup().get();
		ListView lv = ((ShareContactActivity) a).getListView();
		// Only row 2's box is clicked. The mail text then holds the name and the number, each
		// followed by a space and a newline, and no mail address.
		Ui.first(row(lv, 2), CheckBox.class).performClick();
		Ui.click(a.getWindow().getDecorView(), ctx.getString(R.string.sendbyMail));
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("YamadaTaro \n090-1111-2222 \n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void qrCodeOfASharedContactReadsBackAsMecard() throws Exception {
		Contact c = contact("Yamada", "Taro", "090-1111-2222", null);
		// The reading set here must come back in the code's SOUND field in the form the assertion
		// spells out.
		c.setPhoneticFamilyName("\u30e4\u30de\u30c0");
		long raw = save(c);
		Activity share = Robolectric.buildActivity(ShareContactActivity.class, new Intent().putExtra("pId", raw)).setup().get();
		Ui.click(share.getWindow().getDecorView(), ctx.getString(R.string.viewQRCode));
		Intent next = shadowOf(share).getNextStartedActivity();
		Activity qr = Robolectric.buildActivity(QRCodeActivity.class, next).setup().get();
		Bitmap b = ((BitmapDrawable) Ui.first(qr.findViewById(R.id.llQRCode), ImageView.class)
				.getDrawable()).getBitmap();
		// RGBLuminanceSource needs every pixel in one array, row by row, so width times height
		// entries, for example 40000 for a 200 by 200 bitmap.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// QRCodeReader throws if it finds no code in the bitmap, which fails the test.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		// The payload must start with the MECARD name as family,given followed by the SOUND field,
		// and carry the TEL field somewhere after.
		assertTrue(text, text.startsWith("MECARD:N:Yamada,Taro;SOUND:\uff94\uff8f\uff80\uff9e;") && text.contains("TEL:090-1111-2222;"));
	}

	@Test
	public void widgetClickOpensTheDialer() throws Exception {
		ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(ctx));
		// Creating the widget must start WidgetPhoneService, whose intent is taken from the
		// application's shadow just below.
		int id = wm.createWidget(WidgetPhone.class, R.layout.widgetphone);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WidgetPhoneService.class.getName(), start.getComponent().getClassName());
		// The first start, with start id 1, builds the widget's views and must not start any
		// activity.
		Robolectric.buildService(WidgetPhoneService.class, start).create().startCommand(0, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(wm.getViewFor(id).findViewById(R.id.llPhone) != null);
		// a tap sends the pending intent the service set on llPhone, named to the service itself
		PendingIntent pi = PendingIntent.getService(ctx, 0, new Intent(ctx, WidgetPhoneService.class)
				.setAction("com.melnedor.Service.ACTION_BTNCLICK"), PendingIntent.FLAG_NO_CREATE);
		Intent click = new Intent(shadowOf(pi).getSavedIntent());
		// The saved click intent must resolve to the widget service itself.
		ServiceInfo to = ctx.getPackageManager().resolveService(click, 0).serviceInfo;
		assertEquals(WidgetPhoneService.class.getName(), to.name);
		// Starting the service with the click intent, start id 2, makes it open the dialer with an
		// empty tel URI.
		Robolectric.buildService(WidgetPhoneService.class, click).create().startCommand(0, 2);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:", dial.getDataString());
	}

	@Test
	public void shortcutToAPickedContactOpensIt() throws Exception {
		long raw = add("Yamada", "Taro", "090-1111-2222", null, -1);
		long contactId = ContactsUtility.getContact(ctx, raw).getContactId();
		Activity s = Robolectric.buildActivity(ShortCutContactActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		// The shortcut screen asks the search list for a contact with a pick request, so the
		// intent is read as one started for a result.
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(SearchListActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The reply is the content URI of the aggregated contact, as the search list returns it
		// when a contact is picked.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent(Intent.ACTION_PICK,
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId))));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Intent r = shadowOf(s).getResultIntent();
		assertEquals("YamadaTaro", r.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = r.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// The icon is a resource reference whose name ends with the contact picture drawable.
		assertTrue(icon.resourceName, icon.resourceName.endsWith("drawable/ic_contact_picture"));
		Intent target = r.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut's own intent must open the contact's page, which shows the number.
		Activity shown = Robolectric.buildActivity(ShowPeople.class, target).setup().get();
		Ui.settle();
		assertTrue(Ui.findShown(shown.getWindow().getDecorView(), "090-1111-2222") != null);
	}

	@Test
	public void shortcutWithTheOldIconStartsTheTopPage() {
		Activity s = Robolectric.buildActivity(ShortCutOldIconActivity.class).setup().get();
		// The screen finishes during setup, having already set its result.
		assertTrue(s.isFinishing());
		Intent r = shadowOf(s).getResultIntent();
		assertEquals(ctx.getString(R.string.app_namePro), r.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = r.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(ctx.getResources().getResourceName(R.drawable.icon_phonebookold), icon.resourceName);
		Intent target = r.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(phoneBook.class.getName(), target.getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	private List<Prefix> prefixes() {
		SQLiteDatabase db = db();
		// getPrefix may return null when no rows exist, and callers check for that.
		List<Prefix> l = PrefixUtility.getPrefix(db);
		db.close();
		return l;
	}

	private List<MailingList> mailingLists() {
		SQLiteDatabase db = db();
		List<MailingList> l = MailingListUtility.getMailingList(db);
		db.close();
		return l;
	}

	/** The list on the screen that shows contacts. */
	private static ListView list(Activity a) {
		return Ui.first(a.findViewById(R.id.llMainView), ListView.class);
	}

	/** The row view the list's adapter builds for the contact with this name. */
	private static View rowOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are matched on full name; null comes back when no row matches.
			if (name.equals(((Contact) lv.getAdapter().getItem(i)).getFullName())) return row(lv, i);
		}
		return null;
	}

	/** The row view the list's adapter builds for position i. */
	private static View row(ListView lv, int i) {
		// A null convertView makes the adapter build a fresh row, which is not attached to the
		// list but still carries the row's click listeners.
		return lv.getAdapter().getView(i, null, lv);
	}
}
