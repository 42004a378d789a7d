/*
 * Robolectric tests for the account information section of MainActivity, at drawer position 1.
 * Each test seeds preferences, either through loggedIn or by overwriting keys with
 * PreferenceHelper, then opens the section and reads the text and text colour of its views.
 * Together they pin how stored values map to displayed text, status colours, the plan label and
 * size formatting, and what is shown when nothing is stored.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.server.Log2SpaceServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account info. */
public class AccountInfoTest extends ClientTestBase {

	/**
	 * Returns the current text colour of a TextView so it can be compared against resolved colour
	 * resources.
	 */
	private int colour(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void showsTheStoredInfoWithActiveAndInInTheInfoColour() throws Exception {
		loggedIn();
		MainActivity main = section(1);
		int info = main.getResources().getColor(R.color.info);
		assertEquals("Demo User", text(main, R.id.name));
		assertEquals(Log2SpaceServer.USER, text(main, R.id.username));
		assertEquals("Active", text(main, R.id.account_status));
		assertEquals("IN", text(main, R.id.login_status));
		assertEquals(info, colour(main, R.id.account_status));
		assertEquals(info, colour(main, R.id.login_status));
		assertEquals("USER USAGE (Current Plan)", text(main, R.id.container_usage));
		assertEquals("Home 10 Mbps", text(main, R.id.plan_name));
		// The expected expiry is read back from the server, so the assertion follows whatever date
		// the server holds.
		assertEquals(mServer.expiryDate(Log2SpaceServer.USER), text(main, R.id.expiry_date));
		assertEquals("PIN0001", text(main, R.id.pin_serial_number));
		assertEquals("1.5 GB", text(main, R.id.mb_used));
		assertEquals("Unlimited", text(main, R.id.mb_alloted));
		assertEquals("Unlimited", text(main, R.id.mb_bal));
		assertEquals("120", text(main, R.id.hrs_used));
		assertEquals("20", text(main, R.id.days_bal));
	}

	@Test
	public void otherStatusesInTheAlertColourAndSmallSizes() throws Exception {
		loggedIn();
		// Overwriting stored values after login drives the other branch: statuses other than
		// Active and IN turn alert-coloured, and the label switches to Previous Plan.
		PreferenceHelper.writeString(mApp, "account_status", "Expired");
		PreferenceHelper.writeString(mApp, "login_status", "OUT");
		// Stored values are byte counts, so 2500 shows as "2.5 KB" and 999, which is below a
		// kilobyte, shows as "999 Bytes".
		PreferenceHelper.writeString(mApp, "mb_bal", "2500");
		PreferenceHelper.writeString(mApp, "mb_alloted", "999");
		MainActivity main = section(1);
		int alert = main.getResources().getColor(R.color.alert);
		assertEquals(alert, colour(main, R.id.account_status));
		assertEquals(alert, colour(main, R.id.login_status));
		assertEquals("USER USAGE (Previous Plan)", text(main, R.id.container_usage));
		assertEquals("2.5 KB", text(main, R.id.mb_bal));
		assertEquals("999 Bytes", text(main, R.id.mb_alloted));
	}

	@Test
	public void missingInfoAsksToLogInAgain() throws Exception {
		// There is no loggedIn call here, so no user info is stored and the section reports that
		// with a toast.
		section(1);
		assertEquals("Unable to get information. Please logout and login again.", ShadowToast.getTextOfLatestToast());
	}
}
