// Stand-in for the Android support library's v7 ActionBarActivity, which no registry here serves:
// a support-v4 FragmentActivity whose support action bar is the platform one (the theme must have an action bar).
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
