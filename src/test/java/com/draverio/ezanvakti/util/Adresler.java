package com.draverio.ezanvakti.util;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** While set as the JVM's response cache (caching nothing), notes "scheme://host" of each request made. */
class Adresler extends ResponseCache {

	/**
	 * TreeSet keeps each host once and sorted, so the strings the tests expect do not depend on
	 * call order.
	 */
	private final Set<String> gorulen = new TreeSet<String>();

	static Adresler dinle() {
		Adresler a = new Adresler();
		ResponseCache.setDefault(a);
		return a;
	}

	/** Stops noting and gives what was seen, sorted. */
	String bitir() {
		// Until this runs, the cache stays the JVM default and keeps noting later requests.
		ResponseCache.setDefault(null);
		return gorulen.toString();
	}

	public CacheResponse get(URI uri, String yontem, Map<String, List<String>> basliklar) {
		gorulen.add(uri.getScheme() + "://" + uri.getHost());
		// Null means no cached answer, so every request still goes out.
		return null;
	}

	public CacheRequest put(URI uri, URLConnection baglanti) {
		return null;
	}
}
