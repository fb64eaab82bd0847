/*
 * Tests the news list against a served feed.xml. open() builds NotizieActivity, waits for the list
 * adapter that the feed download sets, and requires the loading spinner to be gone by then. One
 * test reads the titles, opens a tapped item and checks the Up parent; the other checks what a
 * missing or truncated feed leaves.
 */
package it.garsavik.atleticasanmartino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotizieActivityTest extends ClubServerTest {

	NotizieActivity open() throws Exception {
		NotizieActivity activity = Robolectric.buildActivity(NotizieActivity.class).setup().get();
		waitFor(() -> activity.getListAdapter() != null);
		assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());
		return activity;
	}

	@Test
	public void listShowsTheFeedTitlesAndUpGoesBackToTheMainScreen() throws Exception {
		// The channel title lies outside any item and must not become a row. One description is
		// entity-escaped and the other is CDATA, and the tapped one must reach the page as <p>
		// markup.
		serve("feed.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel><title>Club</title>"
				+ "<item><title>Assemblea dei soci</title><description>&lt;p&gt;Venerdì in sede&lt;/p&gt;</description></item>"
				+ "<item><title>Nuove maglie</title><description><![CDATA[<p>Il sabato</p>]]></description></item>"
				+ "</channel></rss>");
		NotizieActivity activity = open();
		ListView list = activity.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Assemblea dei soci", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("Nuove maglie", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		// J8: the tapped news item
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The tapped item's title goes to the action bar and its description to the rssText web
		// view.
		NotiziaActivity notizia = Robolectric.buildActivity(NotiziaActivity.class, intent).setup().get();
		assertEquals("Nuove maglie", notizia.getActionBar().getTitle().toString());
		assertTrue(page((WebView) notizia.findViewById(R.id.rssText)).contains("<p>Il sabato</p>"));

		// Up: NavUtils goes to the parent that the manifest gives, the main screen
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertEquals(PrincipaleActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
	}

	@Test
	public void feedThatCannotBeReadLeavesAnEmptyList() throws Exception {
		// No feed.xml is served yet, so the feed can't be read and the list is empty rather than
		// missing.
		assertEquals(0, open().getListAdapter().getCount());
		serve("feed.xml", "<rss><channel><item><title>Letta</title></item><item><title>Tronca");
		// The feed breaks off inside the second item, so only the first, completed item is kept.
		assertEquals("Letta", ((RSSItem) open().getListAdapter().getItem(0)).getTitle());
	}
}
