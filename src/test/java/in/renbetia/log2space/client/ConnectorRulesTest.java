/*
 * Tests lower-level rules directly: HttpConnector results and error reporting, JsonHelper's dash
 * for missing values, Validator, StringUtils.hideCharacters and the auto-logout check. The tests
 * call these helpers without the UI, except the offline case, which also goes through
 * LoginActivity to see the toast.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.JsonHelper;
import in.renbetia.log2space.client.utils.StringUtils;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.client.utils.Validator;
import in.renbetia.log2space.server.Log2SpaceServer;

import org.json.JSONObject;
import org.junit.Test;

/** Rules under start, set-up, login, forgot password and re-authentication: HttpConnector errors and username, JsonHelper, Validator, StringUtils, auto-logout. */
public class ConnectorRulesTest extends ClientTestBase {

	private int total(HttpResponseResult result) throws Exception {
		// A true flag marks an error, so a successful result must have it false; the error text is
		// shown if the assertion fails.
		assertFalse(result.getError(), result.getFlag());
		return new JSONObject(result.getJson()).getInt("total");
	}

	private void assertReadableError(HttpResponseResult result) {
		assertTrue(result.getFlag());
		// A readable error is a flagged result whose message differs from JSON_ERROR and is longer
		// than ten characters.
		assertNotEquals(UserFunctions.JSON_ERROR, result.getError());
		assertTrue(result.getError(), result.getError().length() > 10);
	}

	@Test
	public void httpConnectorAddsTheUserAndReportsErrors() throws Exception {
		loggedIn();
		// With true the connector adds the stored username and the user's ten sessions come back;
		// with false, or with the explicit username "nobody", the total is 0.
		assertEquals(10, total(new HttpConnector(mApp).makeHttpPostRequest("getLastTenSessions", null, true)));
		assertEquals(0, total(new HttpConnector(mApp).makeHttpPostRequest("getLastTenSessions", null, false)));
		assertEquals(0, total(new HttpConnector(mApp, "nobody").makeHttpPostRequest("getLastTenSessions", null, true)));

		HttpResponseResult notFound = new HttpConnector(mApp).makeHttpGetRequest("noSuchParam", false);
		assertReadableError(notFound);
		// An unknown parameter gives an HTTP 404, and the code appears in the message.
		assertTrue(notFound.getError().contains("404"));

		// With the server stopped the request still fails with a readable error rather than
		// JSON_ERROR.
		mServer.stop();
		assertReadableError(new HttpConnector(mApp).makeHttpPostRequest("login", null, false));

		// With no active network the connector returns JSON_ERROR, and login shows the
		// no-connection toast.
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HttpResponseResult offline = new HttpConnector(mApp).makeHttpPostRequest("login", null, false);
		assertTrue(offline.getFlag());
		assertEquals(UserFunctions.JSON_ERROR, offline.getError());
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, Log2SpaceServer.USER);
		type(login, R.id.password, Log2SpaceServer.PASSWORD);
		login.login(null);
		waitForToast("No internet connection. Please check your connection and try again.");
	}

	@Test
	public void jsonHelperGivesADashForMissingNullOrEmptyValues() throws Exception {
		JSONObject json = new JSONObject("{\"name\":\"Demo\",\"null\":null,\"empty\":\"\",\"blank\":\"  \"}");
		assertEquals("Demo", JsonHelper.parseJsonString(json, "name"));
		for (String key : new String[] { "missing", "null", "empty", "blank" }) {
			// A missing key, JSON null, an empty value and a whitespace-only value all read as " -
			// ".
			assertEquals(key, " - ", JsonHelper.parseJsonString(json, key));
		}
		// The one-argument overload reads the static jsonObject, so that field is set first.
		JsonHelper.jsonObject = json;
		assertEquals(" - ", JsonHelper.parseJsonString("missing"));
		assertEquals(" - ", JsonHelper.processLoginJson(json).getUserName());
	}

	@Test
	public void validatorAcceptsAddressesAndDomainsWithPorts() {
		for (String good : new String[] { "192.0.2.10", "192.0.2.10:8080", "log2space.example.com", "my-isp.example.net:80" }) {
			assertTrue(good, Validator.isValidIPOrDomain(good));
		}
		// These fail on an octet above 255, only three octets, an underscore, a leading hyphen, a
		// single label, ports 0 and 65536, and a non-numeric port.
		for (String bad : new String[] { "", "192.0.2.256", "192.0.2", "bad_host.com", "-isp.example.com", "example",
				"192.0.2.10:0", "192.0.2.10:65536", "example.com:port" }) {
			assertFalse(bad, Validator.isValidIPOrDomain(bad));
		}
	}

	@Test
	public void hideCharactersMasksWithinTheString() {
		assertEquals("****543210", StringUtils.hideCharacters(0, 4, "9876543210"));
		assertEquals("dem*****mple.com", StringUtils.hideCharacters(3, 5, "demo@example.com"));
		assertEquals("ab**", StringUtils.hideCharacters(2, 5, "abcd"));
	}

	@Test
	public void autoLogoutStatusFollowsTheSetting() {
		// The login time is set five seconds back: a setting of -1 gives false, 1000 ms has
		// elapsed so the status is true, and 300000 ms has not elapsed.
		PrefDataSource.prefPutLoginTime(mApp, System.currentTimeMillis() - 5000);
		PreferenceHelper.writeString(mApp, "pref_auto_logout_time", "-1");
		assertFalse(UserFunctions.getAutoLogoutStatus(mApp));
		PreferenceHelper.writeString(mApp, "pref_auto_logout_time", "1000");
		assertTrue(UserFunctions.getAutoLogoutStatus(mApp));
		PreferenceHelper.writeString(mApp, "pref_auto_logout_time", "300000");
		assertFalse(UserFunctions.getAutoLogoutStatus(mApp));
	}
}
