/*
 * Tests AccountSetUpActivity against the test server. The setUp helper accepts the terms dialog,
 * fills in address, username and password, and calls setupAccount directly. The tests then check
 * stored preferences, the started activity and service, toasts, and whether the activity finishes.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.services.DownloadLogoService;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.server.Log2SpaceServer;

import org.junit.Test;

/** Account set-up. */
public class AccountSetUpTest extends ClientTestBase {

	private AccountSetUpActivity setUp(String address, String password) {
		AccountSetUpActivity setup = start(AccountSetUpActivity.class);
		// The terms dialog appears on start and must be accepted before the form is used; the
		// first test checks that the accepted "terms" flag is stored.
		dialog().findViewById(R.id.dialog_btn_positive).performClick();
		type(setup, R.id.ip_address, address);
		type(setup, R.id.username, Log2SpaceServer.USER);
		type(setup, R.id.password, password);
		setup.setupAccount(null);
		return setup;
	}

	@Test
	public void rightAccountIsStoredAndOpensTheDashboard() throws Exception {
		// Removing the address written by the base class shows that the stored address comes from
		// this set-up and not from startServer.
		PreferenceHelper.removePreference(mApp, "ip_address");
		AccountSetUpActivity setup = setUp(mServer.getAddress(), Log2SpaceServer.PASSWORD);
		assertTrue(PreferenceHelper.readBoolean(mApp, "terms", false));
		waitForStarted(MainActivity.class);
		assertEquals(mServer.getAddress(), UserFunctions.getSiteIp(mApp));
		assertEquals(Log2SpaceServer.USER, UserFunctions.getUserName(mApp));
		assertEquals("Demo User", PreferenceHelper.readString(mApp, "name", ""));
		// A successful set-up also starts DownloadLogoService, which is read from the queue of
		// started services.
		assertEquals(DownloadLogoService.class.getName(),
				shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void declineFinishes() {
		AccountSetUpActivity setup = start(AccountSetUpActivity.class);
		assertEquals("Decline", dialogText(R.id.dialog_btn_negative));
		dialog().findViewById(R.id.dialog_btn_negative).performClick();
		assertTrue(setup.isFinishing());
	}

	@Test
	public void emptyOrInvalidAddressIsRefused() throws Exception {
		// An empty address is refused and the activity stays open.
		assertFalse(setUp("", Log2SpaceServer.PASSWORD).isFinishing());
		waitForToast("Please Enter IP Address.");
		setUp("no host!", Log2SpaceServer.PASSWORD);
		waitForToast("Please Enter Valid IP Address/Domain Name.");
		// Neither refusal starts an activity.
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndClearsPassword() throws Exception {
		// The server rejects a wrong password; its message is toasted, the password field is
		// emptied and no login is stored.
		AccountSetUpActivity setup = setUp(mServer.getAddress(), "wrong");
		waitForToast("Invalid username or password.");
		assertEquals("", text(setup, R.id.password));
		assertFalse(UserFunctions.isUserLoggedIn(mApp));
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}
}
