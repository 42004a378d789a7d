/*
 * Small static helpers for copying one stream into another, naming the running Android release
 * from its API level, and hiding the soft keyboard in an activity.
 */
package in.renbetia.log2space.client.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utilities {
	private Utilities() {

	}

	/**
	 * Copies in 1024-byte chunks until read reports end of stream with -1, writing only the count
	 * actually read each time. Neither stream is flushed or closed, so the caller keeps ownership
	 * of both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		while (true) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1) {
				break;
			}
			os.write(bytes, 0, count);

		}
	}

	public static String getAndroidVerName() {
		int apilevel = Build.VERSION.SDK_INT;
		String androidVerName = "";
		// Maps the API level to a label. Any level without a matching case, such as a release
		// newer than those listed, leaves the empty string.
		switch (apilevel) {
		case Build.VERSION_CODES.BASE:
			androidVerName = "BASE";
			break;
		case Build.VERSION_CODES.BASE_1_1:
			androidVerName = "BASE : 1.1";
			break;
		case Build.VERSION_CODES.CUPCAKE:
			androidVerName = "CUPCAKE : 1.5";
			break;
		case Build.VERSION_CODES.DONUT:
			androidVerName = "DONUT : 1.6";
			break;
		case Build.VERSION_CODES.ECLAIR:
			androidVerName = "ECLAIR : 2.0";
			break;
		case Build.VERSION_CODES.ECLAIR_0_1:
			androidVerName = "ECLAIR : 2.0.1";
			break;
		case Build.VERSION_CODES.ECLAIR_MR1:
			androidVerName = "ECLAIR : 2.1";
			break;
		case Build.VERSION_CODES.FROYO:
			androidVerName = "FROYO : 2.2";
			break;
		case Build.VERSION_CODES.GINGERBREAD:
			androidVerName = "GINGERBREAD : 2.3";
			break;
		case Build.VERSION_CODES.GINGERBREAD_MR1:
			androidVerName = "GINGERBREAD : 2.3.3";
			break;
		case Build.VERSION_CODES.HONEYCOMB:
			androidVerName = "HONEYCOMB : 3.0";
			break;
		case Build.VERSION_CODES.HONEYCOMB_MR1:
			androidVerName = "HONEYCOMB : 3.1";
			break;
		case Build.VERSION_CODES.HONEYCOMB_MR2:
			androidVerName = "HONEYCOMB : 3.2";
			break;
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
			androidVerName = "ICE_CREAM_SANDWICH : 4.0";
			break;
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
			androidVerName = "ICE_CREAM_SANDWICH : 4.0.3";
			break;
		case Build.VERSION_CODES.JELLY_BEAN:
			androidVerName = "JELLY_BEAN : 4.1";
			break;
		case Build.VERSION_CODES.JELLY_BEAN_MR1:
			androidVerName = "JELLY_BEAN : 4.2";
			break;
		case Build.VERSION_CODES.JELLY_BEAN_MR2:
			androidVerName = "JELLY_BEAN : 4.3";
			break;
		case Build.VERSION_CODES.KITKAT:
			androidVerName = "KITKAT : 4.4";
			break;
		case Build.VERSION_CODES.LOLLIPOP:
			androidVerName = "LOLLIPOP 5.0";
			break;
		case Build.VERSION_CODES.CUR_DEVELOPMENT:
			androidVerName = "CUR_DEVELOPMENT : NOT RELEASED";
			break;
		}
		return androidVerName;
	}

	public static void hideKeyBoard(Activity ctx) {
		try {
			InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus, and the resulting exception is
			// swallowed, so the call then does nothing. HIDE_NOT_ALWAYS leaves a keyboard that was
			// opened with SHOW_FORCED in place.
			inputManager.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

}
