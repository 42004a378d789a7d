/*
 * Gathers device details from Android system services and manages the signed-in user's local
 * state. That state lives in two places: one user table behind UserDataSource, and key-value
 * preferences written through PreferenceHelper and PrefDataSource. Setup stores the site address,
 * replaces the stored user, stamps the login time and clears logo state, and addUserInfo copies
 * account details into preferences. getAutoLogoutStatus measures from that login time, and
 * logoutUser removes most of what setup and addUserInfo wrote. Each database access opens and
 * closes its own UserDataSource.
 */
package in.renbetia.log2space.client.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import in.renbetia.log2space.client.db.UserDataSource;
import in.renbetia.log2space.client.model.UserInfo;
import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.prefs.PreferenceHelper;

import java.io.File;
import java.util.Date;

public class UserFunctions {
	/**
	 * Defining Tags and Values for JSON
	 */

	public static final String JSON_DATA = "data";
	public static final String JSON_SUCCESS = "success";
	public static final String JSON_TOTAL = "total";
	public static final String JSON_MESSAGE = "message";
	public static final String JSON_ERROR = "error";

	private UserFunctions() {

	}

	public static String getBaseUrl(Context ctx) {
		return ApplicationSettings.getBaseUrl(ctx);
	}

	/**
	 * Reads the address that userAccountSetup writes under the same key; an empty string means
	 * nothing has been stored yet.
	 */
	public static String getSiteIp(Context ctx) {
		return PreferenceHelper.readString(ctx, "ip_address", "");
	}

	/**
	 * Asks the package manager whether the device declares telephony hardware. The three telephony
	 * getters below return the "NOT SUPPORTED" marker without touching TelephonyManager when this
	 * is false.
	 */
	public static Boolean getTelephonyStatus(Context ctx) {
		PackageManager pm = ctx.getApplicationContext().getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static String getImeiNumber(Context ctx) {
		String imeiNumber = null;

		if (getTelephonyStatus(ctx)) {
			TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// The device ID is passed through from TelephonyManager unchanged, including a null if
			// the service gives none.
			imeiNumber = tel.getDeviceId();
		} else
			imeiNumber = "NOT SUPPORTED";

		return imeiNumber;

	}

	public static String getMobileNumber(Context ctx) {
		String mobileNumber = null;

		if (getTelephonyStatus(ctx)) {
			TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			mobileNumber = tel.getLine1Number();
		} else
			mobileNumber = "NOT SUPPORTED";

		return mobileNumber;
	}

	public static String getSimOperator(Context ctx) {
		// Defaults to the marker, so it is returned both when telephony is absent and when a SIM
		// exists but is not ready, for example absent or locked.
		String simOperator = "NOT SUPPORTED";

		if (getTelephonyStatus(ctx)) {
			TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tel.getSimState() == TelephonyManager.SIM_STATE_READY) {
				simOperator = tel.getSimOperatorName();
			}
		}

		return simOperator;
	}

	public static String getDeviceModel(Context ctx) {
		
		// Fallback kept when reading or formatting the build fields throws, for example when one
		// of them is null.
		String deviceModel = "BRAND : MODEL";

		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			String brand = Build.BRAND;

			// The prefix test is case-sensitive. With manufacturer "abc", model "abc Z1" and brand
			// "abc", the result is "ABC : " plus the model passed through
			// capitalizeFirstCharacter. With model "Z1", the manufacturer is inserted before the
			// model instead.
			if (model.startsWith(manufacturer)) {
				deviceModel = brand.toUpperCase() + " : " + StringUtils.capitalizeFirstCharacter(model);
			} else {
				deviceModel = brand.toUpperCase() + " : " + StringUtils.capitalizeFirstCharacter(manufacturer) + " " + model;
			}
		} catch (Exception e) {

		}

