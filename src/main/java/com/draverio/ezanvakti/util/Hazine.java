/*
 * Plain record for one row of the hazine table, filled by HazineHelper from a cursor or a SOAP
 * response and written back by its Kaydet.
 */
package com.draverio.ezanvakti.util;

public class Hazine {
	/**
	 * The field order matches the table's column order, and HazineHelper relies on it when it
	 * reads cursor columns 0 to 7 by index.
	 */
	int id;
	int tur;
	int vakit;
	int gosterim;
	int haftaGun;
	String Message;
	String kaynak;
	String kaynak2;
	
	public String getKaynak2() {
		return kaynak2;
	}
	public void setKaynak2(String kaynak2) {
		this.kaynak2 = kaynak2;
	}
	public String getKaynak() {
		return kaynak;
	}
	public void setKaynak(String kaynak) {
		this.kaynak = kaynak;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTur() {
		return tur;
	}
	public void setTur(int tur) {
		this.tur = tur;
	}
	public int getGosterim() {
		return gosterim;
	}
	public void setGosterim(int gosterim) {
		this.gosterim = gosterim;
	}
	public int getVakit() {
		return vakit;
	}
	public void setVakit(int vakit) {
		this.vakit = vakit;
	}
	public int getHaftaGun() {
		return haftaGun;
	}
	public void setHaftaGun(int haftaGun) {
		this.haftaGun = haftaGun;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
}
