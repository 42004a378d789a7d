/*
 * Drives the forgot-password screen from start to finish against the test server mServer.
 * confirmedUser takes a user to the OTP step in two submits. The first submit looks the username
 * up and shows masked contact details. The second submit makes the server issue an OTP. Both tests
 * start from that shared state: the right OTP changes the stored password and leads back to login,
 * while an empty username or an altered OTP leaves the password unchanged.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import in.renbetia.log2space.server.Log2SpaceServer;

import org.junit.Test;

/** Forgot password. */
public class ForgotPasswordTest extends ClientTestBase {

	/**
	 * True only when the view is VISIBLE; GONE and INVISIBLE both count as hidden, so waitFor
	 * keeps polling until the screen reaches that step.
	 */
	private boolean shown(ForgotPasswordActivity forgot, int id) {
		return forgot.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private ForgotPasswordActivity confirmedUser() throws Exception {
		start(LoginActivity.class).forgotPassword(null);
		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, waitForStarted(ForgotPasswordActivity.class));
		type(forgot, R.id.username, Log2SpaceServer.USER);
		forgot.submit(null);
		waitFor(() -> shown(forgot, R.id.user_info_container));
		assertEquals("Email : dem*****mple.com", text(forgot, R.id.email));
		assertEquals("Phone : ****543210", text(forgot, R.id.phone));
		// No OTP exists after the first submit but one does after the second, which shows that
		// only the second submit requests it.
		assertNull(mServer.otp(Log2SpaceServer.USER));
		forgot.submit(null);
		waitFor(() -> shown(forgot, R.id.user_otp_container));
		assertNotNull(mServer.otp(Log2SpaceServer.USER));
		return forgot;
	}

	@Test
	public void rightOtpChangesThePasswordAndReturnsToLogin() throws Exception {
		ForgotPasswordActivity forgot = confirmedUser();
		type(forgot, R.id.otp_password, mServer.otp(Log2SpaceServer.USER));
		forgot.submit(null);
		waitFor(() -> dialog().findViewById(R.id.dialog_title) != null);
		assertEquals("CHANGE PASSWORD", dialogText(R.id.dialog_title));
		// Only checks that the stored password differs from the original; the new value itself is
		// not examined.
		assertNotEquals(Log2SpaceServer.PASSWORD, mServer.password(Log2SpaceServer.USER));
		dialog().findViewById(R.id.dialog_btn_positive).performClick();
		waitForStarted(LoginActivity.class);
	}

	@Test
	public void emptyUserAndWrongOtpAreRefused() throws Exception {
		ForgotPasswordActivity empty = start(ForgotPasswordActivity.class);
		empty.submit(null);
		waitForToast("Please enter username.");
		assertEquals(View.GONE, empty.findViewById(R.id.user_info_container).getVisibility());

		ForgotPasswordActivity forgot = confirmedUser();
		// Prefixing "x" gives a code that differs from the issued OTP yet is not empty, so the
		// refusal comes from the value rather than from a blank field.
		type(forgot, R.id.otp_password, "x" + mServer.otp(Log2SpaceServer.USER));
		forgot.submit(null);
		waitForToast("Invalid OTP.");
		assertEquals(Log2SpaceServer.PASSWORD, mServer.password(Log2SpaceServer.USER));
	}
}
