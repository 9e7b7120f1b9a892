/*
 * Holds one prayer time in public fields: its name, its order, a warning duration and its time,
 * which defaults to the moment the object is created.
 */
package com.draverio.ezanvakti.util;

import java.util.Date;

public class Vakit {
	
	public String vakitAdi;
	public int vakitSirasi;
	public int uyariSuresi;
	public Date vakitSaati = new Date();
	
	public Date getVakitSaati() {
		return vakitSaati;
	}
	public void setVakitSaati(Date vakitSaati) {
		this.vakitSaati = vakitSaati;
	}
	public String getVakitAdi() {
		return vakitAdi;
	}
	public void setVakitAdi(String vakitAdi) {
		this.vakitAdi = vakitAdi;
	}
	public int getVakitSirasi() {
		return vakitSirasi;
	}
	public void setVakitSirasi(int vakitSirasi) {
		this.vakitSirasi = vakitSirasi;
	}
}
