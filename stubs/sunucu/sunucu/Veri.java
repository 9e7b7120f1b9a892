// Stand-in servers (test code): reads the stand-in's data files (stubs/sunucu/veri/*.tsv) and
// holds the cities they name, with the look-ups the services share.
package sunucu;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class Veri {

	static final File KOK = new File(System.getProperty("user.dir"));

	final List<Sehir> sehirler = new ArrayList<Sehir>();

	Veri() throws IOException {
		for (String[] s : oku("sehirler.tsv"))
			sehirler.add(new Sehir(s));
	}

	/** Rows of a data file split at tabs; lines starting with '#' and empty lines are skipped. */
	static List<String[]> oku(String dosya) throws IOException {
		List<String[]> satirlar = new ArrayList<String[]>();
		for (String satir : Files.readAllLines(new File(KOK, "stubs/sunucu/veri/" + dosya).toPath(), StandardCharsets.UTF_8))
			if (satir.length() > 0 && !satir.startsWith("#"))
				satirlar.add(satir.split("\t", -1));
		return satirlar;
	}

	/** Upper case without Turkish letters and accents: "İzmir" and "IZMIR" compare equal. */
	static String sade(String s) {
		return Normalizer.normalize(s.trim().toUpperCase(new Locale("tr")), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	Sehir bul(String ulke, String sehir) {
		for (Sehir s : sehirler)
			if ((ulke == null || sade(ulke).equals(sade(s.ulke))) && s.adinda(sehir))
				return s;
		return null;
	}

	Sehir enYakin(double enlem, double boylam) {
		Sehir yakin = null;
		for (Sehir s : sehirler)
			if (yakin == null || s.uzaklik(enlem, boylam) < yakin.uzaklik(enlem, boylam))
				yakin = s;
		return yakin;
	}

	/** Great-circle distance in metres. */
	static double mesafe(double enlem1, double boylam1, double enlem2, double boylam2) {
		double a = Math.pow(Math.sin(Math.toRadians(enlem2 - enlem1) / 2), 2) + Math.cos(Math.toRadians(enlem1))
				* Math.cos(Math.toRadians(enlem2)) * Math.pow(Math.sin(Math.toRadians(boylam2 - boylam1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static class Sehir {
		final String ulke, ad, gorunenAd;
		final double enlem, boylam;
		final TimeZone saatDilimi;

		Sehir(String[] s) {
			ulke = s[0];
			ad = s[1];
			gorunenAd = s[2];
			enlem = Double.parseDouble(s[3]);
			boylam = Double.parseDouble(s[4]);
			saatDilimi = TimeZone.getTimeZone(s[5]);
		}

		boolean adinda(String isim) {
			return sade(isim).equals(sade(ad)) || sade(isim).equals(sade(gorunenAd));
		}

		double uzaklik(double e, double b) {
			return mesafe(enlem, boylam, e, b);
		}
	}
}
