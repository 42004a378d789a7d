package in.renbetia.log2space.client.utils;

public class AdMobsAds {

	private AdMobsAds() {

	}

	/**
	 * Flag to set ad Mob ads integration
	 */
	public final static boolean TURN_ON_ADMOBS = false;

	// to turn on or off
	// admob ads
	private static boolean mShowAdMobsAd = true;

	/**
	 * @return showAdMobsAd flag
	 */
	public static boolean isShowAdMobsAd() {
		return mShowAdMobsAd;
	}

	/**
	 * @param mShowAdMobsAd
	 *            the showAdMobsAd to set
	 */
	public static void setShowAdMobsAd(boolean mShowAdMobsAd) {
		AdMobsAds.mShowAdMobsAd = mShowAdMobsAd;
	}

	/**
	 * @param errorCode
	 * @return reason text of failure
	 */
	public static String getErrorReason(int errorCode) {

		String error = "No Reason";
		switch (errorCode) {
		case 0:
			error = "Internal Error";
			break;
		case 1:
			error = "Invalid Request Error";
			break;
		case 2:
			error = "Network Error";
			break;
		case 3:
			error = "No Fill Error";
			break;
		}

		return error;
	}

}
