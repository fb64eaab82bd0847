/*
 * Shows a single news item. The title comes from the "rss_titolo" extra and goes in the action
 * bar; the body comes from "rss_testo" and is shown as white, justified HTML in a transparent
 * WebView.
 */
package it.garsavik.atleticasanmartino;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotiziaActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notizia);

        WebView viewWeb = (WebView)findViewById(R.id.rssText);
        viewWeb.setBackgroundColor(Color.TRANSPARENT);
        
        Bundle extras=getIntent().getExtras();
		String rss_titolo=extras.getString("rss_titolo");
		String rss_testo =extras.getString("rss_testo");

        // The feed text is inserted as raw HTML, so markup in the description is rendered, not
        // shown as text.
        String rssTextHtml = "<head></head><body text='#FFFFFF' align='justify'><font size='3'>"+rss_testo+"</font></body>";
        
        viewWeb.loadDataWithBaseURL(null, rssTextHtml, "text/html", "utf-8", null);
        
        // The action bar exists only from Honeycomb onwards, so on older devices the title is not
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  getActionBar().setTitle(rss_titolo);
    }

 
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notizia, menu);
        return true;
    }
    
}
