package com.melnedor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefixUtilityTest {

	@Test
	public void prefixesAreNumberedInOrderAndCanBeChangedAndRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = context.openOrCreateDatabase(Prefix.DB_NAME, Context.MODE_PRIVATE, null);
		PrefixUtility.createTable(db, context);
		assertNull(PrefixUtility.getPrefix(db));

		Prefix first = new Prefix();
		first.setTitle("Withheld");
		first.setNumber("184");
		PrefixUtility.insert(db, first);
		Prefix second = new Prefix();
		second.setTitle("Shown");
		second.setNumber("186");
		second.setNoneZeroFlag(1);
		PrefixUtility.insert(db, second);

		List<Prefix> all = PrefixUtility.getPrefix(db);
		assertEquals(2, all.size());
		Prefix stored = PrefixUtility.getPrefix(db, 2L);
		assertEquals("186", stored.getNumber());
		assertEquals(2, stored.getOrder());
		assertEquals(1, stored.getNoneZeroFlag());

		stored.setNumber("0120");
		PrefixUtility.update(db, stored);
		assertEquals("0120", PrefixUtility.getPrefix(db, 2L).getNumber());

		PrefixUtility.delete(db, PrefixUtility.getPrefix(db, 1L));
		assertNull(PrefixUtility.getPrefix(db, 1L));
		assertEquals(1, PrefixUtility.getPrefix(db).size());
		db.close();
	}
}
