/*
 * Checks the contact loaders against a fixed data set of three contacts. One is in a group and has
 * a mail address, one has a company, and one has only a Latin name with no reading. The tests
 * cover which contacts each negative group code returns, the index header rows added when the
 * extra flag is set, and how the contact search matches readings and mail addresses. Every test
 * runs in the Japanese locale, on which the kana index order depends.
 */
package com.melnedor.Util.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.IndexData;
import com.ralnoTia.pro.Jobs;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the contact loaders carry: the gId codes, the index header rows and the search words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class ContactsUtilityTest extends Jobs {

	private long groupId;
	private long kato, suzuki, abe;

	@Before
	public void setUp() {
		// Only kato is put in the group. suzuki and abe pass -1, and add skips setLGroup for any
		// group of 0 or less.
		groupId = group("Club").getId();
		kato = add("加藤", "かとう", null, groupId, "kato@example.com");
		suzuki = add("鈴木", "すずき", "Acme", -1, null);
		abe = add("Abe", null, null, -1, null);
	}

	@Test
	public void groupCodesPickTheirContacts() {
		// -1: every contact, one with no name row under its number
		ContentValues v = new ContentValues();
		// A raw contact with a phone row and no name row. The test expects it last in the list,
		// shown under its number as the full name.
		long raw = ContentUris.parseId(ctx.getContentResolver().insert(RawContacts.CONTENT_URI, v));
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Phone.NUMBER, "0312345678");
		ctx.getContentResolver().insert(Data.CONTENT_URI, v);
		List<Contact> all = ContactsUtility.getContacts(ctx, -1L, null, false, null, false);
		assertIds(all, kato, suzuki, abe, raw);
		assertEquals("0312345678", all.get(3).getFullName());
		// -2L leaves out kato, the only group member, so it returns the contacts that belong to no
		// group, including the nameless one.
		assertIds(ContactsUtility.getContacts(ctx, -2L, null, false, null, false), suzuki, abe, raw);
	}

	@Test
	public void indexFlagAddsHeaderRowsInReadingOrder() {
		// Each header row has id -1 and carries the index word. The expected order か, さ, A puts
		// kana readings before the Latin name, and abe, with no reading, is filed under the first
		// letter of its name.
		List<Contact> list = ContactsUtility.getContacts(ctx, -1L, null, false, null, false, true);
		assertEquals(6, list.size());
		String[] words = {"か", null, "さ", null, "A", null};
		long[] ids = {-1, kato, -1, suzuki, -1, abe};
		for (int i = 0; i < list.size(); i++) {
			assertEquals(ids[i], list.get(i).getId());
			if (words[i] != null) assertEquals(words[i], list.get(i).getIndexWord());
		}
		List<IndexData> lid = ContactsUtility.getIndexDataList(list, null);
		assertEquals(3, lid.size());
		// One IndexData per header, holding the header's list position. The third header ("A") is
		// at index 4.
		assertEquals(4, lid.get(2).getPosition());
		// A list without headers gives null, not an empty list.
		assertNull(ContactsUtility.getIndexDataList(ContactsUtility.getContacts(ctx, -1L, null, false, null, false), null));
	}

	@Test
	public void searchMatchesReadingAndShowsAMatchedMail() {
		List<Contact> list = ContactsUtility.getContacts(ctx, -1L, null, false, null, false, true);
		// An empty search word returns the same list back, compared with equals.
		assertEquals(list, ContactUtility.getSearchContactListAll(ctx, list, ""));
		// katakana finds the hiragana reading
		assertIds(ContactUtility.getSearchContactListAll(ctx, list, "スズ"), suzuki);
		List<Contact> byMail = ContactUtility.getSearchContactListAll(ctx, list, "example");
		assertIds(byMail, kato);
		// A hit found in the mail address, not the name, is flagged and records the matched
		// address as its search word.
		assertTrue(byMail.get(0).isSearchWordFlag());
		assertEquals("kato@example.com", byMail.get(0).getSearchWord());
		// No hit gives null rather than an empty list.
		assertNull(ContactUtility.getSearchContactListAll(ctx, list, "zzz"));
	}

	private long add(String family, String reading, String company, long group, String mail) {
		Contact c = contact(family, null, null, mail);
		c.setPhoneticFamilyName(reading);
		if (company != null) c.setLOrganizations(-1L, company, "", 1, "");
		if (group > 0) c.setLGroup(group, -1L, "");
		return save(c);
	}

	/**
	 * Checks the order as well as the membership.
	 */
	private static void assertIds(List<Contact> list, long... ids) {
		assertEquals(ids.length, list.size());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], list.get(i).getId());
		}
	}
}
