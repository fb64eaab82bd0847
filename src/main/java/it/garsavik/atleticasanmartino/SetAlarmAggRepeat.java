/*
 * Schedules a daily broadcast to AggiornaCalActivity through AlarmManager, doing all its work in
 * the constructor.
 */
package it.garsavik.atleticasanmartino;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the repeating alarm whose broadcast reaches AggiornaCalActivity, which downloads the
 * calendar and sets the reminders. Setting it again replaces the earlier one.
 */
public class SetAlarmAggRepeat {

	SetAlarmAggRepeat(Context context) {
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AggiornaCalActivity.class);
		// Request code 0 and the same target give every call an equal PendingIntent, which
		// AlarmManager treats as the same alarm. FLAG_UPDATE_CURRENT keeps that single
		// PendingIntent.
		PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first trigger is now, so an update runs soon after each scheduling. Inexact repeats
		// let the system batch the alarm, and RTC_WAKEUP wakes the device for it.
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pintent);
	}
}
