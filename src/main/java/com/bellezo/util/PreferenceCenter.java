/*
 * Stores the login number, whether to remember it, the fund update date and a first-launch flag in
 * one private SharedPreferences file. A single lazily created instance is handed out by
 * getInstance; it holds no state itself, so every read and write goes through the Context passed
 * in. Each save uses commit, which writes synchronously before returning.
 */
package com.bellezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Date;

/**
 * 
 * 参数保存类，单例模式
 * 
 */
public class PreferenceCenter {
	private static PreferenceCenter instance;

	private PreferenceCenter() {
	}

	public static PreferenceCenter getInstance() {
		if (instance == null) {
			instance = new PreferenceCenter();
		}
		return instance;
	}

	public static final String USER_INFO_FILE = "USER_INFO_FILE";
	public static final String LOGIN_NUM = "LOGIN_NUM";
	public static final String ISSAVE_LOGIN_NUM = "ISSAVE_LOGIN_NUM";
	public static final String FUND_UPDATE_DATE = "FUND_UPDATE_DATE";

	public static final String IS_FIRST = "IS_FIRST";

	public final void saveLoginNum(Context context, String loginNum) {
		SharedPreferences preference = context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(LOGIN_NUM, loginNum);
		editor.commit();
	}

	public final String loadLoginNum(Context context) {
		SharedPreferences preference = context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
		// An empty string means no login number has been saved.
		return preference.getString(LOGIN_NUM, "");
	}

	public final void saveIsLoginNum(Context context, boolean flag) {
		SharedPreferences preference = context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(ISSAVE_LOGIN_NUM, flag);
		editor.commit();
	}

	public final boolean loadIsLoginNum(Context context) {
		SharedPreferences preference = context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
		// Defaults to true, so the login number is remembered until saveIsLoginNum(false) is
		// stored.
		return preference.getBoolean(ISSAVE_LOGIN_NUM, true);
	}

	public final void saveFundUpdateDate(Context context, Date date) {
		SharedPreferences preference = context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		// The date is stored as the text DateUtil.formatDate produces. loadFundUpdateDate returns
		// that text unparsed, or an empty string if no date was ever saved.
		editor.putString(FUND_UPDATE_DATE, DateUtil.formatDate(date));
		editor.commit();
	}

	public final String loadFundUpdateDate(Context context) {
		SharedPreferences preference = context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
		return preference.getString(FUND_UPDATE_DATE, "");
	}

	public final boolean isFirst(Context context) {
		SharedPreferences preference = context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
		// True until saveFirst runs once; nothing in this class writes true back, so the flag
		// stays false afterwards.
		return preference.getBoolean(IS_FIRST, true);
	}

	public final void saveFirst(Context context) {
		SharedPreferences preference = context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(IS_FIRST, false);
		editor.commit();
	}

	
}
