/*
 * Shows the outcome of a gateway payment from the fields PaymentActivity passes as extras. A
 * success code of exactly "Ok" first records the payment on the server through InsertData, and the
 * SUCCESS details appear only if the server accepts it. Any other code shows the FAILED details at
 * once, with no server call. Both paths fill the same text views, format the amount to two
 * decimals and take the display name from the app preferences, and the back button returns to
 * MainActivity.
 */
package in.renbetia.log2space.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.LogUtils;
import in.renbetia.log2space.client.utils.UIToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResponseActivity extends Activity {
	CustomProgressDialog pDialog;
	private String username, amount, adminname, planname;
	String bankname, success,
			TranRefID, PGType, mer_txn, date, bank_txn, mmp_txn,clientcode;
	private TextView mName, musername, mAmount, mBankName, payment_status,
			mcontainer_userinfo, TranID, MerchantID, Date,
			Banktxn, ClientCode;
	private Button mBtnback;
	private static final String URL_PARAM_PAYMENT_RESPONSE = "userPaymentResponse";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atom_payment_response);
		
		mBtnback = (Button) findViewById(R.id.btn_back);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the screens
		// above it, including this one.
		mBtnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent dashboard = new Intent(getApplicationContext(),
						MainActivity.class);
				dashboard.putExtra("Activity", 0);
				dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(dashboard);
				finish();
			}
		});
		if (getIntent().getExtras() != null) {
			Intent intent = getIntent();
			username = intent.getStringExtra("username");
			amount = intent.getStringExtra("amount");
			adminname = intent.getStringExtra("adminname");
			bankname = intent.getStringExtra("bankname");
			success = intent.getStringExtra("success");
			TranRefID = intent.getStringExtra("TranRefID");
			PGType = intent.getStringExtra("PGType");
			mer_txn = intent.getStringExtra("mer_txn");
			date = intent.getStringExtra("date");
			bank_txn = intent.getStringExtra("bank_txn");
			mmp_txn = intent.getStringExtra("mmp_txn");
			clientcode = intent.getStringExtra("clientcode");
			planname = intent.getStringExtra("planname");
		}
		// The comparison is case-sensitive and null-safe, so a missing success extra takes the
		// failure branch.
		if ("Ok".equals(success))
			new InsertData().execute();
		else {
			mcontainer_userinfo = (TextView) findViewById(R.id.container_userinfo);
			mName = (TextView) findViewById(R.id.Name);
			musername = (TextView) findViewById(R.id.username);
			mAmount = (TextView) findViewById(R.id.Amount);
			mBankName = (TextView) findViewById(R.id.BankName);
			payment_status = (TextView) findViewById(R.id.payment_status);
			TranID = (TextView) findViewById(R.id.TranID);
			MerchantID = (TextView) findViewById(R.id.MerchantID);
			Date = (TextView) findViewById(R.id.Date);
			Banktxn = (TextView) findViewById(R.id.Banktxn);
			ClientCode = (TextView) findViewById(R.id.ClientCode);
			// amount must be a numeric string, or BigDecimal throws. setScale(2, HALF_EVEN) pads
			// or rounds: "150" becomes "150.00", and "10.125" becomes "10.12" because the kept
			// digit 2 is even.
			amount = new BigDecimal(amount).setScale(2,BigDecimal.ROUND_HALF_EVEN).toString();
			// All stored preferences are read just to take the display name saved under the key
			// "name".
			Map<String, ?> values = PreferenceHelper
					.getPreferences(PaymentResponseActivity.this).getAll();
			mcontainer_userinfo.setText("Payment of Rs. " + amount
					+ " is Fail by " + PGType);
			musername.setText(username);
			mName.setText((String) values.get("name"));
			mAmount.setText(amount);
			mBankName.setText(bankname);
			payment_status.setText("FAILED");
			payment_status.setTextColor(Color.parseColor("#FF0000"));
			TranID.setText(TranRefID);
			MerchantID.setText(mmp_txn);
			Date.setText(date);
			Banktxn.setText(bank_txn);
			ClientCode.setText(clientcode);
		}		
	}

	/**
	 * Runs only for a success code of "Ok", posting the gateway result so the server records the
	 * payment before the SUCCESS details appear.
	 */
	public class InsertData extends AsyncTask<String, Void, String> {
		JSONArray list = null;
		String htmlContent = "";
		String error;
		int total;
		String message, ResultHtml;
		HttpConnector httpConnector;
		Boolean result;

		public InsertData() {
			super();
			// Built on the main thread so the connector holds this activity's context before the
			// background work starts.
			httpConnector = new HttpConnector(PaymentResponseActivity.this);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(PaymentResponseActivity.this,
					"Please Wait...", false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... loginURL) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("amount", amount));
			params.add(new BasicNameValuePair("adminname", adminname));
			// f_code carries the success code, which on this path is always "Ok"; getwayref below
			// carries mmp_txn.
			params.add(new BasicNameValuePair("f_code", success));
			params.add(new BasicNameValuePair("bank_name", bankname));
			params.add(new BasicNameValuePair("TranRefID", TranRefID));
			params.add(new BasicNameValuePair("method", "direct"));
			params.add(new BasicNameValuePair("PGType", PGType));
			params.add(new BasicNameValuePair("planname", planname));
			params.add(new BasicNameValuePair("getwayref", mmp_txn));

			HttpResponseResult response = httpConnector
					.makeHttpPostRequest(URL_PARAM_PAYMENT_RESPONSE, params, false);
			// A failed request skips parsing, and getError's text goes to onPostExecute.
			if (response.getFlag()) {
				error = response.getError();
				return null;
			}

			try {
				JSONObject jsonResponse = new JSONObject(response.getJson());
				// getString throws JSONException when success is missing, so such a reply counts
				// as invalid.
				LogUtils.logError("URL: ", jsonResponse.getString("success"));

				// A total of 0 or less means the server did not record the payment, and its
				// message becomes the error.
				if (jsonResponse.getInt("total") <= 0)
					error = jsonResponse.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
				error = "Invalid response, please contact your service provider.";
			}
			return null;			
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// On any error the detail views are never filled in; the text "error" means no
			// connection, and any other text is shown as an alert.
			if (error != null) {
				if (error.equals("error"))
					UIToast.noInternetConnection(PaymentResponseActivity.this);
				else
					UIToast.toastAlert(PaymentResponseActivity.this, error);
				return;
			}
			mcontainer_userinfo = (TextView) findViewById(R.id.container_userinfo);
			mName = (TextView) findViewById(R.id.Name);
			musername = (TextView) findViewById(R.id.username);
			mAmount = (TextView) findViewById(R.id.Amount);
			mBankName = (TextView) findViewById(R.id.BankName);
			payment_status = (TextView) findViewById(R.id.payment_status);
			TranID = (TextView) findViewById(R.id.TranID);
			MerchantID = (TextView) findViewById(R.id.MerchantID);
			Date = (TextView) findViewById(R.id.Date);
			Banktxn = (TextView) findViewById(R.id.Banktxn);
			ClientCode = (TextView) findViewById(R.id.ClientCode);
			// The formatting happens only here, after doInBackground has already sent the amount
			// as received.
			amount = new BigDecimal(amount).setScale(2,BigDecimal.ROUND_HALF_EVEN).toString();
			Map<String, ?> values = PreferenceHelper
					.getPreferences(PaymentResponseActivity.this).getAll();

			mcontainer_userinfo.setText("Payment of Rs. " + amount
					+ " is receiverd by " + PGType);
			musername.setText(username);
			mName.setText((String) values.get("name"));
			mAmount.setText(amount);
			mBankName.setText(bankname);
			// The SUCCESS label and green color are set only after the server confirmed the
			// record, the opposite of the red FAILED label in onCreate.
			payment_status.setText("SUCCESS");
			payment_status.setTextColor(Color.parseColor("#009933"));
			TranID.setText(TranRefID);
			MerchantID.setText(mmp_txn);
			Date.setText(date);
			Banktxn.setText(bank_txn);
			ClientCode.setText(clientcode);
		}
	}

}
