/*
 * Tests the complaint section, at drawer position 3, and ProblemSolutionsActivity. The problem
 * list arrives from the server in the background, so problems waits until the spinner holds five
 * entries. Submission is checked against the complaints the server stored for the user. Solutions
 * are checked through the intent the section starts, and then by starting an activity with that
 * intent.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import in.renbetia.log2space.server.Log2SpaceServer;

import java.util.Map;

import org.junit.Test;

/** Complaints (ComplaintSubmitFragment, ProblemSolutionsActivity). */
public class ComplaintTest extends ClientTestBase {

	private Spinner problems(MainActivity main) throws Exception {
		Spinner spinner = (Spinner) main.findViewById(R.id.problem_spinner);
		// Five entries means the placeholder plus four problems; waiting for exactly five also
		// catches a list that was filled twice.
		waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 5);
		return spinner;
	}

	@Test
	public void submitStoresTheComplaintAndShowsSuccess() throws Exception {
		loggedIn();
		MainActivity main = section(3);
		Spinner spinner = problems(main);
		String[] expected = { "Select Problem", "No Browsing", "Slow Speed", "Frequent Disconnection", "Other" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], spinner.getAdapter().getItem(i).toString());
		}
		// Position 2 is "Slow Speed", and the server stores the problem's name rather than its
		// index.
		spinner.setSelection(2);
		type(main, R.id.complaint, "Downloads crawl");
		main.findViewById(R.id.btn_submit).performClick();

		waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_title) != null);
		assertEquals("MESSAGE", dialogText(R.id.dialog_title));
		assertTrue(dialogText(R.id.dialog_message).startsWith("Your complaint has been submitted successfully"));
		Map<String, String> stored = mServer.complaints(Log2SpaceServer.USER).get(0);
		assertEquals("Slow Speed", stored.get("problem"));
		assertEquals("Downloads crawl", stored.get("description"));
		// A successful submission clears the complaint text.
		assertEquals("", text(main, R.id.complaint));
	}

	@Test
	public void missingProblemOrTextIsRefused() throws Exception {
		loggedIn();
		MainActivity main = section(3);
		problems(main);
		type(main, R.id.complaint, "Something");
		// The spinner still shows the placeholder at position 0, so the submission is refused.
		main.findViewById(R.id.btn_submit).performClick();
		waitForToast("Please Select Problem");
		((Spinner) main.findViewById(R.id.problem_spinner)).setSelection(1);
		// Whitespace-only text counts as empty.
		type(main, R.id.complaint, "  ");
		main.findViewById(R.id.btn_submit).performClick();
		waitForToast("Please enter your complaint.");
		// Neither refused submission reached the server.
		assertTrue(mServer.complaints(Log2SpaceServer.USER).isEmpty());
	}

	@Test
	public void viewSolutionsListsTheProblemsSolutionsOrSaysNone() throws Exception {
		loggedIn();
		MainActivity main = section(3);
		problems(main).setSelection(1);
		main.findViewById(R.id.viewsolutions).performClick();
		Intent started = waitForStarted(ProblemSolutionsActivity.class);
		assertEquals("No Browsing", started.getStringExtra("Problem"));
		// The extras carry the problem name and its id as a string, here "1" for position 1.
		assertEquals("1", started.getStringExtra("ProblemId"));
		ProblemSolutionsActivity solutions = start(ProblemSolutionsActivity.class, started);
		assertEquals("No Browsing", text(solutions, R.id.problem));
		ListView list = (ListView) solutions.findViewById(android.R.id.list);
		// The list fills in the background, here with two solutions for this problem.
		waitFor(() -> list.getAdapter().getCount() == 2);

		// Started directly with id "3", for which no solutions come back, so the empty view
		// becomes visible.
		ProblemSolutionsActivity none = start(ProblemSolutionsActivity.class, new Intent(mApp, ProblemSolutionsActivity.class)
				.putExtra("Problem", "Frequent Disconnection").putExtra("ProblemId", "3"));
		View empty = none.findViewById(android.R.id.empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("No Suggestions found.", text(none, android.R.id.empty));
	}

	@Test
	public void aViewMadeAgainListsTheProblemsOnce() throws Exception {
		loggedIn();
		MainActivity main = section(3);
		problems(main);
		FragmentManager fragments = main.getSupportFragmentManager();
		Fragment shown = fragments.findFragmentById(R.id.content_frame);
		// Detaching and reattaching the fragment rebuilds its view; the second problems call
		// checks that the spinner again holds five entries, not ten.
		fragments.beginTransaction().detach(shown).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(shown).commit();
		fragments.executePendingTransactions();
		problems(main);
	}
}
