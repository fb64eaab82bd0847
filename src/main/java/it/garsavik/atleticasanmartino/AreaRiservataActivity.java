/*
 * Shows an athlete's personal data, enrolments and medical-certificate link, all taken from one
 * server request. onCreate hides the button bar, wires the views and starts the request through
 * settaTesto. aggiornaAtleta posts action getAtleta with the athlete code read from the
 * "Configura" preferences. Gson parses the JSON reply into an Atleta: its anagrafica HTML goes
 * into the WebView, its enrolments fill the list through IscrizioniAdapter, and its medical
 * document path sets the certificate icon's visibility and becomes the target of
 * button_CertMedico_click. The button bar appears only when the WebView reports that its page has
 * finished loading.
 */
package it.garsavik.atleticasanmartino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.garsavik.jsonmodel.Anagrafica;
import it.garsavik.jsonmodel.Atleta;
import it.garsavik.jsonmodel.Iscrizione;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AreaRiservataActivity extends Activity {
	/**
	 * This activity, kept so the response callback can build the list adapter with it.
	 */
	Context C;
	WebView viewText;
	ListView listIscrizioni;
	private static final String PREFS_CONFIGURA = "Configura";
	ImageView imgCertMedico;
	/**
	 * Set by the last athlete reply; an empty path hides the certificate icon, and any other value
	 * shows it.
	 */
	String pathCertMedico;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		C = this;
		
		setContentView(R.layout.activity_areariservata);
		
		final LinearLayout layButtons = (LinearLayout)findViewById(R.id.layButtons); 
		// Stays hidden until onPageFinished fires for the athlete page, so the buttons do not show
		// over an empty view.
		layButtons.setVisibility(View.INVISIBLE);

		listIscrizioni = (ListView) findViewById(R.id.listIscrizioni);
		imgCertMedico = (ImageView) findViewById(R.id.imgCertMedico);
		
		viewText = (WebView)findViewById(R.id.text_anagrafica);
		viewText.setBackgroundColor(0xE6E0BC);
		// forziamo il color:#FFF
		settaTesto();
		// Set after the request has started; Volley delivers the reply later on the main thread,
		// so this client is in place before any page loads.
		viewText.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url)  {
				super.onPageFinished(view, url);
				layButtons.setVisibility(View.VISIBLE);
			}
		});
	}

	public void button_CertMedico_click(View view) {
		// Hands the stored certificate path to whatever app handles ACTION_VIEW for it.
		Intent browse = new Intent(Intent.ACTION_VIEW,Uri.parse(pathCertMedico));
		startActivity(browse);
	}
	
	private void settaTesto() {
		aggiornaAtleta();
	}

	private void aggiornaAtleta() {
		// Retrieve atleta da SharedPrefs
	    SharedPreferences params = getSharedPreferences(PREFS_CONFIGURA, Context.MODE_PRIVATE); 
	    // If no athlete code has been saved, this is empty and is still sent as the atleta
	    // parameter.
	    final String codiceAtleta = params.getString("codiceAtleta","");
		
		// A new queue for this single request; each callback stops it once the request completes.
		final RequestQueue queue = Volley.newRequestQueue(this);

		String url = this.getString(R.string.uri_aggiorna_areariservata);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stops the one-off queue so its dispatcher threads end.
						queue.stop();
						Gson gson = new GsonBuilder().create();
						Atleta atleta = gson.fromJson(response, Atleta.class);
						// an empty answer gives no athlete: the page stays empty
						if (atleta == null) return;
						Anagrafica anagrafica = atleta.getAnagrafica();
		    			Iscrizione[] iscrizioni = atleta.getIscrizioni();
		    			
		    			final String testata = "<html><head><meta content='text/html; charset=utf-8'></head>";
		    			
		    			// The inline body style makes the text white over the view's background
		    			// colour.
		    			String testo = testata + "<body style=\"color:#FFF\">";
		    			String anagrafica_text = anagrafica.getHtml(); 
		    			testo = testo + anagrafica_text + "</body></html>";
		    		    // Passing an explicit UTF-8 encoding lets accented characters in the
		    		    // athlete HTML display as text.
		    		    viewText.loadDataWithBaseURL(null, testo, "text/html", "UTF-8", null);
	    				          			
						// Iscrizioni
						if (response != null) {
		     				// Copies the array into an ArrayList, in the same order, because
		     				// IscrizioniAdapter is built from one.
		     				ArrayList<Iscrizione> iscList = new ArrayList<Iscrizione>();
		     				for (int i = 0; i < iscrizioni.length; i++) {
		     					iscList.add(iscrizioni[i]);
		    				}
			        		IscrizioniAdapter myAdapter = new IscrizioniAdapter(C, R.layout.iscrizioni_item, iscList);
			        		listIscrizioni.setAdapter(myAdapter);
						}
						// Certificato Atleta
						pathCertMedico = atleta.getDocumenti().getMedico();
						// For example, a reply with no medical document hides the icon, while a
						// URL shows it and makes it clickable.
						if (pathCertMedico.equalsIgnoreCase("")) {
							imgCertMedico.setVisibility(View.GONE);
						} else {
							imgCertMedico.setVisibility(View.VISIBLE);
						}
	    			}
	    			
	    		}, 
	    		new Response.ErrorListener() {
               	@Override
               	public void onErrorResponse(VolleyError error) {
               		// On failure only a log line is written; the page and list stay empty, and the
               		// button bar stays hidden because no page ever finishes.
               		queue.stop();
               		Log.i("Aggiornamento", "KO2");
               	}
               }
	    	) {
				    @Override
				    protected Map<String, String> getParams() throws AuthFailureError {
				        // Volley sends these as form-encoded fields in the POST body.
				        Map<String, String> params = new HashMap<String, String>();
				        params.put("action", "getAtleta");
				        params.put("atleta", codiceAtleta);
				        return params;
				    }
				};	
		// Uses a 30-second initial timeout together with Volley's default retry count and backoff
		// multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));    
		queue.add(stringRequest);				               
	}


}
