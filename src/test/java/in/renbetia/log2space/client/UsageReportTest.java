package in.renbetia.log2space.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.DatePicker;

import in.renbetia.log2space.client.prefs.PreferenceHelper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;

/** Usage report (UsagesReportFragment, DatePickerFragment, UsagesReportRangeActivity). */
public class UsageReportTest extends ClientTestBase {

	/**
	 * Day, English short month and four-digit year joined by hyphens, the form the range activity
	 * receives in from_date and to_date.
	 */
	private static final DateTimeFormatter EXTRA = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

	private static UsagesReportFragment report(MainActivity main) {
		return (UsagesReportFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static void pick(DatePickerDialog.OnDateSetListener listener, LocalDate day) {
		// DatePicker months are zero-based, so the ISO month value is lowered by one before it
		// reaches the listener.
		listener.onDateSet(null, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
	}

	@Test
	public void currentPlanAndValidRangeShowTheServersSums() throws Exception {
		loggedIn();
		MainActivity main = section(2);
		// The server seeds mb_used as 1500000000, which the fragment shows as 1.5 GB.
		assertEquals("1.5 GB", text(main, R.id.mb_used));
		assertTrue(text(main, R.id.usagesForCurrentPlan).contains(PreferenceHelper.readString(mApp, "renew_date", "?")));
		assertTrue(text(main, R.id.currentPlanName).contains("Home 10 Mbps"));

		LocalDate today = LocalDate.now();
		// Only the From date is picked; the extras below show that To defaults to today.
		pick(report(main).fromDate, today.minusDays(6));
		main.findViewById(R.id.btn_submit).performClick();
		Intent range = waitForStarted(UsagesReportRangeActivity.class);
		assertEquals(EXTRA.format(today.minusDays(6)), range.getStringExtra("from_date"));
		assertEquals(EXTRA.format(today), range.getStringExtra("to_date"));

		UsagesReportRangeActivity sums = start(UsagesReportRangeActivity.class, range);
		// Seeded sessions fall every second day, so a seven-day range holds sessions 0 to 3:
		// downloads 1+2+3+4 = 10 MB, uploads 0.1+0.2+0.3+0.4 = 1.0 MB, total 11.0 MB, and
		// 600+1200+1800+2400 = 6000 s, shown as 01:40:00.
		waitFor(() -> text(sums, R.id.download).equals("10.0 MB"));
		assertEquals("1.0 MB", text(sums, R.id.upload));
		assertEquals("11.0 MB", text(sums, R.id.total));
		assertEquals("01:40:00", text(sums, R.id.session));
	}

	@Test
	public void dateRulesRefuseFutureReversedAndCurrentPlanRanges() throws Exception {
		loggedIn();
		MainActivity main = section(2);
		UsagesReportFragment report = report(main);
		LocalDate today = LocalDate.now();

		pick(report.fromDate, today.plusDays(1));
		waitForToast("Invalid date.\nPlease selected the date before today.");
		pick(report.toDate, today.minusDays(5));
		pick(report.fromDate, today.minusDays(3));
		main.findViewById(R.id.btn_submit).performClick();
		waitForToast("The From date selected is greater then  the To date");

		// The server's renew date is ten days back, so this range is the current plan: a toast
		// explains and no activity starts.
		pick(report.fromDate, today.minusDays(10));
		pick(report.toDate, today);
		main.findViewById(R.id.btn_submit).performClick();
		waitForToast("Usage report for current date selected are show above (Current plan)");
		assertNull(shadowOf(mApp).getNextStartedActivity());

		main.findViewById(R.id.fromdate).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FromDate") != null);
		DatePickerFragment picker = (DatePickerFragment) main.getSupportFragmentManager().findFragmentByTag("FromDate");
		DatePicker shown = ((DatePickerDialog) picker.getDialog()).getDatePicker();
		// Opening the From picker starts it on the plan's renew date.
		LocalDate renew = today.minusDays(10);
		assertEquals(renew, LocalDate.of(shown.getYear(), shown.getMonth() + 1, shown.getDayOfMonth()));
	}

	@Test
	public void rangeWithoutSessionsShowsTheAlert() throws Exception {
		loggedIn();
		// This range lies years before the seeded sessions, so the server refuses with no records,
		// while the header still shows both dates.
		Intent range = new Intent(mApp, UsagesReportRangeActivity.class)
				.putExtra("from_date", "01-Jan-2000").putExtra("to_date", "02-Jan-2000");
		UsagesReportRangeActivity sums = start(UsagesReportRangeActivity.class, range);
		waitForToast("Error getting usage report for given date range. Please contact your service provider.");
		assertEquals("USAGE REPORT : 01 Jan, 2000 - 02 Jan, 2000", text(sums, R.id.usagesDateRange));
	}
}
