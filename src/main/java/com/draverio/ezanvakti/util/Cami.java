/*
 * Plain holder of one mosque's name, address and coordinates, filled field by field through
 * setters; nothing checks the values, so an unset name or address stays null.
 */
package com.draverio.ezanvakti.util;

/**
 * A mosque from the nearby search: its name, address and position.
 */
public class Cami {

	private String isim;
	private String adres;
	private double lat;
	private double lon;

	public String getIsim() {
		return isim;
	}
	public void setIsim(String isim) {
		this.isim = isim;
	}
	public String getAdres() {
		return adres;
	}
	public void setAdres(String adres) {
		this.adres = adres;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
}
