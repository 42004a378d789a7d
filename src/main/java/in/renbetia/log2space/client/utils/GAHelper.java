package in.renbetia.log2space.client.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Helper class for google analytics calls
 * 
 * 
 */
public class GAHelper {

	private GAHelper() {
	}

	/**
	 * Method to send event hits.
	 * 
	 * @param context
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public static void sendEventHits(Context context, String category,
			String action, String label, long value) {

		EasyTracker.getInstance(context).send(
				MapBuilder.createEvent(category, action, label, value).build());
	}

	/**
	 * Screen view hits; currently sends nothing.
	 * 
	 * @param contect
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public static void sendScreenViewHits(Context contect, String category,
			String action, String label, long value) {
	}

	/**
	 * Exception hits; currently sends nothing.
	 * 
	 * @param contect
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public static void sendExceptionHits(Context contect, String category,
			String action, String label, long value) {
	}

	/**
	 * Method to send timing hits.
	 * 
	 * @param context
	 * @param category
	 * @param value
	 * @param label
	 * @param name
	 */
	public static void sendTimingHits(Context context, String category,
			long value, String label, String name) {

		EasyTracker.getInstance(context)
				.send(MapBuilder.createTiming(category, value, label, name)
						.build());
	}

}
