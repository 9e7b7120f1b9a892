package com.draverio.ezanvaktilit.util.HicriHesap;

/**
 * Small numeric helpers for the lunar calculations.
 */
class Hesap {

	/** The fractional part, x - floor(x); always in [0, 1), also for negative x. */
	static double Frac(double x) {
		// Example: Frac(-0.25) = -0.25 - (-1) = 0.75.
		return x - Math.floor(x);
	}

	/**
	 * The root of f between a and b (f(a) and f(b) of opposite sign), by halving the interval
	 * down to about a second of time (T in Julian centuries).
	 */
	static double kok(AyDurumlari f, double a, double b) {
		double fa = f.calculatePhase(a);
		// 1e-9 Julian centuries is about 3.2 seconds.
		while (b - a > 1e-9) {
			double m = (a + b) / 2;
			double fm = f.calculatePhase(m);
			// The half whose ends differ in sign is kept. A value of exactly 0 counts as
			// non-negative.
			if ((fm < 0) == (fa < 0)) {
				a = m;
				fa = fm;
			} else
				b = m;
		}
		return (a + b) / 2;
	}
}
