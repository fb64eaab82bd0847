/*
 * Tests the calendar screen, and the event detail it opens, against a served
 * documenti/calendario.json of three events that differ in every flag. open() builds
 * CalendarioActivity and waits for its download to set the list adapter. summaries() reads the
 * list back as "summary;" entries, so filters and searches can be checked as one string.
 * tapEvent() taps a row and builds EventActivity from the intent the tap started. Some tests serve
 * another calendar first, to cover unreadable dates, a broken download and an empty list.
 */
package it.garsavik.atleticasanmartino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import it.garsavik.jsonmodel.Item;

public class CalendarioActivityTest extends ClubServerTest {
	CalendarioActivity activity;
	ListView listView;

	@Before
	public void serveCalendar() throws Exception {
		// The first event is importante and fvg, new, with a volantino and coordinates in its
		// location. The second is fvg and updated, and the third has no flag set. Each flag
		// therefore has one event that holds it and one that doesn't.
		serve("documenti/calendario.json", calendar(
				event("Coppa Pordenone cross", "Stadio (45.65, 13.77)", "2027-03-14T09:30:00+01:00", "1", "1", "S", "N", "http://www.running-club.example/v.pdf"),
				event("Maratonina", "Udine", "2027-04-04T10:00:00+02:00", "0", "1", "N", "S", "N"),
				event("Corsa in montagna", "Cortina", "2027-07-18T08:00:00+02:00", "0", "0", "N", "N", "N")));
	}

	void open() throws Exception {
		activity = Robolectric.buildActivity(CalendarioActivity.class).setup().get();
		listView = (ListView) activity.findViewById(R.id.lv_listView);
		// The adapter is set once the download answers, and waitFor pumps the main looper until
		// then.
		waitFor(() -> listView.getAdapter() != null);
	}

