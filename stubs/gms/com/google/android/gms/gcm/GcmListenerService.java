/*
 * Stand-in for Google Play services' push delivery (com.google.android.gms.gcm), which no registry
 * here serves; it is not rebuilt. A plain Service: each message delivered to it (an intent whose
 * extras are the message's data, with the sender in "from") goes to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every intent here reaches onMessageReceived; the library first routes deleted-message
		// and send-status events elsewhere.
		Bundle data = new Bundle(intent.getExtras());
		String from = data.getString("from");
		data.remove("from");
		onMessageReceived(from, data);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(String from, Bundle data) {
	}
}
