package com.draverio.ezanvakti.util;

/**
 * Arabic shaping for text views whose font only maps the presentation forms: each letter becomes
 * its isolated, final, initial or medial form (Arabic Presentation Forms-B), and lam before alef
 * becomes one ligature. Harakat are skipped when looking for the neighbours a letter joins.
 */
public class ArabicUtilities {

	private static final char HEMZE = '\u0621';
	private static final char TATVIL = '\u0640';
	private static final char LAM = '\u0644';
	/** Alef, with madda, hamza above, hamza below, plain: their ligatures with lam. */
	private static final String ELIFLER = "\u0622\u0623\u0625\u0627";
	private static final int LAM_ELIF = 0xFEF5;

	/**
	 * Forms of each letter from U+0621 on: 1 isolated only (hamza), 2 isolated and final (letters
	 * that join only to the one before), 4 isolated, final, initial, medial; 0 not shaped. The
	 * forms follow one another from U+FE80 in the same order.
	 */
	private static final int[] BICIMLER = { 1, 2, 2, 2, 2, 4, 2, 4, 2, 4, 4, 4, 4, 4, 2, 2, 2,
			2, 4, 4, 4, 4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 4, 2, 2, 4 };
	/**
	 * TABAN[i] is the first presentation form of letter U+0621 + i; its other forms follow it.
	 */
	private static final int[] TABAN = new int[BICIMLER.length];

	static {
		// Running sum of the form counts. Hamza (1 form) is at FE80, the next letter (2 forms) at
		// FE81, and the one after starts at FE83.
		int taban = 0xFE80;
		for (int i = 0; i < BICIMLER.length; i++) {
			TABAN[i] = taban;
			taban += BICIMLER[i];
		}
	}

	public static String reshape(String metin) {
		// null gives an empty string rather than an exception.
		if (metin == null)
			return "";
		StringBuilder sb = new StringBuilder(metin.length());
		for (int i = 0; i < metin.length(); i++) {
			char c = metin.charAt(i);
			int sayi = bicimSayisi(c);
			if (sayi == 0) {
				sb.append(c);
				continue;
			}
			int onceki = komsu(metin, i, -1);
			// The letter joins backward only when the letter before it can join forward: one with
			// four forms, or tatweel.
			boolean oncekineBagli = onceki >= 0 && sonrakineBaglanir(metin.charAt(onceki));
			int sonraki = komsu(metin, i, 1);
			char s = sonraki >= 0 ? metin.charAt(sonraki) : 0;
			if (c == LAM && ELIFLER.indexOf(s) >= 0) {
				// The ligature is LAM_ELIF + 2 * alef index, plus 1 for its final form. Lam and
				// plain alef (index 3) with no join give FEF5 + 6 = FEFB.
				sb.append((char) (LAM_ELIF + 2 * ELIFLER.indexOf(s) + (oncekineBagli ? 1 : 0)));
				// Marks between lam and alef are copied after the ligature. i then jumps to the
				// alef so it is not emitted again.
				sb.append(metin, i + 1, sonraki);
				i = sonraki;
				continue;
			}
			// The letter joins forward only if it has four forms and the next letter is shaped
			// with more than one form (hamza never joins), or is tatweel.
			boolean sonrakineBagli = sayi == 4 && sonraki >= 0 && (bicimSayisi(s) > 1 || s == TATVIL);
			// The offset from TABAN is 0 isolated, 1 final, 2 initial, 3 medial.
			int bicim = 0;
			if (oncekineBagli && sayi > 1)
				bicim = sonrakineBagli ? 3 : 1;
			else if (sonrakineBagli)
				bicim = 2;
			sb.append((char) (TABAN[c - HEMZE] + bicim));
		}
		return sb.toString();
	}

	private static int bicimSayisi(char c) {
		return (c >= HEMZE && c < HEMZE + BICIMLER.length) ? BICIMLER[c - HEMZE] : 0;
	}

	private static boolean sonrakineBaglanir(char c) {
		return bicimSayisi(c) == 4 || c == TATVIL;
	}

	/** Harakat and Quranic marks, which sit on a letter and do not break its joining. */
	private static boolean harekeMi(char c) {
		return (c >= '\u064B' && c <= '\u065F') || c == '\u0670' || (c >= '\u06D6' && c <= '\u06ED');
	}

	/** The index of the nearest non-harakat character before (yon -1) or after (yon 1) i, or -1. */
	private static int komsu(String metin, int i, int yon) {
		for (int j = i + yon; j >= 0 && j < metin.length(); j += yon) {
			if (!harekeMi(metin.charAt(j)))
				return j;
		}
		return -1;
	}
}
