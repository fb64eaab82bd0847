/*
 * Shows each RSSItem of the news list as a single text row holding its title.
 */
package it.garsavik.atleticasanmartino;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

//adapter della lista delle notizie: il titolo di ciascuna
public class CustomAdapter extends ArrayAdapter<RSSItem> {

	public CustomAdapter(Context context, int resource, ArrayList<RSSItem> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inherited getView inflates or reuses a row from the constructor's resource, whose
		// root must be a TextView for this cast. It fills in toString(), which RSSItem doesn't
		// override, so the title is set over it.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getTitle());
		return view;
	}
}
