package com.draverio.ezanvakti;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: waiting for the app's worker threads, and reading what a screen shows. */
public class Ekran {

	/** Runs the main looper until the condition holds (the app's threads post their results to it). */
	public static void bekle(Callable<Boolean> kosul) throws Exception {
		long son = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (kosul.call())
				return;
			if (System.currentTimeMillis() > son)
				throw new AssertionError("beklenen durum gelmedi");
			Thread.sleep(20);
		}
	}

	/** The texts of the visible TextViews (buttons included) of the screen, in tree order. */
	public static ArrayList<String> yazilar(Activity a) {
		ArrayList<String> liste = new ArrayList<String>();
		topla(a.getWindow().getDecorView(), liste);
		return liste;
	}

	private static void topla(View v, ArrayList<String> liste) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString().trim();
			if (s.length() > 0)
				liste.add(s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				topla(((ViewGroup) v).getChildAt(i), liste);
	}

	/** The device's mobile and Wi-Fi networks with their type names (the app looks them up by name); mobile connected or not. */
	public static void ag(boolean bagli) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		String[] adlar = { "MOBILE", "WIFI" };
		for (int tur = 0; tur < 2; tur++) {
			NetworkInfo ni = ShadowNetworkInfo.newInstance(null, tur, 0, true, bagli && tur == ConnectivityManager.TYPE_MOBILE);
			ReflectionHelpers.setField(ni, "mTypeName", adlar[tur]);
			shadowOf(cm).setNetworkInfo(tur, ni);
		}
	}
}
