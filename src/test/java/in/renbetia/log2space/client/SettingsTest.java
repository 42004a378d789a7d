/*
 * Drives SettingsActivity by clicking preferences through its list view, as a user would, then
 * checks the stored preferences and the activities it starts. Enabling the passcode hands off to
 * PasscodeActivity for a result with request code 1, and the check box follows that result.
 * Turning the passcode off needs no activity. Other tests cover the auto-logout choice list,
 * clearing a remembered username, and the change-passcode and reset entries.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import in.renbetia.log2space.client.db.PasscodeDataSource;
import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.prefs.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Settings. */
public class SettingsTest extends ClientTestBase {

	/**
	 * Finds the row whose adapter item is the same Preference object for key and clicks it at that
	 * position. It then idles the main looper so the click handlers and any dialog run before the
	 * caller checks them. If the key has no row in the list, nothing is clicked.
	 */
	@SuppressWarnings("deprecation")
	private Preference click(SettingsActivity settings, String key) {
		Preference pref = settings.findPreference(key);
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == pref) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return pref;
	}

	/**
	 * Opens the data source, reads the stored code and closes the source again.
	 */
	private String storedPasscode() {
		PasscodeDataSource pc = new PasscodeDataSource(mApp);
		pc.open();
		String code = pc.getPasscode();
		pc.close();
		return code;
	}

	@Test
	public void enablingThePasscodeSetsItThroughPasscodeActivity() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class);
		CheckBoxPreference enable = (CheckBoxPreference) click(settings, "pref_enable_passcode");
		ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		assertEquals(PasscodeActivity.class.getName(), asked.intent.getComponent().getClassName());

		PasscodeActivity passcode = start(PasscodeActivity.class, asked.intent);
		type(passcode, R.id.passcode_value, "246810");
		type(passcode, R.id.passcode_value, "246810");
		assertTrue(passcode.isFinishing());
		// The result is delivered to settings by hand, and the check box is expected to be ticked
		// only after that.
		shadowOf(settings).receiveResult(asked.intent, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());
		assertTrue(enable.isChecked());
		assertTrue(PrefDataSource.prefGetEnablePassCode(mApp));
		assertEquals("246810", storedPasscode());

		// With the box ticked, a click unticks it without asking for a passcode. The next click
		// asks again, and a cancelled result leaves the box unticked and the preference off.
		click(settings, "pref_enable_passcode");
		assertNull(shadowOf(settings).getNextStartedActivityForResult());
		click(settings, "pref_enable_passcode");
		asked = shadowOf(settings).getNextStartedActivityForResult();
		shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertFalse(enable.isChecked());
		assertFalse(PrefDataSource.prefGetEnablePassCode(mApp));
	}

	@Test
	public void autoLogoutChoiceIsStored() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class);
		click(settings, "pref_auto_logout_time");
		AlertDialog choices = (AlertDialog) dialog();
		// Position 2 of the choices must store 900000 ms, which is fifteen minutes.
		choices.getListView().performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(900000L, PrefDataSource.prefGetAutoLogoutTime(mApp));
	}

	@Test
	public void rememberUsernameOffClearsTheSavedName() throws Exception {
		PreferenceHelper.writeBoolean(mApp, "pref_remember_l2s_user_name", true);
		PreferenceHelper.writeString(mApp, "usernameForLogin", "demo");
		SettingsActivity settings = start(SettingsActivity.class);
		click(settings, "pref_remember_l2s_user_name");
		assertFalse(PrefDataSource.prefGetRemUserNameFlag(mApp));
		// Turning the flag off overwrites the saved login name with an empty string rather than
		// removing it, so the null default is not returned.
		assertEquals("", PreferenceHelper.readString(mApp, "usernameForLogin", null));
	}

	@Test
	public void changePasscodeAndResetAppOpenTheirActivities() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class);
		Preference change = click(settings, "pref_change_passcode");
		// With the passcode off, the change entry is disabled, so the click starts nothing even
		// though its intent already carries changePasscode. onPreferenceClick also returns false
		// for it.
		assertFalse(change.isEnabled());
		assertNull(shadowOf(mApp).getNextStartedActivity());
		assertTrue(change.getIntent().hasExtra("changePasscode"));
		assertFalse(settings.onPreferenceClick(change));

		// Once the passcode preference is on, a new settings screen enables the entry, and
		// clicking it starts PasscodeActivity in change mode.
		PreferenceHelper.writeBoolean(mApp, "pref_enable_passcode", true);
		settings = start(SettingsActivity.class);
		click(settings, "pref_change_passcode");
		Intent started = waitForStarted(PasscodeActivity.class);
		assertTrue(started.hasExtra("changePasscode"));
		Preference reset = click(settings, "reset_app");
		// onPreferenceClick returns false for reset_app too, yet the click still opens
		// AccountSetUpActivity.
		assertFalse(settings.onPreferenceClick(reset));
		waitForStarted(AccountSetUpActivity.class);
	}
}
