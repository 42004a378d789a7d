package in.renbetia.log2space.client.utils;

import android.net.ParseException;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class to format plain text
 * 
 * 
 */
public class Formatter {

	private Formatter() {

	}

	/**
	 * Format date from the original format to the new format
	 * 
	 * @param inputDate
	 *            date in original format
	 * @return formatted date in new format, or the input on failure
	 */
	public static String formatDate(String inputDate,
			String originalDateFormat, String newDateFormat) {
		try {
			// Input date in String format

			SimpleDateFormat df_input = new SimpleDateFormat(
					originalDateFormat, Locale.ENGLISH);

			Date date = df_input.parse(inputDate);

			SimpleDateFormat df_output = new SimpleDateFormat(newDateFormat,
					Locale.ENGLISH);

			String outputDate = df_output.format(date);
			inputDate = outputDate;
		} catch (IllegalArgumentException e) {
		} catch (ParseException e) {
		} catch (java.text.ParseException e) {
		}
		return inputDate;
	}

	/**
	 * Format date in milliseconds to the given format
	 * 
	 * @param time
	 *            date in milliseconds
	 * @return formatted date, or an empty string on failure
	 */
	public static String formatDate(long time, String dateformat) {
		String outputDate = "";
		try {
			SimpleDateFormat df_output = new SimpleDateFormat(dateformat,
					Locale.ENGLISH);
			outputDate = df_output.format(time);
			LogUtils.logInfo("Formatted Date : " + outputDate + ", DateFormat : "
					+ dateformat);

		} catch (IllegalArgumentException e) {
		} catch (ParseException e) {
		}
		return outputDate;
	}
	
	
	/**
	 * Format date to the given format
	 * 
	 * @param date
	 *            date to format
	 * @return formatted date, or an empty string on failure
	 */
	public static String formatDate(Date date, String dateFormat) {
		String dateString = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,
					Locale.ENGLISH);

			dateString = sdf.format(date);

		} catch (Exception e) {
		}
		return dateString;
	}


	/**
	 * Format time to HH:mm:ss
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime(String time) {
		long newTime = 0;
		try {
			newTime = Long.valueOf(time);
		} catch (NumberFormatException e) {
		}

		return formatTime(newTime);
	}

	/**
	 * Format time to HH:mm:ss
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime(long time) {

		int hours = (int) (time / 3600);

		time = time % 3600;

		int minutes = (int) (time / 60);

		int seconds = (int) (time % 60);

		StringBuilder builder = new StringBuilder();

		// strHours
		builder.append(hours < 10 ? "0" : "").append(hours).append(":");

		// strMinutes
		builder.append(minutes < 10 ? "0" : "").append(minutes).append(":");

		// strSeconds
		builder.append(seconds < 10 ? "0" : "").append(seconds);

		return builder.toString();
	}

	/**
	 * Method to format amount to string with currency
	 * 
	 * @param inputAmt
	 *            pure amount
	 * @return formatted amount
	 */
	public static String formatCurrency(int inputAmt) {

		NumberFormat format = NumberFormat
				.getNumberInstance(new Locale("en", "IN"));
		String price = format.format(inputAmt);

		return price;

	}

	/**
	 * Method to format amount to string with currency
	 * 
	 * @param stringAmt
	 *            pure amount without currency format
	 * @return formatted amount
	 */
	public static String formatCurrency(String stringAmt) {

		if (stringAmt.length() > 3)
			try {
				int inputAmt = Integer.parseInt(stringAmt);

				String price = formatCurrency(inputAmt);

				return price;

			} catch (NumberFormatException e) {
			}

		return stringAmt;
	}

	public static String formatSize(long data) {

		try {
			return (data < 1000L ? String.format("%d Bytes", data)
					: (data < 1000000L ? String
							.format("%.1f KB", (data / 1000.0f))
							: (data < 1000000000L ? String.format("%.1f MB",
									(data / 1000.0f / 1000.0f)) : String.format("%.1f GB",
									(data / 1000.0f / 1000.0f / 1000.0f)))));
		} catch (Exception e) {
			return String.valueOf(data);
		}
	}

	/**
	 * Method used to format data usage. Data size in bytes from service are
	 * formatted using these method.
	 * <ul>
	 * <li>If the size is minimum than 1,000 bytes represent in bytes format</li>
	 * <li>If the size is between 1,000 bytes to 1,000,000 bytes represent in KB
	 * format</li>
	 * <li>If the size is between 1,000,000 bytes to 1,000,000,000 bytes
	 * represent in MB format</li>
	 * <li>If the size is between s more tha 1,000,000,000 bytes represent in GB
	 * format</li>
	 * </ul>
	 * 
	 * @param data
	 *            in bytes
	 * @return formatted data
	 */
	public static String formatSize(String data) {

		try {
			if (!data.equalsIgnoreCase("unlimited")) {
				long lData = Long.parseLong(data);
				data = formatSize(lData);
			}
		} catch (NumberFormatException ex) {

		}
		return data;

	}

}
