// Stand-in servers (test code): the SOAP 1.1 service (.NET asmx document/literal shape) that every
// *.asmx host answers, by the method element of the request, over the data files and in-memory
// state that the calls change.
package sunucu;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.draverio.ezanvakti.PrayTime;
import com.sun.net.httpserver.HttpExchange;

class SoapServisi {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final int KURAN_CUZ = 30, CEVSEN_BAB = 100, EN_COK_HATIM = 3;

	private final Veri veri;
	private final Random rastgele = new Random();
	private final Set<Integer> kodlar = new HashSet<Integer>();
	private final List<String[]> salavatlar = new ArrayList<String[]>();
	private final List<int[]> salavatSayilari = new ArrayList<int[]>();
	private final List<Dua> dualar = new ArrayList<Dua>();
	private final Map<String, Integer> duaEdenler = new HashMap<String, Integer>();
	private final List<Hatim> hatimler = new ArrayList<Hatim>();

	SoapServisi(Veri veri) throws java.io.IOException {
		this.veri = veri;
		for (String[] s : Veri.oku("salavat.tsv")) {
			salavatlar.add(s);
			// current count, rounds completed, participants
			salavatSayilari.add(new int[3]);
		}
		for (String[] s : Veri.oku("dualar.tsv")) {
			Dua d = new Dua(s[0], Integer.parseInt(s[1]), Integer.parseInt(s[2]), s[4]);
			d.kayit = new Date(System.currentTimeMillis() - Long.parseLong(s[3]) * 86400000L);
			dualar.add(d);
		}
	}

