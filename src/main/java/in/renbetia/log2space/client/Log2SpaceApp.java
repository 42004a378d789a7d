package in.renbetia.log2space.client;

import android.app.Application;

import com.google.analytics.tracking.android.GoogleAnalytics;

public class Log2SpaceApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		if (MainAppSetting.isAnalyticsDryRun()) {

			// In dry-run mode no analytics data is sent
			GoogleAnalytics.getInstance(this).setDryRun(true);
		}
	}
}
