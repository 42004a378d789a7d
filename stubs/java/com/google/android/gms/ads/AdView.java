// Stand-in for Google Play services' AdView: the ad service is not rebuilt, so this is a plain View
// that layouts can inflate and that never shows an ad (ads stay off).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
