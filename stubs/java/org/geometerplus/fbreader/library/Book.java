// Stand-in for FBReader's Book (the e-book reader library is not rebuilt here): an EPUB read from
// its file: META-INF/container.xml names the OPF, whose dc:title is the title and whose spine
// lists the XHTML files of the text.
package org.geometerplus.fbreader.library;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

public class Book {
	private final String path;
	private String title;
	private final List<String> spine = new ArrayList<String>();

	private Book(String path) {
		this.path = path;
	}

	/** The book in the file, or null when it is not a readable EPUB. */
	public static Book getByFile(ZLFile file) {
		Book book = new Book(file.getPath());
		try {
			ZipFile zip = new ZipFile(book.path);
			try {
				Element rootfile = (Element) parse(zip, "META-INF/container.xml").getElementsByTagNameNS("*", "rootfile").item(0);
				String opf = rootfile.getAttribute("full-path");
				String dir = opf.substring(0, opf.lastIndexOf('/') + 1);
				Document d = parse(zip, opf);
				book.title = d.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "title").item(0).getTextContent().trim();
				Map<String, String> hrefs = new HashMap<String, String>();
				NodeList items = d.getElementsByTagNameNS("*", "item");
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					hrefs.put(item.getAttribute("id"), dir + item.getAttribute("href"));
				}
				NodeList refs = d.getElementsByTagNameNS("*", "itemref");
				for (int i = 0; i < refs.getLength(); i++)
					book.spine.add(hrefs.get(((Element) refs.item(i)).getAttribute("idref")));
			} finally {
				zip.close();
			}
			return book;
		} catch (Exception e) {
			return null;
		}
	}

	private static Document parse(ZipFile zip, String name) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		InputStream in = zip.getInputStream(zip.getEntry(name));
		try {
			return f.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	public String getTitle() {
		return title;
	}

	/** The bodies of the spine's XHTML files, in order. */
	public String getText() throws IOException {
		StringBuilder sb = new StringBuilder();
		ZipFile zip = new ZipFile(path);
		try {
			for (String name : spine) {
				InputStream in = zip.getInputStream(zip.getEntry(name));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				in.close();
				String s = out.toString("UTF-8");
				int body = s.indexOf("<body");
				sb.append(body < 0 ? s : s.substring(body));
			}
		} finally {
			zip.close();
		}
		return sb.toString();
	}
}
