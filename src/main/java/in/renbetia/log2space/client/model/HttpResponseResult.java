/*
 * Outcome of one HTTP request: a failure flag with either the response body or an error text.
 */
package in.renbetia.log2space.client.model;

public class HttpResponseResult {

	// true when the request failed
	private boolean mFlag;
	/**
	 * HttpConnector sets this only on success; it is null on failure.
	 */
	private String mJson;
	/**
	 * Set only on failure; null on success.
	 */
	private String mError;

	public HttpResponseResult(boolean flag, String json, String error) {
		mFlag = flag;
		mJson = json;
		mError = error;
	}

	public boolean getFlag() {
		return mFlag;
	}

	public String getJson() {
		return mJson;
	}

	public String getError() {
		return mError;
	}

}
