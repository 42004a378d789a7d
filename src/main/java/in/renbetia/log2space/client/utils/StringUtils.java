/*
 * String helpers that return their input unchanged on null or unusable arguments instead of
 * throwing.
 */
package in.renbetia.log2space.client.utils;

public class StringUtils {

	private StringUtils() {

	}

	public static String capitalizeFirstCharacter(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Replaces count characters from start with '*', within the string
	 */
	public static String hideCharacters(int start, int count, String s) {
		if (s == null || start < 0 || start >= s.length() || count <= 0) {
			return s;
		}
		// The end is clamped to the string length, so hideCharacters(2, 5, "abcd") masks only
		// indices 2 and 3, giving "ab**".
		int end = Math.min(s.length(), start + count);
		StringBuilder masked = new StringBuilder(s);
		for (int i = start; i < end; i++) {
			masked.setCharAt(i, '*');
		}
		return masked.toString();
	}

}
