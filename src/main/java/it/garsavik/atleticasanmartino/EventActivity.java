/*
 * Shows one event received as the serializable "event" extra: title, start, location text and an
 * HTML description in a WebView, with an optional red flyer link. onCreate also finds map
 * coordinates, first from the event itself and then by geocoding the location text. A geocoder
 * failure sets notFoundLocation, which later empties the options menu. The map menu action passes
 * the coordinates to an external viewer through a geo: URI. The menu callbacks read fields that
 * only onCreate sets, so they rely on running after it.
 */
package it.garsavik.atleticasanmartino;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import it.garsavik.jsonmodel.Item;

import java.io.IOException;
import java.util.List;

public class EventActivity extends FragmentActivity implements OnMapReadyCallback {

	private Item event;
	private LatLng coordinates;
	/**
	 * Boxed Boolean that onPrepareOptionsMenu unboxes, so onCreate must assign it before the menu
	 * is prepared.
	 */
	private Boolean notFoundLocation;
	static final int MY_PERMISSIONS_REQUEST_MAP = 1;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        Intent intent = getIntent();
        // The key "event" must match the extra that NotificheActivity puts on the intent it
        // builds.
        event = (Item) intent.getSerializableExtra("event");
        
        TextView tvTitle = (TextView) findViewById(R.id.tv_eventName);
        tvTitle.setText(event.summary);
        
        TextView tvDate = (TextView) findViewById(R.id.tv_eventDate);
        tvDate.setText(event.start.toString());
        
        String location = event.getLocation();
        TextView tvLocation = (TextView) findViewById(R.id.tv_eventLocation);
        tvLocation.setText(location);
        
        WebView tvDescription = (WebView) findViewById(R.id.tv_eventDescription);
        tvDescription.setBackgroundColor(Color.TRANSPARENT);
        
     // costruisco le stringhe
    	String testata="<html><head><meta content='text/html; charset=utf-8'></head>";
    	testata+="<body style='color:#ffffff;'><font size=\"3\">";
    			
    	// A missing description becomes empty so that the concatenation below never inserts the
    	// text "null".
    	String descrizione=event.getDescription();
    	if (descrizione==null)
    		descrizione="";
    	
		String volantino=event.getVolantino();
		
		// "N", in any case, means the event has no flyer; any other value is used as is as the
		// link target.
		if (volantino.equalsIgnoreCase("N"))
			volantino="";
		else
			volantino="<font size=\"5\"><a href='"+volantino+"' style='color:red;'>VOLANTINO</a></font>";
		
		//l'html ignora le interruzioni di riga, quindi andiamo a cercare eventuali "\n" e li sostituiamo e mettiamo i <br />
		descrizione="<i>"+descrizione.replaceAll("(\r\n|\n)", "<br />")+"</i>";

		String testo=testata+descrizione+volantino+"</body></html>";
        tvDescription.loadDataWithBaseURL(null, testo, "text/html", "UTF-8", null);
        
        // Coordinates stored in the event take priority; geocoding runs only when this returns
        // null and there is location text.
        coordinates=event.retrieveEventualCoordinatesFromLocation();
        
        notFoundLocation=false;
        
        if (coordinates==null && location!=null)
        {
        	// posso impostare i parametri solo nel caso in cui non siano state trovate coordinate nel file json nel campo gps
                Geocoder geocoder = new Geocoder(this);
                List<Address> addresses = null;
                try
                {
					// Asks for at most one match. An IOException leaves addresses null, which the
					// check below treats as a network failure.
					addresses = geocoder.getFromLocationName(location, 1);
				}
                catch (IOException e)
                {
					e.printStackTrace();
				}
                
                // An empty list means no match was found: coordinates stay null but
                // notFoundLocation stays false, so the menu remains and lanciaMappa shows the
                // toast.
                if (addresses!=null)
                {
	                if (addresses.size() > 0)
	                {
		                double latitude= addresses.get(0).getLatitude();
		                double longitude= addresses.get(0).getLongitude();
		                coordinates=new LatLng(latitude, longitude);
	                }
                }
                else
                {
                	notFoundLocation=true;
    				Toast.makeText(getApplicationContext(), R.string.map_position_network_error, Toast.LENGTH_LONG).show();
                }	
        }
    }
    
    
    //funzione che si occupa di creare il menu in alto
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    
    //funzione che si occupa di creare solo le opzioni attive
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is emptied only after a geocoder failure, not when an address simply has no
        // match.
        if (notFoundLocation)
        	menu.clear();
        return true;
    }
    
    //funzione che si occupa di creare le azioni quando vengono premute le opzioni del menu in alto
    @Override 
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
            case R.id.action_mappa:
                lanciaMappa();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
	//funzione che serve per lanciare l'applicazione esterna per la mappa
    private void lanciaMappa()
    {
        Uri uri = Uri.parse("");
    	if (coordinates!=null)
    	{
            String dove=Double.toString(coordinates.latitude)+","+Double.toString(coordinates.longitude);
	        // The coordinates become the query of a geo URI, e.g. latitude 45.5 and longitude
	        // 13.25 give "geo:0,0?q=45.5,13.25".
	        uri = Uri.parse("geo:0,0?q="+dove);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        // If no installed app handles geo URIs, nothing is started and nothing is shown.
	        if (intent.resolveActivity(getPackageManager()) != null)
	            startActivity(intent);
    	}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.map_position_network_error, Toast.LENGTH_LONG).show();
		}
    }

     @Override
     protected void onResume() {
           super.onResume();
           if (coordinates!=null) {
       }
      }


	@Override
	public void onMapReady(GoogleMap map) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
	}

   
}
