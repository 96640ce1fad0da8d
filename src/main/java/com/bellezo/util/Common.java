package com.bellezo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.solveza.BuildConfig;
import com.bellezo.view.dialog.LoadingProgressDialog;
import com.bellezo.view.dialog.PromptDoubleDialog;
import com.bellezo.view.dialog.PromptOneDialog;

/**
 * Shared helpers: debug log, the app's dialogs, the screen size and the device facts.
 */
public class Common {
	private static final String TAG = "bellezo";

	public static int WIDTH_SCREEN;
	public static int HEIGHT_SCREEN;

	/** The last two-button prompt shown; its OK listener dismisses it through this field. */
	public static PromptDoubleDialog promptDoubleDialog;

	/** The last loading dialog shown; the screen that showed it cancels it on the answer. */
	public static LoadingProgressDialog dialogLoading;

	public static void log(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void showHintDialog(Context context, String msg) {
		PromptOneDialog dialog = PromptOneDialog.createDialog(context);
		dialog.setMessage(msg);
		dialog.setOK(true);
		dialog.show();
	}

	public static void showHintDialog(Context context, int msgId) {
		showHintDialog(context, context.getString(msgId));
	}

	public static void showHintDoubleDialog(Context context, String msg, View.OnClickListener okListener) {
		promptDoubleDialog = PromptDoubleDialog.createDialog(context);
		promptDoubleDialog.setTitle();
		promptDoubleDialog.setMessage(msg);
		promptDoubleDialog.setOK(okListener);
		promptDoubleDialog.setCancel();
		promptDoubleDialog.show();
	}

	public static void showLoading(Context context, String msg) {
		dialogLoading = LoadingProgressDialog.createDialog(context);
		dialogLoading.setMessage(msg);
		dialogLoading.show();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/** The SIM operator code (MCC+MNC), blank without a SIM or when it may not be read. */
	public static String getIMSIType(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getSimOperator();
			return operator == null ? "" : operator;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The active network's type name, e.g. WIFI or MOBILE; blank when offline. */
	public static String getNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getSDKLevel() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** The app's version code, 0 when the package can't be read. */
	public static int getSystemVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** The app's version name, blank when the package can't be read. */
	public static String getSystemVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** Blank when the platform refuses the device id, as it does for ordinary apps. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Blank when the platform refuses the subscriber id. */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (RuntimeException e) {
			return "";
		}
	}
}
