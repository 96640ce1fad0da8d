/*
 * Gathers device and build details into static fields when the process starts, installs a
 * persistent cookie store as the default cookie handler, and sets the login flag from whether a
 * "ucookie" cookie is still stored from an earlier run. After that, screens read and change login
 * state through login, logout and isLogin, share version strings, a fund code and a card list
 * through plain getters and setters, and get one lazily built BelleZoApi bound to this
 * Application.
 */
package com.bellezo.japplication;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.toolbox.PersistentCookieStore;
import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.Card;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide state: device info in static fields, the persistent cookie store and one shared
 * BelleZoApi.
 */
public class JApplication extends Application {
	/**
	 * Card list kept on the Application so screens can pass it between them; setCardlist replaces
	 * the reference instead of copying into it.
	 */
	public List<Card> cardlist = new ArrayList<Card>();
	
	public void SetHttpMinVersion(String VerText)
	{
		HttpMinVersion = VerText;
	}
	public String GetHttpMinVersion()
	{
		return HttpMinVersion;
	}
	
	public void SetMinVersion(String VerText)
	{
		MinVersion = VerText;
	}
	
	public String GetMinVersion()
	{
		return MinVersion;
	}
	
	public void SetNewVersion(String VerText)
	{
		NewVersion = VerText;
	}
	
	public String GetNewVersion()
	{
		return NewVersion;
	}
	
	
	/**
	 * String login flag stored on its own; nothing here ties it to isHasLogin or to the cookie
	 * check.
	 */
	public void SetLoginFlag(String flag)
	{
		LoginFlag = flag;
	}
	
	public String GetLoginFlag()
	{
		return LoginFlag;
	}
	
	public void SetfundCode(String code)
	{
		fundCode = code;
	}
	
	public String GetfundCode()
	{
		return fundCode;
	}
	
	
	
	public List<Card> getCardlist() {
		return cardlist;
	}
	
	public void setCardlist(List<Card> cardlist) {
		this.cardlist = cardlist;
	}

	private String LoginFlag;
	
	public static String MODEL = "";
	public static String BRAND = "";
	public static String OPERATOR = ""; 
	public static String NETWORK = ""; 
	public static String SDK_LEVEL = "";
	public static int SYSTEM_VERSION;
	public static String SYSTEM_VERSION_NAME = "";
	public static String IMEI = "";
	public static String IMSI = "";
	public static String curVersion;
	public static String minVersion;
	private String MinVersion;
	private String NewVersion;
	private String HttpMinVersion;
	private String fundCode;
	
	public static boolean isHasLogin = false;
	
	/**
	 * 5 * 60 * 1000 = 300000 milliseconds.
	 */
	public static long sessionTimeout = 5*60*1000;//5分钟
	
	public static double RATE = 0.35; //费率
	
	private PersistentCookieStore cookieStore;
	
	private BelleZoApi api;
	
	public static String VERSION_NAME = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		MODEL = Common.getModel();
		OPERATOR = Common.getIMSIType(getApplicationContext());
		BRAND = Common.getBrand();
		NETWORK = Common.getNetwork(getApplicationContext());
		SDK_LEVEL = Common.getSDKLevel();
		SYSTEM_VERSION = Common.getSystemVersionCode(getApplicationContext());
		SYSTEM_VERSION_NAME = Common.getSystemVersionName(getApplicationContext());
		// IMEI is still "" at this point in a fresh process, so getIMEI falls through to
		// Common.getIMEI; later calls reuse the cached value.
		IMEI = getIMEI(getApplicationContext());
		IMSI = Common.getIMSI(getApplicationContext());
		VERSION_NAME = getVersionName();
		
		// 取不到IMEI和IMSI时（如模拟器）使用默认值
		if(StringUtil.isBlank(IMEI)){
			IMEI = "866365000567780";
		}
		if(StringUtil.isBlank(IMSI)){
			IMSI = "23230866365000567780";
		}
		Common.log("IMEI = " + IMEI);
		Common.log("IMSI = " + IMSI);
		// The cookie handler must be in place before internalIsLogin runs, since that method reads
		// this store. ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server
		// that sent them, and CookieHandler.setDefault makes HttpURLConnection-based requests use
		// this store.
		cookieStore = PersistentCookieStore.getInstance(this);
		CookieManager cm = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler.setDefault(cm);
        
        internalIsLogin();
	}
	
	/**
	 * Asks the package manager for versionName only while the cached value is blank; if the lookup
	 * throws, the value stays blank and the next call tries again.
	 */
	public String getVersionName() {
		if (StringUtil.isBlank(VERSION_NAME)) {
			try {
				VERSION_NAME = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext()
						.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();

			}
		}
		return VERSION_NAME;
	}
	
	public String getIMEI(Context context){
		if(StringUtil.isBlank(IMEI)){
			IMEI = Common.getIMEI(context);
		}
		return IMEI;
	}
	
	/** 
	 * <p>注销某用户.</p> 
	 */ 
	public void logout() {
		// Clearing every stored cookie also removes the ucookie that internalIsLogin looks for, so
		// the next process start comes up logged out too.
		cookieStore.removeAll();
		isHasLogin = false;
	}
	
	public boolean isLogin() {
		return isHasLogin;
	}
	
	/** 
	 * <p>根据cookie判定是否已经登录.</p> 
	 */ 
	private void internalIsLogin() {
		// Starts from false so a missing cookie means logged out; any cookie named exactly
		// "ucookie" (case-sensitive) sets it to true, and later cookies in the list cannot set it
		// back.
		isHasLogin = false;
		List<HttpCookie> cookies = cookieStore.getCookies();
		for (Iterator<HttpCookie> iterator = cookies.iterator(); iterator.hasNext();) {
			HttpCookie httpCookie = iterator.next();
			if (httpCookie.getName().equals("ucookie")) {
				isHasLogin = true;
			}
		}
		
	}
	
	/**
	 * Sets only the in-memory flag; after a restart the state comes from whether a ucookie is in
	 * the cookie store.
	 */
	public void login(){
		isHasLogin = true;
	}
	
	/**
	 * Built on the first call and reused afterward, so every caller shares one BelleZoApi
	 * instance.
	 */
	public BelleZoApi getApi() {
		if (api == null) {
			api = new BelleZoApi(this);
		}
		return api;
	}
}
