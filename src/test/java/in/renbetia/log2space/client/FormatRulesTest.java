/*
 * Pins the text helpers that several screens rely on: byte counts to sizes, seconds to clock time,
 * date reformatting, and ordering two dates parsed with one pattern. Each assertion is a worked
 * example, so any change to a helper that alters a rendered string fails here.
 */
package in.renbetia.log2space.client;

import static in.renbetia.log2space.client.utils.DateHelper.compareDates;
import static in.renbetia.log2space.client.utils.Formatter.formatDate;
import static in.renbetia.log2space.client.utils.Formatter.formatSize;
import static in.renbetia.log2space.client.utils.Formatter.formatTime;
import static org.junit.Assert.assertEquals;

import in.renbetia.log2space.client.utils.DateHelper.DatesValue;

import org.junit.Test;

/** Rules under account info, usage report, sessions and complaints: Formatter sizes, times and dates; DateHelper.compareDates. */
public class FormatRulesTest extends ClientTestBase {

	@Test
	public void formatSizeUsesBytesKbMbGbAndKeepsText() {
		assertEquals("999 Bytes", formatSize("999"));
		// Units step by 1000, not 1024: 1000 gives 1.0 KB and 1500000 gives 1.5 MB, with one
		// decimal place.
		assertEquals("1.0 KB", formatSize("1000"));
		assertEquals("1.5 MB", formatSize("1500000"));
		assertEquals("1.5 GB", formatSize("1500000000"));
		// Text that is not a number is returned unchanged instead of failing.
		assertEquals("Unlimited", formatSize("Unlimited"));
		assertEquals("n/a", formatSize("n/a"));
	}

	@Test
	public void formatTimeGivesPaddedHoursMinutesSeconds() {
		assertEquals("01:40:00", formatTime(6000));
		assertEquals("00:00:59", formatTime("59"));
		// Hours are not wrapped at 24: 360061 s is 100 h, 1 min and 1 s.
		assertEquals("100:01:01", formatTime(360061));
		// Text that is not a number yields zero time.
		assertEquals("00:00:00", formatTime(" - "));
	}

	@Test
	public void formatDateConvertsOrReturnsTheInput() {
		assertEquals("2013-06-05", formatDate("05-Jun-2013", "dd-MMM-yyyy", "yyyy-MM-dd"));
		// KK is the 0-11 hour field, which pairs with the AM/PM marker a.
		assertEquals("05 Jun, 2013", formatDate("05 Jun, 2013 10:15:00 AM", "dd MMM, yyyy KK:mm:ss a", "dd MMM, yyyy"));
		assertEquals("not a date", formatDate("not a date", "dd-MMM-yyyy", "yyyy-MM-dd"));
	}

	@Test
	public void compareDatesGivesBeforeAfterEqualOrNone() {
		assertEquals(DatesValue.BEFORE, compareDates("04-Jun-2013", "05-Jun-2013", "dd-MMM-yyyy"));
		// Single-digit day and month still parse with dd-MM-yyyy, and 1 July 2013 comes after 30
		// June.
		assertEquals(DatesValue.AFTER, compareDates("1-7-2013", "30-6-2013", "dd-MM-yyyy"));
		assertEquals(DatesValue.EQUAL, compareDates("05-Jun-2013", "05-Jun-2013", "dd-MMM-yyyy"));
		// If either side fails to parse, the result is NONE rather than an exception.
		assertEquals(DatesValue.NONE, compareDates("05-Jun-2013", "soon", "dd-MMM-yyyy"));
	}
}
