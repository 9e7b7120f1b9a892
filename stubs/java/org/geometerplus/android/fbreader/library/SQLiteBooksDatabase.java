// Stand-in for FBReader's SQLiteBooksDatabase (the e-book reader library is not rebuilt here):
// becomes the BooksDatabase instance; it keeps no tables.
package org.geometerplus.android.fbreader.library;

import android.content.Context;

import org.geometerplus.fbreader.library.BooksDatabase;

public class SQLiteBooksDatabase extends BooksDatabase {
	public SQLiteBooksDatabase(Context context, String instanceId) {
	}
}
