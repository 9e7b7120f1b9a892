// Stand-in for FBReader's ZLFile (the e-book reader library is not rebuilt here): a file named
// by its path.
package org.geometerplus.zlibrary.core.filesystem;

public class ZLFile {
	private final String path;

	private ZLFile(String path) {
		this.path = path;
	}

	public static ZLFile createFileByPath(String path) {
		return new ZLFile(path);
	}

	public String getPath() {
		return path;
	}
}
