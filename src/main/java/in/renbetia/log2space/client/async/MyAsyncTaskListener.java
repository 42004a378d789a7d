/*
 * Callbacks from MyAsyncTask; onBackground and onTaskComplete run on the worker thread, the others
 * on the UI thread.
 */
package in.renbetia.log2space.client.async;

import org.json.JSONException;

public interface MyAsyncTaskListener
{
	public void onPreExecuteConcluded();
	public void onPostExecuteConcluded(String result); 
	public void onCancelled();
	public void onTaskComplete();
	public void onBackground(String response) throws JSONException, Exception;
}
