/*
 * Renewal screen that lists the user's stored plan details and the plans offered by the server.
 * onCreateView fills the first list from preferences, reads the username from the local database
 * and starts GetPlansTask. The task posts the plans request, parses a name and amount for each
 * plan, and appends them to mPlanList for the second list. Tapping a plan opens PaymentActivity
 * with the username, amount, plan name and the stored operator and code.
 */
package in.renbetia.log2space.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.renbetia.log2space.client.adapters.PlanListAdapter;
import in.renbetia.log2space.client.adapters.RenewRequestAdapter;
import in.renbetia.log2space.client.db.UserDataSource;
import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.model.PlanList;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenewRequestFragment extends BaseFragment {

	private static final String URL_PARAM_PLANS = "getPlans";

	/**
	 * Backs mPlanAdapter, and the click handler reads it by row position, so both see the same
	 * order.
	 */
	private ArrayList<PlanList> mPlanList = new ArrayList<PlanList>();
	private PlanListAdapter mPlanAdapter;
	private String mUserName;

	/**
	 * Title and description pair shown by RenewRequestAdapter; LastTenSessionRecordsActivity
	 * builds these as well.
	 */
	public static class RenewContent {
		private String mTitle, mDesc;

		public RenewContent(String title, String desc) {
			mTitle = title;
			mDesc = desc;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getDesc() {
			return mDesc;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_renew_request, container, false);

		// The database is opened only to read the username and is closed right after.
		UserDataSource userDataSource = new UserDataSource(getActivity());
		userDataSource.open();
		mUserName = userDataSource.getUserName();
		userDataSource.close();

		// The stored plan of the user
		ArrayList<RenewContent> renewContents = new ArrayList<RenewContent>();
		// Values saved in the default preferences; a missing key shows as an empty string.
		renewContents.add(new RenewContent("Plan Name", PreferenceHelper.readString(getActivity(), "plan_name", "")));
		renewContents.add(new RenewContent("Expiry Date", PreferenceHelper.readString(getActivity(), "expiry_date", "")));
		renewContents.add(new RenewContent("Advance Renewal", PreferenceHelper.readString(getActivity(), "adv_renewal", "")));
		renewContents.add(new RenewContent("Advance Renewal Count", PreferenceHelper.readString(getActivity(), "adv_renewal_count", "")));
		((ListView) view.findViewById(R.id.renew_list)).setAdapter(new RenewRequestAdapter(getActivity(), renewContents));

		// The plans to renew with, paid online
		ListView planListView = (ListView) view.findViewById(R.id.plan_list);
		mPlanAdapter = new PlanListAdapter(getActivity(), mPlanList);
		planListView.setAdapter(mPlanAdapter);
		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position matches mPlanList because the adapter shows that same list.
				PlanList plan = mPlanList.get(position);
				Intent payment = new Intent(getActivity(), PaymentActivity.class);
				payment.putExtra("username", mUserName);
				payment.putExtra("amount", plan.getPlanAmount());
				// The "operator" preference goes to the payment screen under the name "adminname".
				payment.putExtra("adminname", PreferenceHelper.readString(getActivity(), "operator", ""));
				payment.putExtra("planname", plan.getPlanName());
				payment.putExtra("code", PreferenceHelper.readString(getActivity(), "code", ""));
				startActivity(payment);
			}
		});

		// Started on every view creation; results land in onPostExecute.
		new GetPlansTask().execute();
		return view;
	}

	private class GetPlansTask extends AsyncTask<String, Void, String> {

		/**
		 * Created with the activity when the task is constructed, on the UI thread.
		 */
		HttpConnector httpConnector = new HttpConnector(getActivity());
		ArrayList<PlanList> plans = new ArrayList<PlanList>();
		String error = null;
		String message;
		int total;

		CustomProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(getActivity(), R.string.progress_loading, false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// Empty form list; the true flag makes HttpConnector add the username.
			HttpResponseResult response = httpConnector.makeHttpPostRequest(URL_PARAM_PLANS, param, true);

			if (!response.getFlag()) {
				try {
					JSONObject resultObject = new JSONObject(response.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					if (total > 0) {
						JSONArray data = resultObject.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject planObject = data.getJSONObject(i);
							PlanList plan = new PlanList();
							// getString throws when plan_name or amount is missing, which sets the
							// invalid-response error so the parsed plans are not shown.
							plan.setPlanName(planObject.getString("plan_name"));
							plan.setPlanAmount(planObject.getString("amount"));
							plans.add(plan);
						}
					}
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				} catch (Exception e) {
					error = "Invalid response, please contact your service provider.";
				}
			} else {
				error = response.getError();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed only if it is still showing.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			try {
				if (error != null) {
					// The literal "error" selects the no-internet toast; other text is shown as an
					// alert.
					if (error.equals("error")) {
						UIToast.noInternetConnection(getActivity());
					} else {
						UIToast.toastAlert(getActivity(), error);
					}
				} else if (total > 0) {
					// Appended, not replaced, then the adapter is told to redraw.
					mPlanList.addAll(plans);
					mPlanAdapter.notifyDataSetChanged();
				} else {
					// No plans: the server's message is shown as an info toast.
					UIToast.toastInfo(getActivity(), message);
				}
			} catch (Exception e) {
				// Catches failures of the toasts or of the adapter update and reports one generic
				// message.
				UIToast.toastAlert(getActivity(), "Error loading plans. Please contact your service provider.");
			}
		}
	}
}
