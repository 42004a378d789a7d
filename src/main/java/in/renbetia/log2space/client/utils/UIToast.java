/*
 * Thin wrappers over Toast.makeText that all funnel into the three-argument showToast, where true
 * picks LENGTH_LONG and false picks LENGTH_SHORT. toastAlert, and so noInternetConnection, shows a
 * long toast, while toastInfo and two-argument showToast show short ones.
 */
package in.renbetia.log2space.client.utils;

import android.content.Context;
import android.widget.Toast;

public class UIToast {

	private UIToast() {

	}

	public static void toastInfo(Context ctx, String message) {
		showToast(ctx, message, false);
	}

	public static void toastAlert(Context ctx, String message) {
		showToast(ctx, message, true);
	}

	public static void showToast(Context ctx, String message) {
		showToast(ctx, message, false);
	}

	public static void showToast(Context ctx, String message, boolean longDuration) {
		Toast.makeText(ctx, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void noInternetConnection(Context ctx) {
		toastAlert(ctx, "No internet connection. Please check your connection and try again.");
	}

}
