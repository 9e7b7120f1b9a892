/*
 * Returns 8 degrees, in radians, minus the moon's angular distance from the sun, taken as sqrt(dλ²
 * + β²) with the longitude difference wrapped by IEEEremainder. The result is positive while the
 * moon lies within 8 degrees of the sun.
 */
package com.draverio.ezanvaktilit.util.HicriHesap;

public class Hilal extends AyDurumlari {

	KureselPozisyon eclipPos;

	@Override
	public double calculatePhase(double t) {
		double L_Sun;
		double l_Moon, B_Moon;
		double phi, tau_Sun = 1.5818693436763253e-7;
		double elongation;
		double SelenocentricElong = 0, AgeofMoon = 8 * 2 * Math.PI / 360.0;

		L_Sun = KureselPozisyon.getMiniSunLongitude(t - tau_Sun);
		double[] temp = KureselPozisyon.getMiniMoon(t);
		l_Moon = temp[0];
		B_Moon = temp[1];

		SelenocentricElong = Math.IEEEremainder(l_Moon - L_Sun, 2 * Math.PI);
		elongation = Math.sqrt(SelenocentricElong * SelenocentricElong
				+ B_Moon * B_Moon);
		phi = AgeofMoon - elongation;

		return phi;
	}

}
