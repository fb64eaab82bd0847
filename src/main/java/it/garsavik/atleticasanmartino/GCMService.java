/*
 * Receives push messages and turns each one into a high-priority notification. The text comes from
 * the "m" key and the operation type from "ope". Tapping the notification opens
 * PrincipaleActivity; for "sms" messages it also carries the instruction viewSms and the text.
 */
package it.garsavik.atleticasanmartino;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMService extends GcmListenerService
{
	@Override
	public void onMessageReceived(String from, Bundle data)
	{
	    super.onMessageReceived(from, data);
	    Log.i("GCMService", "onMessageReceived(): " + data.toString());
	    
	    String message = data.getString("m");
	    String ope = data.getString("ope");
	    
		sendNotification(message, ope);
	}
	
	private void sendNotification(String message, String ope)
	{
		Intent intent = new Intent(this, PrincipaleActivity.class);
		Log.i("rrr", ope);
		// "sms", in any case, is the only type that adds extras; other types open the activity
		// without them.
		if (ope.equalsIgnoreCase("sms"))
		{
			intent.putExtra("cosaFare", "viewSms");
			intent.putExtra("testo", message);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a newer message
		// overwrites the extras of an older one; FLAG_ONE_SHOT lets it fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = 
				new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_notifiche_small)
					.setContentTitle("Running Club News")
					.setContentText(message)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setContentIntent(pendingIntent)
					.setColor(Color.BLUE)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each message replace the previous notification, including one
		// posted by NotificheActivity, which also uses id 0.
		notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}
}
