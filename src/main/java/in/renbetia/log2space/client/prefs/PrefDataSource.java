package in.renbetia.log2space.client.prefs;

import android.content.Context;

public class PrefDataSource {

	/**
	 * <b>public static Boolean prefGetSetUp(Context context)</b> It returns
	 * whether the App has been set up
	 * */
	public static Boolean prefGetSetUp(Context context) {

		return PreferenceHelper.readBoolean(context,
				"setup_app", false);
	}

	/**
	 * <b>public void prefPutSetUp(Context ctx, boolean status)</b> It puts the
	 * setUp status to the Preference
	 * */
	public static void prefPutSetUp(Context ctx, boolean status) {

		PreferenceHelper.writeBoolean(ctx, "setup_app",
				status);

	}

	/**
	 * <b>public static String prefGetUserName(Context context)</b> It returns
	 * the userName from the Preference.
	 * */
	public static String prefGetUserName(Context context) {

		return PreferenceHelper.readString(context,
				"user_name", "");
	}

	/**
	 * <b>public static void prefPutUserName(Context ctx, String username)</b>
	 * It stores the userName to the Preference.
	 * */
	public static void prefPutUserName(Context ctx, String username) {

		PreferenceHelper.writeString(ctx, "user_name",
				username);

	}

	/**
	 * <b>public static long prefGetLoginTime(Context context)</b> It returns
	 * the TIme that the user has logged-in from the Preference.
	 * */
	public static long prefGetLoginTime(Context context) {

		return PreferenceHelper.readLong(context,
				"login_time", 0L);
	}

	/**
	 * <b>public static void prefPutLoginTime(Context ctx, long loginTime)</b>
	 * It stores the Login Time to the sharedPreference.
	 * */
	public static void prefPutLoginTime(Context ctx, long loginTime) {

		PreferenceHelper.writeLong(ctx, "login_time",
				loginTime);

	}

	public static long prefGetAutoLogoutTime(Context context) {

		return Long.parseLong(PreferenceHelper.readString(context,
				"pref_auto_logout_time", "0"));
	}

	public static boolean prefGetRemUserNameFlag(Context context) {

		return PreferenceHelper.readBoolean(context,
				"pref_remember_l2s_user_name", false);
	}

	public static boolean prefGetEnablePassCode(Context context) {

		return PreferenceHelper.readBoolean(context,
				"pref_enable_passcode", false);
	}
}
