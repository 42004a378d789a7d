/*
 * Covers the passcode screen in three modes chosen by a boolean extra: checkPasscode unlocks,
 * changePasscode checks the old code first, and no extra sets a new code. passcode writes or reads
 * the stored code through PasscodeDataSource, and open builds the intent. Each type call counts as
 * one complete entry: the prompt is expected to change after it with no button press. assertTitle
 * checks both the prompt and that the field was cleared for the next entry. lockedDashboard plays
 * out the lock the dashboard asks for at startup and passes the result back.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import in.renbetia.log2space.client.db.PasscodeDataSource;
import in.renbetia.log2space.client.prefs.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Passcode lock (and the set and change modes that settings use). */
public class PasscodeTest extends ClientTestBase {

	private static final String CODE = "135790";

	/**
	 * Opens the data source, adds newCode if one is given, reads back the stored code and closes
	 * the source; pass null to read only.
	 */
	private String passcode(String newCode) {
		PasscodeDataSource pc = new PasscodeDataSource(mApp);
		pc.open();
		if (newCode != null) {
			pc.addPasscode(newCode);
		}
		String code = pc.getPasscode();
		pc.close();
		return code;
	}

	/**
	 * A null extra opens set mode; any other name is put on the intent as a true boolean extra.
	 */
	private PasscodeActivity open(String extra) {
		Intent intent = new Intent(mApp, PasscodeActivity.class);
		if (extra != null) {
			intent.putExtra(extra, true);
		}
		return start(PasscodeActivity.class, intent);
	}

	private String title(PasscodeActivity pc) {
		return text(pc, R.id.passcode_title);
	}

	private void assertTitle(PasscodeActivity pc, int resId) {
		assertEquals(pc.getString(resId), title(pc));
		assertEquals("", text(pc, R.id.passcode_value));
	}

	/**
	 * With the passcode preference on and a code stored, starting MainActivity must ask for
	 * PasscodeActivity with checkPasscode, for a result. The lock is answered with the right code
	 * or with back, and that result is handed to the dashboard by hand, because Robolectric does
	 * not route results between the two activities.
	 */
	private MainActivity lockedDashboard(int result) throws Exception {
		loggedIn();
		PreferenceHelper.writeBoolean(mApp, "pref_enable_passcode", true);
		passcode(CODE);
		MainActivity main = start(MainActivity.class);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PasscodeActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertTrue(asked.intent.hasExtra("checkPasscode"));
		PasscodeActivity pc = start(PasscodeActivity.class, asked.intent);
		if (result == Activity.RESULT_OK) {
			type(pc, R.id.passcode_value, CODE);
		} else {
			pc.onBackPressed();
		}
		assertTrue(pc.isFinishing());
		assertEquals(result, shadowOf(pc).getResultCode());
		shadowOf(main).receiveResult(asked.intent, result, shadowOf(pc).getResultIntent());
		return main;
	}

	@Test
	public void rightCodeLetsTheDashboardIn() throws Exception {
		assertFalse(lockedDashboard(Activity.RESULT_OK).isFinishing());
	}

	@Test
	public void backOnTheLockClosesTheDashboard() throws Exception {
		assertTrue(lockedDashboard(Activity.RESULT_CANCELED).isFinishing());
	}

	@Test
	public void wrongCodesRetryThenTheFifthDisablesTheField() throws Exception {
		passcode(CODE);
		PasscodeActivity pc = open("checkPasscode");
		assertTitle(pc, R.string.passcode_enter);
		// Four wrong tries keep the field enabled and show the "wrong" prompt; the fifth disables
		// the field without closing the screen.
		for (int i = 0; i < 4; i++) {
			type(pc, R.id.passcode_value, "111111");
			assertTitle(pc, R.string.passcode_wrong);
			assertTrue(pc.findViewById(R.id.passcode_value).isEnabled());
		}
		type(pc, R.id.passcode_value, "111111");
		assertTitle(pc, R.string.passcode_toomany_try);
		assertFalse(pc.findViewById(R.id.passcode_value).isEnabled());
		assertFalse(pc.isFinishing());
	}

	@Test
	public void setModeAsksAgainOnMismatchThenStoresTheCode() throws Exception {
		PasscodeActivity pc = open(null);
		type(pc, R.id.passcode_value, "123456");
		// In set mode the first entry is held and the second must match it. A mismatch starts over
		// from the first entry, so 222222 needs two entries before the screen finishes.
		assertTitle(pc, R.string.passcode_confrim);
		type(pc, R.id.passcode_value, "654321");
		assertTitle(pc, R.string.passcode_confirm_wrong);
		type(pc, R.id.passcode_value, "222222");
		assertTitle(pc, R.string.passcode_confrim);
		assertFalse(pc.isFinishing());
		type(pc, R.id.passcode_value, "222222");
		assertTrue(pc.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pc).getResultCode());
		assertEquals("Passcode added successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("222222", passcode(null));
	}

	@Test
	public void changeModeChecksTheOldCodeThenStoresTheNewOne() throws Exception {
		passcode(CODE);
		PasscodeActivity pc = open("changePasscode");
		assertTitle(pc, R.string.passcode_old);
		type(pc, R.id.passcode_value, "000001");
		// A wrong old code keeps the screen asking for it; only the stored code moves on to the
		// new-code prompt.
		assertTitle(pc, R.string.passcode_old_wrong);
		type(pc, R.id.passcode_value, CODE);
		assertTitle(pc, R.string.passcode_new);
		type(pc, R.id.passcode_value, "975310");
		assertTitle(pc, R.string.passcode_confrim);
		type(pc, R.id.passcode_value, "975310");
		assertEquals(Activity.RESULT_OK, shadowOf(pc).getResultCode());
		assertEquals("Passcode changed successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("975310", passcode(null));
	}
}
