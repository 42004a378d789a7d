/*
 * Thin wrappers over android.util.Log that write only while the DEBUG constant is true, using the
 * shared tag when none is given.
 */
package in.renbetia.log2space.client.utils;

import android.util.Log;

public class LogUtils {

	private LogUtils() {

	}

	/**
	 * Flag to turn debug logging on or off
	 */
	private final static boolean DEBUG = true;

	/**
	 * Tag used by the one-argument overloads.
	 */
	private final static String TAG = "Log2Space";

	public static boolean isDebug() {
		return DEBUG;
	}

	public static void logInfo(String msg) {
		logInfo(TAG, msg);
	}

	public static void logInfo(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null".
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void logError(String msg) {
		logError(TAG, msg);
	}

	public static void logError(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void logDebug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

}
