/*
 * Lets the user change their account password. onCreateView fills the read-only username field
 * from UserDataSource and wires the button to changePassword. changePassword checks the three
 * password fields and the agreement box, then passes a new ChangePasswordTask to the confirmation
 * dialog helper. The task posts the trimmed passwords to the server and reports the JSON result.
 * The field mChangePassTask is shared between the fragment and the task so that only one change
 * runs at a time.
 */
package in.renbetia.log2space.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import in.renbetia.log2space.client.db.UserDataSource;
import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.utils.AdMobsAds;
import in.renbetia.log2space.client.utils.AlertDialogHelper;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Endpoint key handed to HttpConnector for the password change post.
	 */
	private static final String URL_PARAM_CHANGE_PASS = "chgpass";

	private EditText mUsernameView, mOldPasswordView, mNewPasswordView,
			mConfirmPasswordView;
	private Button mBtnChangePasswordView;
	private CheckBox mIAgreeView;

	/**
	 * Trimmed inputs saved by changePassword and read later by the background task, so the request
	 * carries the values that were checked.
	 */
	private String mOldPassword, mNewPassword, mConfirmPassword;

	/**
	 * Holds the running task. onPreExecute sets it and onCancelled or onPostExecute clears it, and
	 * changePassword does nothing while it is set.
	 */
	private ChangePasswordTask mChangePassTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_password,
				container, false);

		mUsernameView = (EditText) view.findViewById(R.id.username);
		mOldPasswordView = (EditText) view.findViewById(R.id.old_password);
		mNewPasswordView = (EditText) view.findViewById(R.id.new_password);
		mConfirmPasswordView = (EditText) view
				.findViewById(R.id.confirm_password);

		// Show the stored user name
		UserDataSource userDataSource = new UserDataSource(getActivity());
		// The source is opened just for this read and closed again. The name is only displayed and
		// is never added to the request.
		userDataSource.open();
		mUsernameView.setText(userDataSource.getUserName());
		userDataSource.close();

		mBtnChangePasswordView = (Button) view
				.findViewById(R.id.btn_change_password);
		mBtnChangePasswordView.setOnClickListener(this);

		mIAgreeView = (CheckBox) view.findViewById(R.id.iagree);

		mAdView = (AdView) view.findViewById(R.id.adView);
		AdMobsAds.setShowAdMobsAd(true);
		super.loadAdMobAds(SLIDEDOWN);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_password:
			changePassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and the first failure wins. It sets the focus target and the toast text,
	 * so only one problem is reported per tap.
	 */
	public void changePassword() {
		// We will check whether task is already running or not before running
		if (mChangePassTask == null) {

			// Store values at the time of the change attempt.
			mOldPassword = mOldPasswordView.getText().toString().trim();
			mNewPassword = mNewPasswordView.getText().toString().trim();
			mConfirmPassword = mConfirmPasswordView.getText().toString().trim();

			boolean cancel = false;
			View focusView = null;
			String message = null;

			// Check for a valid password.
			if (TextUtils.isEmpty(mOldPassword)) {
				focusView = mOldPasswordView;
				message = "Please enter old password.";
				cancel = true;
			} else if (TextUtils.isEmpty(mNewPassword)) {
				focusView = mNewPasswordView;
				message = "Please enter new password.";
				cancel = true;
			} else if (mOldPassword.equals(mNewPassword)) {
				focusView = mNewPasswordView;
				message = "Old password and new password are the same.";
				cancel = true;
			} else if (TextUtils.isEmpty(mConfirmPassword)) {
				focusView = mConfirmPasswordView;
				message = "Please enter confirm password.";
				cancel = true;
			} else if (!mNewPassword.equals(mConfirmPassword)) {
				focusView = mConfirmPasswordView;
				message = "New password and confirm password do not match.";
				cancel = true;
			} else if (!mIAgreeView.isChecked()) {
				message = "Please read the note given below.";
				cancel = true;
			}

			if (cancel) {
				// There was an error; don't attempt the change and focus the
				// first form field with an error.
				if (focusView != null) {
					focusView.requestFocus();
				}
				UIToast.toastInfo(getActivity(), message);
			} else {
				// Show the password change note dialog
				AlertDialogHelper
						.alertRetryAndCancelFinish(
								"VERY IMPORTANT",
								"<b>Note:</b> You will have to change the passwords of devices which you use for login into network including wireless devices.",
								getActivity(), new ChangePasswordTask(),
								AlertDialogHelper.CONFIRM_DISMISS, "OK");
			}
		}
	}

	private class ChangePasswordTask extends AsyncTask<String, Void, String> {

		/**
		 * After doInBackground, a null error means the server JSON was parsed, and total and
		 * message then hold its fields.
		 */
		HttpConnector httpConnector = new HttpConnector(getActivity());
		String error = null;
		int total;
		String message;

		CustomProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The guard is registered here rather than at construction, so changePassword only
			// starts ignoring taps once the task has actually begun.
			mChangePassTask = this;
			pDialog = new CustomProgressDialog(getActivity(),
					R.string.progress_changing_password, false);
			pDialog.show();
		}

		@Override
		protected void onCancelled() {
			mChangePassTask = null;

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Building Parameters

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("oldpassword", mOldPassword));
			param.add(new BasicNameValuePair("newpassword", mNewPassword));
			param.add(new BasicNameValuePair("confirmpassword",
					mConfirmPassword));

			HttpResponseResult results = httpConnector
					.makeHttpPostRequest(URL_PARAM_CHANGE_PASS, param, true);

			// A false flag means a response body arrived. Otherwise the connector's error string
			// is kept, and onPostExecute shows the value "error" as a no-connection toast.
			if (!results.getFlag()) {
				try {
					JSONObject response = new JSONObject(results.getJson());
					// getInt and getString throw if a key is missing, which the catches below turn
					// into the generic invalid-response text.
					total = response.getInt("total");
					message = response.getString("message");

					if (total > 0) {
						// Nothing to do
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
			// The guard is cleared before any result is shown, so the user can retry straight
			// away.
			mChangePassTask = null;

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			try {
				if (error != null) {
					if (error.equals("error"))
						UIToast.noInternetConnection(getActivity());
					else
						UIToast.toastAlert(getActivity(), error);

				} else {
					// A positive total counts as success. The three password fields are emptied
					// and the username is left unchanged.
					if (total > 0) {
						UIToast.toastInfo(getActivity(), message);
						mOldPasswordView.setText("");
						mNewPasswordView.setText("");
						mConfirmPasswordView.setText("");
					} else {
						UIToast.toastAlert(getActivity(), message);
					}
				}
			} catch (Exception e) {
				UIToast.toastAlert(getActivity(),
						"Invalid response, please contact your service provider.");
			}
		}

	}
}
