/*
 * Stand-in for the UMeng push SDK, which can't be had here: the device is never registered, so
 * its registration id is blank.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
