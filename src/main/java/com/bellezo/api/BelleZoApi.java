/*
 * Wraps the fund service's HTTP endpoints: each public method builds a relative path plus a query
 * string or form map, queues a Volley string request, and reports the outcome through one of the
 * listener interfaces declared at the top. All requests go through sendGetRequest or
 * sendPostRequest, which prefix the base URL and tag the request, so cancel(tag) can drop it later
 * on the one shared queue. Every response handler parses the body as JSON and reads its ecode;
 * zero leads to the success callback with beans filled from the data object. Other codes go either
 * to a method-specific error callback or to ApiErrorListener.onNetworkError. Transport failures
 * and malformed or incomplete JSON also end in onNetworkError, so callers get exactly one callback
 * per delivered response.
 */
package com.bellezo.api;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bellezo.infobean.AccountInfo;
import com.bellezo.infobean.BankInfo;
import com.bellezo.infobean.BoundInfo;
import com.bellezo.infobean.Card;
import com.bellezo.infobean.Config;
import com.bellezo.infobean.FundInfo;
import com.bellezo.infobean.Hold;
import com.bellezo.infobean.HoldDetail;
import com.bellezo.infobean.Trade;
import com.bellezo.japplication.JApplication;
import com.bellezo.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelleZoApi {
	
	public static interface ConfigListener {
		void onConfig(Config config);
	}
	
	public static interface FundListListener {
		void onFundList(List<FundInfo> funds);
	}
	
	/**
	 * onLoginError receives the server's non-zero ecode and its emsg text; a failure reply that
	 * lacks emsg makes getString throw, and the caller gets ApiErrorListener.onNetworkError
	 * instead.
	 */
	public static interface LoginListener {
		void onLoginOk(AccountInfo u);
		void onLoginError(int error_no, String msg);
	}
	
	public static interface VcodeListener {
		void onVcodeOk();
	}
	
	public static interface ResetVcodeListener {
		void onResetVcodeOk();
	}

	public static interface RegisterListener {
		void onRegisterOk();
	}

	/**
	 * Despite its name, this is called for transport failures, for bodies that are not the
	 * expected JSON, and, in most methods here, for a non-zero ecode, so a caller cannot tell
	 * these cases apart.
	 */
	public static interface ApiErrorListener {
		void onNetworkError();
	}
	
	/**
	 * The first argument carries the summary's assets string and the second its profit string.
	 */
	public static interface AllPropertyListener {
		void onAllPropertyOk(String properties,String trailer);
	}
	
	public static interface HoldListListener {
		void onHoldList(List<Hold> hold);
	}
	
	public static interface TradeListListener {
		void onTradeList(List<Trade> trades);
	}
	
	public static interface ChangePasswordListener {
		void onChangePasswordOk();
		void onChangePasswordError(int error_no, String msg);
	}
	
	/**
	 * onBoundInfo receives the signed order data for the first binding step; onBoundError gets
	 * only the server's emsg, without the code.
	 */
	public static interface BoundCardListener {
		void onBoundInfo(BoundInfo info);
		void onBoundError(String msg);
	}
	/**
	 * Maps the three outcomes of the second binding step: ecode 0, ecode 1001, and any other code.
	 */
	public static interface BoundCard2Listener {
		void onBounding();
		void onBoundOk();
		void onBoundError();
	}
	
	public static interface CardListListener {
		void onCardList(List<Card> cards);
	}
	
	/**
	 * Unlike the other error callbacks here, the error code arrives as a String, because subscript
	 * reads ecode with getString.
	 */
	public static interface SubscriptListener {
		void onSubOk();
		void onSubError(String error_no, String msg);
	}
	
	public static interface RedeemListener {
		void onRedeemOk();
		void onRedeemError(int error_no, String msg);
	}
	
	public static interface AccountInfoListener {
		void onAccountInfoOk(AccountInfo account);
		void onAccountInfoError(int error_no, String msg);
	}
	
	public static interface ResetPasswordListener {
		void onResetPasswordOk();
	}
	
	public static interface HoldDetailListener {
		void onHoldDetail(List<HoldDetail> details);
	}
	
	/**
	 * The single queue shared by every request this object sends; cancel(tag) relies on all
	 * requests living here.
	 */
	private RequestQueue mQueue;
	
	/**
	 * Builds the queue from the application context rather than an activity, so the queue does not
	 * hold on to a screen.
	 */
	public BelleZoApi(JApplication app) {
		mQueue = Volley.newRequestQueue(app.getApplicationContext());
	}
	
	/**
	 * Used for every endpoint that takes no body; callers put any parameters into url themselves,
	 * already encoded with encode().
	 */
	private void sendGetRequest(Object tag, String url, Listener<String> listener, ErrorListener errorListener) {
		// The base address can be overridden by the fundservice.url system property; the relative
		// path is appended as is, so "fund/list.php" becomes the base followed directly by that
		// path.
		url = System.getProperty("fundservice.url", "https://api.fundservice.example/") + url;
		
		ParamsRequest request = new ParamsRequest(
				Method.GET, 
				url, 
				listener, 
				errorListener);
		
		request.setTag(tag);
		mQueue.add(request);
	}
	
	/**
	 * The params map is modified in place and then handed to the request, which keeps a reference
	 * to it, so the caller must not reuse or change the map after this call.
	 */
	private void sendPostRequest(Object tag, String url, Map<String, String> params, Listener<String> listener, ErrorListener errorListener) {
		url = System.getProperty("fundservice.url", "https://api.fundservice.example/") + url;
		
		ParamsRequest request = new ParamsRequest(
				Method.POST, 
				url, 
				listener, 
				errorListener);
		
		// Runs before setParams so that Volley, which form-encodes the map returned by getParams
		// as the POST body, sees only non-null values.
		for (Map.Entry<String, String> param : params.entrySet()) {
			// a missing value is sent as the text "null", as encode() writes it in a query
			param.setValue(String.valueOf(param.getValue()));
		}
		request.setParams(params);
		request.setTag(tag);
		mQueue.add(request);
	}
	
	/**
	 * Used for every value put into a query string; for example "a b" becomes "a+b" and a null
	 * value becomes the text "null". UTF-8 is a charset every Java runtime must support, so the
	 * checked exception is only rethrown unchecked.
	 */
	private static String encode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Inner subclass that lets a StringRequest carry a form map; Volley reads it through getParams
	 * when building the POST body.
	 */
	private class ParamsRequest extends StringRequest {

		private Map<String, String> params;

		public ParamsRequest(int method, String url,
				Listener<String> listener, ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}
		
		public void setParams(Map<String, String> params) {
			this.params = params;
		}

		/**
		 * For GET requests setParams is never called, so this returns null and no form parameters
		 * are attached.
		 */
		@Override
		protected Map<String, String> getParams() {
			return params;
		}

	}

	/**
	 * Cancels every queued or running request sent with this tag on the shared queue; Volley does
	 * not deliver responses of cancelled requests to their listeners.
	 */
	public void cancel(Object tag) {
		mQueue.cancelAll(tag);
	}
	
	/**
	 * Fetches the service configuration: the rate and the bank table are read from data.financial.
	 * A non-zero ecode is reported the same way as a network failure.
	 */
	public void loadConfig(Object tag, final ConfigListener listener, final ApiErrorListener error_listener) {
		String url = "conf/qianjing.php";System.out.println(url);
		sendGetRequest(tag, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONObject data = res.getJSONObject("data");
								Config config = new Config();
								JSONObject financial = data.getJSONObject("financial");
								// The JSON number is read as double and narrowed to float for the
								// Config bean.
								float rate = (float)financial.getDouble("rate");
								config.setRate(rate);
								List<BankInfo> banks = parseBanks(financial.getJSONObject("banks"));
								config.setBanks(banks);
								listener.onConfig(config);
							} else {
								error_listener.onNetworkError();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							error_listener.onNetworkError();
						}
					}
					
					// Each key of the banks object maps to a five-element array read by position:
					// isShow, name, isQuick, flag, code. The key itself is not stored, and a
					// shorter array or a wrong type throws JSONException, which aborts the whole
					// config.
					public List<BankInfo> parseBanks(JSONObject data) throws JSONException {
						List<BankInfo> banks = new LinkedList<BankInfo>();
						Iterator<String> keys = data.keys();
						while(keys.hasNext()) {
							BankInfo bank = new BankInfo();
							String key = keys.next();
							JSONArray b = data.getJSONArray(key);
							bank.isShow = b.getInt(0);
							bank.name = b.getString(1);
							bank.isQuick = b.getInt(2);
							bank.flag = b.getString(3);
							bank.code = b.getString(4);
							banks.add(bank);
						}
						return banks;
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	/**
	 * Reads data.funds into one FundInfo per element. Every field is required: a single missing or
	 * mistyped key in any fund throws JSONException, and the caller gets onNetworkError instead of
	 * a partial list.
	 */
	public void loadFundList(Object tag, final FundListListener listener, final ApiErrorListener error_listener) {
		String url = "fund/list.php";
		sendGetRequest(tag, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONArray funds = res.getJSONObject("data").getJSONArray("funds");
								List<FundInfo> fundInfos = new LinkedList<FundInfo>();
								for (int i = 0; i < funds.length(); i++) {
									JSONObject fundData = funds.getJSONObject(i);
									FundInfo fundInfo = new FundInfo();
									fundInfo.fdcode = fundData.getString("fdcode");
									fundInfo.name = fundData.getString("name");
									fundInfo.abbrev = fundData.getString("abbrev");
									
									// Money and rate values arrive as strings and are passed
									// through StringUtil formatting before they are stored, while
									// counts and status flags are read as ints.
									fundInfo.nav = StringUtil.formatDecimal(fundData.getString("nav"));
									fundInfo.type = fundData.getString("type");
									fundInfo.createDate = fundData.getString("createDate");
									
									fundInfo.pushDate = fundData.getString("pushDate");
									fundInfo.cashDay = fundData.getInt("cashDay");
									fundInfo.manager = fundData.getString("manager");
									fundInfo.managerIntro = fundData.getString("managerIntro");
									
									fundInfo.officeDate = fundData.getString("officeDate");
									fundInfo.corporation = fundData.getString("corporation");
									fundInfo.bank = fundData.getString("bank");
									fundInfo.shareScale = fundData.getString("shareScale");
									
									fundInfo.investTarget = fundData.getString("investTarget");
									fundInfo.investArea = fundData.getString("investArea");
									fundInfo.profit10K = StringUtil.formatDecimal4(fundData.getString("profit10K"));
									fundInfo.rate7Day = StringUtil.formatDecimal4(fundData.getString("rate7Day"));
									// calDate must be a JSON number; it is read as a long and kept
									// as its decimal text, so a non-numeric value fails the whole
									// list.
									fundInfo.calDate = ""+fundData.getLong("calDate");
									
									fundInfo.rateThisYear = StringUtil.formatDecimal(fundData.getString("rateThisYear"));
									fundInfo.rateMonth = StringUtil.formatDecimal(fundData.getString("rateMonth"));
									fundInfo.rateSeason = StringUtil.formatDecimal(fundData.getString("rateSeason"));
									fundInfo.rateHalfYear = StringUtil.formatDecimal(fundData.getString("rateHalfYear"));
									fundInfo.rateYear = StringUtil.formatDecimal(fundData.getString("rateYear"));
									
									fundInfo.rate2Year = StringUtil.formatDecimal(fundData.getString("rate2Year"));
									fundInfo.rate3Year = StringUtil.formatDecimal(fundData.getString("rate3Year"));
									fundInfo.rate4Year = StringUtil.formatDecimal(fundData.getString("rate4Year"));
									fundInfo.rate5Year = StringUtil.formatDecimal(fundData.getString("rate5Year"));
									
									fundInfo.holdPersonNum = fundData.getInt("holdPersonNum");
									fundInfo.purchasingN = fundData.getInt("purchasingN");
									fundInfo.totalAmount = StringUtil.formatDecimal(fundData.getString("totalAmount"));
									fundInfo.totalRevenue = StringUtil.formatDecimal(fundData.getString("totalRevenue"));
									
									fundInfo.purchaseStatus = fundData.getInt("purchaseStatus");
									fundInfo.redemStatus = fundData.getInt("redemStatus");
									fundInfo.minSubscript = StringUtil.formatDecimal(fundData.getString("minSubscript"));
									fundInfo.minAddition = StringUtil.formatDecimal(fundData.getString("minAddition"));
									
									fundInfo.minRedemp = StringUtil.formatDecimal(fundData.getString("minRedemp"));
									fundInfo.minHold = StringUtil.formatDecimal(fundData.getString("minHold"));
									fundInfo.manageFee = StringUtil.formatDecimal(fundData.getString("manageFee"));
									fundInfo.delegatFee = StringUtil.formatDecimal(fundData.getString("delegatFee"));
									
									fundInfo.recommend = fundData.getInt("recommend");
									
									// Funds are added in the array's order, so the list keeps the
									// server's ordering.
									fundInfos.add(fundInfo);
								}
								listener.onFundList(fundInfos);
							} else {
								error_listener.onNetworkError();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	/**
	 * Posts the mobile number and password as form fields mb and pwd. On success only uid and
	 * mobile are filled in the returned AccountInfo; the other fields are left for userInfo.
	 */
	public void login(Object tag, String mobile, String passwd, final LoginListener listener, final ApiErrorListener error_listener) {
		String url = "user/login_phone.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mb", mobile);
		params.put("pwd", passwd);
		sendPostRequest(tag, url, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONObject result = res.getJSONObject("data");
								
								AccountInfo u = new AccountInfo();
								String uid = result.getString("uid");
								u.setUid(uid);
								
								String mobile = result.getString("mobile");
								u.setMobile(mobile);
								
								listener.onLoginOk(u);
							} else {
								listener.onLoginError(error_no, res.getString("emsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	/**
	 * Sends no parameters and reads the current account from data, filling uid, mobile, nick, name
	 * and identity; all five keys must be present for the success callback to run.
	 */
	public void userInfo(Object tag, final AccountInfoListener listener, final ApiErrorListener error_listener) {
		String url = "user/self.php";
		sendGetRequest(tag, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
					System.out.println(response);
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONObject result = res.getJSONObject("data");
								
								AccountInfo u = new AccountInfo();
								String uid = result.getString("uid");
								u.setUid(uid);
								
								String mobile = result.getString("mobile");
								u.setMobile(mobile);
								
								String nick = result.getString("nick");
								u.setNick(nick);
								
								String name = result.getString("name");
								u.setName(name);
								
								String identity = result.getString("identity");
								u.setIdentity(identity);
								
								listener.onAccountInfoOk(u);
							} else {
								listener.onAccountInfoError(error_no, res.getString("emsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	/**
	 * Sends the mobile number as the mb query parameter to the registration endpoint. Any non-zero
	 * ecode is reported through onNetworkError, since VcodeListener has no error method.
	 */
	public void vcode(Object tag, String mobile, final VcodeListener listener, final ApiErrorListener error_listener) {
		String url = "user/regist_phone.php";
		url += "?mb=" + encode(mobile);
		sendGetRequest(tag, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONObject result = res.getJSONObject("data");
								listener.onVcodeOk();
							} else {
								error_listener.onNetworkError();
							}	
						} catch (JSONException e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	/**
	 * Same request shape as vcode, sending mb to a different endpoint; it presumably serves the
	 * password-reset flow, but only the endpoint differs here.
	 */
	public void resetvcode(Object tag, String mobile, final ResetVcodeListener listener, final ApiErrorListener error_listener) {
		String url = "user/sendvc.php";
		url += "?mb=" + encode(mobile);
		sendGetRequest(tag, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONObject result = res.getJSONObject("data");
								listener.onResetVcodeOk();
							} else {
								error_listener.onNetworkError();
							}
						} catch (JSONException e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}

	
	
	/**
	 * Posts vc, mb and pwd. The argument order here is vcode, mobile, password, unlike
	 * resetPassword, which takes mobile first, so callers must match each signature.
	 */
	public void register(Object tag, String vcode, String mobile, String password, final RegisterListener listener, final ApiErrorListener error_listener) {
		String url = "user/activ_phone.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc", vcode);
		params.put("mb", mobile);
		params.put("pwd", password);
		sendPostRequest(tag, url, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONObject result = res.getJSONObject("data");
								listener.onRegisterOk();
							} else {
								error_listener.onNetworkError();
							}
						} catch (JSONException e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}

	/**
	 * Posts mb, vc and pwd. The success callback needs a data object in the reply, because
	 * getJSONObject throws when it is absent, and that turns success into onNetworkError.
	 */
	public void resetPassword(Object tag, String mobile, String vcode, String password, final ResetPasswordListener listener, final ApiErrorListener error_listener) {
		String url = "user/resetpwd.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mb", mobile);
		params.put("vc", vcode);
		params.put("pwd", password);
		sendPostRequest(tag, url, params, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONObject result = res.getJSONObject("data");
								listener.onResetPasswordOk();
							} else {
								error_listener.onNetworkError();
							}
						} catch (JSONException e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	

	/**
	 * Posts the old and new passwords; a non-zero ecode passes the code and the server's emsg to
	 * onChangePasswordError.
	 */
	public void changePassword(Object tag, String password, String new_password, final ChangePasswordListener listener, final ApiErrorListener error_listener) {
		String url = "user/chgpwd.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldpwd", password);
		params.put("newpwd", new_password);
		
		sendPostRequest(tag, url, params, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// This handler catches Exception, not only JSONException, so an emsg that
						// is not a string fails the cast and still ends in onNetworkError.
						try {
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								listener.onChangePasswordOk();
							} else {
								String emsg = (String) res.get("emsg");
								listener.onChangePasswordError(error_no, emsg);
							}
						} catch (Exception e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	/**
	 * Reads data.general and passes its assets and profit strings unchanged, with no decimal
	 * formatting.
	 */
	public void allProperty(Object tag, final AllPropertyListener listener,final ApiErrorListener error_listener) {
		String url = "fund/general.php";
		sendGetRequest(tag, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject res = new JSONObject(response);
					int error_no = res.getInt("ecode");
					if (error_no == 0) {
						JSONObject jsonObject = res.getJSONObject("data").getJSONObject("general");
						
						String assets = jsonObject.getString("assets");
						
						String profit = jsonObject.getString("profit");
						listener.onAllPropertyOk(assets, profit);
					} else {
						error_listener.onNetworkError();
					}
				} catch (JSONException e) {
					error_listener.onNetworkError();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
		});
	}
	
	/**
	 * Reads data.assetses into Hold beans, one per element, keeping the server's order; the JSON
	 * key nav is stored in netValue.
	 */
	public void holdList(Object tag, final HoldListListener listener,final ApiErrorListener error_listener) {
		String url = "fund/assetses.php";
		sendGetRequest(tag, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					System.out.println(response);
					JSONObject res = new JSONObject(response);
					int error_no = res.getInt("ecode");
					if (error_no == 0) {
						JSONArray jsonArray = res.getJSONObject("data").getJSONArray("assetses");
						List<Hold> holds = new LinkedList<Hold>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Hold h = new Hold();
							
							h.uid = jsonObject.getString("uid");
							h.abbrev = jsonObject.getString("abbrev");
							h.fdcode = jsonObject.getString("fdcode");
							
							// Amounts are read as doubles and narrowed to float, while
							// subscripting, redemping and unpaid are read as ints.
							h.invest = (float)jsonObject.getDouble("invest");
							h.netValue = (float)jsonObject.getDouble("nav");
							h.shares = (float)jsonObject.getDouble("shares");
							
							h.income = (float)jsonObject.getDouble("income");
							h.subscripting = jsonObject.getInt("subscripting");
							h.redemping = jsonObject.getInt("redemping");
							
							h.unpaid = jsonObject.getInt("unpaid");
							holds.add(h);
						}
						listener.onHoldList(holds);
					} else {
						error_listener.onNetworkError();
					}
				} catch (JSONException e) {
					error_listener.onNetworkError();
				}
			}
			
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
			
		});
	}
	
	
	/**
	 * Reads data.operates into Trade beans. sum stays a string while nav and shares are narrowed
	 * to float, and every key listed must be present in each entry.
	 */
	public void tradeList(Object tag, final TradeListListener listener,final ApiErrorListener error_listener) {
		String url = "fund/oplogs.php";
		sendGetRequest(tag, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					System.out.println(response);
					JSONObject res = new JSONObject(response);
					int error_no = res.getInt("ecode");
					if (error_no == 0) {
						JSONArray jsonArray = res.getJSONObject("data").getJSONArray("operates");
						List<Trade> trades = new LinkedList<Trade>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Trade t = new Trade();
							
							t.opid = jsonObject.getInt("opid");
							t.abbrev = jsonObject.getString("abbrev");
							t.fdcode = jsonObject.getString("fdcode");
							
							t.card = jsonObject.getString("card");
							t.bank = jsonObject.getString("bank");
							t.nav = (float)jsonObject.getDouble("nav");
							
							t.sum = jsonObject.getString("sum");
							t.shares = (float)jsonObject.getDouble("shares");
							// opDate must be a JSON number that fits a long; its unit is not
							// interpreted here.
							t.opDate = jsonObject.getLong("opDate");
							
							t.operate = jsonObject.getString("operate");
							t.state = jsonObject.getString("state");
							t.reason = jsonObject.getString("reason");
							
							trades.add(t);
						}
						listener.onTradeList(trades);
					} else {
						error_listener.onNetworkError();
					}
				} catch (JSONException e) {
					error_listener.onNetworkError();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
			
		});
	}
	
	/**
	 * First step of binding a bank card: the card's fields go out as query parameters, and a
	 * successful reply carries signed order data that is returned as a BoundInfo.
	 */
	public void boundCard(Object tag, Card card, final BoundCardListener listener,final ApiErrorListener error_listener) {
		String url = "/user/chinapay_mobileopen.php";
		System.out.println(url);
		// bankname and username go straight to URLEncoder instead of encode(). If that throws
		// UnsupportedEncodingException, the method returns without sending anything and no
		// listener is called.
		try {
			url += "?card=" + encode(card.card);
			url += "&identityno=" + encode(card.identityno);
			url += "&bankname=" + URLEncoder.encode(card.bankname, "utf-8");
			url += "&bankserial=" + encode(card.bankserial);
			url += "&username=" + URLEncoder.encode(card.username, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		sendGetRequest(tag,url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					System.out.println(response);
					JSONObject res = new JSONObject(response);
					int error_no = res.getInt("ecode");
					if (error_no == 0) {
						JSONObject result = res.getJSONObject("data");
						BoundInfo t = new BoundInfo();
						
						// env is set to this fixed value rather than read from the reply; the
						// other five fields must all be present in data.
						t.env = "PRODUCT";
						t.merid = result.getString("merid");
						t.charactercode = result.getString("charactercode");
						
						t.merorderid = result.getString("merorderid");
						t.merordertime = result.getString("merordertime");
						t.sign = result.getString("sign");
						
						listener.onBoundInfo(t);
					} else {
						// A non-zero ecode passes only emsg to onBoundError; if emsg is missing,
						// getString throws and the caller gets onNetworkError instead.
						String emsg = res.getString("emsg");
						listener.onBoundError(emsg);
					}
				} catch (JSONException e) {
					error_listener.onNetworkError();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
			
		});
	}
	
	/**
	 * Second binding step: sends card, bank serial and an order id as query parameters. merorderid
	 * is the same key name that boundCard reads into BoundInfo.
	 */
	public void boundCard2(Object tag, String card, String bankserial, String merorderid, final BoundCard2Listener listener,final ApiErrorListener error_listener) {
		String url = "/user/chinapay_mobilebackverify.php";
		System.out.println(url);
		url += "?card=" + encode(card);
		url += "&bankserial=" + encode(bankserial);
		url += "&merorderid=" + encode(merorderid);
		sendGetRequest(tag,url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					System.out.println(response);
					JSONObject res = new JSONObject(response);
					int error_no = res.getInt("ecode");
					// The ecode chooses one of three callbacks. For example, a reply with ecode
					// 1001 calls onBounding, and ecode 5 calls onBoundError with no message.
					if (error_no == 0) {
						listener.onBoundOk();
					} else if (error_no == 1001) {
						// binding is still in progress
						listener.onBounding();
					} else {
						listener.onBoundError();
					}
				} catch (JSONException e) {
					error_listener.onNetworkError();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
			
		});
	}
	
	/**
	 * Sends the fund code as the fd query parameter and reads data.assetses into one HoldDetail
	 * per element, with nav stored in netValue.
	 */
	public void holdDetail(Object tag, String fdcode, final HoldDetailListener listener, final ApiErrorListener error_listener) {
		String url = "fund/fundasses.php";
		url += "?fd=" + encode(fdcode);
		System.out.println(url);
		
		sendGetRequest(tag, url,
				new Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						try {
							System.out.println(response);
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONArray assetses = res.getJSONObject("data").getJSONArray("assetses");
								// Here the list is an ArrayList, while the other list endpoints
								// build LinkedLists; callers only see the List interface.
								List<HoldDetail> list = new ArrayList<HoldDetail>();
								for (int i = 0; i < assetses.length(); i++) {
									HoldDetail d = new HoldDetail();
									
									JSONObject o = assetses.getJSONObject(i);
									d.bank = o.getString("bank");
									d.card = o.getString("card");
									
									d.netValue = (float)o.getDouble("nav");
									d.profit = (float)o.getDouble("profit");
									d.redemping = (float)o.getDouble("redemping");
									d.shares = (float)o.getDouble("shares");
									
									list.add(d);
								}
								listener.onHoldDetail(list);
							} else {
								error_listener.onNetworkError();
							}
						} catch (JSONException e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	/**
	 * Sends no parameters and reads data.cards into Card beans in server order.
	 */
	public void cardList(Object tag, final CardListListener listener, final ApiErrorListener error_listener) {
		String url = "card/list.php";
		sendGetRequest(tag, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							System.out.println(response);
							JSONObject res = new JSONObject(response);
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								JSONArray jsonArray = res.getJSONObject("data").getJSONArray("cards");
								List<Card> cards = new LinkedList<Card>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									Card h = new Card();
									
									h.uid = jsonObject.getString("uid");
									// The JSON key bank is stored in bankname, the same Card field
									// that boundCard sends as its bankname parameter.
									h.bankname = jsonObject.getString("bank");
									h.card = jsonObject.getString("card");

									h.province = jsonObject.getString("province");
									h.city = jsonObject.getString("city");
									h.mobile = jsonObject.getString("mobile");
									
									cards.add(h);
								}
								
								listener.onCardList(cards);
							} else {
								error_listener.onNetworkError();
							}
						} catch (JSONException e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	
	/**
	 * Posts fd, sum, cd and pwd; a null argument is sent as the text "null" by sendPostRequest.
	 */
	public void subscript(Object tag, String fd, String sum, String cd, String pwd, final SubscriptListener listener,final ApiErrorListener error_listener) {
		String url = "fund/subscript.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("fd", fd);
		params.put("sum", sum);
		params.put("cd", cd);
		params.put("pwd", pwd);
		sendPostRequest(tag, url, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							System.out.println(response);
							JSONObject res = new JSONObject(response);
							// getString also accepts a numeric ecode and returns its text, so a
							// reply with ecode 0 yields "0" and reaches onSubOk, while ecode 2
							// passes "2" and emsg to onSubError.
							String error_no = res.getString("ecode");
							if (error_no.equals("0")) {
								listener.onSubOk();
								
							} else {
								String emsg = res.getString("emsg");
								listener.onSubError(error_no, emsg);
							}
						} catch (JSONException e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
	
	/**
	 * Same form shape as subscript, except that it sends sr where subscript sends sum.
	 */
	public void redeem (Object tag, String fd, String sr, String cd, String pwd, final RedeemListener listener,final ApiErrorListener error_listener) {
		String url = "fund/redemp.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("fd", fd);
		params.put("sr", sr);
		params.put("cd", cd);
		params.put("pwd", pwd);
		sendPostRequest(tag, url, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							System.out.println(response);
							JSONObject res = new JSONObject(response);
							// Unlike subscript, ecode is read as an int here. A reply whose ecode
							// is not numeric throws JSONException and ends in onNetworkError.
							int error_no = res.getInt("ecode");
							if (error_no == 0) {
								listener.onRedeemOk();
							} else {
								String emsg = res.getString("emsg");
								listener.onRedeemError(error_no, emsg);
							}
						} catch (JSONException e) {
							error_listener.onNetworkError();
						}
					}
				},
				
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error_listener.onNetworkError();
					}
				});
	}
}
