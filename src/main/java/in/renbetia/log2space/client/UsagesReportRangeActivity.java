/*
 * Shows a data-usage report for a date range passed in through the Intent, with a link to the
 * last-ten-sessions screen. onCreate calls setUI, which reads the two date extras, reformats them
 * once for the request and once for the heading, and then starts ReportRangeTask. The task posts
 * the dates, sums the download, upload and session values of every returned record, and stores the
 * formatted totals in activity fields. onPostExecute then copies those fields into the views or
 * shows a toast. The task is tracked in mReportRangeTask so that back navigation can cancel it.
 */
package in.renbetia.log2space.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.utils.AdMobsAds;
import in.renbetia.log2space.client.utils.Formatter;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.JsonHelper;
import in.renbetia.log2space.client.utils.LogUtils;
import in.renbetia.log2space.client.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsagesReportRangeActivity extends BaseActivity {

	/**
	 * Endpoint name passed to HttpConnector.makeHttpPostRequest for the report request.
	 */
	private static final String URL_PARAM_REPORT_RANGE = "usagesrecords";	
	/**
	 * Set in setUI and cleared by the task itself in onCancelled or onPostExecute, so
	 * onBackPressed cancels only a task that is still pending.
	 */
	private ReportRangeTask mReportRangeTask = null;	

	/**
	 * Range bounds in yyyy-MM-dd form, written by setUI before the task starts and read by
	 * doInBackground.
	 */
	private String fromDateValue, toDateValue;
	/**
	 * Formatted totals written by doInBackground only when total > 0, and read by onPostExecute
	 * only in that same case.
	 */
	private String mDownload, mUpload, mTotal, mSession;

	private TextView mUsagesView, mDownloadView, mUploadView, mTotalView, mSessionView, mLastTenSessionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_usage_report_range);

		AdMobsAds.setShowAdMobsAd(true);
		super.loadAdMobAds();

		setUI();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void setUI() {

		mUsagesView = (TextView) findViewById(R.id.usagesDateRange);
		mDownloadView = (TextView) findViewById(R.id.download);
		mUploadView = (TextView) findViewById(R.id.upload);
		mTotalView = (TextView) findViewById(R.id.total);
		mSessionView = (TextView) findViewById(R.id.session);
		mLastTenSessionView = (TextView) findViewById(R.id.lastTenSessions);

		// "05-Jun-2013"
		String fromDate = getIntent().getStringExtra("from_date");
		// Both extras are expected in dd-MMM-yyyy form, the input pattern given to every
		// Formatter.formatDate call below.
		String toDate = getIntent().getStringExtra("to_date");

		// post request
		fromDateValue = Formatter.formatDate(fromDate, "dd-MMM-yyyy", "yyyy-MM-dd");
		toDateValue = Formatter.formatDate(toDate, "dd-MMM-yyyy", "yyyy-MM-dd");

		// The dates are reformatted a second time below for display, so the request values must be
		// taken from the raw extras first.
		LogUtils.logInfo("fromDate - toDate - fromDateValue - toDateValue", fromDate + " - " + toDate + " - " + fromDateValue + " - " + toDateValue);

		// "05 Jun, 2013"
		fromDate = Formatter.formatDate(fromDate, "dd-MMM-yyyy", "dd MMM, yyyy");
		toDate = Formatter.formatDate(toDate, "dd-MMM-yyyy", "dd MMM, yyyy");
		mUsagesView.setText("USAGE REPORT : " + fromDate + " - " + toDate);

		mLastTenSessionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Log each screen
        		EasyTracker easyTracker = EasyTracker.getInstance(UsagesReportRangeActivity.this);
        		easyTracker.set("&cd", "UsagesReportRangeScreen");
        		// Event tracking
        		easyTracker.send(MapBuilder.createEvent("UsagesReportRangeView", "TextClicked", "LastTenSessions", null).build());
 
				Intent intent = new Intent(UsagesReportRangeActivity.this, LastTenSessionRecordsActivity.class);
				startActivity(intent);
			}
		});

		mReportRangeTask = new ReportRangeTask();
		// execute() is called with no arguments, because doInBackground reads the activity's date
		// fields rather than its params.
		mReportRangeTask.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogUtils.logInfo("mReportRangeTask", "onBackPressed");

		if (mReportRangeTask != null) {
			LogUtils.logInfo("mReportRangeTask", "mReportRangeTaskCancel");
			// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the
			// dialog is still dismissed and the field cleared.
			mReportRangeTask.cancel(true);
		}
	}

	/**
	 * Results come back through the task's fields and the activity's m* fields, not through the
	 * return value, which is always null.
	 */
	private class ReportRangeTask extends AsyncTask<String, Void, String> {

		HttpConnector httpConnector = new HttpConnector(UsagesReportRangeActivity.this);
		CustomProgressDialog pDialog;

		/**
		 * Record count from the response; 0 with no error leads to the "given date range" toast.
		 */
		int total;
		String message, error = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new CustomProgressDialog(UsagesReportRangeActivity.this, "Loading. Please wait...", false);
			pDialog.show();
		}

		@Override
		protected void onCancelled() {
			mReportRangeTask = null;

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		protected String doInBackground(String... params) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("from_date", fromDateValue));
			param.add(new BasicNameValuePair("to_date", toDateValue));
			param.add(new BasicNameValuePair("accountStatus", "Active")); // Send Active status to get active info

			HttpResponseResult response = httpConnector.makeHttpPostRequest(URL_PARAM_REPORT_RANGE, param, true);

			// A false flag means a response to parse; a true flag takes the error text from the
			// response instead.
			if (!response.getFlag()) {

				try {

					JSONObject resultObject = new JSONObject(response.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");

					if (total > 0) {

						JSONArray array = resultObject.getJSONArray("data");

						long totalDownload = 0, totalUpload = 0, totalTotal = 0, totalSession = 0;
						
						// Sum all records, skipping the " - " placeholder values
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							// JsonHelper reads from this static field, so it must point at the
							// current record before each parseJsonString call.
							JsonHelper.jsonObject = object;
							
		                    String download = JsonHelper.parseJsonString("download");
		                    String upload = JsonHelper.parseJsonString("upload");
		                    String session = JsonHelper.parseJsonString("session_time_sec");
		                    
		                    // Totals are only the sum of download and upload, e.g. download "100"
		                    // and upload " - " add 100 to totalDownload and totalTotal and leave
		                    // totalUpload unchanged.
		                    if (!download.equals(" - ")) {
		                    	totalDownload = totalDownload + Long.valueOf(download);
								totalTotal = totalTotal + Long.valueOf(download);
		                    }

		                    if (!upload.equals(" - ")) {
		                    	totalUpload = totalUpload + Long.valueOf(upload);
								totalTotal = totalTotal + Long.valueOf(upload);
		                    }

		                    if (!session.equals(" - ")) {
		                    	totalSession = totalSession + Long.valueOf(session);
		                    }
		                    
						}
						
						LogUtils.logInfo("totalDownload : totalUpload : totalTotal : totalSession : " + totalDownload + " : " + totalUpload + " : " + totalTotal + " : " + totalSession);
						
						mDownload = Formatter.formatSize(totalDownload);
						mUpload = Formatter.formatSize(totalUpload);
						mTotal = Formatter.formatSize(totalTotal);
						mSession = Formatter.formatTime(totalSession);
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
			mReportRangeTask = null;
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			try {
				if (error != null) {
					// The response error text "error" is shown as the no-connection toast; any
					// other text is shown as it is.
					if (error == "error") {
						UIToast.noInternetConnection(UsagesReportRangeActivity.this);
					} else {
						UIToast.toastAlert(UsagesReportRangeActivity.this, error);
					}

				} else {
					
					if (total > 0) {
						mDownloadView.setText(mDownload);
						mUploadView.setText(mUpload);
						mTotalView.setText(mTotal);
						mSessionView.setText(mSession);
					} else {
						UIToast.toastAlert(UsagesReportRangeActivity.this, "Error getting usage report for given date range. Please contact your service provider.");
					}
				}
			} catch (Exception e) {
				UIToast.toastAlert(UsagesReportRangeActivity.this, "Error getting usage report. Please contact your service provider.");
			}

		}

	}

}
