/*
 * Asks a signed-in user for the password again and checks it against the server's login endpoint.
 * The username comes from the local UserDataSource rather than from input, so only a password
 * field is shown. The activity starts with RESULT_CANCELED and switches to RESULT_OK and finishes
 * only when the server returns a positive total. A caller started for a result therefore learns
 * whether re-authentication worked. mReAuthTask blocks overlapping requests: reauth does nothing
 * while a task is set, and onPostExecute clears it.
 */
package in.renbetia.log2space.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import in.renbetia.log2space.client.db.UserDataSource;
import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.model.UserInfo;
import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.JsonHelper;
import in.renbetia.log2space.client.utils.UIToast;
import in.renbetia.log2space.client.utils.UserFunctions;
import in.renbetia.log2space.client.utils.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReAuthAccountActivity extends ActionBarActivity {

    private static final String URL_PARAM_LOGIN = "login";
    private ReAuthTask mReAuthTask;

    private String mUsername;
    private String mPassword;

    private EditText mPasswordView;

    public ReAuthAccountActivity() {
        mReAuthTask = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_reauthenticate);
        // Set before any input, so leaving the screen without logging in reports cancellation.
        // Only a successful login replaces it.
        setResult(RESULT_CANCELED);
        mPasswordView = (EditText) findViewById(R.id.password);
    }

    /**
     * Click handler for the button. The password is trimmed, then rejected if it is empty or
     * shorter than four characters. For example, "abc" shows the too-short toast and no request is
     * sent, while "abcd" passes.
     */
    public void reauth(View view) {
        if (mReAuthTask == null) {
            mPassword = mPasswordView.getText().toString().trim();

            String message = null;
            boolean cancel = false;

            if (TextUtils.isEmpty(mPassword)) {
                message = "Please Enter Password.";
                cancel = true;
            } else if (mPassword.length() < 4) {
                message = "Password length too short.";
                cancel = true;
            }

            if (cancel) {
                UIToast.toastInfo(this, message);
            } else {
                Utilities.hideKeyBoard(this);
                mReAuthTask = new ReAuthTask();
                mReAuthTask.execute();
            }
        }
    }

    private class ReAuthTask extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        HttpConnector httpConnector;
        String error;
        String message;
        int total;

        public ReAuthTask() {
            error = null;
            message = null;
            total = 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(ReAuthAccountActivity.this,
                    "Connecting...",
                    false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // The stored username is read in the background, with the data source opened and
            // closed around that single read. It is then both given to HttpConnector and sent as
            // the username field.
            UserDataSource userDataSource = new UserDataSource(ReAuthAccountActivity.this);
            userDataSource.open();
            mUsername = userDataSource.getUserName();
            userDataSource.close();
            httpConnector = new HttpConnector(getBaseContext(), mUsername);

            List<NameValuePair> params = new ArrayList<>();
            // Posts action=applogin together with the username and the trimmed password.
            params.add(new BasicNameValuePair("action", "applogin"));
            params.add(new BasicNameValuePair("username", mUsername));
            params.add(new BasicNameValuePair("password", mPassword));

            HttpResponseResult response = httpConnector.makeHttpPostRequest(URL_PARAM_LOGIN, params, false);
            if (!response.getFlag()) {
                try {
                    JSONObject resultObject = new JSONObject(response.getJson());
                    total = resultObject.getInt("total");
                    message = resultObject.getString("message");

                    // On a positive total, only the first element of "data" is parsed into a
                    // UserInfo and stored through UserFunctions.addUserInfo. Any further entries
                    // in the array are ignored.
                    if (total > 0) {
                        JSONArray data = resultObject.getJSONArray("data");
                        JSONObject userObject = data.getJSONObject(0);
                        UserInfo userInfo = JsonHelper.processLoginJson(userObject);
                        UserFunctions.addUserInfo(ReAuthAccountActivity.this, userInfo);
                    }
                } catch (JSONException e) {
                    error = "Invalid response, please contact your service provider.";
                } catch (Exception e) {
                    // Non-JSON failures surface their own exception message, not the generic text
                    // used for JSONException.
                    error = e.getMessage();
                }
            } else {
                error = response.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            customProgressDialog.dismiss();
            // Cleared before the result is handled, so the user can retry, for instance after a
            // wrong password.
            mReAuthTask = null;
            try {
                if (error != null) {
                    if (error.equals("error")) {
                        UIToast.noInternetConnection(ReAuthAccountActivity.this);
                    } else {
                        UIToast.toastAlert(ReAuthAccountActivity.this, error);
                    }
                } else {
                    if (total > 0) {
                        // Update Login time
                        PrefDataSource.prefPutLoginTime(ReAuthAccountActivity.this, new Date().getTime());
                        ReAuthAccountActivity.this.setResult(RESULT_OK);
                        ReAuthAccountActivity.this.finish();
                    } else {
                        // A non-positive total shows the server's message and clears the password
                        // field for another attempt; the activity stays open.
                        UIToast.toastAlert(ReAuthAccountActivity.this, message);
                        mPasswordView.setText("");
                    }
                }
            } catch (Exception e) {
                UIToast.toastAlert(ReAuthAccountActivity.this, e.getMessage());
            }
        }
    }
}
