/*
 * Screen that fetches the user's recent sessions from the server and lists them, one row per
 * session. onCreate wires a list view to an adapter over mSessionList and starts
 * GetLastTenSessionsTask. The task shows a progress dialog, posts the request and parses the JSON
 * in the background. It then either fills mSessionList, shows the server's message in the empty
 * view, or toasts the error.
 */
package in.renbetia.log2space.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renbetia.log2space.client.adapters.RenewRequestAdapter;
import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.utils.Formatter;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.JsonHelper;
import in.renbetia.log2space.client.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastTenSessionRecordsActivity extends BaseActivity {

	private final static String URL_PARAM_LAST_TEN_SESSIONS = "getLastTenSessions";

	private ListView mSessionListView;
	private TextView mNoSessionView;
	private RenewRequestAdapter mAdapter;
	/**
	 * Shared with mAdapter: rows appear only after items are added here and notifyDataSetChanged
	 * is called.
	 */
	private ArrayList<RenewRequestFragment.RenewContent> mSessionList;
	private GetLastTenSessionsTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_ten_session_records);

		mSessionList = new ArrayList<RenewRequestFragment.RenewContent>();
		mSessionListView = (ListView) findViewById(android.R.id.list);
		mNoSessionView = (TextView) findViewById(android.R.id.empty);
		mAdapter = new RenewRequestAdapter(this, mSessionList);
		mSessionListView.setAdapter(mAdapter);

		// Kept in a field so onDestroy can reach the task's progress dialog.
		mTask = new GetLastTenSessionsTask();
		mTask.execute();
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with this screen's window, so a task that finishes later finds it dismissed
		if (mTask.pd != null) {
			mTask.pd.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Results travel from doInBackground to onPostExecute through the fields below, not through
	 * the String result, which is always null.
	 */
	private class GetLastTenSessionsTask extends AsyncTask<String, Void, String> {
		ArrayList<RenewRequestFragment.RenewContent> sessions = new ArrayList<RenewRequestFragment.RenewContent>();
		CustomProgressDialog pd;
		String message;
		int total;
		String error = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomProgressDialog(LastTenSessionRecordsActivity.this, R.string.progress_loading, false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// No extra form fields; the true flag below makes HttpConnector add the username.
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			HttpResponseResult response = new HttpConnector(LastTenSessionRecordsActivity.this).makeHttpPostRequest(URL_PARAM_LAST_TEN_SESSIONS, param, true);
			// getFlag is true on failure, so only a successful response is parsed here.
			if (!response.getFlag()) {
				try {
					JSONObject resultObject = new JSONObject(response.getJson());
					// getInt and getString throw JSONException when the key is missing, ending the
					// parse with the invalid-response error.
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					if (total > 0) {
						JSONArray data = resultObject.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject sessionObject = data.getJSONObject(i);
							// Missing or empty fields come from parseJsonString as " - " before
							// formatting.
							String desc = "Download : " + Formatter.formatSize(JsonHelper.parseJsonString(sessionObject, "download"))
									+ "\nUpload : " + Formatter.formatSize(JsonHelper.parseJsonString(sessionObject, "upload"))
									+ "\nTime : " + Formatter.formatTime(JsonHelper.parseJsonString(sessionObject, "session_time_sec"));
							// start_time becomes the row title and the three-line summary its
							// description.
							sessions.add(new RenewRequestFragment.RenewContent(JsonHelper.parseJsonString(sessionObject, "start_time"), desc));
						}
					}
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				} catch (Exception e) {
					error = "Invalid response, please contact your service provider.";
				}
			} else {
				// Failure text from HttpConnector, such as the no-connection marker or a
				// server-error message.
				error = response.getError();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				if (error != null) {
					// The literal "error" selects the no-internet toast; any other text is shown
					// as is.
					if (error.equals("error")) {
						UIToast.noInternetConnection(LastTenSessionRecordsActivity.this);
					} else {
						UIToast.toastAlert(LastTenSessionRecordsActivity.this, error);
					}
				} else if (total > 0) {
					mSessionList.addAll(sessions);
					mAdapter.notifyDataSetChanged();
				} else {
					// When total is not positive, the server's message replaces the list.
					mNoSessionView.setText(message);
					mSessionListView.setVisibility(View.GONE);
					mNoSessionView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				UIToast.toastAlert(LastTenSessionRecordsActivity.this, "Error loading sessions. Please contact your service provider.");
			}
		}
	}
}
