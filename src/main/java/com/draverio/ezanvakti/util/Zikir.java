/*
 * Plain mutable holder for one zikir entry with its name, id, two counters, imame and rotasyon
 * values and a selected flag. It has no logic beyond getters and setters. Its fields mirror
 * columns of the zikir table that ZikirVT creates.
 */
package com.draverio.ezanvakti.util;

public class Zikir {

	/**
	 * Starts as an empty string rather than null, so getZikiradi returns "" until it is set.
	 */
	String zikiradi="";
	int id;
	/**
	 * Both counters start at zero.
	 */
	int globalCounter =0;
	int currentCounter=0;
	int imame=0;
	int rotasyon;
	/**
	 * The getter is named isSecili rather than getIsSecili.
	 */
	boolean isSecili =false;
	/**
	 * @return the isSecili
	 */
	public boolean isSecili() {
		return isSecili;
	}
	/**
	 * @param isSecili the isSecili to set
	 */
	public void setSecili(boolean isSecili) {
		this.isSecili = isSecili;
	}
	public String getZikiradi() {
		return zikiradi;
	}
	public void setZikiradi(String zikiradi) {
		this.zikiradi = zikiradi;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGlobalCounter() {
		return globalCounter;
	}
	public void setGlobalCounter(int globalCounter) {
		this.globalCounter = globalCounter;
	}
	public int getCurrentCounter() {
		return currentCounter;
	}
	public void setCurrentCounter(int currentCounter) {
		this.currentCounter = currentCounter;
	}
	public int getImame() {
		return imame;
	}
	public void setImame(int imame) {
		this.imame = imame;
	}
	
	public int getRotasyon() {
		return rotasyon;
	}
	public void setRotasyon(int rotasyon) {
		this.rotasyon = rotasyon;
	}
	
}
