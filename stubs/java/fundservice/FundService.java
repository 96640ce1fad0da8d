/*
 * Stand-in for the fund service the app talks to (BelleZoApi), which can't be had here. A small
 * HTTP server on 127.0.0.1 that keeps users, sessions, cards, binding orders, holdings and trades
 * in memory and answers every call from them; funds and banks come from fundservice/data.json.
 * Codes that a real service would send by SMS are printed to its log and kept for lastCode.
 * Run alone: FundService PORT. Tests run it in-process with start(0); so does the app's start,
 * unless -Dfundservice.url names one that already runs.
 */
package fundservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests go through the synchronized handle one at a time: it merges query and form fields into
 * one map (a form field replaces a query field of the same name), finds the session user from the
 * ucookie cookie set at login, and routes the path to answer, whose registration, login and reset
 * paths need no session, or else to userAnswer, which needs one (ecode 100 without it). Every
 * reply goes out as HTTP 200 with JSON whose ecode is 0 beside data, or another code beside emsg;
 * an uncaught JSON or runtime error becomes ecode 500. A card appears only after
 * chinapay_mobileopen stores an order and chinapay_mobilebackverify names the same order id, card
 * and bankserial for the same user. Trades need the login password and one of the user's cards.
 * Holdings are kept per fund and card as shares, shares being redeemed, and money invested: a
 * purchase adds shares at the fund's nav, rounded down to two places, while a redemption only
 * moves shares into the redeeming count and never lowers the shares.
 */
public class FundService {

	static class User {
		String uid, mobile, pwd, name = "", identity = "";
		final List<JSONObject> cards = new ArrayList<JSONObject>();
		final List<JSONObject> trades = new ArrayList<JSONObject>();
		/** fdcode -> card -> {shares, redemping, invest} */
		final Map<String, Map<String, BigDecimal[]>> holds = new LinkedHashMap<String, Map<String, BigDecimal[]>>();
	}

	private final JSONObject data;
	private final Map<String, JSONObject> funds = new LinkedHashMap<String, JSONObject>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, String> registerCodes = new HashMap<String, String>();
	private final Map<String, String> resetCodes = new HashMap<String, String>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final SecureRandom random = new SecureRandom();
	private final List<String> requestLog = new ArrayList<String>();
	private int nextId = 1;
	private HttpServer server;

	public FundService() throws IOException, JSONException {
		InputStream in = FundService.class.getResourceAsStream("/fundservice/data.json");
		data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		JSONArray list = data.getJSONArray("funds");
		for (int i = 0; i < list.length(); i++) {
			funds.put(list.getJSONObject(i).getString("fdcode"), list.getJSONObject(i));
		}
	}

