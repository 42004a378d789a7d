/*
 * Static helpers that read and write single typed values in the app's default shared preferences.
 * Each read returns the given default when the key is absent. Each write or remove runs its own
 * commit, so the value is on disk when the call returns.
 */
package in.renbetia.log2space.client.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	private PreferenceHelper() {

	}

	/**
	 * @return the default shared preferences (SettingsActivity writes there too)
	 */
	public static SharedPreferences getPreferences(Context ctx) {
		// A new lookup on each call; nothing is cached in this class.
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static String readString(Context ctx, String key, String defValue) {
		// Throws ClassCastException if the key holds a value that is not a string.
		return getPreferences(ctx).getString(key, defValue);
	}

	public static void writeString(Context ctx, String key, String value) {
		// commit blocks until written; its success result is not passed back.
		getPreferences(ctx).edit().putString(key, value).commit();
	}

	public static boolean readBoolean(Context ctx, String key, boolean defValue) {
		return getPreferences(ctx).getBoolean(key, defValue);
	}

	public static void writeBoolean(Context ctx, String key, boolean value) {
		getPreferences(ctx).edit().putBoolean(key, value).commit();
	}

	public static int readInteger(Context ctx, String key, int defValue) {
		return getPreferences(ctx).getInt(key, defValue);
	}

	public static void writeInteger(Context ctx, String key, int value) {
		getPreferences(ctx).edit().putInt(key, value).commit();
	}

	public static long readLong(Context ctx, String key, long defValue) {
		return getPreferences(ctx).getLong(key, defValue);
	}

	public static void writeLong(Context ctx, String key, long value) {
		getPreferences(ctx).edit().putLong(key, value).commit();
	}

	public static void removePreference(Context ctx, String key) {
		// Removing a key that is not there changes nothing.
		getPreferences(ctx).edit().remove(key).commit();
	}

}
