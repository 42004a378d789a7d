/*
 * Collects a server IP or domain, a username and a password, validates them, and sends them with
 * device details to a setup endpoint on a background task. A terms dialog is shown at creation,
 * and declining it finishes the activity. When the response has a total above zero, the first user
 * record is stored, a logo download service is started and the user is sent to MainActivity;
 * otherwise a toast explains the failure. mSetUpTask acts as the in-flight guard: setupAccount
 * ignores taps while it is non-null, and dismissDialog clears it and re-enables the button.
 */
package in.renbetia.log2space.client;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.model.UserInfo;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.services.DownloadLogoService;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.JsonHelper;
import in.renbetia.log2space.client.utils.UIToast;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.client.utils.Utilities;
import in.renbetia.log2space.client.utils.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetUpActivity extends BaseActivity {

	/**
	 * Path parameter passed to makeHttpSetUpRequest for the setup call.
	 */
	private static final String URL_PARAM_SETUP = "accsetup";

	/**
	 * Non-null while a setup request runs; setupAccount returns early and onBackPressed cancels
	 * the task instead of leaving while it is set.
	 */
	private SetUpAccountTask mSetUpTask = null;

	// Values at the time of the setup attempt.
	private String mIpAddress;
	private String mUsername;
	private String mPassword;

	// UI references.
	private EditText mIpAddressView;
	private EditText mUsernameView;
	private EditText mPasswordView;

	private Button mBtnSetUpView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setup);

		mIpAddressView = (EditText) findViewById(R.id.ip_address);
		mUsernameView = (EditText) findViewById(R.id.username);

		mPasswordView = (EditText) findViewById(R.id.password);
		mBtnSetUpView = (Button) findViewById(R.id.btn_setup);

		// Shown each time onCreate runs, regardless of any earlier acceptance.
		showTermsAndConditionDialog();

	}

	private void showTermsAndConditionDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_terms_conditions);
		// Not cancelable, so back or an outside touch cannot close it; the user must pick Accept
		// or Decline.
		dialog.setCancelable(false);

		// Set dialog title
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText(Html.fromHtml("<b>TERMS AND CONDITIONS<b/>"));

		// set values for custom dialog components - text and buttons
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		message.setText(R.string.terms_and_conditions);

		Button positiveButton = (Button) dialog
				.findViewById(R.id.dialog_btn_positive);
		Button negativeButton = (Button) dialog
				.findViewById(R.id.dialog_btn_negative);

		positiveButton.setText("Accept");
		negativeButton.setText("Decline");
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records acceptance under the "terms" key before closing the dialog.
				PreferenceHelper.writeBoolean(AccountSetUpActivity.this, "terms", true);
				dialog.dismiss();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining closes the whole activity, so setup cannot go ahead without
				// acceptance.
				AccountSetUpActivity.this.finish();
			}
		});

		dialog.show();
	}

	/**
	 * Takes a View so it can serve as a click handler; it validates the trimmed fields in order
	 * and starts SetUpAccountTask only if all of them pass.
	 */
	public void setupAccount(View view) {
		// A second tap while a request is in flight is ignored.
		if (mSetUpTask != null) {
			return;
		}

		// Store values at the time of the setup attempt.
		mIpAddress = mIpAddressView.getText().toString().trim();
		mUsername = mUsernameView.getText().toString().trim();
		mPassword = mPasswordView.getText().toString().trim();

		View focusView = null;
		boolean cancel = false;
		String message = null;

		// Checks run in order and stop at the first failure, so only one message is shown; for
		// example, an empty IP together with an empty password reports only the IP.
		if (TextUtils.isEmpty(mIpAddress)) {
			message = "Please Enter IP Address.";
			focusView = mIpAddressView;
			cancel = true;
		} else if (!Validator.isValidIPOrDomain(mIpAddress)) {
			message = "Please Enter Valid IP Address/Domain Name.";
			focusView = mIpAddressView;
			cancel = true;
		} else if (TextUtils.isEmpty(mUsername)) {
			message = "Please Enter UserName";
			focusView = mUsernameView;
			cancel = true;
		} else if (TextUtils.isEmpty(mPassword)) {
			message = "Please Enter Password";
			focusView = mPasswordView;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt setup and focus the first
			// form field with an error.
			focusView.requestFocus();
			UIToast.toastInfo(this, message);
		} else {
			// Kick off a background task to perform the account setup.
			mSetUpTask = new SetUpAccountTask();
			mSetUpTask.execute();
			// The button stays disabled until dismissDialog re-enables it.
			mBtnSetUpView.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first cancels a running task, and onCancelled then resets state, rather than
		// leaving; a later press with no task leaves.
		if (mSetUpTask != null) {
			mSetUpTask.cancel(true);
		} else {
			super.onBackPressed();
		}
	}

	private class SetUpAccountTask extends AsyncTask<String, Void, String> {

		/**
		 * Built when the task object is constructed, which happens in setupAccount after mUsername
		 * has been read, so it receives the current username.
		 */
		HttpConnector httpConnector = new HttpConnector(
				getApplicationContext(), mUsername);

		/**
		 * Set only on failure; onPostExecute checks it before total and message.
		 */
		String error = null;

		/**
		 * Filled from the response JSON on the background thread and read in onPostExecute; a
		 * total above zero means setup succeeded.
		 */
		int total;
		String message;
		CustomProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(AccountSetUpActivity.this,
					R.string.progress_setup, true);
			pDialog.show();
			// Any dismissal of the progress dialog cancels the task through dialogListener.
			pDialog.setOnDismissListener(dialogListener);
		}

		@Override
		protected String doInBackground(String... params) {

			// Device details are gathered on the background thread and sent along with the
			// credentials.
			String model = UserFunctions
					.getDeviceModel(AccountSetUpActivity.this);
			String imei = UserFunctions
					.getImeiNumber(AccountSetUpActivity.this);
			String mobileno = UserFunctions
					.getMobileNumber(AccountSetUpActivity.this);
			String version = Utilities.getAndroidVerName();
			String mac = UserFunctions.getMacAddress(AccountSetUpActivity.this);
			String provider = UserFunctions
					.getSimOperator(AccountSetUpActivity.this);

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action", "setup"));
			param.add(new BasicNameValuePair("username", mUsername));
			param.add(new BasicNameValuePair("password", mPassword));
			param.add(new BasicNameValuePair("imei", imei));
			param.add(new BasicNameValuePair("mobile_number", mobileno));
			param.add(new BasicNameValuePair("mac_address", mac));
			param.add(new BasicNameValuePair("os", "Android"));
			param.add(new BasicNameValuePair("os_version", version));
			param.add(new BasicNameValuePair("service_provider", provider));
			param.add(new BasicNameValuePair("device_model", model));

			HttpResponseResult response = httpConnector
					.makeHttpSetUpRequest(URL_PARAM_SETUP, param, mIpAddress);

			// A false flag means a body is available from getJson to parse; a true flag means
			// getError holds the reason.
			if (!response.getFlag()) {

				try {
					JSONObject resultObject = new JSONObject(
							response.getJson());
					// getInt and getString throw JSONException when a key is missing, which
					// becomes the generic invalid-response error.
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					if (total > 0) {
						// Only the first element of the data array is used.
						JSONObject userObject = resultObject
								.getJSONArray("data").getJSONObject(0);
						UserInfo userInfo = JsonHelper
								.processLoginJson(userObject);
						// Stores the server address and the user details on this background thread
						// before the logo service is started.
						UserFunctions.userAccountSetup(AccountSetUpActivity.this,
								mIpAddress, userInfo.getUserName());
						UserFunctions.addUserInfo(AccountSetUpActivity.this,
								userInfo);
						
						// DOWNLOAD LOGO OF COMPANY
						Intent downloadLogo = new Intent(AccountSetUpActivity.this, DownloadLogoService.class);
						startService(downloadLogo);
					}
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				} catch (Exception e) {
					// Any other exception thrown while handling the response gets the same
					// message.
					error = "Invalid response, please contact your service provider.";
				}
			} else {
				error = response.getError();
			}

			// The return value is unused; the outcome is passed through the error, total and
			// message fields.
			return null;
		}

		private DialogInterface.OnDismissListener dialogListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// When dismissDialog itself dismisses the dialog, mSetUpTask is already null, so a
				// finished task is not cancelled.
				if (mSetUpTask != null) {
					mSetUpTask.cancel(true);
				}
			}
		};

		@Override
		protected void onCancelled() {
			// cancel(true) leads here instead of to onPostExecute, so state is reset without any
			// toast.
			dismissDialog();
		}

		public void dismissDialog() {
			// Clearing mSetUpTask first allows a new attempt and keeps the dismiss listener from
			// cancelling this task.
			if (mSetUpTask != null) {
				mSetUpTask = null;
			}
			if (!mBtnSetUpView.isEnabled()) {
				mBtnSetUpView.setEnabled(true);
			}
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(final String result) {
			try {
				if (error != null) {
					dismissDialog();
					// The literal "error" is treated as no connectivity; any other text is shown
					// as it is.
					if (error.equals("error")) {
						UIToast.noInternetConnection(AccountSetUpActivity.this);
					} else {
						UIToast.toastAlert(AccountSetUpActivity.this, error);
					}
				} else if (total > 0) {
					dismissDialog();
					Intent dashboard = new Intent(getApplicationContext(),
							MainActivity.class);
					dashboard.putExtra("Activity", 0);
					dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(dashboard);
					// finish removes setup from the back stack once MainActivity is launched with
					// clear-top and new-task flags.
					finish();
				} else {
					dismissDialog();
					UIToast.toastAlert(AccountSetUpActivity.this, message);
					// The server rejected the attempt (total zero or below), so its message is
					// shown and only the password is cleared.
					mPasswordView.setText("");
				}

			} catch (Exception e) {
				dismissDialog();
				UIToast.toastAlert(AccountSetUpActivity.this,
						"Invalid response, please contact your service provider.");
			}

		}
	}

}
