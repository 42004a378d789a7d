/*
 * Tests the contact section, at drawer position 7, whose list starts with a header row of operator
 * details followed by contact rows. row builds a row view from the list adapter. The tests check
 * row texts, the dial intent from a row's call button and the mail chooser from the header's
 * e-mail.
 */
package in.renbetia.log2space.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renbetia.log2space.server.Log2SpaceServer;

import org.junit.Test;

/** Contact us. */
public class ContactUsTest extends ClientTestBase {

	private View row(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Reads text from a row view, unlike the inherited text, which searches an activity.
	 */
	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOperatorAndDialsAndMailsIt() throws Exception {
		loggedIn();
		MainActivity main = section(7);
		View header = row(main, 0);
		assertEquals("Demo Networks", text(header, R.id.client_service_provider));
		assertEquals("support@demo.example", text(header, R.id.client_email));
		assertEquals("1 Main Street, Demo City", text(header, R.id.client_location));
		assertEquals("Demo Central Site", text(header, R.id.central_site_name));
		View office = row(main, 1), helpdesk = row(main, 2);
		assertEquals("Office", text(office, R.id.location));
		assertEquals("5550100", text(office, R.id.contact_no));
		assertEquals("Helpdesk", text(helpdesk, R.id.location));
		assertEquals("5550101", text(helpdesk, R.id.contact_no));
		assertEquals(View.VISIBLE, office.findViewById(R.id.call_label).getVisibility());
		assertEquals("Call", text(office, R.id.call_label));

		office.findViewById(R.id.btn_action_call).performClick();
		// Each started intent is read off the queue right after the click that caused it.
		Intent dial = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		header.findViewById(R.id.client_email).performClick();
		Intent chooser = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@demo.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback from : demo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void noNumbersShowsOneRowWithoutCallButton() throws Exception {
		// The operator_mobile field is blanked before login, so the stored user info has no such
		// number; row 1 then shows a notice without call controls, and the list is disabled.
		mServer.setUserField(Log2SpaceServer.USER, "operator_mobile", "");
		loggedIn();
		MainActivity main = section(7);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		View only = row(main, 1);
		assertEquals("No contact number available", text(only, R.id.location));
		assertEquals(View.GONE, only.findViewById(R.id.btn_action_call).getVisibility());
		assertEquals(View.GONE, only.findViewById(R.id.call_label).getVisibility());
		assertFalse(list.isEnabled());
	}
}