	String summaries() {
		ListAdapter adapter = listView.getAdapter();
		StringBuilder summaries = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			summaries.append(((Item) adapter.getItem(i)).summary).append(";");
		}
		return summaries.toString();
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheDownloadedEvents() throws Exception {
		open();
		assertEquals("Coppa Pordenone cross;Maratonina;Corsa in montagna;", summaries());

		View row = listView.getAdapter().getView(0, null, listView);
		// The date icon shows the month as a three-letter capital abbreviation, then the day and
		// the year, each in its own view.
		assertEquals("MAR", text(row, R.id.tv_icon_month));
		assertEquals("14", text(row, R.id.tv_icon_day));
		assertEquals("2027", text(row, R.id.tv_icon_year));
		assertEquals("14 marzo 2027, ore 09:30", text(row, R.id.tv_eventDate));
		// Title colour follows the flags: importante gives eventImportante, fvg alone gives
		// eventFvg, and neither gives eventNormale.
		assertEquals(activity.getResources().getColor(R.color.eventImportante), ((TextView) row.findViewById(R.id.tv_eventTitle)).getCurrentTextColor());
		// The first row shows img_special and img_volantino. The second row lacks the first's
		// importante and new flags and its volantino, and hides both images.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_special).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_volantino).getVisibility());

		row = listView.getAdapter().getView(1, null, listView);
		assertEquals(activity.getResources().getColor(R.color.eventFvg), ((TextView) row.findViewById(R.id.tv_eventTitle)).getCurrentTextColor());
		assertEquals(View.GONE, row.findViewById(R.id.img_special).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.img_volantino).getVisibility());
		row = listView.getAdapter().getView(2, null, listView);
		assertEquals(activity.getResources().getColor(R.color.eventNormale), ((TextView) row.findViewById(R.id.tv_eventTitle)).getCurrentTextColor());
	}

	@Test
	public void searchKeepsTheEventsWhoseSummaryOrLocationHoldsTheText() throws Exception {
		open();
		SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
		// Matching ignores case and looks at both summary and location. "UDINE" finds only the
		// Maratonina location, and "corsa" only the Corsa in montagna title. waitFor is used
		// because the filtered list may arrive later.
		searchView.setQuery("UDINE", false);
		waitFor(() -> summaries().equals("Maratonina;"));
		searchView.setQuery("corsa", false);
		waitFor(() -> summaries().equals("Corsa in montagna;"));
	}

	@Test
	public void menuFiltersKeepOnlyTheirEvents() throws Exception {
		open();
		// Each filter starts from the full list, not from the previous result: modificati finds
		// Maratonina after nuovi had left only the cross.
		shadowOf(activity).clickMenuItem(R.id.action_fvg);
		assertEquals("Coppa Pordenone cross;Maratonina;", summaries());
		shadowOf(activity).clickMenuItem(R.id.action_nuovi);
		assertEquals("Coppa Pordenone cross;", summaries());
		shadowOf(activity).clickMenuItem(R.id.action_modificati);
		assertEquals("Maratonina;", summaries());
	}

	EventActivity tapEvent(int position) throws Exception {
		open();
		// The row view is null here, and both position and id are the row index.
		listView.performItemClick(null, position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EventActivity.class, intent).setup().get();
	}

	@Test
	public void tappingAnEventOpensItsDetail() throws Exception {
		EventActivity event = tapEvent(0);
		assertEquals("Coppa Pordenone cross", ((TextView) event.findViewById(R.id.tv_eventName)).getText().toString());
		// Unlike the list row, the detail date adds the weekday and writes the time with a dot.
		assertEquals("domenica 14 marzo 2027, ore 09.30", ((TextView) event.findViewById(R.id.tv_eventDate)).getText().toString());
		assertEquals("Stadio (45.65, 13.77)", ((TextView) event.findViewById(R.id.tv_eventLocation)).getText().toString());
		String page = page((WebView) event.findViewById(R.id.tv_eventDescription));
		// The description's newline becomes <br /> inside italics, and a volantino URL becomes a
		// red VOLANTINO link.
		assertTrue(page.contains("<i>Ritrovo alle 8<br />Partenza alle 9</i>"));
		assertTrue(page.contains("<a href='http://www.running-club.example/v.pdf' style='color:red;'>VOLANTINO</a>"));
	}

	@Test
	public void eventWithAnUnreadableDateOrPlaceShowsThemAsWritten() throws Exception {
		// A date without the T separator and an offset isn't parsed, and "(2)" holds no
		// coordinates, so both must come through exactly as typed.
		serve("documenti/calendario.json", calendar(
				event("Staffetta", "Campo sportivo (2)", "2027-05-01 09:00:00", "0", "1", "N", "N", "N")));
		EventActivity event = tapEvent(0);
		assertEquals("2027-05-01 09:00:00", text(listView.getAdapter().getView(0, null, listView), R.id.tv_eventDate));
		assertEquals("2027-05-01 09:00:00", ((TextView) event.findViewById(R.id.tv_eventDate)).getText().toString());
		assertEquals("Campo sportivo (2)", ((TextView) event.findViewById(R.id.tv_eventLocation)).getText().toString());
	}

	@Test
	public void tappingAnEventOfflineShowsTheNetworkToast() throws Exception {
		open();
		// With no active network, the tap must start nothing and only show the network_error
		// toast.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		listView.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapOpensAGeoViewWithTheCoordinatesInTheLocation() throws Exception {
		// a maps app that shows geo: addresses
		ComponentName maps = new ComponentName("maps.example", "maps.example.MapActivity");
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.addActivityIfNotPresent(maps);
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		// Registering this filter makes a geo: VIEW intent resolve to an activity.
		packageManager.addIntentFilterForActivity(maps, geo);

		EventActivity event = tapEvent(0);
		shadowOf(event).clickMenuItem(R.id.action_mappa);
		Intent map = shadowOf(event).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The pair inside the location's parentheses goes into the query of a geo:0,0 URI.
		assertEquals("geo:0,0?q=45.65,13.77", map.getDataString());

		// no coordinates, and no answer from the Geocoder here
		event = tapEvent(2);
		shadowOf(event).clickMenuItem(R.id.action_mappa);
		assertNull(shadowOf(event).getNextStartedActivity());
		assertEquals(event.getString(R.string.map_position_network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unparsableCalendarClosesTheScreenWithItsToast() throws Exception {
		serve("documenti/calendario.json", "<html><body>Errore interno</body></html>");
		activity = Robolectric.buildActivity(CalendarioActivity.class).setup().get();
		// A body that isn't calendar JSON must finish the screen, and waitFor gives the download
		// time to fail.
		waitFor(() -> activity.isFinishing());
		assertEquals(activity.getString(R.string.event_list_network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyCalendarHidesTheList() throws Exception {
		serve("documenti/calendario.json", calendar());
		activity = Robolectric.buildActivity(CalendarioActivity.class).setup().get();
		listView = (ListView) activity.findViewById(R.id.lv_listView);
		// An empty items array hides the list rather than closing the screen.
		waitFor(() -> listView.getVisibility() == View.INVISIBLE);
		assertFalse(activity.isFinishing());
		// a search typed now finds nothing to filter
		((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("cross", false);
		// The search has nothing to filter, and it must not close the screen either.
		assertFalse(activity.isFinishing());
	}
}
