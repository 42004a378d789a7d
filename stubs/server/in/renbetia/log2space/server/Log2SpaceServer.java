// Stand-in for the provider's Log2Space server and its payment gateway's response page, which cannot be had here:
// a small HTTP server on 127.0.0.1 that keeps its state in memory and answers the client's requests
// (form-encoded, under /Log2space/<param>) as the client sends them. Only a test's own
// markPaid call makes a payment paid. Tests start it on port 0 and set the app's ip_address to getAddress().
package in.renbetia.log2space.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the client's requests from in-memory state seeded at construction: one user with
 * profile, password and contacts, plus plans, complaint problems and solutions, a voucher and
 * twelve usage sessions. Each request under /Log2space/ reaches serve. serve returns the two logo
 * images from class resources; otherwise it merges query and body parameters and dispatches on the
 * rest of the path to answer, or to gatewayPage for getResponse. Replies built by ok, refuse and
 * reply are JSON with success 1, a total, a message and data. Tests read and change the state
 * through synchronized accessors that share the lock the dispatch holds. A payment runs from
 * requestMerchant's new reference, through markPaid, to the gateway page.
 */
public class Log2SpaceServer {

	/**
	 * Fixed credentials and voucher that tests sign in and activate with; activation checks the
	 * voucher's PIN.
	 */
	public static final String USER = "demo", PASSWORD = "demo123", VOUCHER_CODE = "VC1001", VOUCHER_PIN = "1234";

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH);
	/**
	 * KK is the zero-based 12-hour clock, so a complaint made at noon reads 00 with PM.
	 */
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd MMM, yyyy KK:mm:ss a", Locale.ENGLISH);
	/**
	 * Session start times are stored in this form and parsed back with it in usagesrecords.
	 */
	private static final DateTimeFormatter START = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	private final HttpServer mServer;
	private final Random mRandom = new Random();

	/**
	 * Maps each username to its profile fields, which login returns whole and which activation and
	 * setUserField change.
	 */
	private final Map<String, Map<String, String>> mUsers = new HashMap<String, Map<String, String>>();
	private final Map<String, String> mPasswords = new HashMap<String, String>();
	private final Map<String, String[]> mContacts = new HashMap<String, String[]>();
	/**
	 * Holds one pending OTP per user; a new forgotPassword replaces it and a correct checkotp
	 * removes it.
	 */
	private final Map<String, String> mOtps = new HashMap<String, String>();
	private final Map<String, List<Map<String, String>>> mSessions = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, List<Map<String, String>>> mComplaints = new HashMap<String, List<Map<String, String>>>();
	private final List<Map<String, String>> mProblems = new ArrayList<Map<String, String>>();
	private final Map<String, List<Map<String, String>>> mSolutions = new HashMap<String, List<Map<String, String>>>();
	private final List<Map<String, String>> mPlans = new ArrayList<Map<String, String>>();
	private final Map<String, String> mVouchers = new HashMap<String, String>();
	/**
	 * A voucher code works once; activation adds it here.
	 */
	private final Set<String> mUsedVouchers = new HashSet<String>();
	private final List<Map<String, String>> mReferrals = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> mPayments = new ArrayList<Map<String, String>>();
	/**
	 * Maps each transaction reference to its record; paid becomes true only through markPaid.
	 */
	private final Map<String, Map<String, String>> mTransactions = new HashMap<String, Map<String, String>>();
	/**
	 * Complaint ids start at 101 and transaction references at TXN5001, each incremented per use.
	 */
	private int mNextComplaintId = 101, mNextTransaction = 5001;

	public Log2SpaceServer(int port) {
		try {
			// Port 0 lets the system choose a free port, and getAddress reports the one bound;
			// backlog 0 asks for the default.
			mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mServer.createContext("/Log2space/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		// Must follow the bind, because seed builds the logo URLs from getAddress.
		seed();
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		// Stops at once without waiting for open exchanges; tests use it to make the server
		// unreachable.
		mServer.stop(0);
	}

	public String getAddress() {
		return "127.0.0.1:" + mServer.getAddress().getPort();
	}

	public synchronized String password(String user) {
		return mPasswords.get(user);
	}

	public synchronized String otp(String user) {
		return mOtps.get(user);
	}

	public synchronized String expiryDate(String user) {
		Map<String, String> info = mUsers.get(user);
		return info == null ? null : info.get("expiry_date");
	}

	public synchronized List<Map<String, String>> complaints(String user) {
		List<Map<String, String>> list = mComplaints.get(user);
		// The list is copied so callers can iterate outside the lock, but its complaint maps are
		// the same objects.
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	public synchronized List<Map<String, String>> referrals() {
		return new ArrayList<Map<String, String>>(mReferrals);
	}

	public synchronized List<Map<String, String>> payments() {
		return new ArrayList<Map<String, String>>(mPayments);
	}

	public synchronized void markPaid(String transactionRef) {
		Map<String, String> txn = mTransactions.get(transactionRef);
		if (txn == null) {
			throw new IllegalArgumentException("Unknown transaction " + transactionRef);
		}
		txn.put("paid", "true");
	}

	public synchronized void setUserField(String user, String key, String value) {
		// The user must exist; an unknown name fails with NullPointerException.
		mUsers.get(user).put(key, value);
	}

	public synchronized void clearSessions(String user) {
		mSessions.remove(user);
	}

	/**
	 * Takes alternating keys and values and keeps them in argument order; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private void seed() {
		LocalDate today = LocalDate.now();
		// Renewal ten days back and expiry 30 days after it leave 20 days, matching days_used 10
		// and days_bal 20.
		LocalDate renew = today.minusDays(10);
		String base = "http://" + getAddress() + "/Log2space/logo/";
		mUsers.put(USER, map("name", "Demo User", "code", "C1001", "username", USER,
				"created_on", DAY.format(today.minusDays(100)), "renew_date", DAY.format(renew),
				"expiry_date", DAY.format(renew.plusDays(30)), "pin_serial_no", "PIN0001", "plan_name", "Home 10 Mbps",
				"disable_time", "None", "account_status", "Active", "login_status", "IN",
				"mb_alloted", "Unlimited", "mb_used", "1500000000", "mb_bal", "Unlimited",
				"hrs_alloted", "Unlimited", "hrs_used", "120", "hrs_bal", "Unlimited",
				"days_alloted", "30", "days_used", "10", "days_bal", "20",
				"central_site", "Demo Central Site", "operator", "demoop", "operator_name", "Demo Networks",
				"operator_email", "support@demo.example", "operator_mobile", "Office:5550100,Helpdesk:5550101",
				"operator_address", "1 Main Street, Demo City", "adv_renewal", "No", "adv_renewal_count", "0",
				"master_logo", base + "master.png", "secondary_logo", base + "secondary.png"));
		mPasswords.put(USER, PASSWORD);
		mContacts.put(USER, new String[] { "9876543210", "demo@example.com" });

		mProblems.add(map("id", "1", "problem", "No Browsing", "description", "Web pages do not open."));
		mProblems.add(map("id", "2", "problem", "Slow Speed", "description", "Pages and downloads are slow."));
		mProblems.add(map("id", "3", "problem", "Frequent Disconnection", "description", "The connection drops often."));
		List<Map<String, String>> browsing = new ArrayList<Map<String, String>>();
		browsing.add(map("solution", "Restart the router", "description", "Switch the router off, wait ten seconds, switch it on."));
		browsing.add(map("solution", "Check the cable", "description", "Make sure the network cable is plugged in firmly."));
		mSolutions.put("1", browsing);
		List<Map<String, String>> slow = new ArrayList<Map<String, String>>();
		slow.add(map("solution", "Close other downloads", "description", "Stop other devices and programs that download."));
		mSolutions.put("2", slow);

		mPlans.add(map("plan_name", "Home 10 Mbps", "amount", "500"));
		mPlans.add(map("plan_name", "Home 50 Mbps", "amount", "900"));
		mVouchers.put(VOUCHER_CODE, VOUCHER_PIN);

		List<Map<String, String>> sessions = new ArrayList<Map<String, String>>();
		// Twelve sessions, one every second day from today back 22 days. Session i has (i+1) MB
		// down, (i+1)*0.1 MB up and (i+1)*600 s, so i = 2 gives 3000000, 300000 and 1800.
		for (int i = 0; i < 12; i++) {
			sessions.add(map("start_time", START.format(today.minusDays(i * 2).atTime(10, 0)),
					"download", String.valueOf((i + 1) * 1000000L), "upload", String.valueOf((i + 1) * 100000L),
					"session_time_sec", String.valueOf((i + 1) * 600)));
		}
		mSessions.put(USER, sessions);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			// The context matches only paths under /Log2space/, so the prefix is always there to
			// strip.
			String path = exchange.getRequestURI().getPath().substring("/Log2space/".length());
			if (path.equals("logo/master.png") || path.equals("logo/secondary.png")) {
				// Loaded relative to this class's package; a missing resource ends as a 500
				// through the catch below.
				try (InputStream logo = Log2SpaceServer.class.getResourceAsStream(path.substring("logo/".length()))) {
					send(exchange, 200, "image/png", logo.readAllBytes());
				}
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			// Body parameters are parsed after the query, so a key present in both takes the
			// body's value.
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String answer;
			String type = "application/json";
			// Every read and change of state happens under this lock, which the synchronized test
			// accessors share.
			synchronized (this) {
				if (path.equals("getResponse")) {
					answer = gatewayPage(params.get("ref"));
					type = "text/html";
				} else {
					answer = answer(path, params);
				}
			}
			// null means an unknown path or transaction reference.
			if (answer == null) {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, type + "; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			// Any runtime failure, such as a date that will not parse, becomes a 500 carrying the
			// exception's text.
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String encoded, Map<String, String> params) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			// A pair without = keeps its key with an empty value: a=1&b gives a as 1 and b as an
			// empty string.
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String ok(String message, Object data) {
		// A list reports its size as total and becomes a JSON array; any other value must be a map
		// and counts as 1.
		int total = data instanceof List ? ((List<?>) data).size() : 1;
		Object json = data instanceof List ? new JSONArray((List<?>) data) : new JSONObject((Map<?, ?>) data);
		return reply(total, message, json);
	}

	private static String refuse(String message) {
		// Refusals still carry success 1; only total 0, the message and an empty data array tell
		// them apart.
		return reply(0, message, new JSONArray());
	}

	private static String reply(int total, String message, Object data) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("success", 1);
		json.put("total", total);
		json.put("message", message);
		json.put("data", data);
		return new JSONObject(json).toString();
	}

	private static List<Map<String, String>> listOf(Map<String, String> item) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(item);
		return list;
	}

	private String answer(String param, Map<String, String> p) {
		String user = p.get("username");
		// null when the request has no username or names an unknown user.
		Map<String, String> info = user == null ? null : mUsers.get(user);
		switch (param) {
		case "accsetup":
		case "login":
			// A known user always has a password, since both are seeded together, so the lookup
			// never gives null here.
			if (info == null || !mPasswords.get(user).equals(p.get("password"))) {
				return refuse("Invalid username or password.");
			}
			return ok("Login successful.", listOf(info));
		case "userbasicinfo":
			if (info == null) {
				return refuse("User not found.");
			}
			return ok("User info.", listOf(map("mobile", mContacts.get(user)[0], "email", mContacts.get(user)[1])));
		case "forgotPassword":
			if (info == null) {
				return refuse("User not found.");
			}
			// Six digits, zero-padded, so 42 becomes 000042; a new request replaces the stored
			// OTP.
			mOtps.put(user, String.format("%06d", mRandom.nextInt(1000000)));
			return ok("OTP sent to your registered email/phone.", listOf(map("username", user)));
		case "checkotp":
			if (info == null || mOtps.get(user) == null || !mOtps.get(user).equals(p.get("otp"))) {
				return refuse("Invalid OTP.");
			}
			StringBuilder password = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				// nextInt(32) matches the 32-character alphabet, so every index is valid.
				password.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(mRandom.nextInt(32)));
			}
			mPasswords.put(user, password.toString());
			mOtps.remove(user);
			return ok("Password changed.", listOf(map("username", user)));
		case "activation":
			String code = p.get("accesscode");
			if (info == null || code == null || mUsedVouchers.contains(code) || !mVouchers.containsKey(code)
					|| !mVouchers.get(code).equals(p.get("accesspin"))) {
				return refuse("Invalid or used voucher.");
			}
			mUsedVouchers.add(code);
			// The expiry grows by 30 days from the old expiry, not from today, while renew_date
			// becomes today.
			info.put("expiry_date", DAY.format(LocalDate.parse(info.get("expiry_date"), DAY).plusDays(30)));
			info.put("renew_date", DAY.format(LocalDate.now()));
			Map<String, Object> activated = new HashMap<String, Object>();
			activated.put("UserActivation", Boolean.TRUE);
			// data here is an object holding UserActivation true, not an array.
			return reply(1, "Account activated.", new JSONObject(activated));
		case "chgpass":
			if (info == null || !mPasswords.get(user).equals(p.get("oldpassword"))) {
				return refuse("Old password is incorrect.");
			}
			String newPassword = p.get("newpassword");
			// The new password must be non-empty and equal to confirmpassword.
			if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(p.get("confirmpassword"))) {
				return refuse("Passwords do not match.");
			}
			mPasswords.put(user, newPassword);
			return reply(1, "Password changed successfully.", new JSONArray());
		case "getComplaintProblem":
			return ok("Problems.", mProblems);
		case "getProblemSolutions":
			List<Map<String, String>> solutions = mSolutions.get(p.get("problem_id"));
			// Only problems 1 and 2 have solutions; problem 3 gets a refusal.
			return solutions == null ? refuse("No solutions found.") : ok("Solutions.", solutions);
		case "submitcomplaint":
			if (info == null) {
				return refuse("User not found.");
			}
			List<Map<String, String>> complaints = mComplaints.get(user);
			if (complaints == null) {
				complaints = new ArrayList<Map<String, String>>();
				mComplaints.put(user, complaints);
			}
			// Inserted at the front, so the newest complaint comes first and the last-ten list
			// starts with it.
			complaints.add(0, map("id", String.valueOf(mNextComplaintId++), "status", "Open", "problem", p.get("problem"),
					"description", p.get("complaint"), "date_created", STAMP.format(LocalDateTime.now()),
					"ticket_closed_time", "-"));
			return ok("Complaint submitted.", map("message", "complaint submission successful."));
		case "getLastTenComplaints":
			List<Map<String, String>> stored = mComplaints.get(user);
			if (stored == null || stored.isEmpty()) {
				return refuse("No complaints found.");
			}
			return ok("Complaints.", stored.subList(0, Math.min(10, stored.size())));
		case "usagesrecords":
			List<Map<String, String>> inRange = new ArrayList<Map<String, String>>();
			List<Map<String, String>> all = mSessions.get(user);
			if (all != null && p.get("from_date") != null && p.get("to_date") != null) {
				// Dates come in ISO form, yyyy-MM-dd, and both ends are inclusive; a missing date
				// or user gives no records and so a refusal.
				LocalDate from = LocalDate.parse(p.get("from_date")), to = LocalDate.parse(p.get("to_date"));
				for (Map<String, String> s : all) {
					LocalDate day = LocalDate.parse(s.get("start_time"), START);
					if (!day.isBefore(from) && !day.isAfter(to)) {
						// start_time is left out; only the three measures are returned.
						inRange.add(map("download", s.get("download"), "upload", s.get("upload"),
								"session_time_sec", s.get("session_time_sec")));
					}
				}
			}
			return inRange.isEmpty() ? refuse("No records found.") : ok("Usage records.", inRange);
		case "getLastTenSessions":
			List<Map<String, String>> sessions = mSessions.get(user);
			if (sessions == null || sessions.isEmpty()) {
				return refuse("No sessions found.");
			}
			// Sessions are stored newest first, so the first ten are the latest.
			return ok("Sessions.", sessions.subList(0, Math.min(10, sessions.size())));
		case "referfriend":
			// Stored as sent, with null for any missing field.
			mReferrals.add(map("name", p.get("name"), "mobile", p.get("mobile"), "email", p.get("email"),
					"address", p.get("address"), "referredBy", p.get("referredBy"), "username", user));
			return reply(1, "Referral submitted.", new JSONArray());
		case "getPlans":
			return ok("Plans.", mPlans);
		case "requestMerchant":
			String ref = "TXN" + mNextTransaction++;
			mTransactions.put(ref, map("username", user, "amount", p.get("amount"), "planname", p.get("planname"),
					"paid", "false"));
			// The payment URL points back to this server's getResponse page for the new reference.
			return ok("Merchant request.", listOf(map("URL", "http://" + getAddress() + "/Log2space/getResponse?ref=" + ref,
					"TransactionRef", ref, "PGType", "DemoPG")));
		case "userPaymentResponse":
			Map<String, String> payment = new LinkedHashMap<String, String>();
			// Each listed key is recorded, with null for any key not sent.
			for (String key : new String[] { "username", "amount", "adminname", "f_code", "bank_name", "TranRefID",
					"method", "PGType", "planname", "getwayref" }) {
				payment.put(key, p.get(key));
			}
			mPayments.add(payment);
			return reply(1, "Payment recorded.", new JSONArray());
		default:
			// An unknown path gives null and so a 404.
			return null;
		}
	}

	private String gatewayPage(String ref) {
		Map<String, String> txn = ref == null ? null : mTransactions.get(ref);
		if (txn == null) {
			return null;
		}
		// success reads Ok only after markPaid and F otherwise; clientcode comes from the paying
		// user's code.
		JSONObject json = new JSONObject(map("success", "true".equals(txn.get("paid")) ? "Ok" : "F",
				"amt", txn.get("amount"), "bank_name", "Demo Bank", "mer_txn", ref, "date", DAY.format(LocalDate.now()),
				"bank_txn", "BANK" + ref, "mmp_txn", "MMP" + ref, "clientcode", mUsers.get(txn.get("username")).get("code")));
		// The JSON is wrapped in a bare HTML body, as a gateway response page.
		return "<html><head></head><body>" + json + "</body></html>";
	}

	public static void main(String[] args) {
		// The first argument, if any, is the port; without one the system picks it.
		Log2SpaceServer server = new Log2SpaceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println("Log2Space stand-in server at http://" + server.getAddress() + "/Log2space/");
	}
}
