/*
 * Builds a contact screen from stored preference strings. A header shows the central site,
 * operator name, email, address, an ad slot and client logos, and a fixed footer closes the list.
 * The rows in between are phone contacts, which prepareDynamicContact parses from the
 * "operator_mobile" preference. Tapping the email opens an email chooser addressed to it, with the
 * locally stored user name in the subject.
 */
package in.renbetia.log2space.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import in.renbetia.log2space.client.adapters.ContactListAdapter;
import in.renbetia.log2space.client.db.UserDataSource;
import in.renbetia.log2space.client.model.ContactList;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.AdMobsAds;
import in.renbetia.log2space.client.utils.ClientLogoUtil;
import in.renbetia.log2space.client.utils.LogUtils;

import java.util.ArrayList;

public class ContactUsFragment extends BaseFragment {
	
	private ListView mContactListView;	
	private TextView mProviderNameView;
	private TextView mProviderEmailView;
	private TextView mProviderAddressView;
	private TextView mCentralSiteName;
	
	public ContactUsFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
		mContactListView = (ListView) view.findViewById(android.R.id.list);

		// prepareDynamicContact runs only after mContactListView is assigned, because its
		// empty-preference branch disables that list view.
		ContactListAdapter mAdapter = new ContactListAdapter(getActivity(), prepareDynamicContact());
		// Inflated with a null parent so it can be attached as a list header further down.
		View header = inflater.inflate(R.layout.layout_client_contact_details, null, false);
		mCentralSiteName = (TextView) header.findViewById(R.id.central_site_name);
		mCentralSiteName.setText(PreferenceHelper.readString(getActivity(), "central_site", ""));
		
		mProviderNameView = (TextView) header.findViewById(R.id.client_service_provider);
		mProviderNameView.setText(PreferenceHelper.readString(getActivity(), "operator_name", ""));
		
		/* AdMobs Ads */
		mAdView = (AdView) header.findViewById(R.id.adView);
		// The ad view comes from the header layout, and the show flag is set before the base-class
		// load call.
		AdMobsAds.setShowAdMobsAd(true);
		super.loadAdMobAds(SLIDEDOWN);
		
		mProviderEmailView = (TextView) header.findViewById(R.id.client_email);
		mProviderEmailView.setText(PreferenceHelper.readString(getActivity(), "operator_email", ""));
		mProviderEmailView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] to = {mProviderEmailView.getText().toString()};
				// An empty "operator_email" preference leaves this text empty, so the tap does
				// nothing.
				if (!to[0].equals("")) {
					Intent sendEmail = new Intent(Intent.ACTION_SEND);
					sendEmail.setData(Uri.parse("mailto:"));
					// EXTRA_EMAIL takes an array of addresses, hence the one-element array built
					// above.
					sendEmail.putExtra(Intent.EXTRA_EMAIL, to);
					// The user name is read from the local database on every tap, opening and
					// closing the source around the single read.
					UserDataSource ud = new UserDataSource(getActivity());
					ud.open();
					String username = ud.getUserName();
					ud.close();
					sendEmail.putExtra(Intent.EXTRA_SUBJECT, "Feedback from : " + username );
					sendEmail.putExtra(Intent.EXTRA_TEXT   , "");
					sendEmail.setType("message/rfc822");
					startActivity(Intent.createChooser(sendEmail, "Email"));
				} 
				
			}
		});
		
		mProviderAddressView = (TextView) header.findViewById(R.id.client_location);
		mProviderAddressView.setText(PreferenceHelper.readString(getActivity(), "operator_address", ""));
		
		View footer = inflater.inflate(R.layout.layout_renbetia_title, null, false);
		
		// Header and footer are added before setAdapter and marked not selectable, so only the
		// contact rows act as list items.
		mContactListView.addHeaderView(header, null, false);
		mContactListView.addFooterView(footer, null, false);
		mContactListView.setAdapter(mAdapter);
		
		ImageView imgMasterLogo = (ImageView) header.findViewById(R.id.master_client_logo);
		ImageView imgSecondaryLogo = (ImageView) header.findViewById(R.id.secondary_client_logo);
		ClientLogoUtil.setClientLogos(getActivity(), imgMasterLogo, imgSecondaryLogo);
		
		return view;
	}
	
	/**
	 * Parses comma-separated "name:number" entries. For example, "Office:12345,67890" gives
	 * ("Office", "12345") and ("", "67890"). An empty preference gives one placeholder row and a
	 * disabled list.
	 */
	private ArrayList<ContactList> prepareDynamicContact() {
		ArrayList<ContactList> contactList = new ArrayList<ContactList>();
		String allNumbers = PreferenceHelper.readString(getActivity(), "operator_mobile", "");
		LogUtils.logError("Numbers", allNumbers);
		if (!allNumbers.equals("")) {
			// split keeps interior empty pieces, such as the middle one in "a,,b", and those are
			// skipped below.
			String[] numbers = allNumbers.split(",");
			for (int i = 0; i < numbers.length; i++) {
				if (!numbers[i].equals("")) {
					String[] contact = numbers[i].split(":");
					// Only one or two parts are used, so an entry like "a:b:c" adds no row.
					switch (contact.length) {
					case 1:
						contactList.add(new ContactList("", contact[0]));
						break;

					case 2:
						contactList.add(new ContactList(contact[0], contact[1]));
						break;
					}
				}
			}
		} else {
			// With no numbers stored, the placeholder row is shown and the whole list view is
			// disabled.
			contactList.add(new ContactList("No contact number available", "-"));
			mContactListView.setEnabled(false);
		}
		
		return contactList;
	}

}
