package com.draverio.ezanvakti.util;

/**
 * A place found by the city search: the long display name, the short city name and its
 * coordinates.
 */
public class Sehir {

	private String uzunAdi;
	private String adi;
	/**
	 * float keeps about seven significant digits. Near 40 degrees a step is about 4e-6 degrees,
	 * under half a metre.
	 */
	private float lat;
	private float lon;

	public String getUzunAdi() {
		return uzunAdi;
	}
	public void setUzunAdi(String uzunAdi) {
		this.uzunAdi = uzunAdi;
	}
	public String getAdi() {
		return adi;
	}
	public void setAdi(String adi) {
		this.adi = adi;
	}
	public float getLat() {
		return lat;
	}
	public void setLat(float lat) {
		this.lat = lat;
	}
	public float getLon() {
		return lon;
	}
	public void setLon(float lon) {
		this.lon = lon;
	}
}
