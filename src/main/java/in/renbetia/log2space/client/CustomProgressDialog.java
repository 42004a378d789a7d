/*
 * Shows a titleless dialog with a progress layout and one message line. The message comes either
 * from a string resource resolved when the dialog is built or from a given string. One flag
 * controls both back-button cancelling and outside-touch cancelling.
 */
package in.renbetia.log2space.client;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {
	private Context context;
	private String message = null;
	private boolean isCancelable = false;

	public CustomProgressDialog(Context context, int resource_id, boolean isCancelable) {
		super(context);
		this.context = context;
		// The resource is resolved at construction, so the context must already be able to read
		// resources here.
		this.message = this.context.getString(resource_id);
		this.isCancelable = isCancelable;
	}
	
	public CustomProgressDialog(Context context, String message, boolean isCancelable) {
		super(context);
		this.context = context;
		this.message = message;
		this.isCancelable = isCancelable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_progress);
		
		setCancelable(isCancelable);
		setCanceledOnTouchOutside(isCancelable);
		
		// A null message, possible only through the String constructor, falls back to the default
		// loading text.
		if (message != null) { 
			((TextView) findViewById(R.id.progress_status_message)).setText(message);
		} else {
			((TextView) findViewById(R.id.progress_status_message)).setText(R.string.progress_loading);
		}
	}

}
