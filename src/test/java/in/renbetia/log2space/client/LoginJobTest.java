package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.server.Log2SpaceServer;

import org.junit.Test;

/** J3: login. */
public class LoginJobTest extends ClientTestBase {

	@Test
	public void rightPasswordStoresTheUserAndOpensTheDashboard() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, Log2SpaceServer.USER);
		type(login, R.id.password, Log2SpaceServer.PASSWORD);
		login.login(null);

		waitForStarted(MainActivity.class);
		assertEquals("Demo User", PreferenceHelper.readString(mApp, "name", ""));
		assertEquals(Log2SpaceServer.USER, in.renbetia.log2space.client.utils.UserFunctions.getUserName(mApp));
	}
}
