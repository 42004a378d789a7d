/*
 * Shared Robolectric base for the client tests. Before each test it starts a fresh Log2SpaceServer
 * and writes its address to the ip_address preference, so requests the app makes reach that
 * server; after each test it stops the server. Helpers log in through the app's own classes, start
 * activities, open dashboard sections, type and read text, and poll for the results of background
 * work.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import in.renbetia.log2space.client.model.UserInfo;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.JsonHelper;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.server.Log2SpaceServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh Log2Space stand-in server that the ip_address setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientTestBase {

	/**
	 * A new server is created in startServer for each test, so server state does not carry across
	 * tests.
	 */
	protected Log2SpaceServer mServer;
	protected Application mApp;

	@Before
	public void startServer() {
		mServer = new Log2SpaceServer(0);
		mServer.start();
		mApp = RuntimeEnvironment.getApplication();
		// This must happen before any request is made, because requests are addressed by this
		// preference.
		PreferenceHelper.writeString(mApp, "ip_address", mServer.getAddress());
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Set up and logged in as the seeded user, stored by the app's own request and helpers. */
	protected void loggedIn() throws Exception {
		// Builds the same login POST as the app and stores the first entry of the response's data
		// array through UserFunctions, leaving the preferences as a real login would.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", Log2SpaceServer.USER));
		params.add(new BasicNameValuePair("password", Log2SpaceServer.PASSWORD));
		JSONObject user = new JSONObject(new HttpConnector(mApp).makeHttpPostRequest("login", params, false).getJson())
				.getJSONArray("data").getJSONObject(0);
		UserInfo info = JsonHelper.processLoginJson(user);
		UserFunctions.userAccountSetup(mApp, mServer.getAddress(), info.getUserName());
		UserFunctions.addUserInfo(mApp, info);
	}

	/** Idles the main looper until the condition holds: AsyncTasks run on real threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 400 rounds with 25 ms sleeps, roughly ten seconds, before failing. Each
		// round first runs queued main-thread work, such as AsyncTask results, and then tests the
		// condition.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out waiting");
	}

	protected void waitForToast(final String text) throws Exception {
		// String.valueOf turns a missing toast into "null", so equals never throws.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Waits for the next activity started and checks its class. */
	protected Intent waitForStarted(Class<? extends Activity> activity) throws Exception {
		// The one-element array lets the lambda keep the intent it dequeued, since
		// getNextStartedActivity removes it from the queue.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		assertEquals(activity.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	protected <T extends Activity> T start(Class<T> activity) {
		// setup drives the activity through create, start and resume before returning it.
		return Robolectric.buildActivity(activity).setup().get();
	}

	protected <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** The dashboard showing one section, as the drawer opens it. */
	protected MainActivity section(int position) {
		MainActivity main = start(MainActivity.class);
		((android.widget.ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
		// Idles the looper so the fragment transaction started by the drawer click has run before
		// returning.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}
}