		return deviceModel;
	}

	public static String getMacAddress(Context ctx) {
		// Kept when the Wi-Fi service or its connection info cannot be read, because the exception
		// is swallowed; a null from getMacAddress itself is returned as is.
		String macAddress = "NOT AVAILABLE";
		try {
			WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {

		}

		return macAddress;

	}

	/**
	 * Order matters here. The setup flag and ip_address are written first, then addUser replaces
	 * the stored user and stamps the login time, and only then are the logo markers, files and
	 * cache cleared, so no logo state from before setup remains.
	 */
	public static void userAccountSetup(Context ctx, String ipAddress, String username) {
		PrefDataSource.prefPutSetUp(ctx, true);
		PreferenceHelper.writeString(ctx, "ip_address", ipAddress);
		addUser(ctx, username);
		resetAppPrefernces(ctx);
	}

	public static void resetAppPrefernces(Context ctx) {
		LogUtils.logInfo("Resetting App Preferences...");
		PreferenceHelper.removePreference(ctx, "master_success");
		PreferenceHelper.removePreference(ctx, "master_try");
		PreferenceHelper.removePreference(ctx, "secondary_success");
		PreferenceHelper.removePreference(ctx, "secondary_try");
		deleteLogoFileIfPresent(ctx);

	}

	public static void deleteLogoFileIfPresent(Context ctx) {
		CacheManager.logoBitmapCache.evictAll();
		String filename[] = { "masterlogo", "seclogo" };
		LogUtils.logInfo("Deleting files....");
		int len = filename.length;
		for (int i = 0; i < len; i++) {
			try {
				File delimg = new File(ctx.getFilesDir().getAbsolutePath(), filename[i]);
				LogUtils.logInfo("Filename : " + filename[i]);
				if (delimg != null) {
					LogUtils.logInfo("Deleting " + filename[i]);
					// File.delete returns false rather than throwing when the file is absent, so a
					// missing logo is skipped quietly; the result is not checked.
					delimg.delete();
				}
			} catch (Exception e) {
				if (LogUtils.isDebug()) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Deletes any stored user before adding the new name, because isUserLoggedIn treats only a
	 * count of exactly 1 as logged in. The login time written here is what getAutoLogoutStatus
	 * measures from.
	 */
	public static void addUser(Context ctx, String username) {
		UserDataSource userDataSource = new UserDataSource(ctx);
		userDataSource.open();
		userDataSource.deleteUser();
		userDataSource.addUser(username);
		userDataSource.close();
		PrefDataSource.prefPutUserName(ctx, username);
		PrefDataSource.prefPutLoginTime(ctx, (new Date()).getTime());
	}

	public static void addUserInfo(Context ctx, UserInfo userinfo) {

		// Every field is stored as a string under a fixed key. logoutUser removes most of these
		// keys, but it blanks user_name and leaves code, central_site, master_logo and
		// secondary_logo in place.
		PreferenceHelper.writeString(ctx, "name", userinfo.getName());
		PreferenceHelper.writeString(ctx, "code", userinfo.getCode());
		PreferenceHelper.writeString(ctx, "user_name", userinfo.getUserName());
		PreferenceHelper.writeString(ctx, "created_on", userinfo.getCreatedOn());
		PreferenceHelper.writeString(ctx, "renew_date", userinfo.getRenewDate());
		PreferenceHelper.writeString(ctx, "expiry_date", userinfo.getExpiryDate());
		PreferenceHelper.writeString(ctx, "pin_serial_no", userinfo.getPinSerialNo());
		PreferenceHelper.writeString(ctx, "plan_name", userinfo.getPlanName());
		PreferenceHelper.writeString(ctx, "disable_time", userinfo.getDisableTime());
		PreferenceHelper.writeString(ctx, "account_status", userinfo.getAccountStatus());
		PreferenceHelper.writeString(ctx, "login_status", userinfo.getLoginStatus());
		PreferenceHelper.writeString(ctx, "mb_alloted", userinfo.getMbAlloted());
		PreferenceHelper.writeString(ctx, "hrs_alloted", userinfo.getHrsAlloted());
		PreferenceHelper.writeString(ctx, "days_alloted", userinfo.getDaysAlloted());
		PreferenceHelper.writeString(ctx, "mb_used", userinfo.getMbUsed());
		PreferenceHelper.writeString(ctx, "hrs_used", userinfo.getHrsUsed());
		PreferenceHelper.writeString(ctx, "days_used", userinfo.getDaysUsed());
		PreferenceHelper.writeString(ctx, "mb_bal", userinfo.getMbBal());
		PreferenceHelper.writeString(ctx, "hrs_bal", userinfo.getHrsBal());
		PreferenceHelper.writeString(ctx, "days_bal", userinfo.getDaysBal());
		PreferenceHelper.writeString(ctx, "central_site", userinfo.getCentralSite());
		PreferenceHelper.writeString(ctx, "operator", userinfo.getOperator());
		PreferenceHelper.writeString(ctx, "operator_name", userinfo.getOperatorName());
		PreferenceHelper.writeString(ctx, "operator_email", userinfo.getOperatorEmail());
		PreferenceHelper.writeString(ctx, "operator_mobile", userinfo.getOperatorMobile());
		PreferenceHelper.writeString(ctx, "operator_address", userinfo.getOperatorAddress());
		PreferenceHelper.writeString(ctx, "adv_renewal", userinfo.getAdvRenewal());
		PreferenceHelper.writeString(ctx, "adv_renewal_count", userinfo.getAdvRenewalCount());
		PreferenceHelper.writeString(ctx, "master_logo", userinfo.getMasterLogo());
		PreferenceHelper.writeString(ctx, "secondary_logo", userinfo.getSecondaryLogo());
	}

	public static boolean getAutoLogoutStatus(Context ctx) {

		boolean toLogout = false;
		long autoLogoutTime = PrefDataSource.prefGetAutoLogoutTime(ctx);
		// A stored value of -1 disables auto logout. Otherwise the milliseconds since login are
		// compared with the stored limit. For example, a limit of 3600000, a login at 1000 and now
		// at 3601500 give a difference of 3600500, which is greater, so the result is true. A
		// difference equal to the limit does not log out.
		if (autoLogoutTime != -1) {
			long loginTime = PrefDataSource.prefGetLoginTime(ctx);
			long currentTime = (new Date()).getTime();
			long difference = currentTime - loginTime;
			LogUtils.logInfo("autoLogoutTime --- loginTime --- currentTime --- difference", autoLogoutTime + "---" + loginTime + "---" + currentTime + "---" + difference);
			if ((currentTime - loginTime) > autoLogoutTime) {
				toLogout = true;
			}
		}
		return toLogout;
	}

	public static void logoutUser(final Context ctx) {
		// All clearing runs on a new thread, so the method returns at once, and reads made
		// straight after the call may still see the old user and preferences. The login time is
		// reset to 0, which makes any later auto-logout difference very large.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserDataSource userDataSource = new UserDataSource(ctx);
				userDataSource.open();
				userDataSource.deleteUser();
				userDataSource.close();
				PrefDataSource.prefPutLoginTime(ctx, 0L);
				PrefDataSource.prefPutUserName(ctx, "");
				PreferenceHelper.removePreference(ctx, "name");
				PreferenceHelper.writeString(ctx, "user_name", "");
				PreferenceHelper.removePreference(ctx, "created_on");
				PreferenceHelper.removePreference(ctx, "renew_date");
				PreferenceHelper.removePreference(ctx, "expiry_date");
				PreferenceHelper.removePreference(ctx, "pin_serial_no");
				PreferenceHelper.removePreference(ctx, "plan_name");
				PreferenceHelper.removePreference(ctx, "disable_time");
				PreferenceHelper.removePreference(ctx, "account_status");
				PreferenceHelper.removePreference(ctx, "login_status");
				PreferenceHelper.removePreference(ctx, "mb_alloted");
				PreferenceHelper.removePreference(ctx, "hrs_alloted");
				PreferenceHelper.removePreference(ctx, "days_alloted");
				PreferenceHelper.removePreference(ctx, "mb_used");
				PreferenceHelper.removePreference(ctx, "hrs_used");
				PreferenceHelper.removePreference(ctx, "days_used");
				PreferenceHelper.removePreference(ctx, "mb_bal");
				PreferenceHelper.removePreference(ctx, "hrs_bal");
				PreferenceHelper.removePreference(ctx, "days_bal");
				PreferenceHelper.removePreference(ctx, "operator");
				PreferenceHelper.removePreference(ctx, "operator_name");
				PreferenceHelper.removePreference(ctx, "operator_email");
				PreferenceHelper.removePreference(ctx, "operator_mobile");
				PreferenceHelper.removePreference(ctx, "operator_address");
				PreferenceHelper.removePreference(ctx, "adv_renewal");
				PreferenceHelper.removePreference(ctx, "adv_renewal_count");

			}
		}).start();

	}

	public static boolean isUserLoggedIn(Context ctx) {
		boolean isLoggedIn = false;
		UserDataSource userDataSource = new UserDataSource(ctx);
		userDataSource.open();
		int userCount = userDataSource.getUserCount();
		userDataSource.close();
		// Only exactly one user row counts as logged in; 0 rows, or more than one, give false.
		if (userCount == 1) {
			isLoggedIn = true;
			LogUtils.logInfo("isUserLoggedIn", "TRUE");
		}
		return isLoggedIn;
	}

	public static String getUserName(Context ctx) {
		String uname = null;
		UserDataSource userDataSource = new UserDataSource(ctx);
		userDataSource.open();
		// Takes the name from the user table, not from the user name preference that addUser also
		// writes.
		uname = userDataSource.getUserName();
		userDataSource.close();
		return uname;
	}
}
