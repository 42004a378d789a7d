package in.renbetia.log2space.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

	private DateHelper() {

	}

	public enum DatesValue {
		BEFORE, AFTER, EQUAL, NONE
	}

	/**
	 * Method to compare two dates
	 * 
	 * @param date1
	 *            Date string 1
	 * @param date2
	 *            Date String 2
	 * @param datesFormat
	 *            format of both dates
	 * @return DatesValue of date1 relative to date2, NONE on failure
	 */
	public static DatesValue compareDates(final String date1,
			final String date2, final String datesFormat) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(datesFormat,
					Locale.ENGLISH);

			Date d1 = sdf.parse(date1);
			Date d2 = sdf.parse(date2);

			if (d1.compareTo(d2) > 0)
				return DatesValue.AFTER;
			else if (d1.compareTo(d2) < 0)
				return DatesValue.BEFORE;
			else if (d1.compareTo(d2) == 0)
				return DatesValue.EQUAL;
			else
				return DatesValue.NONE;

		} catch (ParseException e) {
		} catch (Exception e) {
		}
		return DatesValue.NONE;
	}

}
