package com.draverio.ezanvakti.util;

import android.location.Location;

/**
 * A named point on the earth, such as the Kaaba for the qibla.
 */
public class Place {

	private String isim;
	private double lat;
	private double lon;

	/**
	 * aciklama and secili come from the callers' signature; every caller passes null and false,
	 * and nothing reads them back.
	 */
	public Place(String isim, double lat, double lon, String aciklama, boolean secili) {
		this.isim = isim;
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * A new Location each call, so a caller may move the one it gets without moving the place.
	 */
	public Location getLocation() {
		// The location's provider name is the place's name.
		Location l = new Location(isim);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}
}
