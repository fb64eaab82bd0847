/*
 * A broadcast receiver that turns an event delivered as the serializable "event" extra into a
 * notification. The notification shows the event summary and start. Tapping it opens EventActivity
 * with that same event, on a back stack built from the activity's declared parents.
 */
package it.garsavik.atleticasanmartino;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import it.garsavik.jsonmodel.Item;

public class NotificheActivity extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		//prendo l'evento
		Item event=(Item)(intent.getSerializableExtra("event"));
		
		//creo l'intent dell'evento
		Intent i=new Intent(context, EventActivity.class);
		// Re-sent under the same "event" key that EventActivity reads.
		i.putExtra("event", event);
		
		//qui si va a creare il task di riferimento
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the parent activities declared for EventActivity, so Back from the event goes to
		// its parent and does not leave the app.
		stackBuilder.addNextIntentWithParentStack(i);
		
		//con questa prendo l'intent associato ad una task con parent con intento sopra
		//PendingIntent: l'intent viene lanciato in futuro
		PendingIntent pi=stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Uri sound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
    	Bitmap bm =BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    	
		//notifiche
		NotificationCompat.Builder n= new NotificationCompat.Builder(context)
			.setContentTitle(event.summary)
			.setContentText(event.start.toString())
			.setContentIntent(pi)
			.setAutoCancel(true)
			.setSound(sound)
			.setLargeIcon(bm)
			.setSmallIcon(R.drawable.ic_notifiche_small);
		
		NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is shared with GCMService, so an event notification and a push notification replace
		// each other.
		notificationManager.notify(0,n.build());
		
	}

}
