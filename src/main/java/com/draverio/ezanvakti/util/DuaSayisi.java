/*
 * Mutable holder for an int duaSayisi and a double k, with plain accessors.
 */
package com.draverio.ezanvakti.util;

public class DuaSayisi {
	int duaSayisi;
	double k;
	public int getDuaSayisi() {
		return duaSayisi;
	}
	public void setDuaSayisi(int duaSayisi) {
		this.duaSayisi = duaSayisi;
	}
	public double getK() {
		return k;
	}
	public void setK(double k) {
		this.k = k;
	}
}