	Sunucu.Cevap isle(HttpExchange x) throws Exception {
		InputStream in = x.getRequestBody();
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element govde = (Element) f.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		Element metot = ilkEleman(govde);
		Map<String, String> p = new HashMap<String, String>();
		for (Element e = ilkEleman(metot); e != null; e = sonraki(e))
			p.put(e.getLocalName(), e.getTextContent());
		String ad = metot.getLocalName(), ns = metot.getNamespaceURI();
		String eylem = x.getRequestHeaders().getFirst("SOAPAction");
		String zarf = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
		try {
			if (eylem != null && !eylem.replace("\"", "").equals(ns + ad))
				throw new IllegalArgumentException("SOAPAction " + eylem + " ile " + ns + ad + " uyusmuyor");
			String sonuc;
			synchronized (this) {
				sonuc = cagir(ad, p);
			}
			return new Sunucu.Cevap("text/xml; charset=utf-8", zarf + "<" + ad + "Response xmlns=\"" + ns + "\"><" + ad
					+ "Result>" + sonuc + "</" + ad + "Result></" + ad + "Response></soap:Body></soap:Envelope>");
		} catch (Exception e) {
			// Every exception, whether from a malformed request or from the method's own code,
			// becomes a soap:Client fault with status 500 and the exception's toString() as
			// faultstring, whereas a .NET asmx service reports an exception thrown inside a web
			// method as soap:Server.
			return new Sunucu.Cevap(500, "text/xml; charset=utf-8", (zarf + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ Sunucu.xml(String.valueOf(e)) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>")
					.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Element ilkEleman(Node n) {
		Node c = n.getFirstChild();
		while (c != null && c.getNodeType() != Node.ELEMENT_NODE)
			c = c.getNextSibling();
		return (Element) c;
	}

	private static Element sonraki(Node n) {
		Node c = n.getNextSibling();
		while (c != null && c.getNodeType() != Node.ELEMENT_NODE)
			c = c.getNextSibling();
		return (Element) c;
	}

	/** The inner XML of the method's Result element. */
	private String cagir(String ad, Map<String, String> p) throws Exception {
		// Any call that carries guvenlikKodu must send a number issued by an earlier sessionId
		// call; a non-numeric value throws NumberFormatException, which isle turns into a fault
		// like any other.
		if (p.containsKey("guvenlikKodu") && !kodlar.contains(Integer.valueOf(p.get("guvenlikKodu"))))
			throw new IllegalArgumentException("Gecersiz guvenlik kodu " + p.get("guvenlikKodu"));
		StringBuilder sb = new StringBuilder();
		if (ad.equals("sessionId")) {
			// The reply is carpilan followed by its single digit s, while the stored code is
			// carpilan × s(s−1)/2: carpilan 123 and s 4 give the reply "1234" and the code 738.
			int carpilan = 1 + rastgele.nextInt(99999), s = 2 + rastgele.nextInt(8);
			kodlar.add(carpilan * s * (s - 1) / 2);
			return "" + carpilan + s;
		}
		if (ad.equals("UlkeleriGetir")) {
			Set<String> ulkeler = new LinkedHashSet<String>();
			for (Veri.Sehir s : veri.sehirler)
				ulkeler.add(s.ulke);
			for (String u : ulkeler)
				satir(sb, "Ulke", "UlkeAdi", u);
		} else if (ad.equals("SehirleriGetir")) {
			for (Veri.Sehir s : veri.sehirler)
				if (Veri.sade(s.ulke).equals(Veri.sade(p.get("ulke"))))
					satir(sb, "Sehir", "SehirAdi Enlem Boylam SaatDilimi", s.ad, s.enlem, s.boylam, s.saatDilimi.getID());
		} else if (ad.equals("VakitleriGetir")) {
			Veri.Sehir s = veri.bul(p.get("ulke"), p.get("sehir"));
			if (s != null)
				vakitler(s, sb);
		} else if (ad.equals("Hazine")) {
			Date son = gun().parse(p.get("Tarih"));
			List<String[]> metinler = Veri.oku("hazine.tsv");
			for (int i = 0; i < metinler.size(); i++) {
				String[] h = metinler.get(i);
				if (gun().parse(h[0]).after(son))
					satir(sb, "Hazine", "Id EklenmeTarihi Mesaj Kaynak Kaynak2 HaftaGun Aktif Tur Vakit", i + 1, h[0], h[6], h[4],
							h[5], h[3], 1, h[1], h[2]);
			}
		} else if (ad.equals("SonMesajId")) {
			int son = 0;
			for (String[] m : Veri.oku("mesajlar.tsv"))
				son = Math.max(son, Integer.parseInt(m[0]));
			return "" + son;
		} else if (ad.equals("SonMesaj")) {
			for (String[] m : Veri.oku("mesajlar.tsv"))
				if (m[0].equals(p.get("Id")))
					satir(sb, "Mesaj", "Id Metin Tarih", m[0], m[2],
							saat().format(new Date(System.currentTimeMillis() + Long.parseLong(m[1]) * 86400000L)));
			return sar("Mesajlar", sb);
		} else
			return salavatDuaHatim(ad, p, sb);
		return sb.toString();
	}

	/** 30 days from today in the city's time zone, each a date and six times, by the app's PrayTime. */
	private static void vakitler(Veri.Sehir s, StringBuilder sb) {
		PrayTime pt = new PrayTime();
		pt.setTimeFormat(pt.Time24);
		pt.setCalcMethod(3);
		pt.setAsrJuristic(pt.Shafii);
		pt.setAdjustHighLats(pt.AngleBased);
		Calendar c = Calendar.getInstance(s.saatDilimi);
		SimpleDateFormat bicim = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		bicim.setTimeZone(s.saatDilimi);
		for (int i = 0; i < 30; i++) {
			ArrayList<String> t = pt.getPrayerTimes(c, s.enlem, s.boylam, s.saatDilimi.getOffset(c.getTimeInMillis()) / 3600000.0);
			String g = bicim.format(c.getTime()) + " ";
			satir(sb, "Vakit", "Tarih Imsak Gunes Ogle Ikindi Aksam Yatsi", g + "00:00:00", g + t.get(0) + ":00", g + t.get(1) + ":00",
					g + t.get(2) + ":00", g + t.get(3) + ":00", g + t.get(5) + ":00", g + t.get(6) + ":00");
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private String salavatDuaHatim(String ad, Map<String, String> p, StringBuilder sb) {
		if (ad.equals("SalavatPaylasimListesi")) {
			for (int i = 0; i < salavatlar.size(); i++) {
				String[] s = salavatlar.get(i);
				int[] n = salavatSayilari.get(i);
				satir(sb, "Paylasim", "Id ZikirAdi Meal Arapca Turkce HedefSayi SuankiSayi TurSayisi KatilanSayisi", s[0], s[1], s[2], s[3],
						s[4], s[5], n[0], n[1], n[2]);
			}
			return sar("Paylasimlar", sb);
		}
		if (ad.equals("SalavatPaylasimiOkumaEkle") || ad.startsWith("HalakaKatilimci")) {
			String id = p.containsKey("paylasimId") ? p.get("paylasimId") : p.get("salavatId");
			for (int i = 0; i < salavatlar.size(); i++)
				if (salavatlar.get(i)[0].equals(id)) {
					int[] n = salavatSayilari.get(i);
					int hedef = Integer.parseInt(salavatlar.get(i)[5]);
					if (ad.equals("HalakaKatilimciEkle"))
						return "" + ++n[2];
					if (ad.equals("HalakaKatilimciSil")) {
						if (n[2] == 0)
							return "0";
						n[2]--;
						return "1";
					}
					int sayi = Integer.parseInt(p.get("sayi"));
					if (sayi <= 0)
						return "0";
					// The count carries over into rounds: with target 100, count 90 and 2 rounds,
					// adding 25 gives count 15 and 3 rounds, and the reply is the running total
					// 315.
					n[0] += sayi;
					n[1] += n[0] / hedef;
					n[0] %= hedef;
					return "" + (n[1] * hedef + n[0]);
				}
			return "0";
		}
		if (ad.startsWith("Dua") || ad.equals("IdentifierDuaBilgisi"))
			return dua(ad, p, sb);
		return hatim(ad, p, sb);
	}

	private String dua(String ad, Map<String, String> p, StringBuilder sb) {
		if (ad.equals("DuaBekleyenListesi") || ad.equals("DuaIstediklerimListesi")) {
			boolean benim = ad.equals("DuaIstediklerimListesi");
			for (Dua d : dualar)
				if (benim ? d.email.equals(p.get("email")) && d.durumu != 0 : !d.email.equals(p.get("email")) && d.durumu == 1)
					satir(sb, "Table", "Id Email Turu KayitTarihi Durumu HedefDua GerceklesenDua Aciklama", d.id, d.email, d.turu,
							saat().format(d.kayit), d.durumu, d.hedef, d.gerceklesen, d.aciklama);
			return sar("Dualar", new StringBuilder(sar("NewDataSet", sb)));
		}
		if (ad.equals("DuaTalepEkle")) {
			int hedef = Integer.parseInt(p.get("hedefDuaSayisi"));
			if (hedef <= 0)
				return "0";
			Dua d = new Dua(p.get("identifier"), Integer.parseInt(p.get("turu")), hedef, p.get("aciklama"));
			dualar.add(d);
			return "" + d.id;
		}
		if (ad.equals("IdentifierDuaBilgisi")) {
			int toplam = 0;
			for (int n : duaEdenler.values())
				toplam += n;
			Integer n = duaEdenler.get(p.get("identifier"));
			int sayi = n == null ? 0 : n;
			return "<DuaSayisi>" + sayi + "</DuaSayisi><Oran>" + (toplam == 0 ? 0.0 : (double) sayi / toplam) + "</Oran>";
		}
		int id = Integer.parseInt(p.get("duaKardesligiId"));
		for (Dua d : dualar)
			if (d.id == id && ad.equals("DuaTalepKaldir") && d.durumu != 0) {
				d.durumu = 0;
				return "1";
			} else if (d.id == id && ad.equals("DuaOkumaEkle") && d.durumu == 1) {
				String kim = p.get("identifier");
				duaEdenler.put(kim, duaEdenler.containsKey(kim) ? duaEdenler.get(kim) + 1 : 1);
				// Reaching the target closes the request (state 2), so later DuaOkumaEkle calls on
				// it return 0 and it no longer appears in DuaBekleyenListesi.
				if (++d.gerceklesen >= d.hedef)
					d.durumu = 2;
				return "" + d.gerceklesen;
			}
		return "0";
	}

	private String hatim(String ad, Map<String, String> p, StringBuilder sb) {
		String kim = p.get("identifier");
		if (ad.equals("HatimListesi") || ad.equals("CevsenHatimListesi")) {
			for (Hatim h : hatimler)
				if (h.cevsen == ad.startsWith("Cevsen") && h.oran(2) < 1)
					satir(sb, "Hatim", "Id No BaslamaTarihi PaylasilmaOrani OkunmaOrani Aciklama Diger Identifier Oturum", h.id, h.no,
							saat().format(h.baslama), h.oran(1), h.oran(2), h.aciklama, h.diger, h.kim, h.oturum);
			return sar("Hatimler", sb);
		}
		if (ad.equals("HatimBaslat") || ad.equals("CevsenHatimBaslat")) {
			boolean cevsen = ad.startsWith("Cevsen");
			int acik = 0, no = 1;
			for (Hatim h : hatimler)
				if (h.cevsen == cevsen) {
					no++;
					if (h.kim.equals(kim) && h.oran(2) < 1)
						acik++;
				}
			if (acik >= EN_COK_HATIM)
				return "Max";
			// Hatim ids are list position plus one, which the HatimId lookup below relies on, so
			// hatimler is only ever appended to.
			Hatim h = new Hatim(hatimler.size() + 1, no, cevsen, p);
			hatimler.add(h);
			return "" + h.id;
		}
		if (ad.equals("HatimGorevlerim")) {
			for (Hatim h : hatimler)
				for (int i = 0; i < h.durum.length; i++)
					if (h.durum[i] == 1 && h.alan[i].equals(kim))
						satir(sb, "Table", "Turu Degeri AlimTarihi HatimId No", h.turu[i], i + 1, gun().format(h.alim[i]), h.id, h.no);
			return sar("Gorevler", new StringBuilder(sar("NewDataSet", sb)));
		}
		int id = Integer.parseInt(p.get("HatimId"));
		if (id < 1 || id > hatimler.size())
			return ad.equals("HatimDurumu") ? "" : "0";
		Hatim h = hatimler.get(id - 1);
		if (ad.equals("HatimDurumu")) {
			for (int d : h.durum)
				sb.append("<int>").append(d).append("</int>");
			return sb.toString();
		}
		int i = Integer.parseInt(p.get("BolumNo")) - 1;
		if (i < 0 || i >= h.durum.length)
			return "0";
		if (ad.equals("HatimGorevAl")) {
			if (h.durum[i] != 0 || !(h.oturum.isEmpty() || h.oturum.equals(p.get("Oturum"))))
				return "0";
			h.durum[i] = 1;
			h.alan[i] = kim;
			h.turu[i] = p.get("BolumTuru");
			h.alim[i] = new Date();
			return "1";
		}
		if (h.durum[i] != 1 || !h.alan[i].equals(kim))
			return "0";
		// HatimOkundu marks the part read, HatimVazgec gives it back
		h.durum[i] = ad.equals("HatimOkundu") ? 2 : 0;
		return "1";
	}

	private static SimpleDateFormat gun() {
		return new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
	}

	private static SimpleDateFormat saat() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT);
	}

	private static String sar(String ad, StringBuilder ic) {
		return ic.length() == 0 ? "<" + ad + " />" : "<" + ad + ">" + ic + "</" + ad + ">";
	}

	/** One row element with a child element per field, in order; an empty value gives an empty element. */
	static void satir(StringBuilder sb, String ad, String alanlar, Object... degerler) {
		String[] a = alanlar.split(" ");
		sb.append('<').append(ad).append('>');
		for (int i = 0; i < a.length; i++) {
			String s = String.valueOf(degerler[i]);
			sb.append('<').append(a[i]).append(s.isEmpty() ? " />" : ">" + Sunucu.xml(s) + "</" + a[i] + ">");
		}
		sb.append("</").append(ad).append('>');
	}

	private class Dua {
		/**
		 * Taken from the list size before this Dua is added, so each Dua has to be added right
		 * after it is built for ids to stay 1, 2, 3 by position.
		 */
		final int id = dualar.size() + 1;
		final String email, aciklama;
		final int turu, hedef;
		int durumu = 1, gerceklesen;
		Date kayit = new Date();

		Dua(String email, int turu, int hedef, String aciklama) {
			this.email = email;
			this.turu = turu;
			this.hedef = hedef;
			this.aciklama = aciklama;
		}
	}

	private static class Hatim {
		final int id, no;
		final boolean cevsen;
		final Date baslama = new Date();
		final String aciklama, diger, kim, oturum;
		// per part: 0 free, 1 taken, 2 read; who took it, its kind and when
		final int[] durum;
		final String[] alan, turu;
		final Date[] alim;

		Hatim(int id, int no, boolean cevsen, Map<String, String> p) {
			this.id = id;
			this.no = no;
			this.cevsen = cevsen;
			aciklama = p.get("Aciklama");
			diger = p.get("Diger");
			kim = p.get("identifier");
			oturum = p.get("oturum");
			int n = cevsen ? CEVSEN_BAB : KURAN_CUZ;
			durum = new int[n];
			alan = new String[n];
			turu = new String[n];
			alim = new Date[n];
		}

		/** Share of the parts whose state is at least en. */
		double oran(int en) {
			int n = 0;
			for (int d : durum)
				if (d >= en)
					n++;
			return (double) n / durum.length;
		}
	}
}
