/*
 * Runs on each alarm broadcast to decide whether logo downloads still need retrying. It reads the
 * success flags and attempt counters that the download service persists. It then either cancels
 * the repeating alarm or starts that service for another round.
 */
package in.renbetia.log2space.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.services.DownloadLogoService;
import in.renbetia.log2space.client.utils.MyAlarmManager;

public class PendingLogoReceiver extends BroadcastReceiver {

	/**
	 * Copies of the persisted state, refilled on every broadcast, so nothing carries over between
	 * calls.
	 */
	boolean masterLogoDownloadSuccess, secondaryLogoDownloadSuccess;
	int masterTry, secondaryTry;

	@Override
	public void onReceive(final Context context, Intent intent) {

		masterLogoDownloadSuccess = PreferenceHelper.readBoolean(context,
				DownloadLogoService.MASTER_LOGO_SUCCESS, false);
		secondaryLogoDownloadSuccess = PreferenceHelper.readBoolean(context,
				DownloadLogoService.SECONDARY_LOGO_SUCCESS, false);
		masterTry = PreferenceHelper.readInteger(context,
				DownloadLogoService.MASTER_LOGO_TRY, 0);
		secondaryTry = PreferenceHelper.readInteger(context,
				DownloadLogoService.SECONDARY_LOGO_TRY, 0);

		if (masterLogoDownloadSuccess && secondaryLogoDownloadSuccess) {

			MyAlarmManager.CancelAlarm(context);
		} else if ((masterLogoDownloadSuccess || masterTry >= 10
				|| PreferenceHelper.readString(context, DownloadLogoService.MASTER_LOGO, "").equals(""))
				&& (secondaryLogoDownloadSuccess || secondaryTry >= 10
				|| PreferenceHelper.readString(context, DownloadLogoService.SECONDARY_LOGO, "").equals(""))) {

			// Reached when each logo is finished in some way: downloaded, tried 10 or more times,
			// or with no URL saved. For example, master succeeded and secondary has a try count of
			// 10.
			MyAlarmManager.CancelAlarm(context);
		} else {

			// At least one logo still has a URL, no success flag and fewer than 10 tries.
			Intent downloadLogo = new Intent(context, DownloadLogoService.class);
			context.startService(downloadLogo);

		}

	}
}
