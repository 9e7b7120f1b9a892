package com.draverio.ezanvakti.util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GooglePlaceHelper {

	/**
	 * Mosques within radius metres of the point, from a Places nearby search; empty on any error.
	 */
	public static ArrayList<Cami> getCamiList(int radius, float lat, float lon) {
		ArrayList<Cami> camiler = new ArrayList<Cami>();
		try {
			// The XML flavour of the nearby search. types=mosque limits the results to mosques.
			URL url = new URL(
					"https://maps.googleapis.com/maps/api/place/nearbysearch/xml?location="
							+ lat + "," + lon + "&radius=" + radius
							+ "&types=mosque&key=YOUR_PLACES_API_KEY");
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc = db.parse(raw);
			raw.close();
			doc.getDocumentElement().normalize();
			// ZERO_RESULTS and refusals carry no <result>
			NodeList itemlist = doc.getElementsByTagName("result");
			for (int i = 0; i < itemlist.getLength(); i++) {
				Element sonuc = (Element) itemlist.item(i);
				// geometry also holds a viewport with its own lat/lng, so read them from location
				Element konum = (Element) sonuc.getElementsByTagName("location").item(0);
				Cami cami = new Cami();
				cami.setIsim(metin(sonuc, "name"));
				cami.setAdres(metin(sonuc, "vicinity"));
				// A result missing name, vicinity, location, lat or lng makes metin throw. The
				// catch then drops the whole list, not just that result.
				cami.setLat(Double.parseDouble(metin(konum, "lat")));
				cami.setLon(Double.parseDouble(metin(konum, "lng")));
				camiler.add(cami);
			}
			return camiler;
		} catch (Exception e) {
			return new ArrayList<Cami>();
		}
	}

	private static String metin(Element e, String etiket) {
		// Takes only the first element with that tag. When the tag is absent, item(0) is null and
		// this throws.
		return e.getElementsByTagName(etiket).item(0).getTextContent();
	}
}
