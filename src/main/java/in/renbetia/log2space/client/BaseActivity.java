/*
 * Base screen that tells the analytics tracker each time an activity extending it starts or stops;
 * loadAdMobAds has an empty body.
 */
package in.renbetia.log2space.client;

import android.support.v7.app.ActionBarActivity;

import com.google.analytics.tracking.android.EasyTracker;

public class BaseActivity extends ActionBarActivity {

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void loadAdMobAds() {

	}
}
