/*
 * Checks that the last-ten-sessions screen opens from both usage report screens and lists the
 * server's newest ten sessions. The first test starts the activity with the intent captured from
 * the range screen, so the list loads from the extras that screen sent. The second test clears the
 * user's sessions on the server and expects the empty message with no rows.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import in.renbetia.log2space.server.Log2SpaceServer;

import java.time.LocalDate;

import org.junit.Test;

/** Last ten sessions (LastTenSessionRecordsActivity from the usage report screens). */
public class LastTenSessionsTest extends ClientTestBase {

	@Test
	public void bothUsageScreensOpenTheNewestTenSessions() throws Exception {
		loggedIn();
		MainActivity main = section(2);
		main.findViewById(R.id.lastTenSessions).performClick();
		waitForStarted(LastTenSessionRecordsActivity.class);
		// The range screen gets a fixed date range far in the past, yet the sessions list opened
		// from it must still show the newest ten.
		UsagesReportRangeActivity range = start(UsagesReportRangeActivity.class, new Intent(mApp, UsagesReportRangeActivity.class)
				.putExtra("from_date", "01-Jan-2000").putExtra("to_date", "02-Jan-2000"));
		range.findViewById(R.id.lastTenSessions).performClick();
		Intent started = waitForStarted(LastTenSessionRecordsActivity.class);

		LastTenSessionRecordsActivity sessions = start(LastTenSessionRecordsActivity.class, started);
		ListView list = (ListView) sessions.findViewById(android.R.id.list);
		// The list loads in the background, so the test waits for exactly ten rows.
		waitFor(() -> list.getAdapter().getCount() == 10);
		View row = list.getAdapter().getView(0, null, list);
		// The newest session is dated today at 10:00:00, so the expected title is built from
		// LocalDate.now() rather than a fixed date.
		assertEquals(LocalDate.now() + " 10:00:00", text(row, R.id.renew_title));
		String desc = text(row, R.id.renew_desc);
		// The description carries formatted values: 1.0 MB and 100.0 KB follow the 1000-based size
		// steps, and 00:10:00 is ten minutes of session time.
		assertTrue(desc, desc.contains("1.0 MB") && desc.contains("100.0 KB") && desc.contains("00:10:00"));
	}

	@Test
	public void noSessionsShowsTheServersMessage() throws Exception {
		loggedIn();
		mServer.clearSessions(Log2SpaceServer.USER);
		LastTenSessionRecordsActivity sessions = start(LastTenSessionRecordsActivity.class);
		View empty = sessions.findViewById(android.R.id.empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("No sessions found.", text(sessions, android.R.id.empty));
		assertEquals(0, ((ListView) sessions.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	/**
	 * Takes a View so it can read adapter rows, which are not activities.
	 */
	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
