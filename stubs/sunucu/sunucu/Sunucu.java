// Stand-in servers (test code) for the hosts the app calls: a plain JDK HttpServer on port 80 and
// HttpsServer on 443, in-process, bound to the address the hosts file (-Djdk.net.hosts.file) gives
// these names; dispatches by host and path to the SOAP service, the REST look-ups and the files.
// Tests call Sunucu.baslat() in @BeforeClass and Sunucu.durdur() in @AfterClass.
package sunucu;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Sunucu implements HttpHandler {

	static final String[] HOSTLAR = { "service.vendor.example", "www.vendor.example", "service.ezan-service.example",
			"service.example", "www.prayer-app.example", "resim.prayer-app.example", "ses.prayer-app.example",
			"books.example", "api.flickr.com", "api.openweathermap.org", "maps.googleapis.com", "localhost" };
	static final String ANAHTAR_DOSYASI = "target/sunucu.p12";
	static final String ANAHTAR_SIFRESI = "sunucu";

	private static Sunucu calisan;

	private final List<HttpServer> sunucular = new ArrayList<HttpServer>();
	private final ExecutorService isciler = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "sunucu");
			t.setDaemon(true);
			return t;
		}
	});
	private final SoapServisi soap;
	private final Dosyalar dosyalar;
	private final YerHava yerHava;

	private Sunucu() throws IOException {
		Veri veri = new Veri();
		soap = new SoapServisi(veri);
		dosyalar = new Dosyalar();
		yerHava = new YerHava(veri);
	}

	/** Starts the servers (once; a second call while they run does nothing). */
	public static synchronized void baslat() throws Exception {
		if (calisan != null)
			return;
		// A failure in ac() stops any servers already bound before rethrowing, so a later baslat()
		// can bind the same ports again.
		Sunucu s = new Sunucu();
		try {
			s.ac();
		} catch (Exception e) {
			s.kapat();
			throw e;
		}
		calisan = s;
	}

	/** Stops the servers; their in-memory state is gone with them. */
	public static synchronized void durdur() {
		if (calisan != null)
			calisan.kapat();
		calisan = null;
	}

	private void ac() throws Exception {
		Set<InetAddress> adresler = new LinkedHashSet<InetAddress>();
		for (String h : HOSTLAR)
			adresler.add(InetAddress.getByName(h));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(new java.io.File(Veri.KOK, ANAHTAR_DOSYASI));
		ks.load(in, ANAHTAR_SIFRESI.toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, ANAHTAR_SIFRESI.toCharArray());
		// Conscrypt's TLS (Robolectric's provider): beside it, SunJSSE's server engine fails
		SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
		ssl.init(kmf.getKeyManagers(), null, null);
		for (InetAddress a : adresler) {
			HttpsServer https = HttpsServer.create();
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer[] iki = { HttpServer.create(), https };
			int[] portlar = { 80, 443 };
			for (int i = 0; i < 2; i++) {
				iki[i].bind(new InetSocketAddress(a, portlar[i]), 0);
				iki[i].createContext("/", this);
				iki[i].setExecutor(isciler);
				iki[i].start();
				sunucular.add(iki[i]);
			}
		}
	}

	private void kapat() {
		for (HttpServer h : sunucular)
			h.stop(0);
		sunucular.clear();
		isciler.shutdownNow();
	}

	/** An answer: status, content type and body. */
	static class Cevap {
		final int kod;
		final String tur;
		final byte[] govde;

		Cevap(int kod, String tur, byte[] govde) {
			this.kod = kod;
			this.tur = tur;
			this.govde = govde;
		}

		Cevap(String tur, String metin) {
			this(200, tur, metin.getBytes(StandardCharsets.UTF_8));
		}
	}

	public void handle(HttpExchange x) throws IOException {
		Cevap c;
		try {
			c = yanit(x);
		} catch (Exception e) {
			c = new Cevap(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		if (c == null)
			c = new Cevap(404, "text/plain", "Bulunamadi".getBytes(StandardCharsets.UTF_8));
		x.getResponseHeaders().set("Content-Type", c.tur);
		// With the JDK HttpServer a length of 0 means chunked transfer of any length rather than
		// an empty body, so an empty govde is sent chunked; -1 would send no body.
		x.sendResponseHeaders(c.kod, c.govde.length);
		OutputStream os = x.getResponseBody();
		os.write(c.govde);
		os.close();
	}

	private Cevap yanit(HttpExchange x) throws Exception {
		String host = x.getRequestHeaders().getFirst("Host");
		// The port is cut from Host so that "books.example:443" still matches the host checks
		// below.
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		String yol = x.getRequestURI().getPath();
		Map<String, String> q = sorgu(x.getRequestURI().getRawQuery());
		if (yol.endsWith(".asmx") && x.getRequestMethod().equals("POST"))
			return soap.isle(x);
		String ad = yol.substring(yol.lastIndexOf('/') + 1);
		if (host.equals("api.flickr.com") && yol.equals("/services/rest/"))
			return yerHava.flickr(q);
		if (host.equals("api.openweathermap.org") && yol.equals("/data/2.5/forecast/daily"))
			return yerHava.hava(q);
		if (host.equals("maps.googleapis.com") && yol.equals("/maps/api/place/nearbysearch/xml"))
			return yerHava.camiler(q);
		if (host.equals("books.example") && yol.startsWith("/kitap/"))
			return dosyalar.kitap(ad);
		if (host.equals("www.prayer-app.example") && yol.equals("/kitap/Lugat.db"))
			return dosyalar.lugat();
		if (host.equals("resim.prayer-app.example") && yol.equals("/" + ad))
			return dosyalar.resim(ad);
		if (host.equals("ses.prayer-app.example"))
			return dosyalar.ses(yol);
		return null;
	}

	static Map<String, String> sorgu(String ham) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (ham != null)
			for (String p : ham.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
