/*
 * Stand-in for the ChinaPay payment plugin's global state, which can't be had here: init clears
 * the last result.
 */
package com.hxcr.chinapay.util;

public class CPGlobaInfo {

	public static void init() {
		Utils.setPayResult(null);
	}
}
