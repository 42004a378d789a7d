/*
 * Downloads up to two logo images, master then secondary, from URLs saved in preferences into the
 * app's private files directory. Each logo gets up to three attempts per run, and the run is
 * recorded in a persisted try counter and success flag. Logos that already succeeded, have no URL,
 * or reached 10 tries are skipped. If any attempt fails, the retry alarm is re-armed, and once
 * both logos succeed it is cancelled.
 */
package in.renbetia.log2space.client.services;

import android.app.IntentService;
import android.content.Intent;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.ConnectionDetector;
import in.renbetia.log2space.client.utils.LogUtils;
import in.renbetia.log2space.client.utils.MyAlarmManager;
import in.renbetia.log2space.client.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadLogoService extends IntentService {

	/**
	 * count is the number of attempts made for the current logo in this run. error and
	 * logoDownloadSuccess pass one attempt's outcome from downloadLogo back to startDownload.
	 */
	private int count = 0;
	private boolean error = false, logoDownloadSuccess = false;
	private boolean masterLogoDownloadSuccess = false,
			secondaryLogoDownloadSuccess = false;
	private int masterTry = 0, secondaryTry = 0;
	private boolean setAlarmRetryLogoDownload = false;
	/**
	 * Preference keys shared with the alarm receiver, which reads the same flags and counters to
	 * decide whether to start this service again.
	 */
	public static final String MASTER_LOGO = "master_logo",
			SECONDARY_LOGO = "secondary_logo",
			MASTER_LOGO_SUCCESS = "master_success",
			MASTER_LOGO_TRY = "master_try",
			SECONDARY_LOGO_SUCCESS = "secondary_success",
			SECONDARY_LOGO_TRY = "secondary_try";

	String[] logoImgUrls = new String[2];

	public DownloadLogoService() {
		super("DownloadLogoService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		logoImgUrls[0] = PreferenceHelper.readString(this, MASTER_LOGO, "");
		logoImgUrls[1] = PreferenceHelper.readString(this, SECONDARY_LOGO, "");
		masterLogoDownloadSuccess = PreferenceHelper.readBoolean(this,
				MASTER_LOGO_SUCCESS, false);
		secondaryLogoDownloadSuccess = PreferenceHelper.readBoolean(this,
				SECONDARY_LOGO_SUCCESS, false);
		masterTry = PreferenceHelper.readInteger(this, MASTER_LOGO_TRY, 0);
		secondaryTry = PreferenceHelper.readInteger(this, SECONDARY_LOGO_TRY,
				0);

		LogUtils.logInfo("masterLogoDownloadSuccess : "
				+ masterLogoDownloadSuccess
				+ ", secondaryLogoDownloadSuccess : " + ", masterTry : "
				+ masterTry + ", secondaryTry" + secondaryTry);

		for (int i = 0; i < logoImgUrls.length; i++) {

			logoDownloadSuccess = false;
			count = 0;

			if (i == 0) {

				if (!logoImgUrls[i].equals("") && !masterLogoDownloadSuccess
						&& masterTry < 10) {

					startDownload(logoImgUrls[i], "masterlogo");

					if (!logoDownloadSuccess) {

						// The try counter grows by one per run, not per attempt, whether or not
						// the download worked. A run starting at 9 writes 10, and later runs skip
						// this logo.
						PreferenceHelper.writeInteger(this, MASTER_LOGO_TRY,
								masterTry + 1);
					} else {

						PreferenceHelper.writeInteger(this, MASTER_LOGO_TRY,
								masterTry + 1);
						PreferenceHelper.writeBoolean(this,
								MASTER_LOGO_SUCCESS, true);
						masterLogoDownloadSuccess = true;
					}

				}
			} else {

				if (!logoImgUrls[i].equals("")
						&& !secondaryLogoDownloadSuccess && secondaryTry < 10) {

					startDownload(logoImgUrls[i], "seclogo");

					if (!logoDownloadSuccess) {

						PreferenceHelper.writeInteger(this,
								SECONDARY_LOGO_TRY, secondaryTry + 1);
					} else {

						PreferenceHelper.writeInteger(this,
								SECONDARY_LOGO_TRY, secondaryTry + 1);
						PreferenceHelper.writeBoolean(this,
								SECONDARY_LOGO_SUCCESS, true);
						secondaryLogoDownloadSuccess = true;
					}

				}
			}
		}

		// Cancelling before setting leaves a single pending retry alarm. The check below runs
		// afterwards, so when both logos are done the alarm just set is cancelled again.
		if (setAlarmRetryLogoDownload) {
			MyAlarmManager.CancelAlarm(this);
			MyAlarmManager.SetAlarm(this);
		}

		if (masterLogoDownloadSuccess && secondaryLogoDownloadSuccess) {
			MyAlarmManager.CancelAlarm(this);
		}

	}

	public void startDownload(String url, String filename) {

		// Each failed attempt raises count, so three failures (count 0 to 3) end the loop with
		// logoDownloadSuccess still false.
		while (!logoDownloadSuccess && count < 3) {

			downloadLogo(url, filename);
		}

	}

	public void downloadLogo(String logoUrl, String filename) {

		try {
			// An empty URL, three attempts already used, or no connection counts as a failed
			// attempt without any network call.
			if (!logoUrl.equals("") && count < 3
					&& ConnectionDetector.isConnectingToInternet(this)) {

				// The file goes into the app's internal files directory under the name the caller
				// passes, replacing any earlier copy.
				File f = new File(getFilesDir().getAbsolutePath(), filename);
				URL imageUrl = new URL(logoUrl);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				try (InputStream is = conn.getInputStream();
						OutputStream os = new FileOutputStream(f)) {
					Utilities.CopyStream(is, os);
				} finally {
					conn.disconnect();
				}

			} else {
				error = true;
			}

		} catch (Exception ex) {

			if (LogUtils.isDebug())
				ex.printStackTrace();
			error = true;
		}

		// error is cleared here so the next attempt starts fresh; success is marked only when
		// nothing above set error.
		if (error) {
			error = false;
			setAlarmRetryLogoDownload = true;
			count++;
		} else {
			logoDownloadSuccess = true;
		}
	}

}
