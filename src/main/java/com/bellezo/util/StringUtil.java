package com.bellezo.util;

import java.math.BigDecimal;

/**
 * Text checks and number formats used by the screens.
 */
public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** True for a plain decimal number such as "12", "0.5" or "3."; false for blank text or a lone point. */
	public static boolean isNumber(String str) {
		return str != null && str.trim().matches("\\d+(\\.\\d*)?|\\.\\d+");
	}

	/** A number rounded half-up to two places, e.g. "1234.5" gives "1234.50"; other text as is. */
	public static String formatDecimal(String number) {
		return format(number, 2);
	}

	/** A number rounded half-up to four places, e.g. "1.23456" gives "1.2346"; other text as is. */
	public static String formatDecimal4(String number) {
		return format(number, 4);
	}

	/** How many times the bank rate a fund earns, to one place, e.g. "12.04" gives "12.0". */
	public static String formatTimesRate(String times) {
		return format(times, 1);
	}

	private static String format(String number, int scale) {
		try {
			return new BigDecimal(number.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return number;
		}
	}

	/** True unless the number is a mainland mobile: 11 digits, 1 then 3 to 9. */
	public static boolean isIllegalMobile(String mobile) {
		return mobile == null || !mobile.matches("1[3-9]\\d{9}");
	}

	/** True unless the password is 6 to 18 letters and digits. */
	public static boolean isIllegalPass(String pass) {
		return pass == null || !pass.matches("[A-Za-z0-9]{6,18}");
	}

	/** True unless the name is written in Chinese characters only. */
	public static boolean isNotChinese(String name) {
		return name == null || !name.matches("[\\u4e00-\\u9fa5]+");
	}

	/** True unless the id is an 18-place resident id whose last place is its check digit. */
	public static boolean isIllegalCertificate(String id) {
		if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
			return true;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17));
	}

	/** Hides all but the first and last four places of a card or id number. */
	public static String hintCardNum(String num) {
		if (num == null || num.length() <= 8) {
			return num == null ? "" : num;
		}
		StringBuilder sb = new StringBuilder(num.substring(0, 4));
		for (int i = 8; i < num.length(); i++) {
			sb.append('*');
		}
		return sb.append(num.substring(num.length() - 4)).toString();
	}

	/** The last four places of a card number. */
	public static String showCardLast4(String card) {
		if (card == null) {
			return "";
		}
		return card.length() <= 4 ? card : card.substring(card.length() - 4);
	}

	/** Hides the middle four digits of a mobile number, e.g. 138****5678. */
	public static String hideMobileNum(String mobile) {
		if (mobile == null || mobile.length() != 11) {
			return mobile == null ? "" : mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}
}
