/*
 * Tests ActivateAccountActivity, which redeems a voucher code and pin for the logged-in user.
 * activate types the code and pin and clicks the activate button. Success is detected by the
 * "Activation" dialog and failure by a fixed toast. The effect on the server is checked by
 * comparing the user's expiry date before and after.
 */
package in.renbetia.log2space.client;

import static in.renbetia.log2space.server.Log2SpaceServer.USER;
import static in.renbetia.log2space.server.Log2SpaceServer.VOUCHER_CODE;
import static in.renbetia.log2space.server.Log2SpaceServer.VOUCHER_PIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Activate account. */
public class ActivateAccountTest extends ClientTestBase {

	private static final String FAILED = "Failed to activate your account. Please contact your service provider.";

	private ActivateAccountActivity activate(ActivateAccountActivity activity, String code, String pin) {
		type(activity, R.id.access_code, code);
		type(activity, R.id.access_pin, pin);
		activity.findViewById(R.id.btn_activate).performClick();
		return activity;
	}

	private void waitForActivated() throws Exception {
		// The dialog only appears once the background request returns, so the test polls for its
		// title view.
		waitFor(() -> dialog().findViewById(R.id.dialog_title) != null);
		assertEquals("Activation", dialogText(R.id.dialog_title));
	}

	/**
	 * Parses the server's expiry text with the pattern "dd MMM, yyyy" and English month names, so
	 * dates can be compared as LocalDate values.
	 */
	private static LocalDate day(String text) {
		return LocalDate.parse(text, DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH));
	}

	@Test
	public void unusedVoucherRenewsTheAccountOnTheServer() throws Exception {
		loggedIn();
		LocalDate expiry = day(mServer.expiryDate(USER));
		ActivateAccountActivity activity = activate(start(ActivateAccountActivity.class), VOUCHER_CODE, VOUCHER_PIN);
		assertEquals(USER, text(activity, R.id.username));
		waitForActivated();
		// An unused voucher extends the expiry by exactly 30 days.
		assertEquals(expiry.plusDays(30), day(mServer.expiryDate(USER)));
		dialog().findViewById(R.id.dialog_btn_positive).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void codeAndPinRequiredWrongOrUsedVoucherFailsResetClears() throws Exception {
		loggedIn();
		String expiry = mServer.expiryDate(USER);
		ActivateAccountActivity activity = activate(start(ActivateAccountActivity.class), "", "");
		// Empty fields are refused at once, without waiting, with code checked before pin, and no
		// dialog is opened.
		assertEquals("Please enter access code.", ShadowToast.getTextOfLatestToast());
		activate(activity, VOUCHER_CODE, "");
		assertEquals("Please enter access pin.", ShadowToast.getTextOfLatestToast());
		assertNull(dialog());

		// A wrong pin fails and leaves the expiry unchanged.
		activate(activity, VOUCHER_CODE, "0000");
		waitForToast(FAILED);
		assertEquals(expiry, mServer.expiryDate(USER));

		activate(activity, VOUCHER_CODE, VOUCHER_PIN);
		waitForActivated();
		String renewed = mServer.expiryDate(USER);
		// Toasts are cleared so that waitForToast cannot match the earlier failure message.
		ShadowToast.reset();
		// Reusing the redeemed voucher fails and keeps the renewed date.
		activate(activity, VOUCHER_CODE, VOUCHER_PIN);
		waitForToast(FAILED);
		assertEquals(renewed, mServer.expiryDate(USER));

		// Reset empties both fields.
		activity.findViewById(R.id.btn_reset).performClick();
		assertEquals("", text(activity, R.id.access_code) + text(activity, R.id.access_pin));
	}
}
