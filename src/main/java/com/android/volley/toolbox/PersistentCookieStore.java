package com.android.volley.toolbox;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore kept in SharedPreferences, so the cookies a server sets (the login session among
 * them) outlive a restart of the app. Each cookie is stored under its name, domain and path as
 * its name, value, domain, path, expiry (ms, -1 for a session cookie) and version, a line each.
 */
public class PersistentCookieStore implements CookieStore {
	private static final String PREFS = "COOKIE_STORE";

	private final SharedPreferences prefs;
	private final List<HttpCookie> cookies = new ArrayList<HttpCookie>();

	private PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			String[] f = String.valueOf(entry.getValue()).split("\n", -1);
			HttpCookie cookie = new HttpCookie(f[0], f[1]);
			cookie.setDomain(f[2]);
			cookie.setPath(f[3]);
			cookie.setVersion(Integer.parseInt(f[5]));
			long expiry = Long.parseLong(f[4]);
			cookie.setMaxAge(expiry < 0 ? -1 : Math.max(0, (expiry - System.currentTimeMillis()) / 1000));
			if (!cookie.hasExpired()) {
				cookies.add(cookie);
			}
		}
	}

	/** A store over the cookies the app has saved. */
	public static PersistentCookieStore getInstance(Context context) {
		return new PersistentCookieStore(context.getApplicationContext());
	}

	private static String key(HttpCookie cookie) {
		return cookie.getName() + ";" + cookie.getDomain() + ";" + cookie.getPath();
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		if (cookie.getDomain() == null && uri != null) {
			cookie.setDomain(uri.getHost());
		}
		remove(uri, cookie);
		if (cookie.getMaxAge() == 0) {
			return;
		}
		cookies.add(cookie);
		long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
		prefs.edit().putString(key(cookie), cookie.getName() + "\n" + cookie.getValue() + "\n"
				+ cookie.getDomain() + "\n" + cookie.getPath() + "\n" + expiry + "\n" + cookie.getVersion()).commit();
	}

	/** The live cookies whose domain is the URI's host or a domain above it. */
	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		String host = uri.getHost();
		for (HttpCookie cookie : getCookies()) {
			if (host != null && (host.equalsIgnoreCase(cookie.getDomain())
					|| HttpCookie.domainMatches(cookie.getDomain(), host))) {
				result.add(cookie);
			}
		}
		return result;
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		List<HttpCookie> live = new ArrayList<HttpCookie>();
		for (HttpCookie cookie : cookies) {
			if (!cookie.hasExpired()) {
				live.add(cookie);
			}
		}
		return live;
	}

	@Override
	public synchronized List<URI> getURIs() {
		List<URI> uris = new ArrayList<URI>();
		for (HttpCookie cookie : getCookies()) {
			uris.add(URI.create("http://" + cookie.getDomain() + cookie.getPath()));
		}
		return uris;
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		for (HttpCookie old : cookies) {
			if (old.equals(cookie)) {
				cookies.remove(old);
				prefs.edit().remove(key(old)).commit();
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized boolean removeAll() {
		boolean had = !cookies.isEmpty();
		cookies.clear();
		prefs.edit().clear().commit();
		return had;
	}
}
