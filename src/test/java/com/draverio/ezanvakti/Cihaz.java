package com.draverio.ezanvakti;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

/** Test helpers: the device's fixed paths, and a dialog's Yes. */
public class Cihaz {

	/**
	 * The fixed paths the code names, as a device has them: /data/data/<pkg> is the app's data
	 * folder and /sdcard the external storage (here links to Robolectric's folders). Undo with
	 * yollariKaldir() after the test.
	 */
	public static void yollar(boolean takili) throws IOException {
		// Only the mounted state is switched. The folders are linked below in both cases.
		ShadowEnvironment.setExternalStorageState(takili ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED);
		Context c = RuntimeEnvironment.getApplication();
		// On a device this is the app's data folder. Here it is a symlink to Robolectric's
		// dataDir.
		bagla(new File("/data/data/" + c.getPackageName()), new File(c.getApplicationInfo().dataDir));
		bagla(new File("/sdcard"), Environment.getExternalStorageDirectory());
	}

	private static void bagla(File yol, File hedef) throws IOException {
		// The target is made first so the link never points at nothing.
		hedef.mkdirs();
		yol.getParentFile().mkdirs();
		// Files.createSymbolicLink throws FileAlreadyExistsException if the path exists, so an
		// earlier link is removed first.
		Files.deleteIfExists(yol.toPath());
		Files.createSymbolicLink(yol.toPath(), hedef.toPath());
	}

	public static void yollariKaldir() throws IOException {
		Files.deleteIfExists(new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).toPath());
		Files.deleteIfExists(new File("/sdcard").toPath());
		// File.delete removes only empty folders, so /data/data and /data go only when nothing
		// else is left in them.
		new File("/data/data").delete();
		new File("/data").delete();
	}

	/** Taps the dialog's Yes; the dialog hands the tap on through the main looper. */
	public static void evet(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click is handed on through the main looper, so idling here makes the listener run
		// before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
