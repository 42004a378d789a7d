/*
 * Checks the last-ten-complaints screen against complaints filed through the same HTTP client the
 * app uses. Each test logs in, posts complaints with submit, opens the list and waits for its
 * adapter to fill, because loading runs in the background. One test checks the order and the
 * detail dialog, one checks the server's empty message, and one checks that results reach the
 * adapter only on the UI thread.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.server.Log2SpaceServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Last ten complaints (LastTenComplaintActivity, ComplaintAdapter, detail dialog). */
public class LastTenComplaintsTest extends ClientTestBase {

	/**
	 * Posts straight to the submitcomplaint endpoint, so tests can create complaints without going
	 * through the complaint form.
	 */
	private void submit(String problem, String complaint) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("problem", problem));
		params.add(new BasicNameValuePair("complaint", complaint));
		new HttpConnector(mApp).makeHttpPostRequest("submitcomplaint", params, true);
	}

	@Test
	public void listsComplaintsNewestFirstWithTheirDetails() throws Exception {
		loggedIn();
		submit("No Browsing", "Pages do not open");
		submit("Slow Speed", "Downloads crawl");
		MainActivity main = section(3);
		main.findViewById(R.id.lastTenComplaints).performClick();
		LastTenComplaintActivity last = start(LastTenComplaintActivity.class, waitForStarted(LastTenComplaintActivity.class));

		ListView list = (ListView) last.findViewById(android.R.id.list);
		// The list loads asynchronously, so rows are read only after polling until both have
		// arrived.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 is the complaint submitted last, which shows the list runs newest first.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Slow Speed", ((TextView) row.findViewById(R.id.complaint_problem)).getText().toString());
		assertEquals("No Browsing", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.complaint_problem)).getText().toString());

		list.performItemClick(row, 0, 0);
		// The server's first stored complaint for the user is taken as the newest, to match the
		// row 0 clicked above.
		Map<String, String> newest = mServer.complaints(Log2SpaceServer.USER).get(0);
		assertEquals("102", dialogText(R.id.ticketNo));
		// Dates are compared with what the server stored, so the ticket number is the only fixed
		// value in the dialog.
		assertEquals(newest.get("date_created"), dialogText(R.id.date_creatred));
		assertEquals(newest.get("ticket_closed_time"), dialogText(R.id.date_closed));
		assertEquals("Downloads crawl", dialogText(R.id.description));
	}

	@Test
	public void noComplaintsShowsTheServersMessage() throws Exception {
		loggedIn();
		LastTenComplaintActivity last = start(LastTenComplaintActivity.class, new Intent(mApp, LastTenComplaintActivity.class));
		View empty = last.findViewById(android.R.id.empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("No complaints found.", text(last, android.R.id.empty));
	}

	@Test
	public void complaintsReachTheListOnTheUiThreadOnly() throws Exception {
		loggedIn();
		submit("No Browsing", "Pages do not open");
		// The completed-task count of the AsyncTask pool shows when the background read has
		// finished. The loop below waits up to 400 × 25 ms = 10 s for the count to rise.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		// The controller only calls create(), so the load observed here is the one begun while the
		// activity is created.
		ListView list = (ListView) Robolectric.buildActivity(LastTenComplaintActivity.class).create().get()
				.findViewById(android.R.id.list);
		for (int i = 0; i < 400 && pool.getCompletedTaskCount() == done; i++) {
			Thread.sleep(25);
		}
		// read in the background, but not yet handed on: a layout pass now still sees the list it was told of
		assertEquals(0, list.getAdapter().getCount());
		// The row appears only after the hand-over to the UI thread has run.
		waitFor(() -> list.getAdapter().getCount() == 1);
	}
}
