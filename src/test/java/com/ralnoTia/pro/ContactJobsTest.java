/*
 * Runs each contact job end to end on Robolectric: adding, editing, showing and deleting contacts,
 * listing a group, searching, filling a group, batch kana change with deletion, and vCard backup.
 * Data goes in through the Jobs helpers, the screens are driven by clicking shown text through Ui,
 * and results are read back with ContactsUtility or from the backup file. Lists are read by
 * walking the view tree for ListView adapters with shown and collect, which keep only real contact
 * rows.
 */
package com.ralnoTia.pro;

import static com.ralnoTia.pro.Ui.answer;
import static com.ralnoTia.pro.Ui.click;
import static com.ralnoTia.pro.Ui.dialog;
import static com.ralnoTia.pro.Ui.findShown;
import static com.ralnoTia.pro.Ui.first;
import static com.ralnoTia.pro.Ui.hinted;
import static com.ralnoTia.pro.Ui.idle;
import static com.ralnoTia.pro.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melnedor.Activity.BatchActivity;
import com.melnedor.Util.Contact.BackUpUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.CommonUtility;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import phonehost.PhoneHost;

/**
 * The contact jobs, each through the app's own screens or utilities, on the phone's stand-in
 * contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest extends Jobs {

	@Test
	public void addContactFromTheNewContactScreen() throws Exception {
		// an English phone: given name after family name in the shown name, the fields in the other order
		Activity a = Robolectric.buildActivity(peopleActivity.class).setup().get();
		// Fields are found by their hint text rather than by id, so the test holds whatever order
		// the fields are laid out in.
		hinted(a.getWindow().getDecorView(), a.getString(R.string.family)).setText("Mori");
		hinted(a.getWindow().getDecorView(), a.getString(R.string.name)).setText("Kenji");
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		// all() returns null until a contact exists, so this waits for the save to land.
		assertTrue(waitFor(() -> all() != null));
		Contact c = all().get(0);
		assertEquals("Mori", c.getFamilyName());
		assertEquals("Kenji", c.getName());
		assertEquals("MoriKenji", c.getFullName());
		assertTrue(waitFor(() -> a.isFinishing()));
		// Saving a new contact finishes the screen with result code 4.
		assertEquals(4, shadowOf(a).getResultCode());
		// Reopening the editor on the saved id must show the family name back in its field.
		Activity edit = Robolectric.buildActivity(peopleActivity.class,
				new Intent().putExtra("pId", c.getId()).putExtra("gId", -1L)).setup().get();
		assertEquals("Mori", hinted(edit.getWindow().getDecorView(), a.getString(R.string.family)).getText().toString());
	}

	@Test
	public void aQrCodeThatDoesNotReadStillTakesABirthday() throws Exception {
		// pId -2 with a qrString that is not a card, and the screen must still build.
		Intent i = new Intent().putExtra("pId", -2L).putExtra("qrString", "not a card");
		Activity a = Robolectric.buildActivity(peopleActivity.class, i).setup().get();
		// The birthday label is matched by the exact text it shows, separator and two trailing
		// spaces included, and clicking it must open a DatePickerDialog.
		click(a.getWindow().getDecorView(), a.getString(R.string.birthday) + " :  ");
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
	}

	@Test
	public void showContact() throws Exception {
		long id = add("Yamada", "Taro", "090-1111-2222", null, -1);
		Activity a = show(id);
		// The show page joins the family and given names with no space between them.
		assertNotNull(findShown(a.getWindow().getDecorView(), "YamadaTaro"));
		assertNotNull(findShown(a.getWindow().getDecorView(), "090-1111-2222"));
	}

	@Test
	public void editContactKeepsUnchangedPhone() throws Exception {
		Contact mine = contact("Yamada", "Taro", "090-1111-2222", null);
		// Saved under PhoneHost's account name and type, so the edit acts on a contact of that
		// account.
		mine.setAccountName(PhoneHost.ACCOUNT_NAME);
		mine.setAccountType(PhoneHost.ACCOUNT_TYPE);
		long id = save(mine);
		Intent i = new Intent().putExtra("pId", id).putExtra("gId", -1L);
		Activity a = Robolectric.buildActivity(peopleActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.etPeopleName)).setText("Jiro");
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		// Waits for the new name to be stored, then checks that the phone list still holds exactly
		// the one original number.
		assertTrue(waitFor(() -> "Jiro".equals(ContactsUtility.getContact(ctx, id).getName())));
		Contact c = ContactsUtility.getContact(ctx, id);
		assertEquals("YamadaJiro", c.getFullName());
		assertEquals(1, c.getLPhoneNumber().size());
		assertEquals("090-1111-2222", c.getMainPhoneNumber());
		// still in My Contacts, which the editor shows no row for
		assertNotNull(c.getLGroup());
		assertEquals(CommonUtility.getMyContactsId(ctx), Long.valueOf(c.getLGroup().get(0).getId()));
	}

	@Test
	public void deleteContactFromTheShowScreen() throws Exception {
		long id = add("Yamada", "Taro", "090-1111-2222", null, -1);
		Activity a = show(id);
		click(a.getWindow().getDecorView(), a.getString(R.string.deletePeople));
		// Ui.answer(null) replies to the delete dialog; the contact then disappears, and all()
		// returns null.
		answer(null);
		assertTrue(waitFor(() -> ContactsUtility.getContact(ctx, id) == null));
		assertNull(all());
	}

	@Test
	public void listAGroupsContacts() throws Exception {
		Group g = group("Friends of Taro");
		// Only Taro is in the group; Suzuki, added with group -1, must not appear.
		add("Yamada", "Taro", null, null, g.getId());
		add("Suzuki", "Ichiro", null, null, -1);
		Activity a = groupPage(g);
		// Waits for a first row to appear, then expects exactly one.
		assertTrue(waitFor(() -> shown(a).size() > 0));
		assertEquals(1, shown(a).size());
		assertEquals("YamadaTaro", shown(a).get(0).getFullName());
	}

	@Test
	public void groupPanelsShowNicknamesWhenReused() throws Exception {
		// With these two preferences the group page is expected to show a GridView of panels;
		// commit writes them before the activity reads them.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("keyContactsList", "2")
				.putBoolean("keyNicknameList", true).commit();
		Group g = group("Club");
		for (String[] n : new String[][] { { "Suzuki", "Ichiro", "Ichi" }, { "Yamada", "Taro", "Taro-san" } }) {
			Contact c = contact(n[0], n[1], null, null);
			// Each contact gets a nickname and membership of Club before it is saved.
			c.setLNickname(-1L, n[2], 1, "");
			c.setLGroup(g.getId(), -1L, "");
			save(c);
		}
		Activity a = groupPage(g);
		assertTrue(waitFor(() -> first(a.getWindow().getDecorView(), GridView.class) != null));
		// the grid hands the first panel over to the second contact, as it does on scrolling
		GridView gv = first(a.getWindow().getDecorView(), GridView.class);
		// Asking the adapter for view 0, then for view 1 with that same view passed as
		// convertView, imitates recycling. The panel must then show item 1's main nickname rather
		// than item 0's.
		View panel = gv.getAdapter().getView(0, null, gv);
		gv.getAdapter().getView(1, panel, gv);
		assertNotNull(Ui.find(panel, ((Contact) gv.getAdapter().getItem(1)).getMainNickname()));
	}

	@Test
	public void searchContacts() throws Exception {
		add("Yamada", "Taro", null, null, -1);
		long suzuki = add("Suzuki", "Ichiro", null, null, -1);
		Activity a = Robolectric.buildActivity(SearchListActivity.class).setup().get();
		assertTrue(waitFor(() -> shown(a).size() == 2));
		// The search box is the first EditText on the screen, and "suzu" must match "Suzuki"
		// despite the difference in case.
		first(a.getWindow().getDecorView(), EditText.class).setText("suzu");
		// idle lets the filter run before the rows are counted.
		idle();
		assertEquals(1, shown(a).size());
		assertEquals("SuzukiIchiro", shown(a).get(0).getFullName());

		// a row opens the editor on that contact, with the screen's own extras as they came
		Activity b = Robolectric.buildActivity(SearchListActivity.class,
				new Intent().putExtra("phone", "0312345678").putExtra("pId", 5L)).setup().get();
		assertTrue(waitFor(() -> shown(b).size() == 2));
		click(b.getWindow().getDecorView(), "SuzukiIchiro");
		Intent edit = Ui.next(b);
		// The editor receives the clicked contact's id in "pId" in place of the 5 passed in, while
		// "phone" is forwarded as given.
		assertEquals(suzuki, edit.getLongExtra("pId", 0));
		assertEquals("0312345678", edit.getStringExtra("phone"));
	}

	@Test
	public void putContactsIntoAGroup() throws Exception {
		Group g = group("Club");
		add("Yamada", "Taro", null, null, -1);
		long suzuki = add("Suzuki", "Ichiro", null, null, -1);
		Intent i = new Intent().putExtra("gId", g.getId()).putExtra("gName", g.getName());
		Activity a = Robolectric.buildActivity(ShelfRegistrationActivity.class, i).setup().get();
		assertTrue(waitFor(() -> shown(a).size() == 2));
		// Ticks rows by setting the check flag on the adapter's Contact objects; here only
		// Suzuki's is ticked.
		for (Contact c : shown(a)) {
			c.setCheck(c.getId() == suzuki);
		}
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		// Waits until the group has members, then expects exactly Suzuki.
		assertTrue(waitFor(() -> ContactsUtility.getContactsAll(ctx, g.getId(), "", false, null, false) != null));
		List<Contact> members = ContactsUtility.getContactsAll(ctx, g.getId(), "", false, null, false);
		assertEquals(1, members.size());
		assertEquals(suzuki, members.get(0).getId());
	}

	@Test
	public void batchKanaChangeThenDelete() throws Exception {
		Contact c = contact("山田", "太郎", null, null);
		// The readings are given in hiragana so the batch change has something to convert.
		c.setPhoneticFamilyName("やまだ");
		c.setPhoneticName("たろう");
		save(c);
		add("Suzuki", "Ichiro", null, null, -1);
		Activity a = Robolectric.buildActivity(BatchActivity.class).setup().get();
		assertEquals(2, shown(a).size());
		// Clicking ON is expected to tick the rows that the batch acts on.
		click(a.getWindow().getDecorView(), "ON");
		click(a.getWindow().getDecorView(), a.getString(R.string.kanaChange));
		// Picks the escaped entry in the kana-change dialog, and the expected readings below are
		// compared in the same escaped form.
		click(dialog(),
				"\u5168\u89d2\u30ab\u30bf\u30ab\u30ca\u3078\u5909\u63db");
		// the screen reloads its list (all unchecked) once the change is written
		assertTrue(waitFor(() -> !shown(a).get(0).getCheck()));
		assertEquals("\u30e4\u30de\u30c0", ContactsUtility.getContact(ctx, c.getId()).getPhoneticFamilyName());
		assertEquals("\u30bf\u30ed\u30a6", ContactsUtility.getContact(ctx, c.getId()).getPhoneticName());

		// Ticks the rows again, deletes them and answers the dialog. all() returning null then
		// means every contact is gone, Suzuki included.
		click(a.getWindow().getDecorView(), "ON");
		click(a.getWindow().getDecorView(), a.getString(R.string.delete));
		answer(null);
		assertTrue(waitFor(() -> all() == null));
	}

	@Test
	public void backUpAllContactsToVCard() throws Exception {
		Contact yamada = contact("Yamada", "Taro", "090-1111-2222", null);
		yamada.setPhoneticFamilyName("Yamada");
		save(yamada);
		Contact suzuki = contact("Suzuki", "Ichiro", "03-3333-4444", null);
		suzuki.setPhoneticName("Ichiro");
		save(suzuki);
		File folder = new File(ctx.getCacheDir(), "backup");
		// executeBackUp writes into the backup folder under the cache directory, and a single file
		// must appear holding both contacts.
		BackUpUtility.executeBackUp(ctx, folder.getPath(), new ProgressDialog(ctx));
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// The file is read as Shift_JIS, the charset its FN lines name.
		String text = new String(Files.readAllBytes(files[0].toPath()), Charset.forName("Shift_JIS"));
		// Splitting with limit -1 keeps trailing pieces, so the number of pieces minus one counts
		// BEGIN:VCARD; two cards give three pieces.
		assertEquals(2, text.split("BEGIN:VCARD", -1).length - 1);
		assertTrue(text.contains("FN;CHARSET=SHIFT_JIS:YamadaTaro\r\n"));
		// Lines end in CRLF, and the phone type 2 set by contact() is written as TEL;HOME;VOICE.
		assertTrue(text.contains("TEL;HOME;VOICE:03-3333-4444\r\n"));
		// one reading alone still makes a whole SOUND line
		assertTrue(text.contains("\r\nSOUND;X-IRMC-N;CHARSET=SHIFT_JIS:Yamada;;;;\r\nTEL;"));
		// A family-only reading fills the first field and a given-only reading fills the second.
		// In both cases the SOUND line comes directly before the TEL line.
		assertTrue(text.contains("\r\nSOUND;X-IRMC-N;CHARSET=SHIFT_JIS:;Ichiro;;;\r\nTEL;"));
	}

	// ---------------------------------------------------------------- helpers

	/** The contact rows (not index headers) of every contact list on the screen. */
	private static List<Contact> shown(Activity a) {
		List<Contact> rows = new ArrayList<Contact>();
		collect(a.getWindow().getDecorView(), rows);
		return rows;
	}

	private static void collect(View v, List<Contact> rows) {
		// Only ListViews that have an adapter are read, and rows whose Contact id is -1 are
		// skipped. Every child of a ViewGroup is searched in turn, so lists nested at any depth
		// are counted.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			Adapter ad = ((ListView) v).getAdapter();
			for (int i = 0; i < ad.getCount(); i++) {
				if (ad.getItem(i) instanceof Contact && ((Contact) ad.getItem(i)).getId() != -1) {
					rows.add((Contact) ad.getItem(i));
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), rows);
			}
		}
	}
}
