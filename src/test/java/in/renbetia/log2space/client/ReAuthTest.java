/*
 * Tests the password prompt shown when the app returns after the auto-logout time has passed.
 * restartedAfterTimeout logs in, sets a 1000 ms timeout and backdates the stored login time by
 * 5000 ms. It then cycles MainActivity from pause back to resume, which must ask for
 * ReAuthAccountActivity, for a result. Each test answers that request. Where the dashboard's
 * reaction is checked, the result is handed to mMain by hand.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.server.Log2SpaceServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Re-authentication. */
public class ReAuthTest extends ClientTestBase {

	/**
	 * Five seconds before the test object was built, which is past the 1000 ms timeout set below.
	 * It is kept in a field so tests can compare the stored login time against it.
	 */
	private final long mPast = System.currentTimeMillis() - 5000;

	private MainActivity mMain;

	private IntentForResult restartedAfterTimeout() throws Exception {
		loggedIn();
		PreferenceHelper.writeString(mApp, "pref_auto_logout_time", "1000");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = controller.get();
		// Written after setup, so the restart below is what finds the login time older than the
		// timeout.
		PrefDataSource.prefPutLoginTime(mApp, mPast);
		controller.pause().stop().restart().start().resume();
		IntentForResult asked = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(ReAuthAccountActivity.class.getName(), asked.intent.getComponent().getClassName());
		return asked;
	}

	/**
	 * Starts the prompt from the captured intent, types the password and calls reauth(null)
	 * directly, as a click would.
	 */
	private ReAuthAccountActivity reauth(IntentForResult asked, String password) {
		ReAuthAccountActivity reauth = start(ReAuthAccountActivity.class, asked.intent);
		type(reauth, R.id.password, password);
		reauth.reauth(null);
		return reauth;
	}

	@Test
	public void rightPasswordRenewsTheLoginTime() throws Exception {
		IntentForResult asked = restartedAfterTimeout();
		ReAuthAccountActivity reauth = reauth(asked, Log2SpaceServer.PASSWORD);
		waitFor(reauth::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reauth).getResultCode());
		// A successful prompt stores a fresh login time later than mPast and clears the
		// auto-logout status.
		assertTrue(PrefDataSource.prefGetLoginTime(mApp) > mPast);
		assertFalse(UserFunctions.getAutoLogoutStatus(mApp));
		shadowOf(mMain).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertFalse(mMain.isFinishing());
		assertTrue(UserFunctions.isUserLoggedIn(mApp));
	}

	@Test
	public void shortOrWrongPasswordIsRefused() throws Exception {
		IntentForResult asked = restartedAfterTimeout();
		// A three-character password is refused for its length. A longer wrong one gets the
		// server's message, and the field is cleared.
		reauth(asked, "abc");
		waitForToast("Password length too short.");
		ReAuthAccountActivity reauth = reauth(asked, "wrong");
		waitForToast("Invalid username or password.");
		assertEquals("", text(reauth, R.id.password));
		assertFalse(reauth.isFinishing());
		// Neither refusal changes the stored login time.
		assertEquals(mPast, PrefDataSource.prefGetLoginTime(mApp));
	}

	@Test
	public void backLogsOut() throws Exception {
		IntentForResult asked = restartedAfterTimeout();
		ReAuthAccountActivity reauth = start(ReAuthAccountActivity.class, asked.intent);
		reauth.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reauth).getResultCode());
		shadowOf(mMain).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		waitForStarted(LoginActivity.class);
		assertTrue(mMain.isFinishing());
		// The name key may be removed after the dashboard finishes, so the test polls until it is
		// gone.
		waitFor(() -> !PreferenceHelper.getPreferences(mApp).contains("name"));
		assertFalse(UserFunctions.isUserLoggedIn(mApp));
		assertEquals("", PrefDataSource.prefGetUserName(mApp));
	}
}
