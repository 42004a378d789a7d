/*
 * Starts an online payment for the plan passed in the launching intent and reads the gateway's
 * result back out of a WebView. GetOnlinePaymentURL posts the user, amount, admin, code and plan
 * to the requestMerchant endpoint off the main thread and keeps the gateway URL, transaction
 * reference and gateway type from the reply. Its onPostExecute loads that URL in a
 * JavaScript-enabled WebView. When a page whose URL contains getResponse finishes loading,
 * injected script hands its HTML to MyJavaScriptInterface, which parses the JSON result, forwards
 * the fields to PaymentResponseActivity and closes this screen.
 */
package in.renbetia.log2space.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.LogUtils;
import in.renbetia.log2space.client.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends ActionBarActivity {
	CustomProgressDialog pDialog;
	String htmlString, bankname, date, mer_txn, bank_txn, mmp_txn, TranRefID, success,clientcode,PGType;
	/**
	 * Static, so the last gateway result text stays reachable after this activity closes.
	 */
	public static String PaymentMsg = null;
	private String username, amount, adminname, Code,planname,URLName;
	WebView myWebView;
	// Set while the finished page is the gateway's response page, the only one whose result is read
	volatile boolean responsePageLoaded = false;
	private static final String URL_PARAM_ATOM_PAYMENT = "requestMerchant";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_atom_payment);
		// Without extras the request fields stay null, but the request is still sent.
		if (getIntent().getExtras() != null) {
			Intent intent = getIntent();
			username = intent.getStringExtra("username");
			amount = intent.getStringExtra("amount");
			adminname = intent.getStringExtra("adminname");
			planname = intent.getStringExtra("planname");
			Code = intent.getStringExtra("code");
		}
		new GetOnlinePaymentURL().execute();
	}

	public class GetOnlinePaymentURL extends AsyncTask<String, Void, String> {
		JSONArray list = null;
		String htmlContent = "";
		String error;
		int total;
		String message, ResultHtml;
		HttpConnector httpConnector;
		Boolean result;

		public GetOnlinePaymentURL() {
			super();
			
			httpConnector = new HttpConnector(PaymentActivity.this);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(PaymentActivity.this,
					"Please Wait...", false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... loginURL) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("amount", amount));
			params.add(new BasicNameValuePair("adminname", adminname));
			params.add(new BasicNameValuePair("code", Code));
			params.add(new BasicNameValuePair("planname", planname));
			params.add(new BasicNameValuePair("clientapp", "app"));
			params.add(new BasicNameValuePair("action", "EndUserPayment"));

			HttpResponseResult response = httpConnector
					.makeHttpPostRequest(URL_PARAM_ATOM_PAYMENT, params, false);

			// A true flag means the request failed; its error text is shown later, and the value
			// "error" is treated as no internet connection.
			if (!response.getFlag()) {
				
				try {
					JSONObject resultObject = new JSONObject(response.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					JSONArray problemRecords = null;
					JSONObject problemObject = null;

					// If data holds several records, each pass overwrites the previous one, so the
					// last record's URL, reference and gateway type are used.
					if (total > 0) {
						problemRecords = resultObject.getJSONArray("data");
						for (int i = 0; i < problemRecords.length(); i++) {
							problemObject = problemRecords.getJSONObject(i);
							ResultHtml = problemObject.getString("URL");
							TranRefID = problemObject.getString("TransactionRef");
							PGType = problemObject.getString("PGType");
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
			// Results reach onPostExecute through the task's fields; the return value is always
			// null.
			return null;
		}

		@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
		@Override
		protected void onPostExecute(String result) {
			// A reply with total 0 and no error still stops here and shows the server's message.
			if (error != null || total <= 0) {
				pDialog.dismiss();
				if ("error".equals(error))
					UIToast.noInternetConnection(PaymentActivity.this);
				else
					UIToast.toastAlert(PaymentActivity.this, error != null ? error : message);
				return;
			}
			WebView myWebView = (WebView) findViewById(R.id.webview);
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL in this same view keeps each gateway redirect inside the
					// WebView rather than handing it to a browser.
					myWebView.loadUrl(url);
					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}

					view.clearCache(true);
					LogUtils.logDebug("url", url);
					// Pass the gateway's response page to MyJavaScriptInterface
					responsePageLoaded = url.contains("getResponse");
					if (responsePageLoaded) {
						// The script wraps the html element's innerHTML in a head tag and calls
						// showHTML through the HTMLOUT bridge registered below.
						myWebView
								.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}
				}

			});
			// setMixedContentMode exists only from Lollipop, so older versions keep their default
			// mixed-content handling.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				myWebView.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			}
			myWebView.getSettings().setLoadWithOverviewMode(true);
			myWebView.getSettings().setUseWideViewPort(true);
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.getSettings().setBuiltInZoomControls(true);
			myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			myWebView.getSettings().setSupportMultipleWindows(true);
			// The name HTMLOUT must match window.HTMLOUT in the script injected by onPageFinished.
			myWebView.addJavascriptInterface(new MyJavaScriptInterface(),
					"HTMLOUT");
			myWebView.loadUrl(ResultHtml);

		}
	}

	public class MyJavaScriptInterface {
		@JavascriptInterface
		public void showHTML(String html) {
			// Bridge calls run on a WebView background thread, which is why the flag is volatile;
			// calls made for any other page are ignored.
			if (!responsePageLoaded) {
				return;
			}
			htmlString = html;
			// The body of the response page holds the payment result as JSON
			PaymentMsg = htmlString.split("<body>")[1].split("</body>")[0];
			try {
				JSONObject resultObject = new JSONObject(PaymentMsg);
				success = resultObject.getString("success");
				// amount is replaced by the gateway's amt, so the next screen shows the charged
				// amount rather than the requested one.
				amount = resultObject.getString("amt");
				bankname = resultObject.getString("bank_name");
				LogUtils.logError("bankname", bankname);
				mer_txn = resultObject.getString("mer_txn");
				date = resultObject.getString("date");
				bank_txn = resultObject.getString("bank_txn");
				mmp_txn = resultObject.getString("mmp_txn");
				clientcode = resultObject.getString("clientcode");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(getApplicationContext(),
					PaymentResponseActivity.class);
			intent.putExtra("success", success);
			intent.putExtra("amount", amount);
			intent.putExtra("bankname", bankname);
			intent.putExtra("username", username);
			intent.putExtra("adminname", adminname);
			intent.putExtra("TranRefID", TranRefID);
			intent.putExtra("PGType", PGType);
			intent.putExtra("mer_txn", mer_txn);
			intent.putExtra("date", date);
			intent.putExtra("bank_txn", bank_txn);
			intent.putExtra("mmp_txn", mmp_txn);
			intent.putExtra("clientcode", clientcode);
			intent.putExtra("planname", planname);
			startActivity(intent);
			// Closing here means back from the response screen does not return to the gateway
			// page.
			finish();
		}

	}
}
