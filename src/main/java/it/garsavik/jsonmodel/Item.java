package it.garsavik.jsonmodel;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.regex.Pattern;

public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	public String summary;
	public String location;
	public Start start;
	public String description;
	public String importante;
	public String  fvg;
	public String recent_created;
	public String recent_updated;
	public String volantino;

	private Pattern coordinatesFinder;

	public Item(String summary, String location, Start start, String description, String importante, String  fvg,
			String recent_created, String recent_updated, String volantino) {
		this.summary=summary;
		this.location=location;
		this.start=start;
		this.description=description;
		this.importante=importante;
		this.fvg=fvg;
		this.recent_created=recent_created;
		this.recent_updated=recent_updated;
		this.volantino=volantino;

		// Matches "lat, lng" with both numbers unsigned and written with a decimal point,
		// optionally inside parentheses.
		coordinatesFinder = Pattern.compile("\\(?(\\s*\\d+\\.\\d+\\,\\s*\\d+\\.\\d+)\\)?",Pattern.MULTILINE);

	}

	public String getSummary() {
		return summary;
	}

	public String getLocationOriginal() {
		return location;
	}

	public Start getStart() {
		return start;
	}

	public String getDescription() {
		return description;
	}

	public String getImportante() {
		return importante;
	}

	public String getFvg() {
		return fvg;
	}

	public String getRecentCreated() {
		return recent_created;

	}

	public String getRecentUpdated() {
		return recent_updated;
	}

	public String getVolantino() {
		return volantino;
	}

	/**
	 * List and text views show only the summary.
	 */
	@Override
	public String toString() {
		return summary;
	}

	public String getLocation() {
		return location;

	}

	/**
	 * Reads the first "(" and first ")" in location, e.g. "Stadio (45.65, 13.77)" gives
	 * LatLng(45.65, 13.77). Returns null when location is null, a parenthesis is missing, "(" is
	 * the first character, ")" comes before "(", the comma is missing, or a number does not parse.
	 */
	public LatLng retrieveEventualCoordinatesFromLocation() {
		LatLng coordinates = null;

		if (location != null) {

			try {

				int pos1 = location.indexOf("(");
				int pos2 = location.indexOf(")");

				// coordinates are expected as "(lat, lng)" inside the location text
				if(pos1>0 && pos2 >0) {
					String[] splittedCoordinates = location.substring(pos1 + 1, pos2).split(",");

					coordinates = new LatLng(Double.parseDouble(splittedCoordinates[0].trim()), Double.parseDouble(splittedCoordinates[1].trim()));
				}

			}
			catch (StringIndexOutOfBoundsException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
				// no usable coordinates: return null
			}

		}

		return coordinates;

	}

}
