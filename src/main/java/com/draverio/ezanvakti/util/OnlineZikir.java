/*
 * Plain data holder for a zikir entry: its name, three text forms, and counters for a target, the
 * current count, rounds and participants. Nothing in it checks or updates the counters.
 */
package com.draverio.ezanvakti.util;

public class OnlineZikir {

	int id;
	/**
	 * The text fields start as empty strings, so their getters return "" rather than null until
	 * they are set; the int counters start at 0.
	 */
	String zikirAdi="";
	String arapcaText="";
	String turkceText="";
	String mealText="";
	int hedefSayi;
	int suankiSayi;
	int turSayisi;
	int katilanSayisi;

	public String getZikirAdi() {
		return zikirAdi;
	}

	public void setZikirAdi(String zikirAdi) {
		this.zikirAdi = zikirAdi;
	}

	public String getArapcaText() {
		return arapcaText;
	}

	public void setArapcaText(String arapcaText) {
		this.arapcaText = arapcaText;
	}

	public String getTurkceText() {
		return turkceText;
	}

	public void setTurkceText(String turkceText) {
		this.turkceText = turkceText;
	}

	public String getMealText() {
		return mealText;
	}

	public void setMealText(String mealText) {
		this.mealText = mealText;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHedefSayi() {
		return hedefSayi;
	}

	public void setHedefSayi(int hedefSayi) {
		this.hedefSayi = hedefSayi;
	}

	public int getSuankiSayi() {
		return suankiSayi;
	}

	public void setSuankiSayi(int suankiSayi) {
		this.suankiSayi = suankiSayi;
	}

	public int getTurSayisi() {
		return turSayisi;
	}

	public void setTurSayisi(int turSayisi) {
		this.turSayisi = turSayisi;
	}

	public int getKatilanSayisi() {
		return katilanSayisi;
	}

	public void setKatilanSayisi(int katilanSayisi) {
		this.katilanSayisi = katilanSayisi;
	}

}
