/*
 * Covers the refer-a-friend section of the dashboard, section 6. A full form reaches the test
 * server as one referral tagged with the signed-in user; a confirmation dialog then appears and
 * all four fields are cleared. Without a name or a mobile number the form stops at a toast, with
 * the two checked in that order, and nothing reaches the server.
 */
package in.renbetia.log2space.client;

import static in.renbetia.log2space.server.Log2SpaceServer.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Refer a friend. */
public class ReferAFriendTest extends ClientTestBase {

	@Test
	public void submitStoresTheReferralShowsTheDialogAndClearsTheForm() throws Exception {
		loggedIn();
		MainActivity main = section(6);
		type(main, R.id.name, "Ravi Kumar");
		type(main, R.id.mobile, "9000012345");
		type(main, R.id.email, "ravi@example.com");
		type(main, R.id.address, "2 Side Street");
		main.findViewById(R.id.btn_refer).performClick();

		waitFor(() -> dialog().findViewById(R.id.dialog_title) != null);
		assertEquals("Friend Referral", dialogText(R.id.dialog_title));
		// Exactly one referral must be stored for one click.
		assertEquals(1, mServer.referrals().size());
		Map<String, String> referral = mServer.referrals().get(0);
		assertEquals("Ravi Kumar", referral.get("name"));
		assertEquals("9000012345", referral.get("mobile"));
		assertEquals("ravi@example.com", referral.get("email"));
		assertEquals(USER, referral.get("referredBy"));
		// Joining the four fields gives a single check that every field is empty.
		assertEquals("", text(main, R.id.name) + text(main, R.id.mobile) + text(main, R.id.email) + text(main, R.id.address));
	}

	@Test
	public void nameAndMobileAreRequired() throws Exception {
		loggedIn();
		MainActivity main = section(6);
		main.findViewById(R.id.btn_refer).performClick();
		// No wait is used here, because the missing-field toasts must appear straight from the
		// click.
		assertEquals("Please enter Friend Name.", ShadowToast.getTextOfLatestToast());
		type(main, R.id.name, "Ravi Kumar");
		main.findViewById(R.id.btn_refer).performClick();
		// A name alone is not enough; the mobile number is checked next.
		assertEquals("Please enter Friend Mobile Number.", ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
		assertTrue(mServer.referrals().isEmpty());
	}
}
