/*
 * Main screen: it restores the athlete code last saved in the Configura preferences into the text
 * field, and schedules the daily calendar update on every creation. When started with cosaFare set
 * to viewSms, it shows the pushed message. Its three buttons open the calendar, news and
 * reserved-area screens, and the reserved-area button first saves the typed code there.
 */
package it.garsavik.atleticasanmartino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class PrincipaleActivity extends Activity {
	private static final String PREFS_CONFIGURA = "Configura";
	EditText editCodiceAtleta;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principale);

		editCodiceAtleta = (EditText) findViewById(R.id.edit_codiceAtleta);
		// With nothing saved, the field starts empty.
		editCodiceAtleta.setText(getSharedPreferences(PREFS_CONFIGURA, Context.MODE_PRIVATE).getString("codiceAtleta", ""));

		// aggiornamento periodico del calendario
		new SetAlarmAggRepeat(this);

		// messaggio arrivato con la notifica di GCMService
		if ("viewSms".equalsIgnoreCase(getIntent().getStringExtra("cosaFare"))) {
			TextView tvSms = (TextView) findViewById(R.id.tv_sms);
			tvSms.setText(getIntent().getStringExtra("testo"));
			tvSms.setVisibility(View.VISIBLE);
		}
	}

	public void button_Calendario_click(View view) {
		startActivity(new Intent(this, CalendarioActivity.class));
	}

	public void button_Notizie_click(View view) {
		startActivity(new Intent(this, NotizieActivity.class));
	}

	public void button_AreaRiservata_click(View view) {
		// AreaRiservataActivity legge il codice da qui
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_CONFIGURA, Context.MODE_PRIVATE).edit();
		// Leading and trailing spaces are dropped, so " 12345 " is saved as "12345". apply()
		// updates the in-memory preferences at once and writes the file later, so the screen
		// started next already reads the new code.
		editor.putString("codiceAtleta", editCodiceAtleta.getText().toString().trim());
		editor.apply();
		startActivity(new Intent(this, AreaRiservataActivity.class));
	}
}
