/*
 * Returns the moon's longitude minus the sun's, wrapped into [-π, π) by adding π, taking a
 * floor-based modulo and subtracting π, so it crosses zero where both longitudes agree. Example: a
 * difference of 3π/2 gives -π/2.
 */
package com.draverio.ezanvaktilit.util.HicriHesap;

public class YeniAy extends AyDurumlari {

	KureselPozisyon eclipPos;

	public YeniAy() {
		eclipPos = new KureselPozisyon();
	}

	@Override
	public double calculatePhase(double t) {
		double L_Sun;
		double l_Moon;
		double phi, tau_Sun = 1.5818693436763253e-7;
		double SelenocentricElong = 0;

		L_Sun = KureselPozisyon.getMiniSunLongitude(t - tau_Sun);
		l_Moon = KureselPozisyon.getMiniMoon(t)[0];

		SelenocentricElong = l_Moon - L_Sun;
		phi = Modulo(Math.PI + SelenocentricElong, 2 * Math.PI) - Math.PI;

		return phi;
	}

	private double Modulo(double a, double PIII) {
		return Frac(a / PIII) * PIII;
	}

	private double Frac(double x) {
		return x - Math.floor(x);
	}

}
