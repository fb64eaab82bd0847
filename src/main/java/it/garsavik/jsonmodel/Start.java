/*
 * Keeps a date-time string as received and renders it in Italian through DateManager. When the
 * text does not parse, it falls back to the raw text.
 */
package it.garsavik.jsonmodel;

import it.garsavik.utility.DateManager;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class Start implements Serializable {

    public String dateTime;

    public Start(String dateTime) {
        this.dateTime=dateTime;
    }

    @Override
    public String toString() {

        Locale IT= Locale.ITALY;

        Date dateConverted = DateManager.convertDate(dateTime,IT);
        // text that is not a date is shown as written
        if (dateConverted == null) return dateTime;

        String weekDay = DateManager.getWeekDay(dateConverted, IT);
        String monthInLetters = DateManager.getMonthInLetters(dateConverted,IT);
        String year = DateManager.getYear(dateConverted,IT);

        String hour = DateManager.getHour(dateConverted,IT);
        String minute = DateManager.getMinute(dateConverted,IT);

        // For example, "2019-03-17T09:30:00+01:00" gives "domenica 17 marzo 2019, ore 09.30": the
        // day is unpadded, while the hour and minute always have two digits.
        return weekDay + " " + DateManager.getDay(dateConverted, false,IT) + " " + monthInLetters + " " + year + ", ore " + hour + "." + minute;

    }
}
