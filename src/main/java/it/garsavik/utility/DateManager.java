/*
 * Static helpers that parse ISO-style date-times and format single fields of a Date under a given
 * Locale. Each method builds its own SimpleDateFormat, so no formatter instance is shared between
 * callers or threads. convertDate and getCurrentRFC3339DateTime handle the text form: the first
 * reads "yyyy-MM-ddTHH:mm:ss" with an optional offset, and the second writes that form with a
 * colon in the offset.
 */
package it.garsavik.utility;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateManager {

	/**
	 * The offset is discarded rather than applied, so the wall-clock time is read in the default
	 * time zone. Parsing ignores trailing text such as "Z", while a date-only string fails and
	 * yields null.
	 */
	public static Date convertDate(String dataOra, Locale locale) {
		// strip the trailing timezone offset (e.g. "+01:00")
		String dataOraClean = dataOra.replaceAll("[\\+-]\\d\\d:\\d\\d$", "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",locale);
		Date data = null;
		try {
			data = format.parse(dataOraClean);
		} catch (ParseException e) {
			Log.e("DateManager", "Data non riconosciuta: " + dataOraClean );
		}
		return data;
	}

	public static String getWeekDay(Date date, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE",locale);
        String giornoInLettere = format.format(date);
        return giornoInLettere;
	}

	public static String getDay(Date date, boolean addZeros, Locale locale) {
        SimpleDateFormat format;
        // Day 7 becomes "07" with addZeros and "7" without.
        if(addZeros) {
            format = new SimpleDateFormat("dd",locale);
        }
        else {
            format = new SimpleDateFormat("d",locale);
        }
        String giorno = format.format(date);
        return giorno;
	}

	public static String getMonthInLetters(Date date, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM",locale);
        String meseInLettere = format.format(date);
        return meseInLettere;
	}

	public static String getMonthNumber(Date date, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat("MM",locale);
        String meseNumero = format.format(date);
        return meseNumero;
	}
	
	public static String getYear(Date date, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy",locale);
        String anno = format.format(date);
        return anno;
	}

	public static String getHour(Date date, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat("HH",locale);
        String ora = format.format(date);
        return ora;
	}

	public static String getMinute(Date date, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat("mm",locale);
        String minuti = format.format(date);
        return minuti;
	}

	public static String getCurrentRFC3339DateTime(Locale locale) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",locale);
		String rfc3339DateTime = format.format(new Date());
		// The Z pattern prints the offset as "+0100"; this step inserts the colon to give
		// "+01:00", which convertDate strips off again.
		rfc3339DateTime = rfc3339DateTime.replaceAll("([\\+-])(\\d\\d)(\\d\\d)$", "$1$2:$3");
		return rfc3339DateTime;
	}

}
