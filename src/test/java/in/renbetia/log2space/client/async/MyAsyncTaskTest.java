package in.renbetia.log2space.client.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import in.renbetia.log2space.client.ClientTestBase;
import in.renbetia.log2space.client.CustomProgressDialog;
import in.renbetia.log2space.client.R;
import in.renbetia.log2space.client.model.HttpRequestPackage;
import in.renbetia.log2space.server.Log2SpaceServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** Generic request task. */
public class MyAsyncTaskTest extends ClientTestBase {

	/**
	 * Synchronized because callbacks arrive on the task's background thread as well as the main
	 * thread while the test thread reads the list.
	 */
	private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());
	private String mResult;

	private Dialog run() throws Exception {
		Dialog progress = execute(false, null);
		waitFor(() -> mCalls.contains("post"));
		assertFalse(progress.isShowing());
		return progress;
	}

	/** Starts the task; with hold, onBackground notes "held" and waits for it to count down. */
	private Dialog execute(boolean cancelable, CountDownLatch hold) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", Log2SpaceServer.USER));
		new MyAsyncTask(start(Activity.class), new HttpRequestPackage("getPlans", params, R.string.progress_loading, cancelable),
				new MyAsyncTaskListener() {
					public void onPreExecuteConcluded() {
						mCalls.add("pre");
					}

					public void onPostExecuteConcluded(String result) {
						mResult = result;
						mCalls.add("post");
					}

					public void onCancelled() {
						mCalls.add("cancelled");
					}

					public void onTaskComplete() {
						mCalls.add("complete");
					}

					public void onBackground(String response) throws Exception {
						if (hold != null) {
							mCalls.add("held");
							hold.await();
						}
						mCalls.add(response);
					}
				}).execute();
		Dialog progress = dialog();
		assertTrue(progress instanceof CustomProgressDialog && progress.isShowing());
		assertEquals(mApp.getString(R.string.progress_loading),
				((TextView) progress.findViewById(R.id.progress_status_message)).getText().toString());
		return progress;
	}

	@Test
	public void requestShowsProgressAndReportsEachStepInOrder() throws Exception {
		run();
		// A success gives pre, the raw response passed to onBackground, complete, then post;
		// onPostExecuteConcluded gets null as its result.
		assertEquals(4, mCalls.size());
		assertEquals("pre", mCalls.get(0));
		assertTrue(mCalls.get(1), mCalls.get(1).contains("Home 10 Mbps"));
		assertEquals("complete", mCalls.get(2));
		assertEquals("post", mCalls.get(3));
		assertNull(mResult);
	}

	@Test
	public void cancellableDialogReportsACancelOnlyWhenTheUserCancels() throws Exception {
		execute(true, null);
		waitFor(() -> mCalls.contains("post"));
		// Draining the main looper lets any late callback arrive, so a missing cancelled is not
		// merely a pending one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, mCalls.size());
		assertFalse(mCalls.contains("cancelled"));

		mCalls.clear();
		CountDownLatch hold = new CountDownLatch(1);
		Dialog progress = execute(true, hold);
		// cancel once the request is under way, not before the task has started
		waitFor(() -> mCalls.contains("held"));
		progress.cancel();
		waitFor(() -> mCalls.contains("cancelled"));
		// Released only after the cancel is seen; the response is never recorded and post never
		// runs.
		hold.countDown();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[pre, held, complete, cancelled]", mCalls.toString());
	}

	@Test
	public void failedRequestEndsWithoutOnBackground() throws Exception {
		// With the server down the request fails, so onBackground is skipped and the error text
		// reaches onPostExecuteConcluded.
		mServer.stop();
		run();
		assertEquals("[pre, complete, post]", mCalls.toString());
		assertEquals("Unable to reach the server. Please try again later.", mResult);
	}
}
