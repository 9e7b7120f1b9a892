/*
 * Fetches place names and coordinates from the Flickr places REST API and five-day daily forecasts
 * from the OpenWeatherMap API, parsing each XML reply with the JDK DOM parser. Every method opens
 * the URL, parses the stream, closes it in a finally block and then walks the elements it needs by
 * tag name. Failures are absorbed rather than thrown. The place lookups return an empty string or
 * the places read so far. The forecast methods return null when the document cannot be fetched or
 * parsed; otherwise each of the five days is filled on its own, so one bad day leaves only its own
 * fields unset. The class holds no state, so its methods can be called in any order.
 */
package com.draverio.ezanvakti.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WeatherHelper2 {

	/**
	 * Returns the woe_name attribute of the first place element. A network or parse error yields
	 * an empty string, and so does a reply with no place, because item(0) is then null and the
	 * attribute read throws.
	 */
	public String getCityFromLatLon(float lat, float lon) {
		try {

			URL url = new URL(
					"http://api.flickr.com/services/rest/?method=flickr.places.findByLatLon&api_key=YOUR_FLICKR_API_KEY&lat="
							+ lat + "&lon=" + lon + "&format=rest");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc;
			try {
				doc = db.parse(raw);
			} finally {
				// Closing in finally releases the stream even when parsing throws, while the
				// exception still reaches the outer catch.
				raw.close();
			}
			doc.getDocumentElement().normalize();
			NodeList itemlist = doc.getElementsByTagName("place");
			Element idValue = (Element) itemlist.item(0);
			return idValue.getAttributes().getNamedItem("woe_name")
					.getNodeValue().toString();
		} catch (Exception e) {
			return new String();
		}

	}

	/**
	 * Builds one Sehir per place element from its name, woe_name, latitude and longitude
	 * attributes. A missing attribute or a non-numeric coordinate throws and ends the loop, and
	 * the catch returns the places collected so far; for example, two entries may mean the third
	 * place was malformed.
	 */
	public ArrayList<Sehir> getSehirFromLatLon(float lat, float lon) {
		ArrayList<Sehir> sehirler = new ArrayList<Sehir>();
		try {

			URL url = new URL(
					"http://api.flickr.com/services/rest/?method=flickr.places.findByLatLon&api_key=YOUR_FLICKR_API_KEY&lat="
							+ lat + "&lon=" + lon + "&format=rest");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc;
			try {
				doc = db.parse(raw);
			} finally {
				raw.close();
			}
			doc.getDocumentElement().normalize();
			NodeList itemlist = doc.getElementsByTagName("place");
			for (int i = 0; i < itemlist.getLength(); i++) {
				Sehir sehir = new Sehir();
				Element idValue = (Element) itemlist.item(i);
				sehir.setUzunAdi(idValue.getAttributes().getNamedItem("name")
						.getNodeValue().toString());
				sehir.setAdi(idValue.getAttributes().getNamedItem("woe_name")
						.getNodeValue().toString());
				sehir.setLat(Float.parseFloat(idValue.getAttributes()
						.getNamedItem("latitude").getNodeValue().toString()));
				sehir.setLon(Float.parseFloat(idValue.getAttributes()
						.getNamedItem("longitude").getNodeValue().toString()));
				sehirler.add(sehir);
			}
			return sehirler;
		} catch (Exception e) {
			return sehirler;
		}

	}

	/**
	 * Searches places by free text. String.valueOf turns a null query into the text "null", and
	 * URLEncoder escapes spaces (a space becomes +) and non-ASCII letters so the query stays a
	 * single parameter. On failure it returns the partial list, as getSehirFromLatLon does.
	 */
	public ArrayList<Sehir> getSehirFromName(String txt) {
		ArrayList<Sehir> sehirler = new ArrayList<Sehir>();
		try {

			URL url = new URL(
					"https://api.flickr.com/services/rest/?method=flickr.places.find&api_key=YOUR_FLICKR_API_KEY&query="
							+ URLEncoder.encode(String.valueOf(txt), "UTF-8") + "&format=rest");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc;
			try {
				doc = db.parse(raw);
			} finally {
				raw.close();
			}
			doc.getDocumentElement().normalize();
			NodeList itemlist = doc.getElementsByTagName("place");
			for (int i = 0; i < itemlist.getLength(); i++) {
				Sehir sehir = new Sehir();
				Element idValue = (Element) itemlist.item(i);
				// Here the long name is the element's text content, where getSehirFromLatLon reads
				// the name attribute.
				sehir.setUzunAdi(itemlist.item(i).getTextContent());
				sehir.setAdi(idValue.getAttributes().getNamedItem("woe_name")
						.getNodeValue().toString());
				sehir.setLat(Float.parseFloat(idValue.getAttributes()
						.getNamedItem("latitude").getNodeValue().toString()));
				sehir.setLon(Float.parseFloat(idValue.getAttributes()
						.getNamedItem("longitude").getNodeValue().toString()));
				sehirler.add(sehir);
			}
			return sehirler;
		} catch (Exception e) {
			return sehirler;
		}

	}

	/**
	 * Requests a five-day metric forecast for the coordinates. Fills
	 * setBirv/setBirinciH/setBirinciL through setBesv/setBesinciH/setBesinciL, one group per time
	 * element in document order. Returns null only when the fetch or parse fails.
	 */
	public HavaDurumu getWeatherCity(float lat, float lon) {
		HavaDurumu durum = new HavaDurumu();
		NodeList itemlist = null;
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			URL url = new URL(
					"http://api.openweathermap.org/data/2.5/forecast/daily?lat="
							+ lat + "&lon=" + lon + "&mode=xml&units=metric&cnt=5");
			DocumentBuilder db2 = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			InputStream raw2 = url.openStream();
			Document doc2;
			try {
				doc2 = db2.parse(raw2);
			} finally {
				raw2.close();
			}
			doc2.getDocumentElement().normalize();
			// Each time element is one forecast day, and item(0) to item(4) below take the first
			// five in document order.
			itemlist = doc2.getElementsByTagName("time");

		} catch (Exception e) {
			return null;
		}

		// Within each day the symbol is set before the temperatures, so a failed temperature parse
		// leaves that day with its symbol but without its high and low. A missing time element
		// makes item return null, and the block throws before setting anything.
		try {

			Element idValue = (Element) itemlist.item(0);
			durum.setBirv(((Element) idValue.getElementsByTagName("symbol")
					.item(0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);

			int end;
			// Temperatures are cut at the first dot, not rounded. In "23.8" the dot is at index 2,
			// so substring(0, 2) parses as 23, and "-4.6" gives -4. Without a dot the whole string
			// is parsed, while an empty or missing attribute makes parseInt throw, which the catch
			// absorbs.
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setBirinciH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setBirinciL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {
			// Only the first day's failure is printed, and failures for days two to five are
			// dropped without output.
			e.printStackTrace();
		}

		try {
			// The second time element is parsed the same way as the first, into setIkiv,
			// setIkinciH and setIkinciL.
			Element idValue = (Element) itemlist.item(1);
			durum.setIkiv(((Element) idValue.getElementsByTagName("symbol")
					.item(0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);

			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setIkinciH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setIkinciL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {

		}

		try {
			// The third day is filled through setUcv, setUcuncuH and setUcuncuL, whether or not
			// the earlier days succeeded.
			Element idValue = (Element) itemlist.item(2);
			durum.setUcv(((Element) idValue.getElementsByTagName("symbol").item(
					0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);

			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setUcuncuH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setUcuncuL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {

		}

		try {
			// A reply with only three time elements fails here with a caught exception, leaving
			// this day and the fifth unset.
			Element idValue = (Element) itemlist.item(3);
			durum.setDortv(((Element) idValue.getElementsByTagName("symbol")
					.item(0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);
			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setDorduncuH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setDorduncuL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {

		}

		try {
			// This is the fifth and last day read, and any further time elements in the reply are
			// ignored.
			Element idValue = (Element) itemlist.item(4);
			durum.setBesv(((Element) idValue.getElementsByTagName("symbol")
					.item(0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);

			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setBesinciH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setBesinciL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {

		}

		// A non-null result can still have some or all days unset, if their elements were missing
		// or malformed.
		return durum;
	}
	
	/**
	 * Uses the same forecast parsing as the coordinate overload, but city and country are joined
	 * as "sehir,ulke" and URL-encoded into the q parameter, so the place is chosen by name rather
	 * than by coordinates.
	 */
	public HavaDurumu getWeatherCity(String ulke, String sehir) {
		HavaDurumu durum = new HavaDurumu();
		NodeList itemlist = null;
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			URL url = new URL(
					"http://api.openweathermap.org/data/2.5/forecast/daily?q="
							+ URLEncoder.encode(sehir + "," + ulke, "UTF-8") + "&mode=xml&units=metric&cnt=5");
			DocumentBuilder db2 = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			InputStream raw2 = url.openStream();
			Document doc2;
			try {
				doc2 = db2.parse(raw2);
			} finally {
				raw2.close();
			}
			doc2.getDocumentElement().normalize();
			itemlist = doc2.getElementsByTagName("time");

		} catch (Exception e) {
			// Null here means the reply could not be fetched or parsed, as distinct from a
			// document that parsed but lacked some days.
			return null;
		}

		try {

			// Follows the same per-day rules as the coordinate overload: symbol first,
			// temperatures cut at the dot, and each day failing on its own.
			Element idValue = (Element) itemlist.item(0);
			durum.setBirv(((Element) idValue.getElementsByTagName("symbol")
					.item(0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);

			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setBirinciH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setBirinciL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {
			// As in the other overload, only the first day's failure is logged.
			e.printStackTrace();
		}

		try {
			Element idValue = (Element) itemlist.item(1);
			durum.setIkiv(((Element) idValue.getElementsByTagName("symbol")
					.item(0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);

			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setIkinciH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setIkinciL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {

		}

		try {
			// The third day is read through setUcv and its temperature setters, whether or not
			// days one and two parsed.
			Element idValue = (Element) itemlist.item(2);
			durum.setUcv(((Element) idValue.getElementsByTagName("symbol").item(
					0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);

			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setUcuncuH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setUcuncuL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {

		}

		try {
			// A reply with fewer than four time elements throws here, and the catch leaves the
			// fourth day unset.
			Element idValue = (Element) itemlist.item(3);
			durum.setDortv(((Element) idValue.getElementsByTagName("symbol")
					.item(0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);
			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setDorduncuH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setDorduncuL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {

		}

		try {
			Element idValue = (Element) itemlist.item(4);
			durum.setBesv(((Element) idValue.getElementsByTagName("symbol")
					.item(0)).getAttribute("var"));
			Element element = (Element) idValue.getElementsByTagName(
					"temperature").item(0);

			int end;
			if (element.getAttribute("max").toString().indexOf(".") > 0)
				end = element.getAttribute("max").toString().indexOf(".");
			else
				end = element.getAttribute("max").toString().length();

			durum.setBesinciH(Integer.parseInt(element.getAttribute("max")
					.toString().substring(0, end)));

			if (element.getAttribute("min").toString().indexOf(".") > 0)
				end = element.getAttribute("min").toString().indexOf(".");
			else
				end = element.getAttribute("min").toString().length();

			durum.setBesinciL(Integer.parseInt(element.getAttribute("min")
					.toString().substring(0, end)));

		} catch (Exception e) {

		}

		// The result may hold fewer than five filled days, so callers must not assume every field
		// was set.
		return durum;
	}
}
