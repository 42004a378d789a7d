/*
 * Checks a typed server address, which is either a dotted IPv4 address or a domain of two or more
 * labels, each optionally followed by a port. The port range is checked after the pattern matches.
 */
package in.renbetia.log2space.client.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

	private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
	private static final String LABEL = "[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?";

	// an IPv4 address or a domain name (last label letters only), with an
	// optional port
	private static final Pattern IP_OR_DOMAIN_PATTERN = Pattern.compile("^(" + OCTET + "(\\." + OCTET + "){3}|(" + LABEL
			+ "\\.)+[A-Za-z]+)(:(\\d{1,5}))?$");

	private Validator() {

	}

	public static boolean isValidIPOrDomain(String address) {
		if (address == null || address.length() == 0) {
			return false;
		}
		Matcher matcher = IP_OR_DOMAIN_PATTERN.matcher(address);
		if (!matcher.matches()) {
			return false;
		}
		String port = matcher.group(matcher.groupCount());
		if (port != null) {
			int portNo = Integer.parseInt(port);
			return portNo >= 1 && portNo <= 65535;
		}
		return true;
	}

}
