/*
 * Runs a three-step password reset driven by mForgotState. The first submit looks up the username
 * and shows a masked email and phone. The second requests the reset. The third sends the OTP and,
 * on success, shows a dialog that redirects to login. Each step has its own AsyncTask that posts
 * mUsername to a server endpoint, reads "total" and "message" from the JSON reply, and on the UI
 * thread either advances the state and reveals the next panel or shows a toast. A connector error
 * of exactly "error" is shown as the no-connection message.
 */
package in.renbetia.log2space.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.utils.AdMobsAds;
import in.renbetia.log2space.client.utils.AlertDialogHelper;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.StringUtils;
import in.renbetia.log2space.client.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
	private static final String URL_PARAM_USER_BASIC_INFO = "userbasicinfo";
	private static final String URL_PARAM_FORGOT_PASSWORD = "forgotPassword";
	private static final String URL_PARAM_OTP = "checkotp";
	private final int USERNAME_STATE = 0;
	private final int EMAIL_PHONE_STATE = 1;
	private final int OTP_STATE = 2;
	/**
	 * Only the first two tasks change this, each on a reply with total > 0, so the state never
	 * moves backward.
	 */
	private int mForgotState = USERNAME_STATE;
	
	private Animation mSlideDown;
	private Animation mSlideUp;
	
	private EditText mUsernameView;
	private EditText mEmailView;
	private EditText mPhoneView;
	
	private EditText mOTPView;
	
	private LinearLayout mUserOTPView;
	private LinearLayout mUserInfoView;
	
	private TextView mUserInfoDescView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		AdMobsAds.setShowAdMobsAd(true);
		super.loadAdMobAds();
		mUserInfoView = (LinearLayout) findViewById(R.id.user_info_container);
		mUserOTPView = (LinearLayout) findViewById(R.id.user_otp_container);
		
		mUsernameView = (EditText) findViewById(R.id.username);
		mEmailView = (EditText) findViewById(R.id.email);
		mPhoneView = (EditText) findViewById(R.id.phone);
		mOTPView = (EditText) findViewById(R.id.otp_password);
		mUserInfoDescView = (TextView) findViewById(R.id.user_info_desc);
		
		mSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		mSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mForgotUsernameTask != null) mForgotUsernameTask.cancel(true);
		if (mConfirmUserDataTask != null) mConfirmUserDataTask.cancel(true);
		if (mSendOTPTask != null) mSendOTPTask.cancel(true);
	}
	
	public void clearAnyAnim() {
		mUserInfoView.clearAnimation();
		mUserOTPView.clearAnimation();
	}
	
	private String mUsername = "";
	/**
	 * The username is reread on every press, but it is locked after the first step, so later steps
	 * send the same name.
	 */
	public void submit(View view) {
		clearAnyAnim();
		mUsername = mUsernameView.getText().toString();
		switch (mForgotState) {
		case USERNAME_STATE:
			// Only the first step checks for an empty name, and the check uses the trimmed text
			// while the untrimmed text is what gets sent.
			if (!mUsername.trim().isEmpty()) {
				mForgotUsernameTask = new ForgotUsernameTask();
				mForgotUsernameTask.execute();
			} else {
				UIToast.toastInfo(this, "Please enter username.");
			}
			break;
		case EMAIL_PHONE_STATE:
			// This step needs no input and sends only the username already confirmed.
			mConfirmUserDataTask = new ConfirmUserDataTask();
			mConfirmUserDataTask.execute();
			break;
		case OTP_STATE:
			// The OTP text is read when the task object is built, so each press sends the value
			// shown at that moment.
			mSendOTPTask = new SendOTPTask();
			mSendOTPTask.execute();
			break;
		}
	}
	
	/**
	 * Each field is non-null while its task runs, and each task clears its own field in
	 * onPostExecute or onCancelled.
	 */
	private ForgotUsernameTask mForgotUsernameTask = null;
	private ConfirmUserDataTask mConfirmUserDataTask = null;
	private SendOTPTask mSendOTPTask = null;
	
	private class ForgotUsernameTask extends AsyncTask<String, Void, String> {
		CustomProgressDialog pDialog;
		HttpConnector httpConnector = new HttpConnector(ForgotPasswordActivity.this);
		int total;
		/**
		 * error stays null on success, and phone and email are filled only when total > 0.
		 */
		String phone, email, message, error = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so the user cannot dismiss it while the request is in
			// flight.
			pDialog = new CustomProgressDialog(ForgotPasswordActivity.this, "Fetching Data. Please wait...", false);
			pDialog.show();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mForgotUsernameTask = null;
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("username", mUsername));
			
			HttpResponseResult response = httpConnector.makeHttpPostRequest(URL_PARAM_USER_BASIC_INFO, param, false);
			// A set flag means the request failed, and its error text is passed on unchanged for
			// onPostExecute to sort.
			if (!response.getFlag()) {
				try {
					JSONObject resultObject = new JSONObject(response.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					if (total > 0) {
						JSONArray data = resultObject.getJSONArray("data");
						JSONObject line = data.getJSONObject(0);
						// Only masked forms of the first record's mobile and email are kept for
						// display.
						phone = StringUtils.hideCharacters(0, 4, line.getString("mobile"));
						email = StringUtils.hideCharacters(3, 5, line.getString("email"));
					} 
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				} catch (Exception e) {
					error = "Invalid response, please contact your service provider.";
				}
			} else {
				error = response.getError();
			}
			
			// The result is unused, and the outcome reaches onPostExecute through the task's
			// fields.
			return null;
		}
		
		@Override
	    protected void onPostExecute(final String result) {
	        super.onPostExecute(result);
	        if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
	        mForgotUsernameTask = null;
	        // Errors are checked before total, since total keeps its default of 0 when parsing
	        // failed.
	        if (error != null) {
				if (error.equals("error")) {
					UIToast.noInternetConnection(ForgotPasswordActivity.this);
				} else {
					UIToast.toastAlert(ForgotPasswordActivity.this, error);
				}
			} else {
				if (total > 0) {
					// Advancing the state and disabling the username field together fix the name
					// for the remaining steps.
					mForgotState = EMAIL_PHONE_STATE;
					mUsernameView.setEnabled(false);
					mEmailView.setText("Email : " + email);
					mPhoneView.setText("Phone : " + phone);
					mUserInfoView.setVisibility(View.VISIBLE);
					mUserInfoView.startAnimation(mSlideDown);
				} else {
					// With no match, the server's message is shown and the state stays at the
					// username step, so another name can be tried.
					UIToast.toastInfo(ForgotPasswordActivity.this, message);
				}
			}
	    }
	}
	
	private class SendOTPTask extends AsyncTask<String, Void, String> {
		CustomProgressDialog pDialog;
		HttpConnector httpConnector = new HttpConnector(ForgotPasswordActivity.this);
		int total;
		/**
		 * The OTP is captured on the UI thread when the task is constructed, before doInBackground
		 * runs.
		 */
		String otp = mOTPView.getText().toString(), error = null, message;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(ForgotPasswordActivity.this, "Confirming OTP. Please wait...", false);
			pDialog.show();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSendOTPTask = null;
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("username", mUsername));
			// The OTP check sends both the confirmed username and the entered code.
			param.add(new BasicNameValuePair("otp", otp));
			
			HttpResponseResult response = httpConnector.makeHttpPostRequest(URL_PARAM_OTP, param, false);
			if (!response.getFlag()) {
				try {
					JSONObject resultObject = new JSONObject(response.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				}
			} else {
				error = response.getError();
			}
			
			return null;
		}
		
		@Override
	    protected void onPostExecute(final String result) {
	        super.onPostExecute(result);
	        if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
	        mSendOTPTask = null;
	        if (error != null) {
				if (error.equals("error")) {
					UIToast.noInternetConnection(ForgotPasswordActivity.this);
				} else {
					UIToast.toastAlert(ForgotPasswordActivity.this, error);
				}
			} else if (total > 0) {
	        // On success, a confirmation dialog leads to LoginActivity, and mForgotState stays at
	        // the OTP step.
	        AlertDialogHelper.confirmDialog("CHANGE PASSWORD", 
					"Your password has been changed. Your new password has been sent to your registered email/phone.",
					ForgotPasswordActivity.this, 
					LoginActivity.class,
					AlertDialogHelper.CONFIRM_REDIRECT);
			} else {
				// A rejected OTP shows the server's message and keeps the OTP step, so the code
				// can be re-entered.
				UIToast.toastInfo(ForgotPasswordActivity.this, message);
			}
	    }
	}
	
	private class ConfirmUserDataTask extends AsyncTask<String, Void, String> {
		CustomProgressDialog pDialog;
		HttpConnector httpConnector = new HttpConnector(ForgotPasswordActivity.this);
		int total;
		String error = null, message;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(ForgotPasswordActivity.this, "Sending Confirmation. Please wait...", false);
			pDialog.show();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mConfirmUserDataTask = null;
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("username", mUsername));
			
			// The reset request carries only the username, and the reply's total decides whether
			// to move to the OTP step.
			HttpResponseResult response = httpConnector.makeHttpPostRequest(URL_PARAM_FORGOT_PASSWORD, param, false);
			if (!response.getFlag()) {
				try {
					JSONObject resultObject = new JSONObject(response.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					if (total > 0) {
						JSONArray data = resultObject.getJSONArray("data");
						data.getJSONObject(0);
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
	    protected void onPostExecute(final String result) {
	        super.onPostExecute(result);
	        if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
	        mConfirmUserDataTask = null;
	        if (error != null) {
				if (error.equals("error")) {
					UIToast.noInternetConnection(ForgotPasswordActivity.this);
				} else {
					UIToast.toastAlert(ForgotPasswordActivity.this, error);
				}
			} else {
				if (total > 0) {
					// Moving to the OTP step hides the description text and slides in the OTP
					// panel.
					mForgotState = OTP_STATE;
					mUserInfoDescView.setVisibility(View.GONE);
					mUserOTPView.setVisibility(View.VISIBLE);
					mUserOTPView.startAnimation(mSlideDown);
				} else {
					// A fixed message is shown here in place of the server's message.
					UIToast.toastInfo(ForgotPasswordActivity.this, "Unable to send request for forgot password.");
				}
			}
	    }
	}
}
