// Stand-in for FBReader's BooksDatabase (the e-book reader library is not rebuilt here): the one
// books database, registered when it is made; it stores nothing, as books are read from their files.
package org.geometerplus.fbreader.library;

public abstract class BooksDatabase {
	private static BooksDatabase instance;

	public static BooksDatabase Instance() {
		return instance;
	}

	protected BooksDatabase() {
		instance = this;
	}
}
