/*
 * Keeps HTTP cookies in process memory only for an OkHttp client, grouped by each cookie's domain
 * string. Responses add or replace cookies, requests read back the ones that match the URL, and
 * clearAll empties everything. All three are synchronized on the jar, so they never interleave,
 * and nothing outlives the process.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class MemoryCookieJar implements CookieJar {
	private final TaggedLogger log = new TaggedLogger(this);

	/**
	 * Keyed by the exact domain string; a list emptied by replacement stays in the map as an empty
	 * entry.
	 */
	private final Map<String, List<Cookie>> cookiesByDomain = new HashMap<>();

	public final synchronized void clearAll() {
		logCookies();

		cookiesByDomain.clear();

		logCookies();
	}

	private void logCookies() {
		if (log.isFineEnabled()) new StringBuilder(" contains cookies for ").append(cookiesByDomain.size()).append(" domains");
		for (Map.Entry<String, List<Cookie>> domainCookies : cookiesByDomain.entrySet()) {
			String domain = domainCookies.getKey();
			List<Cookie> cookies = domainCookies.getValue();

			if (log.isFineEnabled()) new StringBuilder("  domain '").append(domain).append("' has ").append(cookies.size()).append(" cookies:");

			for (Cookie cookie : cookies) {
				if (log.isFineEnabled()) new StringBuilder("    name: '").append(cookie.name()).append("', path: '").append(cookie.path()).append("', value: '").append(cookie.value()).append("'");
			}
		}
	}

	/**
	 * saves in memory
	 */
	@Override
	public final synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		if (log.isFineEnabled()) new StringBuilder("called with ").append(cookies.size()).append(" cookies for '").append(url).append("'...");

		for (Cookie cookie : cookies) {
			String domain = cookie.domain();

			List<Cookie> domainCookies = cookiesByDomain.get(domain);
			if (domainCookies==null) {
				domainCookies = new ArrayList<>();
				cookiesByDomain.put(domain, domainCookies);
			}

            /* double check:
             * A) name
             * B) path
             */
			List<Cookie> toRemove = new ArrayList<>();
			// A new cookie replaces stored ones with the same name and path; matches are collected
			// first so the list is not changed while it is iterated.
			for (Cookie existingCookie : domainCookies) {
				if (existingCookie.name().equals(cookie.name())
						&&
						existingCookie.path().equals(cookie.path())
						) {
					toRemove.add(existingCookie);
				}
			}

			if (log.isFineEnabled()) new StringBuilder("already had ").append(domainCookies.size()).append(" cookies stored for domain '").append(domain).append("'");

			if (toRemove.size() > 0) {
				if (log.isFineEnabled()) new StringBuilder("replacing ").append(toRemove.size()).append(" previously stored cookies for domain '").append(domain).append("' with name '").append(cookie.name()).append("' and path '").append(cookie.path()).append("'.");
			}

			domainCookies.removeAll(toRemove);
			// Old copies are removed even when the new cookie has already expired, so a server
			// sending an expired cookie deletes it: one stored cookie with that name and path goes
			// to zero.
			if (cookie.expiresAt() > System.currentTimeMillis()) domainCookies.add(cookie);

			if (log.isFineEnabled()) new StringBuilder("now storing ").append(domainCookies.size()).append(" cookies for domain '").append(domain).append("'.");
		}
	}

	/**
	 * loads from memory
	 */
	@Override
	public final synchronized List<Cookie> loadForRequest(HttpUrl url) {
		String urlHost = url.host();

		if (log.isFineEnabled()) new StringBuilder("called for url '").append(url).append("', url.host(): '").append(urlHost).append("'...");

		// take the cookies for this domain that match the url
		List<Cookie> cookies = new ArrayList<>();
		// Lookup uses the exact request host, so a cookie stored under a parent domain is not
		// found for a subdomain host; cookie.matches then applies OkHttp's domain, path and secure
		// checks.
		List<Cookie> domainCookies = cookiesByDomain.get(urlHost);
		if (domainCookies!=null) {
			for (Cookie cookie : domainCookies) {
				if (cookie.matches(url)) cookies.add(cookie);
			}
		}

		if (log.isFineEnabled()) new StringBuilder("returning ").append(cookies.size()).append(" cookies for domain '").append(urlHost).append("'...");

		// Returns a new list, not the stored one.
		return cookies;
	}
}
