/*
 * Drives the main screen under Robolectric: buttons are clicked by their visible text and the
 * activity each starts is checked; an athlete code typed with spaces must be stored trimmed under
 * "Configura". A daily alarm for the calendar update must be set at launch, and a second build
 * must show the stored code again, which only works inside one test since Robolectric resets
 * preferences between tests.
 */
package it.garsavik.atleticasanmartino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrincipaleActivityTest {

	/**
	 * Clicks the first view whose text contains the label, ignoring case; a missing label throws
	 * IndexOutOfBoundsException at get(0).
	 */
	static void click(PrincipaleActivity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	@Test
	public void buttonsOpenTheirScreensAndTheCodeIsSavedForTheReservedArea() {
		PrincipaleActivity activity = Robolectric.buildActivity(PrincipaleActivity.class).setup().get();

		click(activity, "Calendario");
		// getNextStartedActivity consumes the intent it returns, so each check sees only the
		// latest click's start.
		assertEquals(CalendarioActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, "Notizie");
		assertEquals(NotizieActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		((EditText) activity.findViewById(R.id.edit_codiceAtleta)).setText(" 12345 ");
		click(activity, "Area riservata");
		assertEquals(AreaRiservataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("12345", activity.getSharedPreferences("Configura", 0).getString("codiceAtleta", null));

		// the repeating calendar update is set at start
		ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		Intent update = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AggiornaCalActivity.class.getName(), update.getComponent().getClassName());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

		// the code saved comes back in the field
		activity = Robolectric.buildActivity(PrincipaleActivity.class).setup().get();
		// The fresh activity reads the preferences the first one wrote.
		assertEquals("12345", ((EditText) activity.findViewById(R.id.edit_codiceAtleta)).getText().toString());
	}
}
