/*
 * Stand-in for the ChinaPay payment plugin's entry screen, which can't be had here. It takes the
 * CpPay request in the "xml" extra and closes without paying, so no result is left (see Utils).
 */
package com.hxcr.chinapay.activity;

import android.app.Activity;
import android.os.Bundle;

public class Initialize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
