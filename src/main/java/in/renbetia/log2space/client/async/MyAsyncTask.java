/*
 * Runs one HTTP POST described by an HttpRequestPackage in the background and reports each stage
 * to a MyAsyncTaskListener, with a progress dialog shown meanwhile. onPreExecute shows the dialog
 * and builds the HttpConnector. doInBackground posts the request and hands the JSON to the
 * listener. onPostExecute closes the dialog and passes on the error text, which is null on
 * success. A cancelable dialog cancels the task when it is dismissed.
 */
package in.renbetia.log2space.client.async;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import in.renbetia.log2space.client.CustomProgressDialog;
import in.renbetia.log2space.client.model.HttpRequestPackage;
import in.renbetia.log2space.client.model.HttpResponseResult;
import in.renbetia.log2space.client.utils.HttpConnector;

import org.json.JSONException;

public class MyAsyncTask extends AsyncTask<String, Void, String>
{
	private MyAsyncTaskListener asyncListener = null;

	private CustomProgressDialog pDialog;
	private Context context;
	private HttpRequestPackage httpRequestPackage;
	private HttpConnector httpConnector;
	
	String error = null;
	String message = null;
	int total;

	public MyAsyncTask(Context context, HttpRequestPackage httpRequestPackage, MyAsyncTaskListener listener)
	{
		this.context = context;
		this.httpRequestPackage = httpRequestPackage;
		this.asyncListener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pDialog = new CustomProgressDialog(this.context, this.httpRequestPackage.getProgressDialogMsgResId(), this.httpRequestPackage.isProgressDialogCancelable());
		if(this.httpRequestPackage.isProgressDialogCancelable())
		{	
			pDialog.setOnDismissListener(dialogListener);
		}
		
		pDialog.show();

		// Initialize http connector
		httpConnector = new HttpConnector(context);
		
		asyncListener.onPreExecuteConcluded();
	}

	@Override
	protected void onCancelled()
	{
		this.dismissDialog(true);
	}

	public void dismissDialog(boolean isCancelled)
	{
		// Only a cancel reports to the listener; a normal finish just closes the dialog.
		if(isCancelled)
		{
			asyncListener.onCancelled();
		}
		
		if(pDialog.isShowing())
		{
			pDialog.dismiss();
		}
	}

	@Override
	protected String doInBackground(String... params)
	{
		// Http connect and retrieve json
		HttpResponseResult response =  httpConnector.makeHttpPostRequest(this.httpRequestPackage.getUrlParam(), this.httpRequestPackage.getPostEncodedParams(), false);
		
		// A false flag means a usable response, which the listener parses on this worker thread;
		// any exception it throws becomes the generic error text.
		if(!response.getFlag())
		{
			try
			{
				asyncListener.onBackground(response.getJson());
			}
			catch (JSONException e) 
			{
				// Set error message
				error = "Invalid response, please contact your service provider.";
			}
			catch (Exception e)
			{
				error = "Invalid response, please contact your service provider.";
			}
		}
		else
		{
			error = response.getError();
		}
		
		// Called on the worker thread whether the request succeeded or failed.
		asyncListener.onTaskComplete();
		
		// null on success, else the error for onPostExecuteConcluded
		return error;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		dismissDialog(false);
		asyncListener.onPostExecuteConcluded(result);
	}

	DialogInterface.OnDismissListener dialogListener = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// Cancelling reports to the listener through onCancelled; after onPostExecute it does nothing
			cancel(true);
		}
	};
}
