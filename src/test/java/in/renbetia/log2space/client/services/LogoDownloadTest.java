package in.renbetia.log2space.client.services;

import static in.renbetia.log2space.client.services.DownloadLogoService.MASTER_LOGO_SUCCESS;
import static in.renbetia.log2space.client.services.DownloadLogoService.MASTER_LOGO_TRY;
import static in.renbetia.log2space.client.services.DownloadLogoService.SECONDARY_LOGO_SUCCESS;
import static in.renbetia.log2space.client.services.DownloadLogoService.SECONDARY_LOGO_TRY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import in.renbetia.log2space.client.ClientTestBase;
import in.renbetia.log2space.client.LoginActivity;
import in.renbetia.log2space.client.R;
import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.receivers.PendingLogoReceiver;
import in.renbetia.log2space.client.utils.CacheManager;
import in.renbetia.log2space.client.utils.MyAlarmManager;
import in.renbetia.log2space.client.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

/** Client logos. */
public class LogoDownloadTest extends ClientTestBase {

	@Before
	public void clearCache() {
		// Clears logos cached in memory by earlier tests, so the login check below depends on this
		// test's own download.
		CacheManager.logoBitmapCache.evictAll();
	}

	private void download() {
		// onHandleIntent is called directly on the test thread, so the download has finished when
		// this returns.
		Robolectric.buildService(DownloadLogoService.class).create().get().onHandleIntent(new Intent());
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
	}

	private int tries(String key) {
		// A key never written counts as zero tries.
		return PreferenceHelper.readInteger(mApp, key, 0);
	}

	private void received() {
		new PendingLogoReceiver().onReceive(mApp, new Intent());
	}

	@Test
	public void logosAreDownloadedRecordedAndShownOnLogin() throws Exception {
		loggedIn();
		download();
		// Each logo is written under the app's files directory as masterlogo and seclogo.
		assertTrue(new File(mApp.getFilesDir(), "masterlogo").length() > 0);
		assertTrue(new File(mApp.getFilesDir(), "seclogo").length() > 0);
		assertTrue(PreferenceHelper.readBoolean(mApp, MASTER_LOGO_SUCCESS, false));
		assertTrue(PreferenceHelper.readBoolean(mApp, SECONDARY_LOGO_SUCCESS, false));
		assertEquals(1, tries(MASTER_LOGO_TRY));
		assertEquals(1, tries(SECONDARY_LOGO_TRY));
		// When both logos succeed, no retry alarm is set.
		assertNull(alarms().peekNextScheduledAlarm());

		LoginActivity login = start(LoginActivity.class);
		waitFor(() -> login.findViewById(R.id.master_client_logo).getVisibility() == View.VISIBLE
				&& login.findViewById(R.id.secondary_client_logo).getVisibility() == View.VISIBLE);
	}

	@Test
	public void failedDownloadCountsTriesAndSetsARetryAlarmThatRestartsTheService() throws Exception {
		loggedIn();
		mServer.stop();
		download();
		download();
		assertFalse(PreferenceHelper.readBoolean(mApp, MASTER_LOGO_SUCCESS, false));
		assertFalse(new File(mApp.getFilesDir(), "masterlogo").exists());
		// Each failed run adds one try per logo, so two runs give 2.
		assertEquals(2, tries(MASTER_LOGO_TRY));
		assertEquals(2, tries(SECONDARY_LOGO_TRY));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertNotNull(alarm);
		// The retry alarm repeats every fifteen minutes and broadcasts to PendingLogoReceiver.
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
		ShadowPendingIntent pending = shadowOf(alarm.operation);
		assertTrue(pending.isBroadcastIntent());
		assertEquals(PendingLogoReceiver.class.getName(), pending.getSavedIntent().getComponent().getClassName());

		// Firing the alarm's intent runs the receiver, which must start DownloadLogoService again.
		alarm.operation.send();
		waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
		assertEquals(DownloadLogoService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void receiverRetriesUntilEachLogoIsDoneOrHasNoAddress() throws Exception {
		loggedIn();
		PreferenceHelper.writeBoolean(mApp, MASTER_LOGO_SUCCESS, true);
		// The master logo is done and the secondary has 9 tries, so the secondary still qualifies:
		// the receiver restarts the service and keeps the alarm.
		PreferenceHelper.writeInteger(mApp, SECONDARY_LOGO_TRY, 9);
		MyAlarmManager.SetAlarm(mApp);
		received();
		assertEquals(DownloadLogoService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertNotNull(alarms().peekNextScheduledAlarm());

		PreferenceHelper.writeBoolean(mApp, SECONDARY_LOGO_SUCCESS, true);
		// With both logos done, the receiver starts nothing and cancels the alarm.
		received();
		assertNull(shadowOf(mApp).getNextStartedService());
		assertNull(alarms().peekNextScheduledAlarm());

		PreferenceHelper.writeBoolean(mApp, MASTER_LOGO_SUCCESS, false);
		PreferenceHelper.writeBoolean(mApp, SECONDARY_LOGO_SUCCESS, false);
		// At 10 tries each logo is given up on, so 9 is the last count that still retries.
		PreferenceHelper.writeInteger(mApp, MASTER_LOGO_TRY, 10);
		PreferenceHelper.writeInteger(mApp, SECONDARY_LOGO_TRY, 10);
		MyAlarmManager.SetAlarm(mApp);
		received();
		assertNull(shadowOf(mApp).getNextStartedService());
		assertNull(alarms().peekNextScheduledAlarm());

		// A done master with a secondary at 10 tries also ends the loop.
		PreferenceHelper.writeBoolean(mApp, MASTER_LOGO_SUCCESS, true);
		PreferenceHelper.writeInteger(mApp, MASTER_LOGO_TRY, 1);
		MyAlarmManager.SetAlarm(mApp);
		received();
		assertNull(shadowOf(mApp).getNextStartedService());
		assertNull(alarms().peekNextScheduledAlarm());

		PreferenceHelper.writeInteger(mApp, SECONDARY_LOGO_TRY, 0);
		// An empty secondary address counts as nothing to fetch, even at zero tries.
		PreferenceHelper.writeString(mApp, DownloadLogoService.SECONDARY_LOGO, "");
		MyAlarmManager.SetAlarm(mApp);
		received();
		assertNull(shadowOf(mApp).getNextStartedService());
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test(expected = IOException.class)
	public void aFailedReadDuringTheCopyIsReported() throws Exception {
		// A stream whose first read throws; CopyStream must pass the IOException on rather than
		// swallow it.
		Utilities.CopyStream(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}, new ByteArrayOutputStream());
	}
}
