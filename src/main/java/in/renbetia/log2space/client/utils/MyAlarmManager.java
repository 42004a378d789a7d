/*
 * Schedules and cancels a repeating wake-up alarm that broadcasts to PendingLogoReceiver. SetAlarm
 * and CancelAlarm both build their PendingIntent through getPendingIntent with the same request
 * code and intent, so cancel matches the alarm that SetAlarm registered.
 */
package in.renbetia.log2space.client.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import in.renbetia.log2space.client.receivers.PendingLogoReceiver;

public class MyAlarmManager {

	private MyAlarmManager() {

	}

	private static PendingIntent getPendingIntent(Context ctx) {
		return PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, PendingLogoReceiver.class), 0);
	}

	/**
	 * Repeating alarm that broadcasts to PendingLogoReceiver
	 */
	public static void SetAlarm(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
		// The first broadcast fires one interval from now and then every fifteen minutes, and
		// RTC_WAKEUP wakes the device for it.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, getPendingIntent(ctx));
	}

	public static void CancelAlarm(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(ctx));
	}

}
