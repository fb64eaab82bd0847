/*
 * Binds each Iscrizione of a list to a row inflated from the given layout, putting its event in
 * tv_evento and its description in tv_des.
 */
package it.garsavik.atleticasanmartino;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.garsavik.jsonmodel.Iscrizione;

import java.util.ArrayList;

//adapter della lista delle iscrizioni dell'atleta: evento e descrizione
public class IscrizioniAdapter extends ArrayAdapter<Iscrizione> {
	/**
	 * Kept because getView inflates rows itself instead of calling the inherited getView.
	 */
	private int resource;

	public IscrizioniAdapter(Context context, int resource, ArrayList<Iscrizione> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// A recycled row already holds both TextViews, so only a missing row is inflated. Passing
		// false leaves the row unattached, so the ListView can add it.
		if (itemView == null) {
			itemView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		Iscrizione iscrizione = getItem(position);
		((TextView) itemView.findViewById(R.id.tv_evento)).setText(iscrizione.getEvento());
		((TextView) itemView.findViewById(R.id.tv_des)).setText(iscrizione.getDes());
		return itemView;
	}
}
