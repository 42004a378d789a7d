// Stand-in for Google Analytics v3's EasyTracker: the analytics service is not rebuilt, so this sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker sInstance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void set(String key, String value) {
		// Nothing is kept.
	}

	public void send(Map<String, String> params) {
		// Nothing is sent.
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
