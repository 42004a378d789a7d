/*
 * Exercises the login screen against the test server. login fills both fields and calls
 * login(null) directly, as a click would. Tests then check the stored preferences, the toasts and
 * whether MainActivity was started. Empty fields are refused with local messages, a wrong password
 * returns the server's message, and a remembered username is filled in on the next launch.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.server.Log2SpaceServer;

import org.junit.Test;

/** Login. */
public class LoginTest extends ClientTestBase {

	private LoginActivity login(String user, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		login.login(null);
		return login;
	}

	@Test
	public void rightPasswordStoresTheUserAndOpensTheDashboard() throws Exception {
		login(Log2SpaceServer.USER, Log2SpaceServer.PASSWORD);

		waitForStarted(MainActivity.class);
		// The display name from the server's reply is stored under the "name" preference key.
		assertEquals("Demo User", PreferenceHelper.readString(mApp, "name", ""));
		assertEquals(Log2SpaceServer.USER, UserFunctions.getUserName(mApp));
	}

	@Test
	public void emptyUserOrPasswordIsRefused() throws Exception {
		login("", Log2SpaceServer.PASSWORD);
		waitForToast("Please Enter Username.");
		login(Log2SpaceServer.USER, "");
		waitForToast("Please Enter Password.");
		// Neither refused attempt may have started an activity.
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		LoginActivity login = login(Log2SpaceServer.USER, "wrong");
		waitForToast("Invalid username or password.");
		// The password field is cleared after a failed login.
		assertEquals("", text(login, R.id.password));
		assertFalse(UserFunctions.isUserLoggedIn(mApp));
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void rememberedUsernameIsShownOnTheNextLogin() throws Exception {
		// The username field starts empty before the flag is set. Only with
		// pref_remember_l2s_user_name true does a successful login carry the name into the next
		// screen instance.
		assertEquals("", text(start(LoginActivity.class), R.id.username));
		PreferenceHelper.writeBoolean(mApp, "pref_remember_l2s_user_name", true);
		login(Log2SpaceServer.USER, Log2SpaceServer.PASSWORD);
		waitForStarted(MainActivity.class);
		assertEquals(Log2SpaceServer.USER, text(start(LoginActivity.class), R.id.username));
	}
}
