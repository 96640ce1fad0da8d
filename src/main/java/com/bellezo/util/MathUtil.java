/*
 * Small numeric helpers: two-decimal formatting, a bounded random int, 24 random bytes and hex
 * parsing.
 */
package com.bellezo.util;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Random;

public class MathUtil {

	/**
	 * 两位小数展示
	 */
	public static final String getDoubleString(Double D) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(D);
	}

	/**
	 * 获取一个范围数字
	 * 
	 * @param limit
	 * @param d
	 * @return
	 */

	public static final int getRandom(int limit, int d) {
		Random ran = new Random();

		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The unsigned shift clears the sign bit, so the modulo is never negative; limit 5 and d
		// 10 give 5 to 14. A d of zero throws.
		return (ran.nextInt() >>> 1) % d + limit;
	}

	public static final byte[] getRandom3DES() {
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[24];
		for (int i = 0; i < 24; i++) {
			bytes[i] = (byte) random.nextInt(0xFF);
		}
		return bytes;
	}

	public static final int hexToDemical(String value) {
		return Integer.valueOf(value, 16);
	}

}
