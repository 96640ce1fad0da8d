/*
 * Checks StringUtil and DateUtil directly; the class has no RunWith and so runs as plain JUnit.
 * Each test feeds a few valid and invalid inputs and pins the exact text or verdict returned.
 */
package com.bellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellezo.util.DateUtil;
import com.bellezo.util.StringUtil;

import org.junit.Test;

import java.util.TimeZone;

/** The number, date, input and masking rules the screens rest on. */
public class TextRulesTest {

	@Test
	public void numbersRoundHalfUpToTheirPlacesAndOtherTextStays() {
		assertEquals("1234.50", StringUtil.formatDecimal("1234.5"));
		// Half-up: 0.125 becomes 0.13, where half-even rounding would give 0.12.
		assertEquals("0.13", StringUtil.formatDecimal("0.125"));
		assertEquals("0.0000", StringUtil.formatDecimal4("0"));
		assertEquals("1.2346", StringUtil.formatDecimal4("1.23456"));
		// One decimal place: 11.074... rounds to 11.1.
		assertEquals("11.1", StringUtil.formatTimesRate("11.07428571428571428571"));
		// Text that is not a number, and null, come back unchanged.
		assertEquals("--", StringUtil.formatDecimal("--"));
		assertEquals(null, StringUtil.formatDecimal(null));
	}

	@Test
	public void secondsShowAsDayAndTimeInTheLocalZone() {
		TimeZone zone = TimeZone.getDefault();
		// 1717171200 is midnight in Shanghai, which in UTC is still the previous day, so the zone
		// is pinned here and restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2024-06-01", DateUtil.formatTimeToDate("1717171200"));
			// 34200 seconds, or 9.5 hours, after that midnight.
			assertEquals("09:30", DateUtil.formatSecondsToTime("1717205400"));
			assertEquals("", DateUtil.formatTimeToDate("null"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void mobileAndPasswordRules() {
		assertFalse(StringUtil.isIllegalMobile("13912345678"));
		// A second digit of 2 is refused, as is a letter in the number.
		assertTrue(StringUtil.isIllegalMobile("12912345678"));
		assertTrue(StringUtil.isIllegalMobile("1391234567a"));
		assertFalse(StringUtil.isIllegalPass("abc123"));
		assertTrue(StringUtil.isIllegalPass("abc 123"));
		assertTrue(StringUtil.isIllegalPass("密码abcdef"));
		// Twenty characters exceed the 18-character limit stated in the screens' hints.
		assertTrue(StringUtil.isIllegalPass("a1234567890123456789"));
		assertTrue(StringUtil.isBlank("  "));
	}

	@Test
	public void numbersAreMaskedForShow() {
		assertEquals("138****5678", StringUtil.hideMobileNum("13812345678"));
		// Keeps the first four and last four characters and stars the rest: 18 characters give ten
		// stars.
		assertEquals("1101**********1234", StringUtil.hintCardNum("110101199001011234"));
		assertEquals("", StringUtil.hintCardNum(""));
		assertEquals("4321", StringUtil.showCardLast4("6222000011114321"));
	}

	@Test
	public void namesMustBeChineseAndIdsCarryTheirCheckDigit() {
		assertFalse(StringUtil.isNotChinese("张三"));
		assertTrue(StringUtil.isNotChinese("Zhang San"));
		assertFalse(StringUtil.isIllegalCertificate("11010519491231002X"));
		assertFalse(StringUtil.isIllegalCertificate("110101199003077758"));
		// Changing only the check digit makes the ID illegal, and 17 digits is too short.
		assertTrue(StringUtil.isIllegalCertificate("110101199003077757"));
		assertTrue(StringUtil.isIllegalCertificate("11010119900307775"));
	}
}
