// Stand-in servers (test code): the REST look-ups the app makes, answered from the data files:
// Flickr places (find, findByLatLon), OpenWeatherMap forecast/daily (XML) from monthly normals,
// and the Places nearby search for mosques.
package sunucu;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class YerHava {

	private static final String XML = "text/xml; charset=utf-8";

	private final Veri veri;

	YerHava(Veri veri) {
		this.veri = veri;
	}

	Sunucu.Cevap flickr(Map<String, String> q) {
		List<Veri.Sehir> bulunan = new ArrayList<Veri.Sehir>();
		String yontem = String.valueOf(q.get("method"));
		if (yontem.equals("flickr.places.find")) {
			String aranan = Veri.sade(q.get("query").split(",")[0]);
			for (Veri.Sehir s : veri.sehirler)
				if (!aranan.isEmpty() && (Veri.sade(s.ad).contains(aranan) || Veri.sade(s.gorunenAd).contains(aranan)))
					bulunan.add(s);
		} else if (yontem.equals("flickr.places.findByLatLon"))
			bulunan.add(veri.enYakin(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))));
		else
			return new Sunucu.Cevap(XML, "<?xml version=\"1.0\" encoding=\"utf-8\" ?><rsp stat=\"fail\"><err code=\"112\" msg=\"Method &quot;"
					+ Sunucu.xml(yontem) + "&quot; not found\" /></rsp>");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?><rsp stat=\"ok\"><places total=\"" + bulunan.size() + "\">");
		for (Veri.Sehir s : bulunan) {
			String ad = Sunucu.xml(s.gorunenAd + ", " + s.ulke);
			sb.append("<place place_type=\"locality\" latitude=\"").append(s.enlem).append("\" longitude=\"").append(s.boylam)
					.append("\" timezone=\"").append(s.saatDilimi.getID()).append("\" name=\"").append(ad).append("\" woe_name=\"")
					.append(Sunucu.xml(s.gorunenAd)).append("\">").append(ad).append("</place>");
		}
		return new Sunucu.Cevap(XML, sb.append("</places></rsp>").toString());
	}

	/** Five (cnt) days from today: the city's monthly normals, interpolated towards the next month. */
	Sunucu.Cevap hava(Map<String, String> q) throws IOException {
		Veri.Sehir s = null;
		if (q.containsKey("q")) {
			String[] p = q.get("q").split(",");
			s = veri.bul(p.length > 1 ? p[1] : null, p[0]);
			if (s == null)
				s = veri.bul(null, p[0]);
		} else if (q.containsKey("lat") && q.containsKey("lon"))
			s = veri.enYakin(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
		String[] normaller = null;
		for (String[] h : Veri.oku("hava.tsv"))
			if (s != null && h[0].equals(s.ad))
				normaller = h;
		if (normaller == null)
			return new Sunucu.Cevap(404, XML, "<ClientError><cod>404</cod><message>city not found</message></ClientError>"
					.getBytes(StandardCharsets.UTF_8));
		int gunSayisi = q.containsKey("cnt") ? Math.min(16, Integer.parseInt(q.get("cnt"))) : 7;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><weatherdata><location><name>")
				.append(Sunucu.xml(s.gorunenAd)).append("</name><country>").append(Sunucu.xml(s.ulke)).append("</country><location latitude=\"")
				.append(s.enlem).append("\" longitude=\"").append(s.boylam).append("\"/></location><forecast>");
		// The days come from the city's monthly normals in hava.tsv rather than from a real
		// OpenWeatherMap forecast; on the 16th of a 30-day month, oran is 15/30 = 0.5, so min and
		// max lie halfway between this month's and next month's normals.
		Calendar c = Calendar.getInstance(s.saatDilimi);
		for (int i = 0; i < gunSayisi; i++) {
			int ay = c.get(Calendar.MONTH);
			double oran = (c.get(Calendar.DAY_OF_MONTH) - 1.0) / c.getActualMaximum(Calendar.DAY_OF_MONTH);
			String[] bu = normaller[1 + ay].split("/"), gelen = normaller[1 + (ay + 1) % 12].split("/");
			sb.append(String.format(Locale.ROOT, "<time day=\"%tF\"><symbol var=\"%s\"/><temperature min=\"%.1f\" max=\"%.1f\" unit=\"celsius\"/></time>",
					c, bu[2], ara(bu[0], gelen[0], oran), ara(bu[1], gelen[1], oran)));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new Sunucu.Cevap(XML, sb.append("</forecast></weatherdata>").toString());
	}

	private static double ara(String a, String b, double oran) {
		return Double.parseDouble(a) + (Double.parseDouble(b) - Double.parseDouble(a)) * oran;
	}

	/** The mosques of the data file within the radius, nearest first. */
	Sunucu.Cevap camiler(Map<String, String> q) throws IOException {
		String durum = "OK";
		StringBuilder sonuclar = new StringBuilder();
		if (q.get("location") == null || q.get("radius") == null)
			durum = "INVALID_REQUEST";
		else {
			String[] konum = q.get("location").split(",");
			double enlem = Double.parseDouble(konum[0]), boylam = Double.parseDouble(konum[1]);
			List<String[]> yakin = new ArrayList<String[]>();
			// Here any types value other than "mosque" gives ZERO_RESULTS, and no API key is
			// checked, whereas the Places API returns other place types and denies requests
			// without a valid key.
			if ("mosque".equals(q.get("types")))
				for (String[] c : Veri.oku("camiler.tsv"))
					if (uzaklik(c, enlem, boylam) <= Double.parseDouble(q.get("radius"))) {
						int i = 0;
						// Insertion keeps yakin nearest first, whereas the Places nearby search
						// ranks by prominence unless rankby=distance is given.
						while (i < yakin.size() && uzaklik(yakin.get(i), enlem, boylam) < uzaklik(c, enlem, boylam))
							i++;
						yakin.add(i, c);
					}
			for (String[] c : yakin)
				sonuclar.append("<result><name>").append(Sunucu.xml(c[0])).append("</name><vicinity>").append(Sunucu.xml(c[1]))
						.append("</vicinity><type>mosque</type><geometry><location><lat>").append(c[2]).append("</lat><lng>").append(c[3])
						.append("</lng></location></geometry></result>");
			if (yakin.isEmpty())
				durum = "ZERO_RESULTS";
		}
		return new Sunucu.Cevap(XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PlaceSearchResponse><status>" + durum + "</status>"
				+ sonuclar + "</PlaceSearchResponse>");
	}

	private static double uzaklik(String[] cami, double enlem, double boylam) {
		return Veri.mesafe(Double.parseDouble(cami[2]), Double.parseDouble(cami[3]), enlem, boylam);
	}
}
