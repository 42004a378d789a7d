/*
 * Starts the splash screen after each change of stored account state and checks where it routes.
 * With no server address it opens account setup, with an address and setup done it opens login,
 * and with a logged-in user it opens the main screen. An expired login sends it back to login with
 * the user's name removed.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.UserFunctions;

import org.junit.Test;

/** Start and routing. */
public class SplashTest extends ClientTestBase {

	private void splashOpens(Class<? extends android.app.Activity> next) throws Exception {
		start(SplashScreenActivity.class);
		waitForStarted(next);
	}

	@Test
	public void splashRoutesByAccountState() throws Exception {
		PreferenceHelper.removePreference(mApp, "ip_address");
		splashOpens(AccountSetUpActivity.class);

		PreferenceHelper.writeString(mApp, "ip_address", mServer.getAddress());
		PrefDataSource.prefPutSetUp(mApp, true);
		splashOpens(LoginActivity.class);

		loggedIn();
		splashOpens(MainActivity.class);

		// The login time is put 5000 ms back and the auto-logout limit is set to 1000, which the
		// splash is expected to treat as expired.
		PreferenceHelper.writeString(mApp, "pref_auto_logout_time", "1000");
		PrefDataSource.prefPutLoginTime(mApp, System.currentTimeMillis() - 5000);
		splashOpens(LoginActivity.class);
		waitFor(() -> !PreferenceHelper.getPreferences(mApp).contains("name"));
		assertFalse(UserFunctions.isUserLoggedIn(mApp));
		assertEquals("", PrefDataSource.prefGetUserName(mApp));
	}
}
