/*
 * Tests the calendar update chain end to end. A boot broadcast must schedule the daily update
 * alarm. Firing that alarm downloads documenti/calendario.json from the club server, caches it as
 * calendario.json in the files directory and schedules one NotificheActivity alarm per reminder.
 * Firing a reminder posts a notification. Each test gets its Setup preferences and boot from
 * boot(), then drives the chain through update(), which fires the scheduled update alarm and waits
 * for the reminders it expects.
 */
package it.garsavik.atleticasanmartino;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import it.garsavik.jsonmodel.Item;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AggiornamentoCalendarioTest extends ClubServerTest {
	/**
	 * CPN and CFR are future cup events. CFR_PASSATA is already past and ALTRA has importante "0",
	 * and neither of these two gets a reminder in the tests below.
	 */
	static final String CPN = event("Coppa Pordenone 3a prova", "Sacile", "2099-05-10T09:00:00+02:00", "1", "1", "N", "N", "N");
	static final String CFR = event("COPPA FRIULI finale", "Udine", "2099-06-21T10:00:00+02:00", "1", "1", "N", "N", "N");
	static final String CFR_PASSATA = event("Coppa Friuli 1a prova", "Gemona", "2020-03-01T10:00:00+01:00", "1", "1", "N", "N", "N");
	static final String ALTRA = event("Maratonina", "Udine", "2099-04-04T10:00:00+02:00", "0", "1", "N", "N", "N");

	Context context = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	/**
	 * Memo holds numEvents, which the tests expect to equal the count of reminders the last update
	 * set. Setup holds the notification settings and switches the update reads.
	 */
	SharedPreferences memo = context.getSharedPreferences("Memo", 0);
	SharedPreferences setup = context.getSharedPreferences("Setup", 0);

	@Before
	public void boot() {
		// commit() writes before the boot broadcast is sent, so the receivers see these settings.
		// The main looper must be idled for the broadcast to be delivered.
		setup.edit().putString("orarioNotifiche", "07:30").putString("preavvisoNotifiche", "2").commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// A scheduled alarm only carries its PendingIntent, so the target class comes from the
			// intent saved in that PendingIntent's shadow.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				found.add(alarm);
			}
		}
		return found;
	}

	/** The repeating update goes off and downloads this calendar, which ends with these reminders. */
	void update(String calendar, String... summaries) throws Exception {
		serve("documenti/calendario.json", calendar);
		alarmsFor(AggiornaCalActivity.class).get(0).operation.send();
		// The summaries are joined the way reminders() prints them: ("A", "B") gives "A;B;". The
		// wait ends only when both the reminder alarms and the stored numEvents match.
		String expected = String.join(";", summaries) + ";";
		waitFor(() -> reminders().equals(expected) && memo.getInt("numEvents", -1) == summaries.length);
	}

	/**
	 * Concatenates the summary of the Item serialized into each reminder alarm's intent, in the
	 * order the shadow lists the alarms.
	 */
	String reminders() {
		StringBuilder summaries = new StringBuilder();
		for (ScheduledAlarm alarm : alarmsFor(NotificheActivity.class)) {
			summaries.append(((Item) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("event")).summary).append(";");
		}
		return summaries.toString();
	}

	String cache() throws Exception {
		return new String(Files.readAllBytes(new File(context.getFilesDir(), "calendario.json").toPath()), UTF_8);
	}

	@Test
	public void bootSetsTheRepeatingUpdate() {
		List<ScheduledAlarm> update = alarmsFor(AggiornaCalActivity.class);
		assertEquals(1, update.size());
		assertEquals(AlarmManager.INTERVAL_DAY, update.get(0).interval);
	}

	@Test
	public void updateCachesTheCalendarAndSetsRemindersForFutureCupEvents() throws Exception {
		String calendar = calendar(ALTRA, CFR_PASSATA, CPN, CFR);
		update(calendar, "Coppa Pordenone 3a prova", "COPPA FRIULI finale");
		assertEquals(calendar, cache());

		// at orarioNotifiche, preavvisoNotifiche days before the event
		Calendar expected = Calendar.getInstance();
		expected.clear();
		expected.set(2099, Calendar.MAY, 8, 7, 30, 0);
		// Both sides are divided by 1000, so only whole seconds count. get(0) is the Coppa
		// Pordenone reminder, as the summary order checked above shows. With preavvisoNotifiche
		// "2", it falls two days before the event's day.
		assertEquals(expected.getTimeInMillis() / 1000, alarmsFor(NotificheActivity.class).get(0).triggerAtTime / 1000);
	}

	@Test
	public void reminderPostsANotificationThatOpensTheEvent() throws Exception {
		update(calendar(CPN), "Coppa Pordenone 3a prova");
		alarmsFor(NotificheActivity.class).get(0).operation.send();
		// send() only queues the broadcast; idling the main looper delivers it to the reminder
		// receiver.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Coppa Pordenone 3a prova", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("domenica 10 maggio 2099, ore 09.00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification opens a stack of intents, with the event screen last and on top, and
		// the main screen first, beneath it.
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		Intent open = stack[stack.length - 1];
		assertEquals(EventActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Coppa Pordenone 3a prova", ((Item) open.getSerializableExtra("event")).summary);
		assertEquals(PrincipaleActivity.class.getName(), stack[0].getComponent().getClassName());
	}

	@Test
	public void secondUpdateCancelsTheEarlierReminders() throws Exception {
		update(calendar(CPN, CFR), "Coppa Pordenone 3a prova", "COPPA FRIULI finale");
		// Only the second calendar's event is expected, so the first update's Coppa Pordenone
		// reminder must be gone, not kept beside the new one.
		update(calendar(CFR), "COPPA FRIULI finale");
	}

	@Test
	public void unparsableDownloadKeepsTheOldCache() throws Exception {
		String calendar = calendar(CPN, CFR);
		update(calendar, "Coppa Pordenone 3a prova", "COPPA FRIULI finale");
		serve("documenti/calendario.json", "<html><body>Errore</body></html>");
		alarmsFor(AggiornaCalActivity.class).get(0).operation.send();
		// Nothing is expected to change, so the looper just runs for a second before the old cache
		// and reminders are checked.
		idleFor(1000);
		assertEquals(calendar, cache());
		assertEquals("Coppa Pordenone 3a prova;COPPA FRIULI finale;", reminders());
	}

	@Test
	public void setupSwitchesTurnEachCupsRemindersOff() throws Exception {
		setup.edit().putBoolean("attivaNotificheCpn", false).commit();
		// attivaNotificheCfr isn't set yet and its reminder still comes, so a missing switch
		// counts as on.
		update(calendar(CPN, CFR), "COPPA FRIULI finale");
		setup.edit().putBoolean("attivaNotificheCpn", true).putBoolean("attivaNotificheCfr", false).commit();
		update(calendar(CPN, CFR), "Coppa Pordenone 3a prova");
	}
}
