/*
 * Lists news items from an RSS feed. onCreate starts DownloadFeed, which fetches and parses the
 * feed on a background thread. onPostExecute, back on the UI thread, hides the spinner, copies the
 * results into RSSItems and attaches a new CustomAdapter over that list. Tapping a row opens
 * NotiziaActivity with that item's title and description as extras. The Up button returns to the
 * parent activity declared for this one.
 */
package it.garsavik.atleticasanmartino;

import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class NotizieActivity extends ListActivity
{
    /**
     * doInBackground reads this field, not its urls argument, so it must be set before execute is
     * called.
     */
    String feedUrl = "";
    ListView rssListView = null;
    ArrayList<RSSItem> RSSItems = new ArrayList<RSSItem>();
    CustomAdapter array_adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notizie);
        setupActionBar();

        feedUrl = "http://www.running-club.example?format=feed&type=rss";
        // Runs on a background thread, so onCreate returns while the spinner stays visible.
        new DownloadFeed().execute(feedUrl);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	super.onListItemClick(l, v, position, id);
    	
    	// The adapter returns RSSItem objects, so the cast matches what CustomAdapter was built
    	// with.
    	RSSItem rssObject = (RSSItem)getListAdapter().getItem(position);
    	
    	Intent intent = new Intent(this, NotiziaActivity.class);
    	 
    	 
    	intent.putExtra("rss_titolo", rssObject.getTitle());
    	intent.putExtra("rss_testo", rssObject.getDescription());
    	 
    	 
    	startActivity(intent);
	}

    private class DownloadFeed extends AsyncTask<String, Void, ArrayList<RSSItem>>
    {
        @Override
        protected ArrayList<RSSItem> doInBackground(String... urls)
        {
            // Network fetch and parsing happen here, off the UI thread.
            ArrayList<RSSItem> newItems = RSSItem.getRSSItems(feedUrl);
            return newItems;
        }

        @Override
        protected void onPostExecute(ArrayList<RSSItem> result)
        {
            // The spinner is hidden once the download finishes, whether or not any items came
            // back.
            findViewById(R.id.spinner).setVisibility(View.GONE);
            // RSSItems is filled before the adapter is created so the adapter starts with the new
            // items.
            refreshRSSList(result);
            array_adapter = new CustomAdapter(getApplicationContext(), R.layout.list_item, RSSItems);
            setListAdapter(array_adapter);
        }
    }

    private void refreshRSSList(ArrayList<RSSItem> newItems)
    {
        // The list is cleared and refilled in place, so the RSSItems object itself never changes.
        RSSItems.clear();
        RSSItems.addAll(newItems);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar()
    {
        // The Up arrow is shown only on API levels that have an action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notizie, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this one, within the same task.
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }    
}
