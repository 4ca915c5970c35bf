/*
 * Checks the text helpers that sort search input: blank detection, kana conversion between
 * hiragana and full-width and half-width katakana, and the digit, phone-number and Latin-letter
 * checks.
 */
package com.melnedor.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilityTest {

	@Test
	public void blankMeansNullEmptyOrOnlySpaces() {
		assertTrue(CommonUtility.checkSpace(null));
		assertTrue(CommonUtility.checkSpace(""));
		assertTrue(CommonUtility.checkSpace(" \t\n"));
		// The full-width ideographic space also counts as blank.
		assertTrue(CommonUtility.checkSpace("\u3000"));
		assertFalse(CommonUtility.checkSpace(" a "));
	}

	@Test
	public void kanaIsConvertedBothWays() {
		assertEquals("ガッコウ ABC", CommonUtility.zenkakuHiraganaToZenkakuKatakana("がっこう ABC"));
		// ヴ has a hiragana form, so it turns into ゔ and is not left as katakana.
		assertEquals("ゔぁいおりん", CommonUtility.zenkakuKatakanaToZenkakuHiragana("ヴァイオリン"));
		// In half-width form the voiced and semi-voiced marks become separate characters, so the
		// output is longer than the input. Digits pass through unchanged.
		assertEquals("ｶﾞｯｺｳ･ﾊﾟﾝｰｳﾞ1",
				CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana("ガッコウ・パンーヴ1"));
		assertEquals("ガッコウ・パンーヴ1",
				CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana("ｶﾞｯｺｳ･ﾊﾟﾝｰｳﾞ1"));
		// a mark that cannot join the letter before it stays a mark of its own
		assertEquals("ア゛ヲ゜", CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana("ｱﾞｦﾟ"));
	}

	@Test
	public void searchWordsAreSortedIntoNumbersPhoneNumbersAndLetters() {
		assertTrue(CommonUtility.checkNumber("1234567"));
		// Only digits count. A hyphen, or an empty string, fails.
		assertFalse(CommonUtility.checkNumber("123-4567"));
		assertFalse(CommonUtility.checkNumber(""));

		assertTrue(CommonUtility.checkPhoneNumber("090-1234-5678"));
		// Digits, hyphens, '+', '*' and '#' are accepted, but a string made only of hyphens is not
		// a phone number.
		assertTrue(CommonUtility.checkPhoneNumber("+81*#"));
		assertFalse(CommonUtility.checkPhoneNumber("--"));
		assertFalse(CommonUtility.checkPhoneNumber("tel1"));

		assertTrue(CommonUtility.checkAtoZ("Smith"));
		assertFalse(CommonUtility.checkAtoZ("Smith2"));
		// Full-width Latin letters do not count as A to Z.
		assertFalse(CommonUtility.checkAtoZ("ｓｍｉｔｈ"));
		assertFalse(CommonUtility.checkAtoZ(""));
	}
}
