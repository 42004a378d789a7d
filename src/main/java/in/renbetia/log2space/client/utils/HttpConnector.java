/*
 * Sends form-encoded HTTP requests and wraps the outcome in HttpResponseResult without throwing.
 * Each public method picks a base URL and a method and delegates to makeRequest. makeRequest
 * checks connectivity and the base URL, builds the query, sends it, and reads the whole body as
 * UTF-8 only on status 200. Every failure becomes a result with its flag set and a message for the
 * user.
 */
package in.renbetia.log2space.client.utils;

import android.content.Context;

import in.renbetia.log2space.client.model.HttpResponseResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnector {

	/**
	 * Milliseconds to wait for the connection.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	/**
	 * Milliseconds to wait between reads of the response.
	 */
	private static final int READ_TIMEOUT = 30000;

	private Context mContext;
	/**
	 * When null, the username stored for the user is sent instead.
	 */
	private String mUsername;

	public HttpConnector(Context ctx) {
		this(ctx, null);
	}

	/**
	 * @param username
	 *            sent as "username" when a request asks for it, instead of
	 *            the stored user
	 */
	public HttpConnector(Context ctx, String username) {
		mContext = ctx;
		mUsername = username;
	}

	public HttpResponseResult makeHttpPostRequest(String urlParam, List<NameValuePair> params, boolean addUsername) {
		// The base URL comes from the user's saved setup.
		return makeRequest(UserFunctions.getBaseUrl(mContext), urlParam, params, addUsername, true);
	}

	public HttpResponseResult makeHttpGetRequest(String urlParam, boolean addUsername) {
		return makeRequest(UserFunctions.getBaseUrl(mContext), urlParam, null, addUsername, false);
	}

	/**
	 * Used before setup: the base URL is built from the given IP address, and no username is
	 * added.
	 */
	public HttpResponseResult makeHttpSetUpRequest(String urlParam, List<NameValuePair> params, String ipAddress) {
		return makeRequest("http://" + ipAddress + "/Log2space/", urlParam, params, false, true);
	}

	private HttpResponseResult makeRequest(String baseUrl, String urlParam, List<NameValuePair> params, boolean addUsername, boolean post) {
		if (!ConnectionDetector.isConnectingToInternet(mContext)) {
			// Reported with the JSON_ERROR marker instead of a readable message.
			return new HttpResponseResult(true, null, UserFunctions.JSON_ERROR);
		}
		if (baseUrl == null || baseUrl.equals("")) {
			return new HttpResponseResult(true, null, "Server address not set up. Please set up the app again.");
		}

		// copy, so the caller's list stays as it is
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			pairs.addAll(params);
		}
		// The username is appended last, after the caller's fields.
		if (addUsername) {
			pairs.add(new BasicNameValuePair("username", mUsername != null ? mUsername : UserFunctions.getUserName(mContext)));
		}

		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : pairs) {
				if (query.length() > 0) {
					query.append('&');
				}
				// A null value is sent as an empty one, e.g. "name=".
				String value = pair.getValue() == null ? "" : pair.getValue();
				// Both name and value are percent-encoded, e.g. "a b&c" becomes "a+b%26c".
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}

			String url = baseUrl + urlParam;
			// GET sends the fields in the URL, joined with & when it already has a query:
			// "x.php?a=1" plus "username=u" gives "x.php?a=1&username=u".
			if (!post && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			// The logged URL includes a GET query but not a POST body.
			LogUtils.logInfo("HttpConnector", url);

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (post) {
				// The body is encoded first so its exact length can be declared for fixed-length
				// streaming.
				byte[] body = query.toString().getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}

			int status = connection.getResponseCode();
			// Any status but 200, including other 2xx codes, counts as a failure.
			if (status != HttpURLConnection.HTTP_OK) {
				return new HttpResponseResult(true, null, "Server error (HTTP " + status + "). Please try again later.");
			}

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Reads to the end of the stream so the whole body is in memory before decoding.
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			return new HttpResponseResult(false, new String(bytes.toByteArray(), "UTF-8"), null);
		} catch (IOException e) {
			LogUtils.logError("HttpConnector", e.toString());
			return new HttpResponseResult(true, null, "Unable to reach the server. Please try again later.");
		} finally {
			// Runs on every path, including the non-200 return.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
