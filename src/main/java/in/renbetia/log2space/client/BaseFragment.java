/*
 * Base fragment that times how long each instance lives and sends that duration to Google
 * Analytics on destroy, using the class name with "Fragment" replaced by "Screen" as the screen
 * name. It forwards resume, pause and destroy to mAdView whenever that field is non-null.
 * adListener shows the banner with a slide animation chosen by mSlide when an ad loads, hides it
 * and logs an event when loading fails, and logs an event when the ad opens.
 */
package in.renbetia.log2space.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import in.renbetia.log2space.client.utils.AdMobsAds;
import in.renbetia.log2space.client.utils.LogUtils;

public class BaseFragment extends Fragment {

	/**
	 * Selects which animation onAdLoaded plays; any value other than SLIDEUP or SLIDEDOWN plays
	 * none.
	 */
	private int mSlide = SLIDEDOWN;
	public static final int SLIDEUP = 1;
	public static final int SLIDEDOWN = 2;

	private Animation mSlideUp;
	private Animation mSlideDown;

	protected AdView mAdView = null;

	/**
	 * Set in onCreate and onDestroy; their difference is the timing sent to Analytics.
	 */
	private long startTime = 0;
	private long stopTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
		stopTime = System.currentTimeMillis();
		
		EasyTracker tracker = EasyTracker.getInstance(getActivity());

		// For example, created at 1000 ms and destroyed at 6500 ms gives 5500.
		long duration = stopTime - startTime; // In milliseconds

		// Screen name; for example, a class named HomeFragment is reported as HomeScreen.
		tracker.set("&cd", getClass().getSimpleName().replace("Fragment",
				"Screen"));
		tracker.send(MapBuilder.createTiming("FragmentViews", duration, "",
				getClass().getSimpleName()).build());
	}

	public void loadAdMobAds(int slide) {

	}

	private AdListener adListener = new AdListener() {

		@Override
		public void onAdLoaded() {
			LogUtils.logInfo("Fragment Name : " + BaseFragment.this.getClass().getSimpleName());

			mAdView.setVisibility(View.VISIBLE);
			// Clears any running animation before starting the chosen slide.
			mAdView.clearAnimation();
			
			switch (mSlide) {
			
			case SLIDEUP:
				mAdView.startAnimation(mSlideUp);
				break;
			case SLIDEDOWN:
				mAdView.startAnimation(mSlideDown);
				break;
			}
			
			
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {

			// Hides the banner only if it is currently visible, then reports the failure reason as
			// an Analytics event.
			if (mAdView.getVisibility() == View.VISIBLE) {
				mAdView.setVisibility(View.GONE);
			}

			EasyTracker tracker = EasyTracker.getInstance(getActivity());
			String errorReason = "onAdFailedToLoad: "
					+ AdMobsAds.getErrorReason(errorCode);
			tracker.set("&cd", BaseFragment.this.getClass().getSimpleName().replace("Fragment",
					"Screen"));
			tracker.send(MapBuilder.createEvent("BannerAdDisplay", errorReason,
					BaseFragment.this.getClass().getSimpleName(), null).build());
		}

		@Override
		public void onAdOpened() {
			// Code to be executed when an ad opens an overlay that covers the
			// screen.
			EasyTracker tracker = EasyTracker.getInstance(getActivity());
			tracker.set("&cd", BaseFragment.this.getClass().getSimpleName().replace("Fragment",
					"Screen"));
			tracker.send(MapBuilder.createEvent("BannerAdDisplay",
					"onAdOpened", BaseFragment.this.getClass().getSimpleName(), null).build());
		}

		@Override
		public void onAdLeftApplication() {
			// Code to be executed when the user has left the app.
		}

		@Override
		public void onAdClosed() {
			// Code to be executed when the user is about to return
			// to the app after tapping on an ad.
		}

	};
}
