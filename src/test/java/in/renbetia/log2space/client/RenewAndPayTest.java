/*
 * Follows a renewal from the plan list through the payment web page to the result screen, with
 * mServer serving both the app's calls and the payment page. pay starts PaymentActivity and waits
 * for the WebView to load the getResponse URL for REF. It can mark that reference paid, then
 * fetches the page itself and plays the WebView's part: it fires onPageFinished and hands the HTML
 * to the HTMLOUT JavaScript interface. The activity must then finish and start
 * PaymentResponseActivity. The tests check its status and amount, and whether the server recorded
 * a payment.
 */
package in.renbetia.log2space.client;

import static in.renbetia.log2space.server.Log2SpaceServer.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import in.renbetia.log2space.client.model.PlanList;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Renew request and online payment. */
public class RenewAndPayTest extends ClientTestBase {

	/**
	 * Transaction reference the test server is expected to use for the payment page; every URL and
	 * stored payment is checked against it.
	 */
	private static final String REF = "TXN5001";

	private PaymentResponseActivity pay(Intent intent, boolean paid) throws Exception {
		return pay(intent, paid, false);
	}

	private PaymentResponseActivity pay(Intent intent, boolean paid, boolean gatewayErrorPage) throws Exception {
		PaymentActivity activity = start(PaymentActivity.class, intent);
		WebView web = (WebView) activity.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("getResponse?ref=" + REF));
		// The reference is marked paid before the page is fetched, so the fetched HTML already
		// carries the paid result.
		if (paid) {
			mServer.markPaid(REF);
		}
		String page;
		// Robolectric's WebView does not load pages, so the test fetches the URL over a real
		// connection to get the HTML.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The real page is stripped of its html tags and wrapped in a head element below, matching
		// what the injected showHTML script passes on. The error variant is a page with no payment
		// result at all.
		String inner = gatewayErrorPage ? "<head></head><body>Service unavailable</body>"
				: page.replace("<html>", "").replace("</html>", "");
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// onPageFinished must respond by loading a javascript: URL that calls
		// window.HTMLOUT.showHTML, which is why the interface is called directly next.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.showHTML"));
		((PaymentActivity.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("HTMLOUT"))
				.showHTML("<head>" + inner + "</head>");
		assertTrue(activity.isFinishing());
		return start(PaymentResponseActivity.class, waitForStarted(PaymentResponseActivity.class));
	}

	@Test
	public void planOpensPaymentAndAnUnpaidGatewayPageShowsFailed() throws Exception {
		loggedIn();
		MainActivity main = section(5);
		ListAdapter rows = ((ListView) main.findViewById(R.id.renew_list)).getAdapter();
		// The four summary rows come from the adapter, and the expiry row must match the server's
		// date for the user.
		assertEquals(4, rows.getCount());
		assertEquals("Home 10 Mbps", ((RenewRequestFragment.RenewContent) rows.getItem(0)).getDesc());
		assertEquals(mServer.expiryDate(USER), ((RenewRequestFragment.RenewContent) rows.getItem(1)).getDesc());
		assertEquals("No", ((RenewRequestFragment.RenewContent) rows.getItem(2)).getDesc());
		assertEquals("0", ((RenewRequestFragment.RenewContent) rows.getItem(3)).getDesc());

		ListView plans = (ListView) main.findViewById(R.id.plan_list);
		waitFor(() -> plans.getAdapter().getCount() == 2);
		assertEquals("Home 50 Mbps", ((PlanList) plans.getAdapter().getItem(1)).getPlanName());
		// Clicking the first plan must pass the user, amount, adminname, plan name and code to
		// PaymentActivity as extras.
		plans.performItemClick(null, 0, 0);
		Intent intent = waitForStarted(PaymentActivity.class);
		assertEquals(USER, intent.getStringExtra("username"));
		assertEquals("500", intent.getStringExtra("amount"));
		assertEquals("demoop", intent.getStringExtra("adminname"));
		assertEquals("Home 10 Mbps", intent.getStringExtra("planname"));
		assertEquals("C1001", intent.getStringExtra("code"));

		PaymentResponseActivity response = pay(intent, false);
		assertEquals("FAILED", text(response, R.id.payment_status));
		assertEquals(REF, text(response, R.id.TranID));
		// The amount comes back with two decimal places, so 500 becomes 500.00.
		assertEquals("500.00", text(response, R.id.Amount));
		// An unpaid result must not be posted as a payment.
		assertTrue(mServer.payments().isEmpty());
	}

	@Test
	public void paidGatewayPagePostsThePaymentAndShowsSuccess() throws Exception {
		loggedIn();
		PaymentResponseActivity response = pay(new Intent(mApp, PaymentActivity.class).putExtra("username", USER)
				.putExtra("amount", "900").putExtra("adminname", "demoop").putExtra("planname", "Home 50 Mbps")
				.putExtra("code", "C1001"), true);
		// The status stays empty until the server call that records the payment returns, as the
		// last test shows, so it is polled.
		waitFor(() -> "SUCCESS".equals(text(response, R.id.payment_status)));
		assertEquals(1, mServer.payments().size());
		Map<String, String> paid = mServer.payments().get(0);
		assertEquals(REF, paid.get("TranRefID"));
		assertEquals("Ok", paid.get("f_code"));
		assertEquals("900", paid.get("amount"));
		assertEquals("Home 50 Mbps", paid.get("planname"));
		assertEquals(USER, paid.get("username"));

		response.findViewById(R.id.btn_back).performClick();
		// Back returns to MainActivity with the Activity extra set to 0.
		assertEquals(0, waitForStarted(MainActivity.class).getIntExtra("Activity", -1));
	}

	@Test
	public void gatewayPageWithoutAResultShowsFailed() throws Exception {
		loggedIn();
		PaymentResponseActivity response = pay(new Intent(mApp, PaymentActivity.class).putExtra("username", USER)
				.putExtra("amount", "900").putExtra("adminname", "demoop").putExtra("code", "C1001"), true, true);
		assertEquals("FAILED", text(response, R.id.payment_status));
		assertEquals("900.00", text(response, R.id.Amount));
		assertTrue(mServer.payments().isEmpty());
	}

	@Test
	public void unreachableServerIsShownWhenOpeningAndWhenRecordingAPayment() throws Exception {
		loggedIn();
		// With the server stopped, both screens must show the unreachable toast. The payment page
		// never loads a URL, and its progress dialog is dismissed.
		mServer.stop();
		PaymentActivity activity = start(PaymentActivity.class, new Intent(mApp, PaymentActivity.class)
				.putExtra("username", USER).putExtra("amount", "900"));
		waitForToast("Unable to reach the server. Please try again later.");
		assertFalse(activity.pDialog.isShowing());
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

		// Toasts are reset so the second wait cannot be satisfied by the first toast.
		ShadowToast.reset();
		PaymentResponseActivity response = start(PaymentResponseActivity.class, new Intent(mApp, PaymentResponseActivity.class)
				.putExtra("success", "Ok").putExtra("amount", "900").putExtra("username", USER).putExtra("TranRefID", REF));
		waitForToast("Unable to reach the server. Please try again later.");
		// The status stays empty when recording the payment fails.
		assertEquals("", text(response, R.id.payment_status));
	}
}
