/*
 * On each broadcast it receives, gets the alarm service and starts a calendar download that saves
 * the calendar and reschedules event alarms.
 */
package it.garsavik.atleticasanmartino;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AggiornaCalActivity extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		DownloadCalendarNew dc = new DownloadCalendarNew(context, alarm,true);
		dc.getCalendar();
	}

}
