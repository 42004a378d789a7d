package in.renbetia.log2space.client.utils;

import android.content.Context;

public class ApplicationSettings {

	/**
	 * Flag telling whether a site ip address is needed
	 */
	public final static boolean ipNeeded = true;

	/**
	 * Retrieve base url
	 * 
	 * @return base url, or an empty string when no ip is set
	 */
	public static String getBaseUrl(Context mContext) {

		String IP_ADDRESS = UserFunctions.getSiteIp(mContext);

		// else no need of ip address at all
		if (!IP_ADDRESS.equals(""))
			return ("http://" + IP_ADDRESS + "/Log2space/");
		else
			return ("");
	}

	/**
	 * Retrieve base ip
	 * 
	 * @return IpAddress
	 */
	public static String getIpAddress(Context mContext) {

		String IP_ADDRESS = UserFunctions.getSiteIp(mContext);

		return (IP_ADDRESS);
	}

	private ApplicationSettings() {
	}

}
