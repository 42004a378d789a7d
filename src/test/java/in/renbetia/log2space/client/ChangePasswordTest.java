/*
 * Tests the change-password section of the dashboard, at drawer position 4. fill types the three
 * password fields, sets the agree checkbox and clicks change. Valid input opens a "VERY IMPORTANT"
 * note dialog, and only its positive button sends the request. The outcome is checked by toast and
 * by the password the server holds.
 */
package in.renbetia.log2space.client;

import static in.renbetia.log2space.server.Log2SpaceServer.PASSWORD;
import static in.renbetia.log2space.server.Log2SpaceServer.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change password. */
public class ChangePasswordTest extends ClientTestBase {

	private MainActivity fill(MainActivity main, String old, String next, String confirm, boolean agree) {
		type(main, R.id.old_password, old);
		type(main, R.id.new_password, next);
		type(main, R.id.confirm_password, confirm);
		((CheckBox) main.findViewById(R.id.iagree)).setChecked(agree);
		main.findViewById(R.id.btn_change_password).performClick();
		return main;
	}

	private void confirmNote() {
		assertEquals("VERY IMPORTANT", dialogText(R.id.dialog_title));
		dialog().findViewById(R.id.dialog_btn_positive).performClick();
	}

	@Test
	public void noteThenOkChangesThePasswordOnTheServer() throws Exception {
		loggedIn();
		MainActivity main = fill(section(4), PASSWORD, "fresh456", "fresh456", true);
		assertEquals(USER, text(main, R.id.username));
		confirmNote();
		waitForToast("Password changed successfully.");
		// The server now holds the new password, and all three form fields are cleared.
		assertEquals("fresh456", mServer.password(USER));
		assertEquals("", text(main, R.id.old_password) + text(main, R.id.new_password) + text(main, R.id.confirm_password));
	}

	@Test
	public void wrongOldPasswordShowsTheServerMessage() throws Exception {
		loggedIn();
		MainActivity main = fill(section(4), "wrong", "fresh456", "fresh456", true);
		confirmNote();
		waitForToast("Old password is incorrect.");
		assertEquals(PASSWORD, mServer.password(USER));
		// On failure the typed old password stays in its field.
		assertEquals("wrong", text(main, R.id.old_password));
	}

	@Test
	public void invalidInputIsRefusedWithItsMessage() throws Exception {
		loggedIn();
		MainActivity main = section(4);
		// Each row holds old, new and confirm values plus the expected toast; each row breaks one
		// rule, and the toast is read at once without waiting.
		String[][] cases = { { "", "a1", "a1", "Please enter old password." }, { "o1", "", "", "Please enter new password." },
				{ "o1", "o1", "o1", "Old password and new password are the same." },
				{ "o1", "n1", "", "Please enter confirm password." },
				{ "o1", "n1", "n2", "New password and confirm password do not match." } };
		for (String[] c : cases) {
			fill(main, c[0], c[1], c[2], true);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Valid fields with the checkbox unticked are refused too; no note dialog opens and the
		// server password stays the same.
		fill(main, "o1", "n1", "n1", false);
		assertEquals("Please read the note given below.", ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
		assertEquals(PASSWORD, mServer.password(USER));
	}
}
