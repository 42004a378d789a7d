/*
 * Shows the stored username, takes an access code and pin, and posts them to the activation
 * endpoint on a background task. Activation counts as successful only when total is above zero and
 * data.UserActivation is true; that case opens a confirmation dialog, and every other outcome
 * shows a toast. mActivateTask guards against concurrent attempts and is cleared by dismissDialog
 * at the end of every run. Ads are enabled and loaded when the screen is created.
 */
package in.renbetia.log2space.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ActivateAccountActivity extends BaseActivity implements View.OnClickListener {

	private static final String URL_PARAM_ACTIVATE = "activation";

	private ActivateTask mActivateTask = null;

	// Values for access code and pin at the time of the activation attempt.
	private String mAccessCode;
	private String mAccessPin;

	// UI references.
	private EditText mUsernameView;
	private EditText mAccessCodeView;
	private EditText mAccessPinView;

	private Button mActivateBtnView;
	private Button mResetBtnView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate_account);

		// Enables ads before asking the base class to load them.
		AdMobsAds.setShowAdMobsAd(true);
		super.loadAdMobAds();

		mUsernameView = (EditText) findViewById(R.id.username);
		mAccessCodeView = (EditText) findViewById(R.id.access_code);
		mAccessPinView = (EditText) findViewById(R.id.access_pin);

		// Opened and closed around a single read that prefills the username field.
		UserDataSource dataSource = new UserDataSource(this);
		dataSource.open();
		mUsernameView.setText(dataSource.getUserName());
		dataSource.close();

		mActivateBtnView = (Button) findViewById(R.id.btn_activate);
		mResetBtnView = (Button) findViewById(R.id.btn_reset);

		mActivateBtnView.setOnClickListener(this);
		mResetBtnView.setOnClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to true so the Up case reports the item as handled.
		boolean flag = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			// This ID represents the Home or Up button. Use NavUtils to
			// navigate up to the parent activity.
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			flag = super.onOptionsItemSelected(item);

		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener; ids other than the two buttons are ignored.
		switch (v.getId()) {
		case R.id.btn_activate:
			activate();
			break;
		case R.id.btn_reset:
			reset();
			break;

		}

	}

	public void activate() {
		// Ignores new attempts while a request is running.
		if (mActivateTask != null) {
			return;
		}

		// Store values at the time of the activation attempt.
		mAccessCode = mAccessCodeView.getText().toString().trim();
		mAccessPin = mAccessPinView.getText().toString().trim();

		View focusView = null;
		boolean cancel = false;
		String message = null;

		// The access code is checked before the pin, so only the first empty field is reported.
		if (TextUtils.isEmpty(mAccessCode)) {
			message = "Please enter access code.";
			focusView = mAccessCodeView;
			cancel = true;
		} else if (TextUtils.isEmpty(mAccessPin)) {
			message = "Please enter access pin.";
			focusView = mAccessPinView;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt activation and focus the first
			// form field with an error.
			focusView.requestFocus();
			UIToast.toastInfo(this, message);
		} else {
			// Kick off a background task to perform the activation.
			mActivateTask = new ActivateTask();
			// No button is disabled here; the mActivateTask guard alone blocks repeats.
			mActivateTask.execute();
		}
	}

	/**
	 * Clears both inputs and returns focus to the access code; the username field is left as it
	 * is.
	 */
	public void reset() {
		mAccessCodeView.setText("");
		mAccessPinView.setText("");
		mAccessCodeView.requestFocus();
	}

	private class ActivateTask extends AsyncTask<String, Void, String> {

		/**
		 * Uses the single-argument constructor, with no username.
		 */
		HttpConnector httpConnector = new HttpConnector(
				ActivateAccountActivity.this);

		int total;
		String message;
		String error = null;
		/**
		 * Stays false unless the data object reports UserActivation as true.
		 */
		boolean userActivation = false;
		CustomProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(ActivateAccountActivity.this,
					R.string.progress_activating, false);
			// No dismiss listener is attached, so closing this dialog does not cancel the task.
			pDialog.show();
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
		}

		public void dismissDialog() {
			// Cleared unconditionally so a later activate call can start a new task.
			mActivateTask = null;
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("accesscode", mAccessCode));
			param.add(new BasicNameValuePair("accesspin", mAccessPin));
			param.add(new BasicNameValuePair("method", "normal"));

			HttpResponseResult response = httpConnector.makeHttpPostRequest(
					URL_PARAM_ACTIVATE, param, true);

			// A false flag means a JSON body to parse; a true flag means getError holds the
			// reason.
			if (!response.getFlag()) {
				try {
					JSONObject resultObject = new JSONObject(
							response.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					if (total > 0) {
						// Here data is a single object, not an array.
						JSONObject activationObj = resultObject
								.getJSONObject("data");
						userActivation = activationObj
								.getBoolean("UserActivation");
					}
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				} catch (Exception e) {
					error = "Invalid response, please contact your service provider.";
				}
			} else {
				error = response.getError();
			}
			// The return value is unused; the results are read from fields.
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			// Dismissed before any branch, so the guard resets even if handling the result throws.
			dismissDialog();
			try {
				if (error != null) {
					if (error.equals("error")) {
						UIToast.noInternetConnection(ActivateAccountActivity.this);
					} else {
						UIToast.toastAlert(ActivateAccountActivity.this, error);
					}
				} else if (total > 0 && userActivation) {
					AlertDialogHelper.confirmDialog("Activation",
							"Your account has been activated successfully.",
							ActivateAccountActivity.this, null,
							AlertDialogHelper.CONFIRM_FINISH, "OK");
				} else {
					UIToast.toastAlert(
							ActivateAccountActivity.this,
							"Failed to activate your account. Please contact your service provider.");
				}
			} catch (Exception e) {
				UIToast.toastAlert(ActivateAccountActivity.this,
						"Error during activation. Please contact your service provider.");
			}
		}
	}
}
