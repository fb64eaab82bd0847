/*
 * Checks that GCMService turns a push message whose ope extra is sms into a notification carrying
 * its text. It also checks that the notification opens the main screen with that text shown in
 * tv_sms.
 */
package it.garsavik.atleticasanmartino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMServiceTest {

	@Test
	public void smsMessageIsNotifiedAndShownByTheMainScreen() {
		// an earlier message, still notified
		Robolectric.buildService(GCMService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("from", "club").putExtra("m", "Ritrovo alle 8").putExtra("ope", "sms")).create().startCommand(0, 1);
		// m carries the text and from the sender. Each message is handed to its own started
		// service, with flags 0 and start id 1.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("from", "club").putExtra("m", "Allenamento spostato alle 18").putExtra("ope", "sms");
		Robolectric.buildService(GCMService.class, message).create().startCommand(0, 1);

		Context context = RuntimeEnvironment.getApplication();
		// After two messages, get(0) must hold the later text.
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Running Club News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Allenamento spostato alle 18", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PrincipaleActivity.class.getName(), open.getComponent().getClassName());
		// The main screen built from the notification's saved intent reads the extras the service
		// put there and makes tv_sms visible.
		PrincipaleActivity activity = Robolectric.buildActivity(PrincipaleActivity.class, open).setup().get();
		TextView testo = (TextView) activity.findViewById(R.id.tv_sms);
		assertEquals(View.VISIBLE, testo.getVisibility());
		assertEquals("Allenamento spostato alle 18", testo.getText().toString());
	}
}
