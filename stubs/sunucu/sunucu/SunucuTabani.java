// Stand-in servers (test code): base class for tests that reach the stand-in servers; starts them
// before the class's tests and stops them after (Sunucu.baslat / Sunucu.durdur).
package sunucu;

import org.junit.AfterClass;
import org.junit.BeforeClass;

public abstract class SunucuTabani {

	@BeforeClass
	public static void sunucuyuBaslat() throws Exception {
		Sunucu.baslat();
	}

	@AfterClass
	public static void sunucuyuDurdur() {
		Sunucu.durdur();
	}
}