	/** Starts a service on 127.0.0.1 at the port, or at a free one for 0. */
	public static FundService start(int port) throws IOException, JSONException {
		FundService service = new FundService();
		service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		service.server.createContext("/", service::handle);
		service.server.start();
		return service;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code sent to the number, for registration or for a reset. */
	public synchronized String lastCode(String mobile) {
		return resetCodes.containsKey(mobile) ? resetCodes.get(mobile) : registerCodes.get(mobile);
	}

	/** Each request's method and address, as a server's access log keeps them; forms are not logged. */
	public synchronized List<String> requestLog() {
		return new ArrayList<String>(requestLog);
	}

	public static void main(String[] args) throws Exception {
		FundService service = start(Integer.parseInt(args[0]));
		System.out.println("fund service at " + service.url());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		JSONObject answer;
		Map<String, String> p = new HashMap<String, String>();
		requestLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// the query's fields, then a posted form's
		for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		// a doubled slash ("//user/x.php") reads as an authority: put it back in front of the path
		String authority = ex.getRequestURI().getRawAuthority();
		String path = ((authority == null ? "" : authority) + ex.getRequestURI().getPath()).replaceAll("^/+", "");
		try {
			answer = answer(path, p, session(ex), ex);
		} catch (JSONException | RuntimeException e) {
			answer = refuse(500, "服务器错误: " + e);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private User session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("ucookie") && sessions.containsKey(kv[1])) {
						return sessions.get(kv[1]);
					}
				}
			}
		}
		return null;
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return new JSONObject().put("ecode", 0).put("data", data);
	}

	private static JSONObject refuse(int ecode, String emsg) {
		try {
			return new JSONObject().put("ecode", ecode).put("emsg", emsg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private String sendCode(Map<String, String> codes, String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[fund service] SMS to " + mobile + ": code " + code);
		return code;
	}

	private JSONObject answer(String path, Map<String, String> p, User user, HttpExchange ex) throws JSONException {
		String mb = p.get("mb");
		switch (path) {
			case "conf/qianjing.php":
				return ok(new JSONObject().put("financial", new JSONObject()
						.put("rate", data.getDouble("rate")).put("banks", data.getJSONObject("banks"))));
			case "fund/list.php":
				return ok(new JSONObject().put("funds", fundList()));
			case "user/regist_phone.php":
				if (mb == null || users.containsKey(mb)) {
					return refuse(102, "该手机号已注册");
				}
				sendCode(registerCodes, mb);
				return ok(new JSONObject());
			case "user/activ_phone.php": {
				String code = registerCodes.get(mb);
				if (code == null || !code.equals(p.get("vc")) || users.containsKey(mb)) {
					return refuse(103, "验证码错误");
				}
				registerCodes.remove(mb);
				User u = new User();
				u.uid = String.valueOf(nextId++);
				u.mobile = mb;
				u.pwd = p.get("pwd");
				users.put(mb, u);
				return ok(new JSONObject().put("uid", u.uid).put("mobile", mb));
			}
			case "user/login_phone.php": {
				User u = users.get(mb);
				if (u == null || !u.pwd.equals(p.get("pwd"))) {
					return refuse(101, "账号或密码错误");
				}
				String token = Long.toHexString(random.nextLong());
				sessions.put(token, u);
				ex.getResponseHeaders().add("Set-Cookie", "ucookie=" + token + "; Path=/");
				return ok(new JSONObject().put("uid", u.uid).put("mobile", u.mobile));
			}
			case "user/sendvc.php":
				if (mb == null || !users.containsKey(mb)) {
					return refuse(104, "该手机号未注册");
				}
				sendCode(resetCodes, mb);
				return ok(new JSONObject());
			case "user/resetpwd.php": {
				String code = resetCodes.get(mb);
				if (code == null || !code.equals(p.get("vc"))) {
					return refuse(103, "验证码错误");
				}
				resetCodes.remove(mb);
				users.get(mb).pwd = p.get("pwd");
				return ok(new JSONObject());
			}
			default:
				return user == null ? refuse(100, "请先登录") : userAnswer(path, p, user);
		}
	}

	private JSONObject userAnswer(String path, Map<String, String> p, User u) throws JSONException {
		switch (path) {
			case "user/self.php":
				return ok(new JSONObject().put("uid", u.uid).put("mobile", u.mobile).put("nick", "")
						.put("name", u.name).put("identity", u.identity));
			case "user/chgpwd.php":
				if (!u.pwd.equals(p.get("oldpwd"))) {
					return refuse(105, "原密码错误");
				}
				u.pwd = p.get("newpwd");
				return ok(new JSONObject());
			case "card/list.php":
				return ok(new JSONObject().put("cards", new JSONArray(u.cards)));
			case "user/chinapay_mobileopen.php":
				return openOrder(p, u);
			case "user/chinapay_mobilebackverify.php": {
				JSONObject order = orders.get(p.get("merorderid"));
				if (order == null || order.get("user") != u || !order.getString("card").equals(p.get("card"))
						|| !order.getString("bankserial").equals(p.get("bankserial"))) {
					return refuse(1002, "绑卡订单不存在");
				}
				if (findCard(u, order.getString("card")) == null) {
					u.cards.add(new JSONObject().put("uid", u.uid).put("bank", order.getString("bankname"))
							.put("card", order.getString("card")).put("province", "").put("city", "")
							.put("mobile", u.mobile));
				}
				u.name = order.getString("username");
				u.identity = order.getString("identityno");
				return ok(new JSONObject());
			}
			case "fund/subscript.php":
				return subscript(p, u);
			case "fund/redemp.php":
				return redeem(p, u);
			case "fund/general.php": {
				BigDecimal assets = BigDecimal.ZERO, invest = BigDecimal.ZERO;
				for (String fd : u.holds.keySet()) {
					for (BigDecimal[] h : u.holds.get(fd).values()) {
						assets = assets.add(h[0].multiply(nav(fd)));
						invest = invest.add(h[2]);
					}
				}
				return ok(new JSONObject().put("general", new JSONObject()
						.put("assets", assets.toPlainString()).put("profit", assets.subtract(invest).toPlainString())));
			}
			case "fund/assetses.php": {
				JSONArray list = new JSONArray();
				for (String fd : u.holds.keySet()) {
					BigDecimal shares = BigDecimal.ZERO, redemping = BigDecimal.ZERO, invest = BigDecimal.ZERO;
					for (BigDecimal[] h : u.holds.get(fd).values()) {
						shares = shares.add(h[0]);
						redemping = redemping.add(h[1]);
						invest = invest.add(h[2]);
					}
					list.put(new JSONObject().put("uid", u.uid).put("abbrev", funds.get(fd).getString("abbrev"))
							.put("fdcode", fd).put("invest", invest).put("nav", nav(fd)).put("shares", shares)
							.put("income", shares.multiply(nav(fd)).subtract(invest))
							.put("subscripting", 0).put("redemping", redemping.signum() > 0 ? 1 : 0).put("unpaid", 0));
				}
				return ok(new JSONObject().put("assetses", list));
			}
			case "fund/fundasses.php": {
				JSONArray list = new JSONArray();
				String fd = p.get("fd");
				Map<String, BigDecimal[]> byCard = u.holds.containsKey(fd) ? u.holds.get(fd) : new HashMap<String, BigDecimal[]>();
				for (String card : byCard.keySet()) {
					BigDecimal[] h = byCard.get(card);
					list.put(new JSONObject().put("bank", findCard(u, card).getString("bank")).put("card", card)
							.put("nav", nav(fd)).put("profit", h[0].multiply(nav(fd)).subtract(h[2]))
							.put("redemping", h[1]).put("shares", h[0]));
				}
				return ok(new JSONObject().put("assetses", list));
			}
			case "fund/oplogs.php":
				return ok(new JSONObject().put("operates", new JSONArray(u.trades)));
			default:
				return refuse(404, "未知接口 " + path);
		}
	}

	private JSONObject openOrder(Map<String, String> p, User u) throws JSONException {
		for (String key : new String[] { "card", "identityno", "bankname", "bankserial", "username" }) {
			if (p.get(key) == null || p.get(key).isEmpty()) {
				return refuse(1001, "绑卡信息不完整");
			}
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String orderId = time.substring(2) + String.format("%04d", nextId++);
		String key = Long.toHexString(random.nextLong());
		String merid = data.getString("merid");
		JSONObject order = new JSONObject(p).put("user", u);
		orders.put(orderId, order);
		return ok(new JSONObject().put("merid", merid).put("charactercode", key).put("merorderid", orderId)
				.put("merordertime", time).put("sign", sha256(merid + orderId + time + key + p.get("card"))));
	}

	private JSONObject subscript(Map<String, String> p, User u) throws JSONException {
		JSONObject refusal = tradeRefusal(p, u);
		if (refusal != null) {
			return refusal;
		}
		JSONObject card = findCard(u, p.get("cd"));
		String fd = p.get("fd");
		BigDecimal sum = amount(p.get("sum"));
		if (!funds.containsKey(fd) || sum == null) {
			return refuse(140, "基金或金额有误");
		}
		BigDecimal shares = sum.divide(nav(fd), 2, RoundingMode.DOWN);
		BigDecimal[] h = hold(u, fd, card.getString("card"));
		h[0] = h[0].add(shares);
		h[2] = h[2].add(sum);
		u.trades.add(0, trade(u, fd, card, sum, shares, "1", "3"));
		return ok(new JSONObject());
	}

	private JSONObject redeem(Map<String, String> p, User u) throws JSONException {
		JSONObject refusal = tradeRefusal(p, u);
		if (refusal != null) {
			return refusal;
		}
		JSONObject card = findCard(u, p.get("cd"));
		String fd = p.get("fd");
		BigDecimal shares = amount(p.get("sr"));
		if (!funds.containsKey(fd) || shares == null) {
			return refuse(140, "基金或份额有误");
		}
		BigDecimal[] h = hold(u, fd, card.getString("card"));
		if (shares.compareTo(h[0].subtract(h[1])) > 0) {
			return refuse(133, "可赎回份额不足");
		}
		h[1] = h[1].add(shares);
		u.trades.add(0, trade(u, fd, card, shares.multiply(nav(fd)), shares, "2", "2"));
		return ok(new JSONObject());
	}

	/** 132 for a password other than the login one, 139 for a card that is not the user's. */
	private static JSONObject tradeRefusal(Map<String, String> p, User u) throws JSONException {
		if (!u.pwd.equals(p.get("pwd"))) {
			return refuse(132, "密码错误");
		}
		return findCard(u, p.get("cd")) == null ? refuse(139, "银行卡不存在") : null;
	}

	private JSONObject trade(User u, String fd, JSONObject card, BigDecimal sum, BigDecimal shares,
			String operate, String state) throws JSONException {
		return new JSONObject().put("opid", nextId++).put("abbrev", funds.get(fd).getString("abbrev"))
				.put("fdcode", fd).put("card", card.getString("card")).put("bank", card.getString("bank"))
				.put("nav", nav(fd)).put("sum", sum.setScale(2, RoundingMode.HALF_UP).toPlainString())
				.put("shares", shares).put("opDate", System.currentTimeMillis() / 1000)
				.put("operate", operate).put("state", state).put("reason", "");
	}

	private static BigDecimal[] hold(User u, String fd, String card) {
		if (!u.holds.containsKey(fd)) {
			u.holds.put(fd, new LinkedHashMap<String, BigDecimal[]>());
		}
		if (!u.holds.get(fd).containsKey(card)) {
			u.holds.get(fd).put(card, new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO });
		}
		return u.holds.get(fd).get(card);
	}

	/** The funds of the data file, with holders, buyers and total shares counted from the trades. */
	private JSONArray fundList() throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject base : funds.values()) {
			JSONObject fund = new JSONObject(base.toString());
			String fd = fund.getString("fdcode");
			int holders = 0, buyers = 0;
			BigDecimal total = new BigDecimal(fund.getString("totalAmount"));
			for (User u : users.values()) {
				BigDecimal shares = BigDecimal.ZERO;
				for (BigDecimal[] h : u.holds.containsKey(fd) ? u.holds.get(fd).values() : new ArrayList<BigDecimal[]>()) {
					shares = shares.add(h[0].subtract(h[1]));
				}
				holders += shares.signum() > 0 ? 1 : 0;
				buyers += u.holds.containsKey(fd) ? 1 : 0;
				total = total.add(shares);
			}
			fund.put("holdPersonNum", fund.getInt("holdPersonNum") + holders)
					.put("purchasingN", fund.getInt("purchasingN") + buyers)
					.put("totalAmount", total.toPlainString());
			list.put(fund);
		}
		return list;
	}

	private BigDecimal nav(String fd) throws JSONException {
		return new BigDecimal(funds.get(fd).getString("nav"));
	}

	private static JSONObject findCard(User u, String number) throws JSONException {
		for (JSONObject card : u.cards) {
			if (card.getString("card").equals(number)) {
				return card;
			}
		}
		return null;
	}

	private static BigDecimal amount(String text) {
		try {
			BigDecimal value = new BigDecimal(text);
			return value.signum() > 0 ? value : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
