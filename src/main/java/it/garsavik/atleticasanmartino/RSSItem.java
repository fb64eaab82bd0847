/*
 * Holds one news item's title and description, and reads a whole RSS feed into a list of them with
 * an XML pull parser, adding an item each time an item element closes.
 */
package it.garsavik.atleticasanmartino;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class RSSItem {
	private String title;
	private String description;

	RSSItem(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Reads the title and description of each item of the RSS feed at feedUrl. On an error it
	 * returns the items read so far, none when the feed can't be read; never null.
	 */
	public static ArrayList<RSSItem> getRSSItems(String feedUrl) {
		ArrayList<RSSItem> rssItems = new ArrayList<RSSItem>();
		try (InputStream in = new URL(feedUrl).openStream()) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			// title doubles as the "inside an item" flag. It stays null outside item elements, so
			// the channel's own title is skipped. Each item start resets both fields to empty, so
			// an item lacking a title or description gets an empty one.
			String title = null;
			String description = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equals("item")) {
						title = "";
						description = "";
					} else if (title != null && parser.getName().equals("title")) {
						// nextText leaves the parser on the title's end tag, so the loop's next()
						// moves past it.
						title = parser.nextText();
					} else if (title != null && parser.getName().equals("description")) {
						description = parser.nextText();
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
					rssItems.add(new RSSItem(title, description));
					// With title null again, title and description elements are ignored until the
					// next item opens.
					title = null;
				}
			}
		} catch (IOException | XmlPullParserException e) {
			Log.e("RSSItem", "Feed non leggibile: " + e);
		}
		return rssItems;
	}
}
