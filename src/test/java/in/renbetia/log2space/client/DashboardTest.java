/*
 * Tests MainActivity as a dashboard. Drawer positions 0 to 7 map to the fragments in SECTIONS and
 * to the titles in R.array.dashboard_sections. The options menu starts logout, settings and
 * account activation, and an "Activity" extra picks the section shown at start.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.UserFunctions;

import org.junit.Test;

/** Dashboard. */
public class DashboardTest extends ClientTestBase {

	/**
	 * Indexed by drawer position, so SECTIONS[n] must stay aligned with the n-th title in the
	 * resource array.
	 */
	private static final Class<?>[] SECTIONS = { WelcomeFragment.class, UserInfoFragment.class, UsagesReportFragment.class,
			ComplaintSubmitFragment.class, ChangePasswordFragment.class, RenewRequestFragment.class,
			ReferAFriendFragment.class, ContactUsFragment.class };

	private Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void welcomeShowsTheNameAndLogoutRemovesTheUser() throws Exception {
		loggedIn();
		MainActivity main = section(0);
		assertEquals("Demo User", text(main, R.id.username));
		assertTrue(UserFunctions.isUserLoggedIn(mApp));

		shadowOf(main).clickMenuItem(R.id.action_logout);
		waitForStarted(LoginActivity.class);
		// The stored user is cleared in the background, so the test polls until both the login
		// flag and the "name" preference are gone.
		waitFor(() -> !UserFunctions.isUserLoggedIn(mApp) && !PreferenceHelper.getPreferences(mApp).contains("name"));
		assertEquals("", UserFunctions.getUserName(mApp));
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachDrawerSectionOpensItsFragment() throws Exception {
		loggedIn();
		String[] titles = mApp.getResources().getStringArray(R.array.dashboard_sections);
		MainActivity main = start(MainActivity.class);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Going from the last position down means the first click already differs from the default
		// welcome section.
		for (int n = SECTIONS.length - 1; n >= 0; n--) {
			drawer.performItemClick(null, n, n);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(SECTIONS[n], shown(main).getClass());
			assertEquals(titles[n], main.getTitle().toString());
		}
	}

	@Test
	public void menuOpensSettingsAndActivateAccount() throws Exception {
		loggedIn();
		MainActivity main = section(0);
		shadowOf(main).clickMenuItem(R.id.action_settings);
		waitForStarted(SettingsActivity.class);
		shadowOf(main).clickMenuItem(R.id.action_activate_account);
		waitForStarted(ActivateAccountActivity.class);
		// Both menu items start activities on top, and the dashboard stays open.
		assertFalse(main.isFinishing());
	}

	@Test
	public void activityExtraPicksTheFirstSection() throws Exception {
		loggedIn();
		// Extra 7 opens the contact section at start; without the extra the welcome section is
		// shown.
		MainActivity main = start(MainActivity.class, new Intent(mApp, MainActivity.class).putExtra("Activity", 7));
		assertEquals(ContactUsFragment.class, shown(main).getClass());
		main = start(MainActivity.class);
		assertNotNull(main.findViewById(R.id.username));
		assertEquals(WelcomeFragment.class, shown(main).getClass());
	}
}
