package in.renbetia.log2space.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import in.renbetia.log2space.client.R;

/**
 * AlertDialogHelper
 * 
 * 
 */
public class AlertDialogHelper {

	public final static int CONFIRM_REDIRECT = 1;
	public final static int CONFIRM_FINISH = 2;
	public final static int CONFIRM_DISMISS = 3;

	private AlertDialogHelper() {
	}

	/**
	 * Method to display custom alert dialog with message. One button in dialog
	 * box
	 * 
	 * @param title
	 *            Dialog title
	 * @param msg
	 *            Dialog message
	 * @param source
	 *            Source activity
	 * @param destination
	 *            Destination activity
	 * @param action
	 *            if destination id null, note action as
	 *            {@link AlertDialogHelper#CONFIRM_DISMISS} or
	 *            {@link AlertDialogHelper#CONFIRM_FINISH}
	 */
	public static void confirmDialog(final String title, final String msg,
			final Activity source, final Class<?> destination, final int action) {
		confirmDialog(title, msg, source, destination, action, null);

	}

	/**
	 * Method to display custom alert dialog with message. One button in dialog
	 * box
	 * 
	 * @param title
	 *            Dialog title
	 * @param msg
	 *            Dialog message
	 * @param source
	 *            Source activity
	 * @param destination
	 *            Destination activity
	 * @param action
	 *            if destination id null, note action as
	 *            {@link AlertDialogHelper#CONFIRM_DISMISS} or
	 *            {@link AlertDialogHelper#CONFIRM_FINISH}
	 * @param positiveBtnText
	 *            Custom Text in positive button
	 */
	public static void confirmDialog(final String title, final String msg,
			final Activity source, final Class<?> destination,
			final int action, final String positiveBtnText) {

		final Dialog alertDialog = new Dialog(source);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.dialog_custom_alert_log2space);
		alertDialog.setCancelable(false);
		// set the custom dialog components - text, image and button
		((TextView) alertDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) alertDialog.findViewById(R.id.dialog_message))
				.setText(Html.fromHtml(msg));

		Button btn_poistive = (Button) alertDialog
				.findViewById(R.id.dialog_btn_positive);
		Button btn_negative = (Button) alertDialog
				.findViewById(R.id.dialog_btn_negative);
		btn_negative.setVisibility(View.GONE);

		if (positiveBtnText != null)
			btn_poistive.setText(positiveBtnText);
		else
			btn_poistive.setText("OK");

		btn_poistive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (action) {
				case CONFIRM_REDIRECT:
					alertDialog.dismiss();
					if (destination != null) {
						Intent intent = new Intent(source, destination);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						source.startActivity(intent);
					}
					break;

				case CONFIRM_FINISH:
					alertDialog.dismiss();
					source.finish();
					break;

				case CONFIRM_DISMISS:
					alertDialog.dismiss();
					break;
				default:
					alertDialog.dismiss();
					break;
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * Method to display alert dialog with message. Two button in dialog boox
	 * (retry and cancel)
	 * 
	 * @param title
	 *            Dialog title
	 * @param msg
	 *            Dialog message
	 * @param source
	 *            Source activity
	 * @param asyncClasss
	 *            task executed again on retry
	 * @param action
	 *            flag to specify operation of cancel as 'CONFIRM_FINISH' or
	 *            'CONFIRM_DISMISS'
	 */
	public static void alertRetryAndCancelFinish(final String title,
			final String msg, final Activity source,
			final AsyncTask<String, Void, String> asyncClasss, final int action) {
		alertRetryAndCancelFinish(title, msg, source, asyncClasss, action, null);

	}

	/**
	 * Method to display alert dialog with message. Two button in dialog boox
	 * (retry and cancel)
	 * 
	 * @param title
	 *            Dialog title
	 * @param msg
	 *            Dialog message
	 * @param source
	 *            Source activity
	 * @param asyncClass
	 *            task executed again on retry
	 * @param action
	 *            flag to specify operation of cancel as 'CONFIRM_FINISH' or
	 *            'CONFIRM_DISMISS'
	 * @param positiveBtnText
	 *            Custom Text in positive button
	 */
	public static void alertRetryAndCancelFinish(final String title,
			final String msg, final Activity source,
			final AsyncTask<String, Void, String> asyncClass,
			final int action, final String positiveBtnText) {

		final Dialog alertDialog = new Dialog(source);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.dialog_custom_alert_log2space);
		alertDialog.setCancelable(false);
		// set the custom dialog components - text, image and button
		((TextView) alertDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) alertDialog.findViewById(R.id.dialog_message))
				.setText(Html.fromHtml(msg));

		Button btn_poistive = (Button) alertDialog
				.findViewById(R.id.dialog_btn_positive);
		Button btn_negative = (Button) alertDialog
				.findViewById(R.id.dialog_btn_negative);

		if (positiveBtnText != null)
			btn_poistive.setText(positiveBtnText);
		else
			btn_poistive.setText("RETRY");

		btn_poistive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

				asyncClass.execute();

			}
		});

		btn_negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (action) {
				case CONFIRM_FINISH:
					alertDialog.dismiss();
					source.finish();
					break;

				case CONFIRM_DISMISS:
					alertDialog.dismiss();
					break;

				default:
					alertDialog.dismiss();
					break;
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * Method to return a dialog dialog box
	 * 
	 * @param contetx
	 *            Caller context
	 * @param title
	 *            Dialog title
	 * @param msg
	 *            Dialog message
	 * @return dialog box
	 */
	public static Dialog returnDialog(final Context contetx, final String title,
			final String msg) {
		final Dialog alertDialog = new Dialog(contetx);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.dialog_custom_alert_log2space);
		alertDialog.setCancelable(false);

		// set the custom dialog components - text, image and button
		((TextView) alertDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) alertDialog.findViewById(R.id.dialog_message))
				.setText(Html.fromHtml(msg));

		return alertDialog;
	}

	/**
	 * Method to return a dialog dialog box with the neutral button shown
	 * 
	 * @param contetx
	 *            Caller context
	 * @param title
	 *            Dialog title
	 * @param msg
	 *            Dialog message
	 * @return dialog box
	 */
	public static Dialog returnDialogWithThreeBtn(final Context contetx,
			final String title, final String msg) {
		final Dialog alertDialog = new Dialog(contetx);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.dialog_custom_alert_log2space);
		alertDialog.setCancelable(false);

		// set the custom dialog components - text, image and button
		((TextView) alertDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) alertDialog.findViewById(R.id.dialog_message))
				.setText(Html.fromHtml(msg));
		(alertDialog.findViewById(R.id.dialog_btn_neutral))
				.setVisibility(View.VISIBLE);

		return alertDialog;
	}

	/**
	 * Method to return a dialog dialog box
	 * 
	 * @param title
	 *            Dialog title
	 * @param msg
	 *            Dialog message
	 * @param source
	 *            Caller activity
	 * @param positiveBtnText
	 *            Custom Text in positive button
	 * @return dialog box
	 */
	public static Dialog returnDialog(final String title, final String msg,
			final Activity source, final String positiveBtnText) {
		final Dialog alertDialog = new Dialog(source);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.dialog_custom_alert_log2space);
		alertDialog.setCancelable(false);
		// set the custom dialog components - text, image and button
		((TextView) alertDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) alertDialog.findViewById(R.id.dialog_message))
				.setText(Html.fromHtml(msg));

		Button btn_poistive = (Button) alertDialog
				.findViewById(R.id.dialog_btn_positive);
		Button btn_negative = (Button) alertDialog
				.findViewById(R.id.dialog_btn_negative);

		if (positiveBtnText != null)
			btn_poistive.setText(positiveBtnText);
		else
			btn_poistive.setText("RETRY");

		return alertDialog;
	}

	/**
	 * Method to return a dialog dialog box
	 * 
	 * @param source
	 *            caller activity context
	 * @param layoutId
	 *            layout id from R class
	 * 
	 * @return dialog box
	 */
	public static Dialog returnDialogFromLayout(final Activity source,
			final int layoutId) {
		final Dialog alertDialog = new Dialog(source);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		alertDialog.setContentView(layoutId);
		// set the cancel flags here
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);

		return alertDialog;
	}

}
