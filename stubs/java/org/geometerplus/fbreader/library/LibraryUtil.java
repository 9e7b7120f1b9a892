// Stand-in for FBReader's LibraryUtil (the e-book reader library is not rebuilt here): the
// stand-in reads no covers, so every book has none.
package org.geometerplus.fbreader.library;

import org.geometerplus.zlibrary.core.image.ZLImage;

public class LibraryUtil {
	public static ZLImage getCover(Book book) {
		return null;
	}
}
