// Stand-in for Google Analytics v3's EasyTracker: the analytics service is not rebuilt, so this sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker sInstance;

	private final Map<String, String> mFields = new HashMap<String, String>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public synchronized void set(String key, String value) {
		mFields.put(key, value);
	}

	public void send(Map<String, String> params) {
		// Nothing is sent.
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
