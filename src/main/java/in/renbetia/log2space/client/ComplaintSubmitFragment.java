/*
 * Lets the user file a complaint against a problem chosen from a server-supplied list.
 * onCreateView starts GetProblemsTask, which fills mProblemList and installs it as the spinner
 * adapter. It also wires the submit button, the solutions link and the recent-complaints link.
 * submitComplaint validates the spinner choice and text and then starts SubmitComplaintTask. That
 * task posts the complaint along with device details and reports the outcome in a dialog. The
 * spinner position doubles as the index into mProblemList, and mSubmitComplaintTask is shared
 * between the fragment, the task and its progress dialog to block overlapping submits.
 */
package in.renbetia.log2space.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import in.renbetia.log2space.client.db.UserDataSource;
import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.model.Problem;
import in.renbetia.log2space.client.utils.AdMobsAds;
import in.renbetia.log2space.client.utils.AlertDialogHelper;
import in.renbetia.log2space.client.utils.ApplicationSettings;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.LogUtils;
import in.renbetia.log2space.client.utils.UIToast;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.client.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintSubmitFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Endpoint keys for the problem list GET and the complaint POST.
	 */
	private static final String URL_PARAM_PROBLEMS = "getComplaintProblem";
	private static final String URL_PARAM_SUBMIT_COMPLAINTS = "submitcomplaint";

	private EditText mComplaintView;
	private Button mBtnSubmitComplaintView;
	private TextView mLastTenComplaintView;
	private TextView mViewSolutionsView;

	private View ViewUpBorder, ViewDownBorder;

	/**
	 * Layout is the "Select Problem" placeholder at index 0, then the server's problems, then
	 * "Other" last. For example, 3 server problems give 5 entries, with positions 1 to 3 being
	 * real problems.
	 */
	private ArrayList<Problem> mProblemList;

	private Spinner mProblemSpinner;

	/**
	 * Values saved by submitComplaint and read by SubmitComplaintTask. mUsername is loaded once in
	 * onCreateView.
	 */
	private String mProblem, mComplaint, mUsername;
	private String mProblemId;

	/**
	 * Non-null from just before execute until dismissDialog runs. submitComplaint ignores taps
	 * while it is set.
	 */
	private SubmitComplaintTask mSubmitComplaintTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_complaint_submit,
				container, false);
		mProblemSpinner = (Spinner) view.findViewById(R.id.problem_spinner);
		// Loading Problems into Spinner

		mProblemList = null;
		// The spinner has no adapter until this task's onPostExecute runs, so the list is reset to
		// null here to start fresh.
		new GetProblemsTask().execute();

		mComplaintView = (EditText) view.findViewById(R.id.complaint);

		UserDataSource userDataSource = new UserDataSource(getActivity());
		userDataSource.open();
		mUsername = userDataSource.getUserName();
		userDataSource.close();

		mBtnSubmitComplaintView = (Button) view.findViewById(R.id.btn_submit);
		mBtnSubmitComplaintView.setOnClickListener(this);
		
		mLastTenComplaintView = (TextView) view.findViewById(R.id.lastTenComplaints);
		mLastTenComplaintView.setOnClickListener(this);
		ViewUpBorder = (View) view.findViewById(R.id.ViewUpBorder);
		ViewDownBorder = (View) view.findViewById(R.id.ViewDownBorder);

		// Hide the last complaints link for these servers
		String IP = ApplicationSettings.getIpAddress(getActivity());
		LogUtils.logError("IP", IP);
		// The address is compared case-insensitively against two fixed values. INVISIBLE hides the
		// link and its borders but keeps their layout space.
		if (IP.toString().equalsIgnoreCase("203.0.113.2")
				|| IP.toString().equalsIgnoreCase("portal.provider.example")) {
			mLastTenComplaintView.setVisibility(View.INVISIBLE);
			ViewUpBorder.setVisibility(View.INVISIBLE);
			ViewDownBorder.setVisibility(View.INVISIBLE);
		}

		mViewSolutionsView = (TextView) view.findViewById(R.id.viewsolutions);
		mViewSolutionsView.setOnClickListener(this);

		mAdView = (AdView) view.findViewById(R.id.adView);
		AdMobsAds.setShowAdMobsAd(true);
		super.loadAdMobAds(SLIDEDOWN);

		mProblemSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// This compares the item's text. The two placeholder entries have no
						// solutions to show, so the link is hidden for them.
						String problemSelected = mProblemSpinner
								.getSelectedItem().toString();
						if (problemSelected.equals("Select Problem")
								|| problemSelected.equals("Other")) {
							mViewSolutionsView.setVisibility(View.GONE);
						} else {
							mViewSolutionsView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submitComplaint();
			break;
		case R.id.viewsolutions:
			loadSolutions();
			break;
		case R.id.lastTenComplaints:
			// Opens the list of recent complaints.
			startActivity(new Intent(getActivity(), LastTenComplaintActivity.class));
		default:
			break;
		}
	}

	private void loadSolutions() {
		Intent solIntent = new Intent(getActivity(),
				ProblemSolutionsActivity.class);
		// The adapter was built from mProblemList, so the spinner position indexes it directly.
		// The link is only visible while a real problem is selected.
		int position = mProblemSpinner.getSelectedItemPosition();
		solIntent.putExtra("Problem", mProblemList.get(position).getProblem());
		solIntent.putExtra("ProblemId", mProblemList.get(position).getId());
		startActivity(solIntent);
	}

	public void submitComplaint() {
		if (mSubmitComplaintTask == null) {
			// Store values at the time of the submit attempt.
			mComplaint = mComplaintView.getText().toString().trim();
			mProblem = mProblemSpinner.getSelectedItem().toString();

			boolean cancel = false;
			View focusView = null;
			String message = null;

			// Check for a valid complaint.
			if (mProblem.equals("Select Problem")) {
				message = "Please Select Problem";
				cancel = true;
			} else if (TextUtils.isEmpty(mComplaint)) {
				focusView = mComplaintView;
				message = "Please enter your complaint.";
				cancel = true;
			}

			if (cancel) {
				// There was an error; don't attempt the submit and focus the
				// first form field with an error.
				if (focusView != null) {
					focusView.requestFocus();
				}
				UIToast.toastInfo(getActivity(), message);
			} else {
				try {
					// These lookups run inside the try, so any exception here is only printed and
					// the submit task is not started.
					LogUtils.logError("Spinner Position : "
							+ mProblemSpinner.getSelectedItemPosition());
					LogUtils.logError("Spinner Position Problem : "
							+ mProblemList.get(mProblemSpinner
									.getSelectedItemPosition()));
					LogUtils.logError("Spinner Position Problem ID : "
							+ mProblemList.get(mProblemSpinner
									.getSelectedItemPosition()).getId());
					
					// The field is assigned before execute so that a second tap during the request
					// is ignored.
					mSubmitComplaintTask = new SubmitComplaintTask();
					mSubmitComplaintTask.execute();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	private class SubmitComplaintTask extends AsyncTask<String, Void, String> {

		HttpConnector httpConnector = new HttpConnector(getActivity());
		String error = null;
		int total;
		String message;
		/**
		 * Set only when the server returns a positive total and its data message matches the exact
		 * success text.
		 */
		boolean isComplaintSubmitted = false;

		CustomProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(getActivity(),
					R.string.progress_submitting_complaint, false);
			pDialog.show();
			// Dismissing the dialog while the task is still registered cancels the task, through
			// dialogListener below.
			pDialog.setOnDismissListener(dialogListener);
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
		}

		/**
		 * The field is cleared before the dialog is dismissed. That way, when the dismiss listener
		 * fires after a normal finish, it finds null and does not cancel the finished task.
		 */
		public void dismissDialog() {
			if (mSubmitComplaintTask != null) {
				mSubmitComplaintTask = null;
			}

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String model = UserFunctions.getDeviceModel(getActivity());
			String imei = UserFunctions.getImeiNumber(getActivity());
			String mobileno = UserFunctions.getMobileNumber(getActivity());
			String version = Utilities.getAndroidVerName();
			String mac = UserFunctions.getMacAddress(getActivity());
			String provider = UserFunctions.getSimOperator(getActivity());

			// Building Parameters
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// The problem id is taken from the list entry at the current spinner position, relying
			// on the index match described at mProblemList.
			param.add(new BasicNameValuePair("problem_id", mProblemList.get(
					mProblemSpinner.getSelectedItemPosition()).getId()));
			param.add(new BasicNameValuePair("problem", mProblem));
			param.add(new BasicNameValuePair("complaint", mComplaint));
			param.add(new BasicNameValuePair("username", mUsername));
			param.add(new BasicNameValuePair("imei", imei));
			param.add(new BasicNameValuePair("mobile_number", mobileno));
			param.add(new BasicNameValuePair("mac_address", mac));
			param.add(new BasicNameValuePair("os", "Android"));
			param.add(new BasicNameValuePair("os_version", version));
			param.add(new BasicNameValuePair("service_provider", provider));
			param.add(new BasicNameValuePair("device_model", model));

			HttpResponseResult results = httpConnector.makeHttpPostRequest(
					URL_PARAM_SUBMIT_COMPLAINTS, param, false);

			// A false flag means a response body arrived. Otherwise the connector's error string
			// is kept for onPostExecute.
			if (!results.getFlag()) {
				try {
					JSONObject response = new JSONObject(results.getJson());
					total = response.getInt("total");
					message = response.getString("message");

					if (total > 0) {
						JSONObject data = response
								.getJSONObject("data");
						// The match is exact and case-sensitive. Any other wording counts as not
						// submitted, even with a positive total.
						if (data.getString("message").equals(
								"complaint submission successful.")) {
							isComplaintSubmitted = true;
						}
					}
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				} catch (Exception e) {
					error = "Invalid response, please contact your service provider.";
				}
			} else {
				error = results.getError();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			try {
				if (error != null) {
					if (error.equals("error"))
						UIToast.noInternetConnection(getActivity());
					else
						UIToast.toastAlert(getActivity(), error);
				} else {
					// Both conditions are needed. For example, total 1 with a different data
					// message shows the server's top-level message in a dialog instead of the
					// success text.
					if (total > 0 && isComplaintSubmitted) {
						mComplaintView.setText("");
						AlertDialogHelper
								.confirmDialog(
										"MESSAGE",
										"Your complaint has been submitted successfully and will be solved as soon as possible.",
										getActivity(), null, AlertDialogHelper.CONFIRM_DISMISS,
										"OK");
						// Puts the spinner back on the placeholder, which also hides the solutions
						// link through the selection listener.
						mProblemSpinner.setSelection(0);
					} else {
						AlertDialogHelper.confirmDialog("MESSAGE", message,
								getActivity(), null, AlertDialogHelper.CONFIRM_DISMISS, "OK");
					}
				}
			} catch (Exception e) {
				UIToast.toastAlert(getActivity(),
						"Error submitting complaint. Please contact your service provider.");
			}
		}

		// Dismissing the progress dialog cancels a still running submit
		private DialogInterface.OnDismissListener dialogListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
				// guard is still cleared.
				if (mSubmitComplaintTask != null) {
					mSubmitComplaintTask.cancel(true);
				}
			}
		};
	}

	private class GetProblemsTask extends AsyncTask<String, Void, String> {

		HttpConnector httpConnector = new HttpConnector(getActivity());
		String error = null;
		int total;
		String message;

		CustomProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(getActivity(),
					R.string.progress_loading_problems, false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpResponseResult results = httpConnector.makeHttpGetRequest(
					URL_PARAM_PROBLEMS, false);

			if (!results.getFlag()) {
				try {
					String responseData = results.getJson();
					JSONObject response = new JSONObject(responseData);
					total = response.getInt("total");
					message = response.getString("message");

					// A positive total means data holds the problems. Each problem needs id,
					// problem and description, or the whole parse fails.
					if (total > 0) {
						JSONArray data = response.getJSONArray("data");
						
						// onCreateView resets the list to null before starting this task, so the
						// placeholder is added once at the front.
						if (mProblemList == null) {
							mProblemList = new ArrayList<Problem>();
							mProblemList.add(new Problem("Select Problem"));
						}
						
						for (int i = 0; i < data.length(); i++) {
							JSONObject problemObject = data.getJSONObject(i);

							Problem problem = new Problem();
							problem.setId(problemObject.getString("id"));
							problem.setProblem(problemObject
									.getString("problem"));
							problem.setDescription(problemObject
									.getString("description"));

							mProblemList.add(problem);
						}

						// "Other" is always added after the server entries, so it is the last
						// position.
						mProblemList.add(new Problem("Other"));

					}
				} catch (JSONException e) {
					// Unlike the other tasks, the exception's own message is shown here rather
					// than a fixed text.
					error = e.getMessage();
				} catch (Exception e) {
					error = e.getMessage();
				}
			} else {
				error = results.getError();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// Dismiss the progress dialog after receiving data from server
			pDialog.dismiss();

			try {
				if (error != null) {
					if (error.equals("error"))
						UIToast.noInternetConnection(getActivity());
					else
						UIToast.toastAlert(getActivity(), error);

				} else {
					if (total > 0) {
						UIToast.showToast(getActivity(),
								"Problems Loaded Successfully.", true);
					} else {
						UIToast.showToast(getActivity(), message, true);
					}
				}
				// If the fetch failed or the total was not positive, the list is still null. A
				// two-entry fallback keeps the spinner usable with only the placeholder and
				// "Other".
				if(mProblemList==null){
					mProblemList = new ArrayList<Problem>();
					mProblemList.add(new Problem("Select Problem"));
					mProblemList.add(new Problem("Other"));
				}
				// Creating adapter for spinner
				ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>(
						getActivity(), R.layout.spinner_item, mProblemList);

				// attaching data adapter to spinner
				mProblemSpinner.setAdapter(problemAdapter);
			} catch (Exception e) {
				UIToast.toastAlert(getActivity(),
						"Error Loading Problems. Please contact your service provider.");
			}
		}
	}
}
