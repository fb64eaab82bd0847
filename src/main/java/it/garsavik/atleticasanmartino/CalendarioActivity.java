/*
 * Downloads the event calendar as JSON and lists it, with a search box and menu filters. onCreate
 * wires the list and calls getCalendar. Its Volley callbacks store the raw reply in result and
 * call setFineDownload(0). Menu items later call setFineDownload with filter 1, 2 or 3, which
 * parses the same stored text again instead of downloading it again. setFineDownload hides the
 * spinner and selects the items. When nothing can be parsed it shows a toast and closes the
 * activity; otherwise it builds a new EventsArrayAdapter, which the search view filters. Tapping
 * an event opens EventActivity only while a network connection is active.
 */
package it.garsavik.atleticasanmartino;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import it.garsavik.jsonmodel.Item;

import java.util.ArrayList;

public class CalendarioActivity extends Activity {
	private ListView listView;
	/**
	 * Replaced on each setFineDownload call that finds events, so the search always filters the
	 * most recently shown list.
	 */
	private EventsArrayAdapter calendarArrayAdapter;
	private Context C;
	private AlarmManager alarm;
	/**
	 * Raw text of the last download; it stays null after a failed request, and setFineDownload
	 * treats that as a failed service.
	 */
	private String result;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendario);
		setupActionBar();

		C = this;
		alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

		listView = (ListView) findViewById(R.id.lv_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the event only when isNetworkAvailable reports a connected network;
				// otherwise it just shows a toast.
				if (isNetworkAvailable()) {
					Item item = (Item) listView.getItemAtPosition(position);
					Intent intent = new Intent(C, EventActivity.class);
					// Passing the Item as an intent extra compiles only because Item is
					// Serializable or Parcelable.
					intent.putExtra("event", item);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}

			}

		});

		getCalendar();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// getActionBar exists only from Honeycomb onward, which is the reason for the version
		// check and the TargetApi annotation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Show the Up button in the action bar.
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calendario, menu);
		// Associate searchable configuration with the SearchView
		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView =
				(SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Shows the search field expanded at once rather than collapsed to an icon.
		searchView.setIconifiedByDefault(false);

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				// this is your adapter that will be filtered; there is none before the first events arrive
				if (calendarArrayAdapter != null) calendarArrayAdapter.getFilter().filter(newText);
				return true;
			}

			public boolean onQueryTextSubmit(String query) {
				// this is your adapter that will be filtered
				if (calendarArrayAdapter != null) calendarArrayAdapter.getFilter().filter(query);
				// Returning true marks the submit as handled, so the SearchView does not launch
				// its default search intent.
				return true;
			}
		};
		searchView.setOnQueryTextListener(textChangeListener);




		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Filter codes passed to setFineDownload: 1 keeps FVG events, 2 keeps recently created
		// ones, 3 keeps recently updated ones; 0 (all) comes only from the download callbacks.
		boolean risultato = true;
		switch (item.getItemId()) {
		case R.id.action_fvg:
			setFineDownload(1);
			break;
		case R.id.action_nuovi:
			setFineDownload(2);
			break;
		case R.id.action_modificati:
			setFineDownload(3);
			break;
		default:
			// Other items, including the Up button enabled in setupActionBar, go to Activity's
			// default handling.
			risultato = super.onOptionsItemSelected(item);
		}
		return risultato; 
	}

	public void getCalendar() {
		// A new queue for this single request; each callback stops it.
		final RequestQueue queue = Volley.newRequestQueue(C);   
		// Appends the calendar document name to the document endpoint.
		String url = this.getString(R.string.url_getDoc) + C.getString(R.string.doc_calendario);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				queue.stop();
				// Kept so the menu filters can re-filter the same data later without another
				// download.
				result = response;

				// Fine download
				setFineDownload(0);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
				Log.i("Aggiornamento Txt","Aggiornamento NON riuscito !");
				// result is still null: toast and close
				setFineDownload(0);
			}
		}) { 
		};
		queue.add(stringRequest);               

	}

	protected void setFineDownload(Integer filtro) {
		View spinner = findViewById(R.id.spinner);
		// Hidden on every outcome, whether the download succeeded, failed or only a filter
		// changed.
		spinner.setVisibility(View.GONE);

		Gson gson = new GsonBuilder().create();
		it.garsavik.jsonmodel.Response response = null;
		try {
			// Gson returns null for a null string, so a failed download also leaves response null
			// without reaching the catch.
			response = gson.fromJson(result, it.garsavik.jsonmodel.Response.class);
		} catch (JsonSyntaxException e) {
			// testo non interpretabile: response resta null
		}

		Item[] items = null;
		if (response != null) {
			// With filter 0 the parsed array is shown as it is, including its order.
			if (filtro == 0) {
				// NESSUN FILTRO (TUTTI)
				items = response.items;
			} else {
				// Two passes with identical tests: the first counts matches to size the array, the
				// second fills it; e.g. 10 events of which 3 have fvg "1" give a 3-element array
				// under filter 1. Any change to one test must be made in both passes.
				Integer tot = 0;
				// COUNT EVENTI DA VISUALIZZARE IN BASE A FILTRO
				for (int i = 0; i < response.items.length; i++) {
					Boolean aggiungi = false;					
					// MOSTRA SOLO FVG
					if (filtro == 1) {
						// Flags are compared without regard to case: fvg against "1", recent
						// created or updated against "S".
						if (response.items[i].getFvg().equalsIgnoreCase("1")) {
							aggiungi = true;
						}
					}
					// MOSTRA SOLO i NUOVI
					if (filtro == 2) {
						if (response.items[i].getRecentCreated().equalsIgnoreCase("S")) {
							aggiungi = true;
						}
					}
					// MOSTRA SOLO I MODIFICATI
					if (filtro == 3) {
						if (response.items[i].getRecentUpdated().equalsIgnoreCase("S")) {
							aggiungi = true;
						}
					}
					if (aggiungi) {
						tot++;
					}
				}
				
				// ARRAY EVENTI DA VISUALIZZARE IN BASE A FILTRO
				Item[] e = new Item[tot];
				// Reset so the count becomes the write index for the fill pass.
				tot = 0;
				for (int i = 0; i < response.items.length; i++) {
					Boolean aggiungi = false;					
					// MOSTRA SOLO FVG
					if (filtro == 1) {
						if (response.items[i].getFvg().equalsIgnoreCase("1")) {
							aggiungi = true;
						}
					}
					// MOSTRA SOLO i NUOVI
					if (filtro == 2) {
						if (response.items[i].getRecentCreated().equalsIgnoreCase("S")) {
							aggiungi = true;
						}
					}
					// MOSTRA SOLO I MODIFICATI
					if (filtro == 3) {
						if (response.items[i].getRecentUpdated().equalsIgnoreCase("S")) {
							aggiungi = true;
						}
					}
					if (aggiungi) {
						// Each match is copied into a new Item built from the source's fields
						// rather than shared with the parsed array.
						e[tot] = new Item(response.items[i].getSummary(),
								response.items[i].getLocationOriginal(),
								response.items[i].getStart(),
								response.items[i].getDescription(),
								response.items[i].getImportante(),
								response.items[i].getFvg(),
								response.items[i].getRecentCreated(),
								response.items[i].getRecentUpdated(),
								response.items[i].getVolantino());
						tot++;
					}
				}
				items = e;
			}
		}		

		// Reached when there is no parsed response, or when an unfiltered response has no items
		// array; the toast is shown and the activity closes.
		if (items == null) {
			// Servizio KO
			Toast.makeText(getApplicationContext(),
					R.string.event_list_network_error, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// SERVIZIO OK
			if (items.length >0) {
				ArrayList<Item> eventsList = setAlarms(items);
				calendarArrayAdapter = new EventsArrayAdapter(this, R.layout.calendar_item, eventsList);
				listView.setAdapter(calendarArrayAdapter);
				listView.setVisibility(View.VISIBLE);

			} else {
				// An empty result, such as a filter that matches nothing, only hides the list and
				// does not close the activity.
				listView.setVisibility(View.INVISIBLE);
			}
		}		       	
	}

	/**
	 * Only copies the array into an ArrayList in the same order for the adapter; it schedules
	 * nothing.
	 */
	public ArrayList<Item> setAlarms(Item[] items) {
		ArrayList<Item> eventsList = new ArrayList<Item>();
		for (int i = 0; i < items.length; i++) {
			eventsList.add(items[i]);
		}

		return eventsList;
	}

	private boolean isNetworkAvailable() {	    
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the null check
		// has to come before isConnected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


}
