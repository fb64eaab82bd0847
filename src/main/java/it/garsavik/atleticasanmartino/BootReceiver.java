/*
 * On each broadcast it receives, schedules the repeating update alarm again by constructing
 * SetAlarmAggRepeat with the context.
 */
package it.garsavik.atleticasanmartino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	new SetAlarmAggRepeat(context);
    }

}
