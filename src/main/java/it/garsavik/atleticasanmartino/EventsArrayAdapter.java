/*
 * Adapts events for a filterable list. It keeps two references: originalData, the full list, and
 * filteredData, the list that getCount and getItem read, so list positions always refer to the
 * current filtered view. ItemFilter matches the query without regard to case against each event's
 * summary and location, then swaps in a new list and refreshes the view. getView builds or reuses
 * a row, shows the badge icons from string flags, colours the title by priority and fills the date
 * icons through DateManager with the Italian locale.
 */
package it.garsavik.atleticasanmartino;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.garsavik.jsonmodel.Item;
import it.garsavik.utility.DateManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//custom adapter filtrabile per la lista degli eventi
public class EventsArrayAdapter extends ArrayAdapter<Item> implements Filterable 
{
	/**
	 * Both references start as the same list passed to the constructor. Filtering only replaces
	 * filteredData with a new list and never changes originalData, so every search starts again
	 * from the full set.
	 */
	private List<Item> originalData = null;
    private List<Item> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
	private Context C;
	int resource;
	//per la formattazione della data
	Locale locale=Locale.ITALY;


    public EventsArrayAdapter(Context context, int resource, List<Item> objects)
    {
		super(context, resource, objects);
        this.filteredData = objects;
        this.originalData = objects;
        this.resource=resource;
        this.C = context;
    }

    @Override
    public int getCount()
    {
        return this.filteredData.size();
    }

    @Override
    public Item getItem(int position)
    {
        return this.filteredData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so the same event gets a different id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout itemView;
        if (convertView == null)
        {
        	// A new row is a fresh LinearLayout with the resource inflated into it. The cast to
        	// LinearLayout for reused rows holds because every row is created here.
        	itemView = new LinearLayout(getContext());

        	LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(this.resource, itemView, true);
        }
        else
        {
            itemView = (LinearLayout) convertView;
        }

        Item currentItem = getItem(position);
        
        
        //va a gestire l'immagine che indica l'elemento speciale
		ImageView imgSpecial= (ImageView)itemView.findViewById(R.id.img_special);
     	// "S" (any case) marks a recently created event; any other value hides the badge.
     	if (currentItem.getRecentCreated().equalsIgnoreCase("S"))
     		imgSpecial.setVisibility(View.VISIBLE);
     	else
     		imgSpecial.setVisibility(View.GONE);
     	
    	//va a gestire l'immagine che indica la presenza di un volantino
		ImageView imgVolantino= (ImageView)itemView.findViewById(R.id.img_volantino);
     	// "N" means no flyer; any other value shows the flyer icon.
     	if (currentItem.getVolantino().equalsIgnoreCase("N")) 
     		imgVolantino.setVisibility(View.GONE);
     	else
     		imgVolantino.setVisibility(View.VISIBLE);
     	
        TextView tvEventTitle = (TextView) itemView.findViewById(R.id.tv_eventTitle);
        
        String titolo=currentItem.summary;
        tvEventTitle.setText(titolo);
        
        //sfruttiamo il settaggio del colore per aiutarci ad individuare il titolo delle gare dei nostri atleti
        if (currentItem.importante.equalsIgnoreCase("1"))
        {
        	tvEventTitle.setTextColor(C.getResources().getColor(R.color.eventImportante));
        }
        else
        {
	        if (currentItem.fvg.equalsIgnoreCase("1"))
	        	tvEventTitle.setTextColor(C.getResources().getColor(R.color.eventFvg));
	        else
	        	tvEventTitle.setTextColor(C.getResources().getColor(R.color.eventNormale));
        }
        
        // a partire dalla data ho recuperato mese anno e giorno
        String dataS=currentItem.start.dateTime;
		// A start string that cannot be parsed gives null, which is handled just below.
		Date data=DateManager.convertDate(dataS, locale);
        
	    TextView tvEventDate = (TextView) itemView.findViewById(R.id.tv_eventDate);
	    TextView tv_icon_month = (TextView) itemView.findViewById(R.id.tv_icon_month);
	    TextView tv_icon_year = (TextView) itemView.findViewById(R.id.tv_icon_year);
	    TextView tv_icon_day = (TextView) itemView.findViewById(R.id.tv_icon_day);
	    if (data == null) {
	    	// text that is not a date is shown as written, with no icon
	    	tvEventDate.setText(dataS);
	    	tv_icon_month.setText("");
	    	tv_icon_year.setText("");
	    	tv_icon_day.setText("");
	    	return itemView;
	    }
    
	    String giornoS=DateManager.getDay(data, true, locale);
	    String meseS=DateManager.getMonthInLetters(data, locale);
		String annoS=DateManager.getYear(data,locale);

	    // The month icon keeps the first three letters in capitals, e.g. "settembre" becomes
	    // "SET". This assumes the month name has at least three letters.
	    tv_icon_month.setText(meseS.substring(0,3).toUpperCase(locale));
	    tv_icon_year.setText(annoS);
	    tv_icon_day.setText(giornoS);
	    
		// Full line: day, month name, year, then "ore" and hour:minute, with padding as
		// DateManager returns it.
		tvEventDate.setText(giornoS+" "+DateManager.getMonthInLetters(data,locale) + " " + annoS + ", ore " + DateManager.getHour(data,locale)+":"+DateManager.getMinute( data,locale));

        return itemView;
    }

    @Override
    public Filter getFilter() 
    {
		return mFilter;
    }

    private class ItemFilter extends Filter
    {
		@Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results=new FilterResults();

			// We implement here the filter logic
			String filterString = constraint.toString().toLowerCase();
            List<Item> list = originalData;
            int count = list.size();

            final ArrayList<Item> nlist = new ArrayList<Item>(count);

            String filterableString1;
            String filterableString2;
            
            for (int i = 0; i<count; i++) 
            {
            	
                filterableString1 = list.get(i).getSummary();
                filterableString2 = list.get(i).getLocation();
                
                // An event is kept if the query appears in either its summary or its location.
                if (filterableString1.toLowerCase().contains(filterString) || filterableString2.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // publishResults runs on the UI thread, so the shown list is replaced there and then
            // redrawn.
            filteredData = (ArrayList<Item>) results.values;
            notifyDataSetChanged();
        }
    }
}
