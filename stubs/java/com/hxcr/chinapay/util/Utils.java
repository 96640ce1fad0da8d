/*
 * Stand-in for the ChinaPay payment plugin's result holder, which can't be had here. The plugin
 * stand-in never pays, so there is no result unless a test sets one with setPayResult.
 */
package com.hxcr.chinapay.util;

public class Utils {
	private static String payResult;
	private static String packageName;

	public static String getPayResult() {
		return payResult;
	}

	/** For tests only: the result the real plugin would leave after a payment. */
	public static void setPayResult(String result) {
		payResult = result;
	}

	public static void setPackageName(String name) {
		packageName = name;
	}
}
