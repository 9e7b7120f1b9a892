/*
 * Plain mutable record with one getter and one setter per field and no logic. The fields are
 * package-private, so same-package code can also reach them directly. Until set, the int fields
 * are zero and the Date and Strings are null. setKayitTarihi stores the caller's Date reference
 * itself.
 */
package com.draverio.ezanvakti.util;

import java.util.Date;

public class DuaIstegi {
	int id;
	int turu;
	int durumu;
	int hedefdua;
	int gerceklesendua;
	Date kayitTarihi;
	String email;
	String aciklama;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTuru() {
		return turu;
	}
	public void setTuru(int turu) {
		this.turu = turu;
	}
	public int getDurumu() {
		return durumu;
	}
	public void setDurumu(int durumu) {
		this.durumu = durumu;
	}
	public int getHedefdua() {
		return hedefdua;
	}
	public void setHedefdua(int hedefdua) {
		this.hedefdua = hedefdua;
	}
	public int getGerceklesendua() {
		return gerceklesendua;
	}
	public void setGerceklesendua(int gerceklesendua) {
		this.gerceklesendua = gerceklesendua;
	}
	public Date getKayitTarihi() {
		return kayitTarihi;
	}
	public void setKayitTarihi(Date kayitTarihi) {
		this.kayitTarihi = kayitTarihi;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAciklama() {
		return aciklama;
	}
	public void setAciklama(String aciklama) {
		this.aciklama = aciklama;
	}
}
