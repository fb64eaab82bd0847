/*
 * Tests the reserved area. open() follows the user's path: it types a code on the main screen and
 * starts AreaRiservataActivity from the intent its button sends. The athlete data is served as
 * atleti/<code>.json. The checks cover the rendered personal details, the registrations list and
 * the certificate button, and a page left empty when the code has no file or the answer is empty.
 */
package it.garsavik.atleticasanmartino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AreaRiservataActivityTest extends ClubServerTest {

	/** Types the code on the main screen and opens the reserved area from there. */
	AreaRiservataActivity open(String codice) {
		PrincipaleActivity principale = Robolectric.buildActivity(PrincipaleActivity.class).setup().get();
		((EditText) principale.findViewById(R.id.edit_codiceAtleta)).setText(codice);
		PrincipaleActivityTest.click(principale, "Area riservata");
		// The button only saves the code and sends an intent. Building the next activity from that
		// intent is what starts it here.
		Intent intent = shadowOf(principale).getNextStartedActivity();
		return Robolectric.buildActivity(AreaRiservataActivity.class, intent).setup().get();
	}

	static String atleta(String medico) {
		// medico is spliced in unescaped, so it must hold no quote. An empty value is what the
		// hidden-certificate test serves.
		return "{\"anagrafica\":{\"cognome\":\"Rossi\",\"nome\":\"Maria\",\"html\":\"<h3>Maria Rossi</h3>\"},"
				+ "\"iscrizioni\":[{\"evento\":\"Coppa Friuli\",\"des\":\"Pettorale 112\"},{\"evento\":\"Maratonina\",\"des\":\"Da pagare\"}],"
				+ "\"documenti\":{\"medico\":\"" + medico + "\"}}";
	}

	@Test
	public void showsTheAthleteItsRegistrationsAndItsCertificate() throws Exception {
		serve("atleti/12345.json", atleta("http://www.running-club.example/cert/12345.pdf"));
		AreaRiservataActivity activity = open("12345");
		ListView list = (ListView) activity.findViewById(R.id.listIscrizioni);
		waitFor(() -> list.getAdapter() != null);

		String page = page((WebView) activity.findViewById(R.id.text_anagrafica));
		// The anagrafica html is shown wrapped in a body with white text.
		assertTrue(page.contains("<body style=\"color:#FFF\"><h3>Maria Rossi</h3></body>"));
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second registration, so both of its text views must hold that
		// registration's event and description.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Maratonina", ((TextView) row.findViewById(R.id.tv_evento)).getText().toString());
		assertEquals("Da pagare", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());

		View certificato = activity.findViewById(R.id.imgCertMedico);
		assertEquals(View.VISIBLE, certificato.getVisibility());
		certificato.performClick();
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.running-club.example/cert/12345.pdf", browse.getDataString());
	}

	@Test
	public void emptyCertificateIsHidden() throws Exception {
		serve("atleti/777.json", atleta(""));
		AreaRiservataActivity activity = open("777");
		waitFor(() -> activity.findViewById(R.id.imgCertMedico).getVisibility() == View.GONE);
	}

	@Test
	public void unknownCodeOrEmptyAnswerLeavesThePageEmpty() throws Exception {
		// A file exists for another code, so 99999 checks an unknown code against a live server,
		// and 555 checks an empty answer.
		serve("atleti/12345.json", atleta(""));
		serve("atleti/555.json", "");
		for (String codice : new String[] {"99999", "555"}) {
			AreaRiservataActivity activity = open(codice);
			ListView list = (ListView) activity.findViewById(R.id.listIscrizioni);
			// Nothing should arrive, so the looper runs for a fixed second. After that, the list,
			// the web view and the button bar must all still be untouched.
			idleFor(1000);
			assertNull(list.getAdapter());
			assertNull(shadowOf((WebView) activity.findViewById(R.id.text_anagrafica)).getLastLoadDataWithBaseURL());
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.layButtons).getVisibility());
		}
	}
}
