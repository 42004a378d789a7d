/*
 * Runs the login screen: it checks that a username and password were entered, posts them to the
 * server on a background task, and on success stores the returned user and opens MainActivity.
 * onCreate pre-fills a remembered username when the remember flag is set. attemptLogin will not
 * start a second UserLoginTask while mAuthTask is set. The task fills error, total and message in
 * doInBackground, and onPostExecute reads them on the UI thread to choose between a toast and
 * navigation. Pressing back or dismissing the progress dialog cancels the running task.
 */
package in.renbetia.log2space.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.model.UserInfo;
import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.ClientLogoUtil;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.JsonHelper;
import in.renbetia.log2space.client.utils.LogUtils;
import in.renbetia.log2space.client.utils.UIToast;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.client.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

	private static final String URL_PARAM_LOGIN = "login";
	/**
	 * Captured in attemptLogin just before the task is created, then read by the task on its
	 * background thread.
	 */
	private String mUsername, mPassword;
	
	// UI references.
	private EditText mUsernameView,mPasswordView;
	/**
	 * Non-null only while a login task is in flight; only dismissDialog sets it back to null.
	 */
	private UserLoginTask mAuthTask = null;
	/**
	 * Decides whether a successful login writes the typed username to "usernameForLogin" for
	 * pre-filling next time.
	 */
	private boolean rememberUsername = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_relative);
		
		mUsernameView = (EditText) findViewById(R.id.username);
		mPasswordView = (EditText) findViewById(R.id.password);
		
		ImageView mMasterClientLogoView = (ImageView)findViewById(R.id.master_client_logo);
        ImageView mSecondaryClientLogoView = (ImageView)findViewById(R.id.secondary_client_logo);
        
        ClientLogoUtil.setClientLogos(this,mMasterClientLogoView,mSecondaryClientLogoView);
        
        rememberUsername = PrefDataSource.prefGetRemUserNameFlag(this);						
        
		LogUtils.logInfo("onCreate rememberUsername : "+rememberUsername);
		if(rememberUsername) {
			mUsernameView.setText(PreferenceHelper.readString (this, "usernameForLogin", ""));
			
			LogUtils.logInfo("Setting Username : "+PreferenceHelper.readString (this, "usernameForLogin", ""));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-read on every resume, so a flag changed while this screen was hidden applies to the
		// next login.
		rememberUsername = PrefDataSource.prefGetRemUserNameFlag(this);						
        
		LogUtils.logInfo("onResume rememberUsername : "+rememberUsername);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true ;
		
	    if(item.getItemId() == R.id.action_settings){
	    	Intent i = new Intent(LoginActivity.this,SettingsActivity.class);
			startActivity(i);
	    }
	    else{
	    	result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it only delegates to attemptLogin.
	 */
	public void login(View view) {
		attemptLogin();
	}
	
	public void forgotPassword(View view) {
		startActivity(new Intent(this, ForgotPasswordActivity.class));
	}
	
	public void attemptLogin() {
        // Ignores repeated taps while a request is running, so only one task exists at a time.
        if (mAuthTask != null) {
            return;
        }

        mUsername = mUsernameView.getText().toString();
        mPassword = mPasswordView.getText().toString();

        // Only the first failing check is reported: with both fields empty, focus goes to the
        // username field and only the username message is shown.
        boolean cancel = false;
        View focusView = null; String errMsg = null;
        
        // Check that a username was entered.
        if (TextUtils.isEmpty(mUsername)) {
            focusView = mUsernameView; 
            errMsg = "Please Enter Username.";
            cancel = true;
        }
        // Check that a password was entered.
        else if (TextUtils.isEmpty(mPassword)) {
            focusView = mPasswordView;
            errMsg = "Please Enter Password.";
            cancel = true;
        }
        
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            
            UIToast.toastInfo(this, errMsg);
        } else {
        	Utilities.hideKeyBoard(this);
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            mAuthTask = new UserLoginTask();
            mAuthTask.execute();
        }
        
     }
	 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the dialog is
		// closed but neither navigation nor a toast follows.
		if (mAuthTask != null) {
			mAuthTask.cancel(true);
		}
	}
	
	private class UserLoginTask extends AsyncTask<String, Void, String> {
		
		CustomProgressDialog pDialog;
		/**
		 * This initializer runs when attemptLogin constructs the task, after mUsername has been
		 * read, so the connector gets the username just typed.
		 */
		HttpConnector httpConnector = new HttpConnector(getApplicationContext(),mUsername);
		String error = null, message;
		int total;

		/**
		 * Fires on every dismissal, including the one in dismissDialog, so a user closing the
		 * dialog cancels the request.
		 */
		private  DialogInterface.OnDismissListener dialogListener = new DialogInterface.OnDismissListener() {
		    @Override
		    public void onDismiss(DialogInterface dialog) {
		        if (mAuthTask != null) {
		            mAuthTask.cancel(true);
		        }
		    }
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(LoginActivity.this, R.string.progress_login, true);
			pDialog.show(); 
			pDialog.setOnDismissListener(dialogListener);
		}
		
		public void dismissDialog() {
			if (mAuthTask != null) {
				// Clearing mAuthTask before dismissing matters: the dismiss listener then finds
				// null and does not cancel a task that has already finished, and a new login
				// attempt is allowed again.
				mAuthTask = null;
			}
			
			
			if(pDialog.isShowing())
				pDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... params) {
	        
	        List<NameValuePair> param = new ArrayList<NameValuePair>();
	        param.add(new BasicNameValuePair("action", "applogin"));
	        param.add(new BasicNameValuePair("username", mUsername));
	        param.add(new BasicNameValuePair("password", mPassword));
	        
			HttpResponseResult mResponse = httpConnector.makeHttpPostRequest(URL_PARAM_LOGIN, param, false);
			
			// A false flag is treated as a readable response; a true flag means the request failed
			// and the connector's error text is used instead.
			if (!mResponse.getFlag()) {
				try {
					JSONObject resultObject = new JSONObject(mResponse.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					// A positive total means the credentials were accepted; only the first entry
					// of "data" is used as the logged-in user.
					if(total > 0){
						JSONObject userObject = resultObject.getJSONArray("data").getJSONObject(0);
						
						LogUtils.logError("Object ", userObject.toString());
						
						UserInfo  userInfo = JsonHelper.processLoginJson(userObject);
						UserFunctions.addUser(LoginActivity.this,userInfo.getUserName());
						UserFunctions.addUserInfo(LoginActivity.this, userInfo);
						
						// Nothing is removed when the flag is off, so an earlier saved username
						// stays in preferences.
						if(rememberUsername) {
							LogUtils.logInfo("Saving username to pref");
							PreferenceHelper.writeString(LoginActivity.this, "usernameForLogin", mUsername);
						}
							
					}
					
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				}
				catch (Exception e) {
					// Any other failure, such as in processLoginJson or while storing the user,
					// produces the same generic message, and total is then ignored.
					error = "Invalid response, please contact your service provider.";
				}
				

			} else {
				error = mResponse.getError();		
			}

			// The return value is never used; the outcome travels through the error, total and
			// message fields.
			return null;

		}
		
		@Override
		protected void onCancelled() {
			dismissDialog();
		}

		@Override
		protected void onPostExecute(final String result) {
			dismissDialog();
			try{
				if(error != null){
					// The exact string "error" from the connector is shown as a no-connection
					// notice, while any other text is shown as it is.
					if(error.equals("error")){
						UIToast.noInternetConnection(LoginActivity.this);
					}
					else{
						UIToast.toastAlert(LoginActivity.this, error);
					}
				}
				else{
					// With no error and total 0, for example rejected credentials, the server's
					// message is shown and the password is cleared for another try.
					if (total > 0) {
						Intent i = new Intent(getApplicationContext(),MainActivity.class);
						i.putExtra("Activity", 0);
						// CLEAR_TOP together with finish() keeps the login screen out of the back
						// stack after a successful login.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
	
						// close this activity
						finish();
	
					} else {
						UIToast.toastAlert(LoginActivity.this, message);						
						mPasswordView.setText("");	
						mPasswordView.requestFocus();
					}
					
				}
			}
			catch(Exception e){
				UIToast.toastAlert(LoginActivity.this, "Invalid response, please contact your service provider.");
			}
			
		}

	}
}
