/*
 * Loads the user's recent complaints from the server once when the screen is created and lists
 * them, and tapping a row opens a details dialog. The task parses complaints into its own list on
 * the background thread. On the UI thread it appends them to mComplaintList, which the adapter
 * shares, and notifies the adapter. A total of zero hides the list and shows the server message in
 * the empty view. The details dialog is built on first tap and reused for later taps.
 */
package in.renbetia.log2space.client;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.renbetia.log2space.client.adapters.ComplaintAdapter;
import in.renbetia.log2space.client.model.Complaint;
import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.utils.AlertDialogHelper;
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

public class LastTenComplaintActivity extends BaseActivity {
	
	private final static String URL_PARAM_LAST_TEN_COMPLAINTS = "getLastTenComplaints";
	
	private ListView mComplaintListView;
    private TextView mNoComplaintView;
    private ComplaintAdapter mAdapter;
    private ArrayList<Complaint> mComplaintList;
    private TextView mTicketNo, mProblemView, mDescView, mStatusView, mDateCreatedView, mDateClosedView;
    
    private Dialog mDialog = null;
    /**
     * The task is kept so onDestroy can reach its progress dialog.
     */
    private GetLastTenComplaintTask mTask;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_ten_complaint);
		
		setUI();
		mTask = new GetLastTenComplaintTask();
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
	
	private void setUI() {
		// The adapter is given this same list instance, so rows added to it later appear after
		// notifyDataSetChanged.
		mComplaintList = new ArrayList<Complaint>();
		mComplaintListView = (ListView) findViewById(android.R.id.list);
		mNoComplaintView = (TextView) findViewById(android.R.id.empty);
		mAdapter = new ComplaintAdapter(LastTenComplaintActivity.this, mComplaintList);
		mComplaintListView.setAdapter(mAdapter);
		mComplaintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showComplaintDialog(position);
			}
		});
	}
	
	/**
	 * The dialog and its six text views are looked up once, and each later tap only refills the
	 * fields for the chosen complaint.
	 */
	private void showComplaintDialog(int position) {
		if (mDialog == null) {
			mDialog = AlertDialogHelper.returnDialogFromLayout(LastTenComplaintActivity.this, R.layout.dialog_complaint_details);
			mTicketNo = (TextView) mDialog.findViewById(R.id.ticketNo);
			mProblemView = (TextView) mDialog.findViewById(R.id.problem);
			mDescView = (TextView) mDialog.findViewById(R.id.description);
			mStatusView = (TextView) mDialog.findViewById(R.id.status);
			mDateCreatedView = (TextView) mDialog.findViewById(R.id.date_creatred);
			mDateClosedView = (TextView) mDialog.findViewById(R.id.date_closed);
		}
		// position indexes mComplaintList directly, which holds because this list view has no
		// header rows.
		Complaint c = mComplaintList.get(position);
		Log.e("ID", c.getId());
		mTicketNo.setText(c.getId());
		mProblemView.setText(c.getProblem());
		mDescView.setText(c.getDescription());
		mStatusView.setText(c.getStatus());
		mDateCreatedView.setText(c.getDateCreated());
		mDateClosedView.setText(c.getDateClosed());
		mDialog.show();
	}
	
	private void generateDummyComplaints() {
		Complaint c = new Complaint();
		c.setProblem("Error 678/769");
		c.setStatus("Open");
		mComplaintList.add(c);
		
		c = new Complaint();
		c.setProblem("Browsing Related-No Browsing");
		c.setStatus("InProgress");
		mComplaintList.add(c);
		
		c = new Complaint();
		c.setProblem("Frequent Disconnection");
		c.setStatus("Closed");
		mComplaintList.add(c);
	}
	
	private class GetLastTenComplaintTask extends AsyncTask<String, Void, String> {
		// Read on the background thread, handed to the adapter's list on the UI thread
		ArrayList<Complaint> complaints = new ArrayList<Complaint>();
		CustomProgressDialog pd;
		String message;
		int total;
		String error = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is not cancelable, so it stays up until onPostExecute or
			// onDestroy dismisses it.
			pd = new CustomProgressDialog(LastTenComplaintActivity.this, "Loading Complaints...", false);
			pd.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// The request carries no parameters of its own.
			HttpResponseResult response = new HttpConnector(LastTenComplaintActivity.this).makeHttpPostRequest(URL_PARAM_LAST_TEN_COMPLAINTS, param, true);
			if (!response.getFlag()) {
				try {
					JSONObject resultObject = new JSONObject(response.getJson());
					total = resultObject.getInt("total");
					message = resultObject.getString("message");
					// Rows are read only when total is positive, and the loop follows
					// data.length() rather than total.
					if (total > 0) {
						JSONArray data = resultObject.getJSONArray("data");
						if (mComplaintList == null) mComplaintList = new ArrayList<Complaint>();
						for(int i = 0; i < data.length(); i++) {
							JSONObject problemObject = data.getJSONObject(i);
							Complaint complaint = new Complaint();
							complaint.setId(JsonHelper.parseJsonString(problemObject, "id"));
							complaint.setStatus(JsonHelper.parseJsonString(problemObject, "status"));
							complaint.setProblem(JsonHelper.parseJsonString(problemObject, "problem"));
							complaint.setDescription(JsonHelper.parseJsonString(problemObject, "description"));
							complaint.setDateCreated(JsonHelper.parseJsonString(problemObject, "date_created"));
							// The short date keeps only the day, month and year part of the
							// creation time, which is parsed with a 12-hour clock pattern where KK
							// runs 0 to 11.
							complaint.setDateCreatedShort(Formatter.formatDate(complaint.getDateCreated(), "dd MMM, yyyy KK:mm:ss a", "dd MMM, yyyy"));
							complaint.setDateClosed(JsonHelper.parseJsonString(problemObject, "ticket_closed_time"));
							complaints.add(complaint);
						}
					} 
				} catch (JSONException e) {
					error = "Invalid response, please contact your service provider.";
				} catch (Exception e) {
					// Any other failure, such as one from the date formatting, gets the same
					// message and drops the whole batch, because complaints are merged only when
					// error is null.
					error = "Invalid response, please contact your service provider.";
				}
			} else {
				error = response.getError();
			}
			
			return null;
		}
		
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // The dialog is dismissed before any branch, so it closes on success, on an empty
	        // reply and on error.
	        pd.dismiss();
	        try {
	        	if (error != null) {
					if (error.equals("error")) {
						UIToast.noInternetConnection(LastTenComplaintActivity.this);
					} else {
						UIToast.toastAlert(LastTenComplaintActivity.this, error);
					}
				} else {
					if (total > 0) {
						// Merging happens here on the UI thread, so the adapter's list is changed
						// only where it is drawn.
						mComplaintList.addAll(complaints);
						mAdapter.notifyDataSetChanged();
					} else {
						// On an empty reply, the server's message replaces the list in the empty
						// view.
						mNoComplaintView.setText(message);
					    mComplaintListView.setVisibility(View.GONE);
					    mNoComplaintView.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				// Any failure while updating the screen is reported as a single alert toast.
				UIToast.toastAlert(LastTenComplaintActivity.this, "Error loading complaint. Please contact your service provider.");
			}
	    }
	}
}
