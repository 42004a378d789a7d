/*
 * Lets a user send a friend's name, mobile number, email and address to the server as a referral,
 * tagged with the user's own stored username. onCreateView wires the four inputs and the refer
 * button, reads the username once from UserDataSource and starts banner ad loading. A click runs
 * referFriend, which validates the input and starts ReferFriendTask. The task posts in the
 * background, and onPostExecute then shows either a confirmation dialog that clears the form or an
 * alert. mReferFriendTask is the single-request guard, reset by the task's dismissDialog.
 */
package in.renbetia.log2space.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class ReferAFriendFragment extends BaseFragment implements View.OnClickListener{

    private static final String URL_PARAM_REFER_FRIEND = "referfriend";

    private EditText mNameView;
    private EditText mMobileView;
    private EditText mEmailView;
    private EditText mAddressView;

    private ReferFriendTask mReferFriendTask;
    private String mName;
    private String mMobile;
    private String mEmail;
    private String mAddress;

    /**
     * Read once when the view is created, then sent as referredBy with every referral made from
     * this view.
     */
    private String mUserName;

    private Button mReferBtnView;

    public ReferAFriendFragment() {
        mReferFriendTask = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_refer_a_friend, container, false);

        mNameView = (EditText) view.findViewById(R.id.name);
        mMobileView = (EditText) view.findViewById(R.id.mobile);
        mEmailView = (EditText) view.findViewById(R.id.email);
        mAddressView = (EditText) view.findViewById(R.id.address);

        UserDataSource userDataSource = new UserDataSource(getActivity());
        userDataSource.open();
        mUserName = userDataSource.getUserName();
        userDataSource.close();

        mReferBtnView = (Button) view.findViewById(R.id.btn_refer);
        mReferBtnView.setOnClickListener(this);

        // mAdView is not declared in this class, so it comes from BaseFragment. The show flag is
        // set before loadAdMobAds is called with SLIDEDOWN.
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdMobsAds.setShowAdMobsAd(true);
        super.loadAdMobAds(SLIDEDOWN);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the refer button is handled; clicks with any other id match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_refer:
                referFriend();
                break;
        }
    }

    /**
     * Does nothing while a task is running. Name and mobile are trimmed and required, and are
     * checked in that order, so an empty name is reported even when mobile is also empty. Email
     * and address are optional and are sent untrimmed.
     */
    private void referFriend() {
        if (mReferFriendTask == null) {
            mName = mNameView.getText().toString().trim();
            mMobile = mMobileView.getText().toString().trim();
            mEmail = mEmailView.getText().toString();
            mAddress = mAddressView.getText().toString();

            String message = null;
            boolean cancel = false;

            if (TextUtils.isEmpty(mName)) {
                message = "Please enter Friend Name.";
                cancel = true;
            } else if (TextUtils.isEmpty(mMobile)) {
                message = "Please enter Friend Mobile Number.";
                cancel = true;
            }

            if (cancel) {
                UIToast.toastInfo(getActivity(), message);
            } else {
                mReferFriendTask = new ReferFriendTask();
                mReferFriendTask.execute();
            }
        }
    }

    private class ReferFriendTask extends AsyncTask<String, Void, String> {
        HttpConnector httpConnector;
        String error;
        String message;
        CustomProgressDialog pDialog;
        int total;

        /**
         * total stays at its default of 0 until a response is parsed, so a reply without a
         * positive total ends in the failure alert.
         */
        public ReferFriendTask () {
            httpConnector = new HttpConnector(getActivity());
            error = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new CustomProgressDialog(getActivity(), R.string.progress_refer_friend, false);
            pDialog.show();
        }

        /**
         * Cancellation also goes through dismissDialog, so the guard field is cleared and a new
         * referral can be started.
         */
        @Override
        protected void onCancelled() {
            this.dismissDialog();
        }

        /**
         * Clears mReferFriendTask first, so a new click can start a task. It then closes the
         * dialog only while it is still showing, so a second call does not dismiss it twice.
         */
        public void dismissDialog() {
            mReferFriendTask = null;
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Each value collected in referFriend is sent under its own key, together with the
            // stored username as referredBy.
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("name", mName));
            param.add(new BasicNameValuePair("mobile", mMobile));
            param.add(new BasicNameValuePair("email", mEmail));
            param.add(new BasicNameValuePair("address", mAddress));
            param.add(new BasicNameValuePair("referredBy", mUserName));

            HttpResponseResult response = httpConnector.makeHttpPostRequest(URL_PARAM_REFER_FRIEND, param, true);
            // A false flag means the body is parsed as JSON. Otherwise the connector's error
            // string is kept for onPostExecute.
            if (!response.getFlag()) {
                try {
                    JSONObject resultObject = new JSONObject(response.getJson());
                    total = resultObject.getInt("total");
                    message = resultObject.getString("message");
                    if (total > 0) {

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
            this.dismissDialog();
            try {
                if (error != null) {
                    // The connector's literal "error" string maps to the no-connection toast.
                    // Other text is shown as an alert.
                    if (error.equals("error")) {
                        UIToast.noInternetConnection(getActivity());
                    } else {
                        UIToast.toastAlert(getActivity(), error);
                    }
                } else {
                    // On a positive total, a confirmation dialog is shown and all four fields are
                    // cleared for the next referral. Otherwise a fixed failure alert is shown and
                    // the entries stay in place, so the user can resend them.
                    if (total > 0) {
                        AlertDialogHelper.confirmDialog("Friend Referral",
                                "Details submitted successfully. We will get in touch with your friend as early as possible",
                                getActivity(),
                                null,
                                AlertDialogHelper.CONFIRM_DISMISS,
                                "OK");
                        mNameView.setText("");
                        mMobileView.setText("");
                        mEmailView.setText("");
                        mAddressView.setText("");
                    } else {
                        UIToast.toastAlert(getActivity(),
                                "Failed to submit details for referring friend. Please contact your service provider.");
                    }
                }
            } catch (Exception e) {
                // Any exception while presenting the result is reported with this fixed alert
                // instead of the server's message.
                UIToast.toastAlert(getActivity(), "Error during referring friend. Please contact your service provider.");
            }
        }
    }
}
