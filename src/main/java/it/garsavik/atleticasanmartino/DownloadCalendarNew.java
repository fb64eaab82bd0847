/*
 * Downloads the calendar JSON, saves it to internal storage and schedules a wake-up alarm for each
 * qualifying future event. getCalendar's success callback passes the raw text to setFineDownload.
 * That method first reads the copy saved on the previous run, then parses the new text, overwrites
 * the file, cancels the old alarms and sets new ones. Alarms get consecutive request codes 1..n,
 * with n stored as numEvents in the Memo preferences, so clearAlarmManager has to run before any
 * new alarms are set. The Setup preferences decide which events qualify and the time at which each
 * alarm fires.
 */
package it.garsavik.atleticasanmartino;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import it.garsavik.csvutils.CsvRetriever;
import it.garsavik.jsonmodel.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DownloadCalendarNew {
	private Context C;
	private AlarmManager alarm;
	/**
	 * When true, setFineDownload compares the new events against the previously saved calendar.
	 */
	private Boolean avvisa;
	/**
	 * Preferences file with the user's notification settings: the two competition switches, the
	 * time of day and the lead in days.
	 */
	private static final String PREFS_NAME = "Setup";
	/**
	 * Preferences file holding numEvents, the count of alarms that were last scheduled.
	 */
	public static final String MEMO_NAME = "Memo";

	/**
	 * The AlarmManager is passed in so that callers without an Activity, such as a broadcast
	 * receiver, can supply it.
	 */
	DownloadCalendarNew(Context context, AlarmManager alarm, Boolean avvisa) {
		this.C = context;
		this.alarm = alarm;
		this.avvisa = avvisa;
	}

	public void getCalendar() {
		final RequestQueue queue = Volley.newRequestQueue(C);   
		String url = this.C.getString(R.string.url_getDoc) + C.getString(R.string.doc_calendario);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				queue.stop();
				// Only a successful reply reaches setFineDownload; on error nothing is saved and
				// the existing alarms remain.
				setFineDownload(response);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
				Log.i("Aggiornamento Txt","Aggiornamento NON riuscito !");
			}
		}) { 
		};
		queue.add(stringRequest);               

	}

	protected void setFineDownload(String result) {
		//cal loadOld
		it.garsavik.jsonmodel.Response response_old = null;
		// Same private file that openFileOutput writes below, so this reads the previous run's
		// copy before it is overwritten.
		File file = C.getFileStreamPath(C.getResources().getString(R.string.doc_calendario));
		boolean exists = file.exists();
		if (exists) {
			// file calendario esiste e leggiamo il vecchio
			Gson gson_old = new GsonBuilder().create();
			CsvRetriever csvRetriever = new CsvRetriever(C);
			String result_old = csvRetriever.getCsvFromInternalStorageName(C.getResources().getString(R.string.doc_calendario));
			response_old = gson_old.fromJson(result_old, it.garsavik.jsonmodel.Response.class);
		}

		//cal loadNew
		Gson gson = new GsonBuilder().create();
		it.garsavik.jsonmodel.Response response = null;
		try {
			response = gson.fromJson(result, it.garsavik.jsonmodel.Response.class);
		} catch (JsonSyntaxException e) {
			// testo non interpretabile: response resta null
		}

		Item[] items = null;
		if (response != null) {
			// Only a reply that parses is saved, so text that cannot be parsed never replaces the
			// last good copy.
			items = response.items;
			// salviamo il contenuto
			try {
				FileOutputStream fos = C.openFileOutput(C.getResources().getString(R.string.doc_calendario), Context.MODE_PRIVATE);
				try {
					// Stores the raw reply text in the platform default charset, not a
					// re-serialised object.
					fos.write(result.getBytes());
				} finally {
					fos.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}			

		
		// With no events, the old alarms and numEvents are left as they were.
		if (items != null && items.length > 0) {
			// Setta e Attiva Notifiche
			clearAlarmManager();
			ArrayList<Item> eventsList = new ArrayList<Item>();
			int quantiSettati = 0; 
			for (int i = 0; i < items.length; i++) {
				eventsList.add(items[i]);
				// Passes the next free request code: e.g. if events 1 and 3 qualify and event 2
				// does not, they get codes 1 and 2, and numEvents becomes 2.
				if (setAlarmManager(items[i], quantiSettati+1)) {
				 	quantiSettati++;
				} 
			}

			//setta numEvents notifiche settate
			SharedPreferences settings = C.getSharedPreferences(MEMO_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("numEvents", quantiSettati);
			// apply writes to disk in the background, but the new value is visible at once to the
			// next clearAlarmManager in this process.
			editor.apply();
		}		       

		//Notifica eventi aggiunti in calendario
		if (avvisa) {
			if (response_old != null) {
				if (items != null) {
			 		Item[] items_old = response_old.items;
			 		int quantiDiversi = 0;
					for (int i = 0; i < items.length; i++) {
						Boolean trovato = false;
						for (int j = 0; j < items_old.length; j++) {
						}
						if (!trovato) {
							quantiDiversi++;
						}
					}
					// notifica disattivata
					quantiDiversi = 0;
					if (quantiDiversi > 0) {
						// Creazione intent on click notifica
						Intent i = new Intent(C, CalendarioActivity.class);
						TaskStackBuilder stackBuilder = TaskStackBuilder.create(C);
						stackBuilder.addNextIntentWithParentStack(i);
						PendingIntent pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

						Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						Bitmap bm = BitmapFactory.decodeResource(C.getResources(), R.drawable.ic_launcher);
						String txtNotifica;
						if (quantiDiversi == 1) {
							txtNotifica = "C'e' un nuovo evento/modificato in calendario";
						} else {
							txtNotifica = "Ci sono " + String.valueOf(quantiDiversi) + " nuovi/modificati eventi in calendario";
						}
						NotificationCompat.Builder n  = new NotificationCompat.Builder(C)
						.setContentTitle("Novita' in calendario")
						.setContentText(txtNotifica)
						.setContentIntent(pi)
						.setAutoCancel(true)
						.setSound(sound)
						.setLargeIcon(bm)
						.setSmallIcon(R.drawable.ic_notifiche_small);

						NotificationManager notificationManager =
								(NotificationManager) C.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.notify(0, n.build());
					}
					
				}
			}
		}					
	}

	/**
	 * Same cancel-then-schedule sequence for a given array, returning the events as a list; an
	 * empty array still cancels everything and sets numEvents to 0.
	 */
	public ArrayList<Item> setAlarms(Item[] items) {
		// Cancella sempre tutti prima di settare
		clearAlarmManager();
		
		ArrayList<Item> eventsList = new ArrayList<Item>();
		int quantiSettati = 0; 
		for (int i = 0; i < items.length; i++) {
			eventsList.add(items[i]);
			if (setAlarmManager(items[i], quantiSettati+1)) {
			 	quantiSettati++;
			} 
		}

		//setta numEvents notifiche settate
		SharedPreferences settings = C.getSharedPreferences(MEMO_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("numEvents", quantiSettati);
		editor.apply();

		return eventsList;
	}

	/**
	 * Returns true only when an alarm was actually set, which is what keeps the callers' request
	 * codes consecutive.
	 */
	public Boolean setAlarmManager(Item event, int i) {
		Boolean settato = false; 
		// Imposta AlarmManager per eventi selezionati e con data futura rispetto a quella corrente
		SharedPreferences settings = C.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// By default both competitions notify at 20:00 with a one-day lead; the lead is stored as
		// a string and parsed.
		boolean AttivaNotificheCpn = settings.getBoolean("attivaNotificheCpn", true);
		boolean AttivaNotificheCfr = settings.getBoolean("attivaNotificheCfr", true);
		String OrarioNotifiche = settings.getString("orarioNotifiche", "20:00");
		int ggPreavviso = Integer.parseInt(settings.getString("preavvisoNotifiche", "1"));

		// Trattative CPN
		int cpnFound = event.getSummary().toUpperCase(Locale.ITALY).indexOf("COPPA PORDENONE");
		// Trattative CFR
		int cfrFound = event.getSummary().toUpperCase(Locale.ITALY).indexOf("COPPA FRIULI");

		if ((cpnFound >= 0 && AttivaNotificheCpn) || (cfrFound >= 0 && AttivaNotificheCfr)) {
			// impostiamo la data di avvio
			Calendar cal = Calendar.getInstance();
			//dateTime: 2015-07-23 20:00:00 (Europe/Rome)
			cal.set(Integer.parseInt(event.start.dateTime.substring(0, 4)),
					Integer.parseInt(event.start.dateTime.substring(5, 7))-1,
					Integer.parseInt(event.start.dateTime.substring(8, 10)),
					Integer.parseInt(OrarioNotifiche.substring(0, 2)),
					Integer.parseInt(OrarioNotifiche.substring(3, 5)),
					0);
			// The lead is multiplied in int arithmetic, so the value stays correct only up to 24
			// days (24 days is 2,073,600,000 ms, just under the int limit).
			long dataInMillis =	 cal.getTimeInMillis() - (ggPreavviso*1000 * 60 * 60 * 24);
			// A time already in the past sets nothing and returns false.
			if (dataInMillis > System.currentTimeMillis()) {
				// con messaggio dentro
				Intent intent = new Intent(C, NotificheActivity.class);
				// The event travels as an extra; PendingIntent matching ignores extras, which is
				// why clearAlarmManager can cancel with a plain intent and the same request code.
				intent.putExtra("event",event);

				// l'event carica i dati del messaggio
				PendingIntent pintent = PendingIntent.getBroadcast(C, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// RTC_WAKEUP uses wall-clock time and wakes the device; from KitKat onward set()
				// may deliver the alarm inexactly.
				alarm.set(AlarmManager.RTC_WAKEUP, dataInMillis, pintent);
				settato = true;
			}
		}
		return settato;
	}

	/**
	 * Rebuilds intents that match the ones from setAlarmManager (same target class, request codes
	 * 1..numEvents) so each cancel hits an earlier alarm; with numEvents 0 it does nothing.
	 */
	public void clearAlarmManager() {
		// Cancella tutti i vecchi allarmmanager registrati
		SharedPreferences settings = C.getSharedPreferences(MEMO_NAME, Context.MODE_PRIVATE);
		int numEvents = settings.getInt("numEvents", 0);
		for (int i = 1; i <=numEvents; i++) {
			Intent intent = new Intent(C, NotificheActivity.class);
			PendingIntent pintent = PendingIntent.getBroadcast(C, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarm.cancel(pintent);
		}		
	}	
}
