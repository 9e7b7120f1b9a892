// Stand-in servers (test code): the files the app downloads, made from the data files: catalogue
// EPUBs (books.example), the dictionary Lugat.db (www.prayer-app.example), ayah images and
// recitations (resim./ses.prayer-app.example).
package sunucu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import android.database.sqlite.SQLiteDatabase;

class Dosyalar {

	private byte[] lugat;

	Sunucu.Cevap kitap(String ad) throws IOException {
		for (String[] k : Veri.oku("kitaplar.tsv"))
			if (ad.equals(k[0] + ".epub"))
				return new Sunucu.Cevap(200, "application/epub+zip", epub(k[0], k[1], k[2]));
		return null;
	}

	/** A minimal EPUB 2: mimetype (stored, first), container, OPF with dc:title, NCX and one page. */
	static byte[] epub(String kimlik, String baslik, String metin) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		byte[] tur = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
		ZipEntry m = new ZipEntry("mimetype");
		m.setMethod(ZipEntry.STORED);
		m.setSize(tur.length);
		CRC32 crc = new CRC32();
		crc.update(tur);
		m.setCrc(crc.getValue());
		zip.putNextEntry(m);
		zip.write(tur);
		String b = Sunucu.xml(baslik);
		girdi(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		girdi(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"kimlik\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + b + "</dc:title><dc:language>tr</dc:language>"
				+ "<dc:identifier id=\"kimlik\">urn:kitap:" + kimlik + "</dc:identifier></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"metin\" href=\"metin.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"metin\"/></spine></package>");
		girdi(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
				+ "<head><meta name=\"dtb:uid\" content=\"urn:kitap:" + kimlik + "\"/></head><docTitle><text>" + b + "</text></docTitle>"
				+ "<navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>" + b + "</text></navLabel><content src=\"metin.xhtml\"/></navPoint></navMap></ncx>");
		girdi(zip, "OEBPS/metin.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + b
				+ "</title></head><body><h1>" + b + "</h1><p>" + Sunucu.xml(metin) + "</p></body></html>");
		zip.close();
		return bos.toByteArray();
	}

	private static void girdi(ZipOutputStream zip, String ad, String icerik) throws IOException {
		zip.putNextEntry(new ZipEntry(ad));
		zip.write(icerik.getBytes(StandardCharsets.UTF_8));
	}

	/** SQLite file with table lugat(kelime, anlam), written once with the platform's SQLite. */
	synchronized Sunucu.Cevap lugat() throws IOException {
		if (lugat == null) {
			File f = File.createTempFile("Lugat", ".db");
			f.delete();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
			db.execSQL("CREATE TABLE lugat (kelime TEXT, anlam TEXT)");
			for (String[] k : Veri.oku("lugat.tsv"))
				db.execSQL("INSERT INTO lugat (kelime, anlam) VALUES (?, ?)", new Object[] { k[0], k[1] });
			db.close();
			lugat = Files.readAllBytes(f.toPath());
			f.delete();
		}
		return new Sunucu.Cevap(200, "application/octet-stream", lugat);
	}

	/** The ayah number of a served name "<sure><ayah, 3 digits>.<uzanti>", or 0. */
	private static int ayet(String ad, String uzanti) throws IOException {
		// A name passes only as four to six digits and the extension, and the last three digits
		// are always the ayah, so "1007.gif" gives surah 1 and ayah 7, while "114006.gif" gives
		// surah 114 and ayah 6; a surah missing from kuran.tsv or an ayah past its count gives 0.
		if (!ad.matches("\\d{4,6}\\." + uzanti))
			return 0;
		int sure = Integer.parseInt(ad.substring(0, ad.length() - uzanti.length() - 4));
		int ayet = Integer.parseInt(ad.substring(ad.length() - uzanti.length() - 4, ad.length() - uzanti.length() - 1));
		for (String[] k : Veri.oku("kuran.tsv"))
			if (Integer.parseInt(k[0]) == sure && ayet >= 1 && ayet <= Integer.parseInt(k[1]))
				return ayet;
		return 0;
	}

	/** A small GIF: a bar as long as the ayah number, in a colour of the surah. */
	Sunucu.Cevap resim(String ad) throws IOException {
		int ayet = ayet(ad, "gif");
		if (ayet == 0)
			return null;
		BufferedImage img = new BufferedImage(240, 40, BufferedImage.TYPE_BYTE_INDEXED);
		int renk = 0xFF000000 | (ad.hashCode() & 0x7F7F7F);
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 40; y++)
				img.setRGB(x, y, y > 10 && y < 30 && x < 20 * ayet ? renk : 0xFFFFFFFF);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "gif", bos);
		return new Sunucu.Cevap(200, "image/gif", bos.toByteArray());
	}

	/** Silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono), more for a later ayah. */
	Sunucu.Cevap ses(String yol) throws IOException {
		String ad = yol.substring(yol.lastIndexOf('/') + 1);
		String dizin = yol.substring(0, yol.length() - ad.length());
		int ayet = ayet(ad, "mp3");
		if (ayet == 0 || !(dizin.equals("/") || dizin.equals("/sudais/sudais/") || dizin.equals("/shateri/shateri/")))
			return null;
		// Unlike a real recitation, the body is silence: each 417-byte frame keeps only its four
		// header bytes and zeros, and the length grows with the ayah as 4 + 4 × ayah frames, so
		// ayah 2 gives 12 frames, 5004 bytes.
		int kare = 4 + 4 * ayet;
		byte[] mp3 = new byte[417 * kare];
		for (int i = 0; i < kare; i++) {
			mp3[417 * i] = (byte) 0xFF;
			mp3[417 * i + 1] = (byte) 0xFB;
			mp3[417 * i + 2] = (byte) 0x90;
			mp3[417 * i + 3] = (byte) 0xC0;
		}
		return new Sunucu.Cevap(200, "audio/mpeg", mp3);
	}
}
