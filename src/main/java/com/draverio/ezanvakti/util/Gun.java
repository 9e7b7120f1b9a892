/*
 * Holds a day's date and six prayer times as mutable Date objects, reachable both as public fields
 * and through getters and setters that hand out and store the same instance.
 */
package com.draverio.ezanvakti.util;

import java.util.Date;

/**
 * One day's six times. Every field holds its own Date from the start, since callers set the
 * times in place (bugun.imsak.setTime(...)).
 */
public class Gun {

	/**
	 * Unlike the six times, the date is reachable only through its accessors, and its preset value
	 * is simply the moment the object was built.
	 */
	private Date tarih = new Date();
	public Date imsak = new Date();
	public Date gunes = new Date();
	public Date ogle = new Date();
	public Date ikindi = new Date();
	public Date aksam = new Date();
	public Date yatsi = new Date();

	public Date getTarih() {
		return tarih;
	}
	public void setTarih(Date tarih) {
		this.tarih = tarih;
	}
	public Date getImsak() {
		return imsak;
	}
	/**
	 * A setter replaces the preset Date with the caller's own object, so later changes to it show
	 * here; passing null makes in-place setTime on that field fail.
	 */
	public void setImsak(Date imsak) {
		this.imsak = imsak;
	}
	public Date getGunes() {
		return gunes;
	}
	public void setGunes(Date gunes) {
		this.gunes = gunes;
	}
	public Date getOgle() {
		return ogle;
	}
	public void setOgle(Date ogle) {
		this.ogle = ogle;
	}
	public Date getIkindi() {
		return ikindi;
	}
	public void setIkindi(Date ikindi) {
		this.ikindi = ikindi;
	}
	public Date getAksam() {
		return aksam;
	}
	public void setAksam(Date aksam) {
		this.aksam = aksam;
	}
	public Date getYatsi() {
		return yatsi;
	}
	public void setYatsi(Date yatsi) {
		this.yatsi = yatsi;
	}
}
