// Stand-in for Google Analytics v3's GoogleAnalytics: the analytics service is not rebuilt; nothing is sent, dry run or not.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public void setDryRun(boolean dryRun) {
	}
}
