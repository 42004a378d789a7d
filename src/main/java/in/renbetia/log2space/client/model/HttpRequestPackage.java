/*
 * Immutable bundle of what one request needs: the endpoint name, its form fields, and the message
 * and cancel setting for its progress dialog.
 */
package in.renbetia.log2space.client.model;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestPackage {

	private String mUrlParam;
	/**
	 * Holds the caller's list itself, so later edits to that list show here.
	 */
	private List<NameValuePair> mPostEncodedParams;
	/**
	 * String resource id for the progress dialog text.
	 */
	private int mProgressDialogMsgResId;
	private boolean mProgressDialogCancelable;

	public HttpRequestPackage(String urlParam, List<NameValuePair> postEncodedParams, int progressDialogMsgResId, boolean progressDialogCancelable) {
		mUrlParam = urlParam;
		mPostEncodedParams = postEncodedParams;
		mProgressDialogMsgResId = progressDialogMsgResId;
		mProgressDialogCancelable = progressDialogCancelable;
	}

	public String getUrlParam() {
		return mUrlParam;
	}

	public List<NameValuePair> getPostEncodedParams() {
		return mPostEncodedParams;
	}

	public int getProgressDialogMsgResId() {
		return mProgressDialogMsgResId;
	}

	public boolean isProgressDialogCancelable() {
		return mProgressDialogCancelable;
	}

}
