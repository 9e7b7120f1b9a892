/*
 * Computes low-precision sun and moon ecliptic positions for a time argument T; Hilal and YeniAy
 * call these static methods. Each angle starts from linear terms in T, which are passed through
 * Hesap.Frac and scaled by 2π. Periodic sine terms expressed in arcseconds then correct those
 * angles.
 */
package com.draverio.ezanvaktilit.util.HicriHesap;

public class KureselPozisyon {
	
	// MiniSunLongitude
	static double getMiniSunLongitude(double T) {
		double M;
		double pi2 = 2 * Math.PI;
		M = pi2 * Hesap.Frac(0.993133 + 99.997361 * T);

		return Hesap.Frac(0.7859453 + M / pi2 + (6893.0 * Math.sin(M) + 72.0
				* Math.sin(2.0 * M) + 6191.2 * T)
				/ 1296.0e3)
				* pi2;
	}

	// MiniMoon
	static double[] getMiniMoon(double T) {
		// Arcseconds per radian, about 206264.8; dividing an arcsecond sum by it gives radians,
		// while dividing by 1296.0e3, the arcseconds in a full turn, gives a fraction of a turn.
		double Arcs = 1.0 / (Math.PI * 2) * 360 * 60 * 60;
		double pi2 = Math.PI * 2;
		double Phi, D1, S, h, N, l, ls, L_0;
		double dL;

		L_0 = Hesap.Frac(0.606433 + 1336.855225 * T);
		l = pi2 * Hesap.Frac(0.374897 + 1325.552410 * T);
		ls = pi2 * Hesap.Frac(0.993133 + 99.997361 * T);
		D1 = pi2 * Hesap.Frac(0.827361 + 1236.853086 * T);
		Phi = pi2 * Hesap.Frac(0.259086 + 1342.227825 * T);

		dL = +22640 * Math.sin(l) - 4586 * Math.sin(l - 2 * D1) + 2370
				* Math.sin(2 * D1) + 769 * Math.sin(2 * l) - 668
				* Math.sin(ls) - 412 * Math.sin(2 * Phi) - 212
				* Math.sin(2 * l - 2 * D1) - 206
				* Math.sin(l + ls - 2 * D1) + 192 * Math.sin(2 * D1 + l) - 165
				* Math.sin(ls - 2 * D1) - 125 * Math.sin(D1) - 110
				* Math.sin(l + ls) + 148 * Math.sin(l - ls) - 55 * Math
				.sin(2 * Phi - 2 * D1);

		S = Phi + (412 * Math.sin(2 * Phi) + dL + 541 * Math.sin(ls)) / Arcs;
		h = Phi - 2 * D1;
		N = -526 * Math.sin(h) + 44 * Math.sin(l + h) - 31 * Math.sin(-l + h)
				- 23 * Math.sin(ls + h) + 11 * Math.sin(-ls + h) - 25
				* Math.sin(-2 * l + Phi) + 21 * Math.sin(-l + Phi);

		// Longitude goes through Hesap.Frac and is scaled into radians, whereas latitude is a
		// signed sum in radians with no wrapping.
		double l_Moon = Hesap.Frac(dL / 1296.0e3 + L_0) * (2 * Math.PI); // in rad
		double b_Moon = (18520.0 * Math.sin(S) + N) / Arcs;

		return new double[] { l_Moon, b_Moon }; // in [rad]
	}

}
