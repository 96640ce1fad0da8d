/*
 * Static helpers that each report one fixed event id through MobclickAgent.onEvent with the given
 * context. Some go through commonUse and others call onEvent directly, which has the same effect.
 */
package com.bellezo.constants;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计工具类
 */
public class UMengStatistics {

	public static void useDaily(Context mContext) {
		commonUse(mContext, "user_daily");
	}
	
	/**
	 * Passes the event id to onEvent unchanged, so an id string here is the name the event is
	 * recorded under.
	 */
	private static void commonUse(Context mContext,String function){
		MobclickAgent.onEvent(mContext, function);
	}
	
	public static void useNow(Context mContext) {
		commonUse(mContext, "user_now");
	}
	

	public static void login(Context mContext) {
		commonUse(mContext, "buy_login");
	}
	public static void getBuyBegin(Context mContext){
		MobclickAgent.onEvent(mContext, "buy_begin");
	}
	public static void buySubmit(Context mContext){
		MobclickAgent.onEvent(mContext, "buy_submit");
	}
	
	public static void registerBegin(Context mContext){
		commonUse(mContext, "regiser_begin");
	}
	public static void getRegisterCode(Context mContext){
		MobclickAgent.onEvent(mContext, "register_getCode");
	}
	public static void registerSubmit(Context mContext){
		MobclickAgent.onEvent(mContext, "register_submit");
	}
}
