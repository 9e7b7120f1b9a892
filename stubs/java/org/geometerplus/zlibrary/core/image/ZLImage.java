// Stand-in for FBReader's ZLImage (the e-book reader library is not rebuilt here): the type of a
// book cover; the stand-in reads no covers.
package org.geometerplus.zlibrary.core.image;

public interface ZLImage {
}
