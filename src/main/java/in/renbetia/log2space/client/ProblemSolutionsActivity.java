/*
 * Shows one problem's text and loads its solutions from the server into a list. onCreate builds
 * the UI from the launching Intent, then starts GetProblemSolutions, which posts the problem id
 * off the main thread and appends parsed Solution objects to mSolutionList, the same list the
 * adapter was built with. Results and errors are held in task fields by doInBackground and acted
 * on only in onPostExecute, on the UI thread. That step either notifies the adapter or swaps the
 * list for the empty view.
 */
package in.renbetia.log2space.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renbetia.log2space.client.adapters.SolutionsAdapter;
import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.model.Solution;
import in.renbetia.log2space.client.utils.HttpConnector;
import in.renbetia.log2space.client.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemSolutionsActivity extends BaseActivity {

    /**
     * Endpoint name passed to HttpConnector as the first argument of the POST request.
     */
    private static final String URL_PARAM_SOLUTIONS = "getProblemSolutions";

    private String mProblem;
    private String mProblemId;

    private TextView mProblemView;
    private ListView mSolutionsListView;
    private ArrayList<Solution> mSolutionList;

    private SolutionsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_solutions);

        setUI();

        new GetProblemSolutions().execute();
    }

    private void setUI() {
        // Reads the "Problem" and "ProblemId" extras set by the caller. mProblemId must be set
        // here before the task starts, because doInBackground sends it as problem_id.
        Intent i = getIntent();
        mProblem = i.getStringExtra("Problem");
        mProblemId = i.getStringExtra("ProblemId");

        TextView problemView = (TextView) findViewById(R.id.problem);
        problemView.setText(mProblem);

        mSolutionsListView = (ListView) findViewById(android.R.id.list);
        // Starts with an empty list bound to the adapter, so the ListView has a backing list
        // before any data arrives. The task later fills this same list.
        mSolutionList = new ArrayList<>();
        mAdapter = new SolutionsAdapter(ProblemSolutionsActivity.this, mSolutionList);
        mSolutionsListView.setAdapter(mAdapter);
    }

    /**
     * The error, message and total fields carry results from doInBackground to onPostExecute.
     * error stays null unless the request or the parsing fails.
     */
    private class GetProblemSolutions extends AsyncTask<String, Void, String> {
        HttpConnector httpConnector;
        CustomProgressDialog pDialog;
        String error;
        String message;
        int total;

        public GetProblemSolutions() {
            httpConnector = new HttpConnector(ProblemSolutionsActivity.this);
            error = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new CustomProgressDialog(ProblemSolutionsActivity.this, R.string.progress_loading_solutions, false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("problem_id", mProblemId));

            HttpResponseResult response = httpConnector.makeHttpPostRequest(URL_PARAM_SOLUTIONS, param, false);
            // A false flag means the response body is parsed as JSON. A true flag stores the
            // connector's error string instead.
            if (!response.getFlag()) {
                try {
                    JSONObject resultObject = new JSONObject(response.getJson());
                    total = resultObject.getInt("total");
                    message = resultObject.getString("message");
                    // Only a positive total makes the code read "data". Each element must have
                    // "solution" and "description" strings; a missing key throws JSONException,
                    // which becomes the generic invalid-response error.
                    if (total > 0) {
                        JSONArray data = resultObject.getJSONArray("data");
                        if (mSolutionList == null) {
                            mSolutionList = new ArrayList<>();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject problemObject = data.getJSONObject(i);
                            Solution solution = new Solution();
                            solution.setSolution(problemObject.getString("solution"));
                            solution.setDescription(problemObject.getString("description"));

                            mSolutionList.add(solution);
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
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismisses the dialog first, so it closes whichever branch follows.
            pDialog.dismiss();

            try {
                if (error != null) {
                    // The connector's literal "error" string is shown as the no-connection toast.
                    // Any other text is shown verbatim as an alert.
                    if (error.equals("error")) {
                        UIToast.noInternetConnection(ProblemSolutionsActivity.this);
                    } else {
                        UIToast.toastAlert(ProblemSolutionsActivity.this, error);
                    }
                } else {
                    if (total > 0) {
                        UIToast.showToast(ProblemSolutionsActivity.this, "Solutions Loaded Successfully.", true);
                        // The adapter is told about the items added in the background only here,
                        // on the UI thread.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // When total is zero or below, the server's message is toasted and the
                        // list is hidden in favour of the android.R.id.empty view with a fixed
                        // text.
                        UIToast.showToast(ProblemSolutionsActivity.this, message, true);
                        TextView empty = (TextView) findViewById(android.R.id.empty);
                        empty.setText("No Suggestions found.");
                        mSolutionsListView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                UIToast.toastAlert(ProblemSolutionsActivity.this, "Error Loading Solutions. Please contact your service provider.");
            }
        }
    }
}
