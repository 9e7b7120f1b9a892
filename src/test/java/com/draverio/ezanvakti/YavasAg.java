package com.draverio.ezanvakti;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A slow network for one request: the first one whose address or headers (SOAPAction) hold the text
 * waits until birak(). HttpURLConnection asks the default ResponseCache before it connects.
 */
public class YavasAg extends ResponseCache {

	private final String aranan;
	private final CountDownLatch acik = new CountDownLatch(1);
	/** The app's thread held at that request. */
	public volatile Thread bekleyen;

	private YavasAg(String aranan) {
		this.aranan = aranan;
	}

	/** Slows down the request that holds the text, from now on. */
	public static YavasAg kur(String aranan) {
		YavasAg ag = new YavasAg(aranan);
		ResponseCache.setDefault(ag);
		return ag;
	}

	public CacheResponse get(URI uri, String yontem, Map<String, List<String>> basliklar) {
		synchronized (this) {
			// Only the first matching request is held; later and other ones pass at once.
			// Returning null means no cached answer, so the connection goes on to the network.
			if (bekleyen != null || !(uri + " " + basliklar).contains(aranan))
				return null;
			bekleyen = Thread.currentThread();
		}
		try {
			// Waits at most 20 s, so a test that never releases does not hang for good; an
			// interrupt also lets it go.
			acik.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		return null;
	}

	public CacheRequest put(URI uri, URLConnection c) {
		return null;
	}

	/** Lets the held request go on and waits until its thread has ended; the network is fast again. */
	public void birak() throws Exception {
		// Removed before the release, so no further request is held.
		ResponseCache.setDefault(null);
		acik.countDown();
		// Needs a held request: bekleyen is still null if no request matched.
		bekleyen.join(20000);
	}
}
