/*
 * Reads a whole stream of UTF-8 text into one String, either from a given InputStream or from a
 * named internal-storage file opened through the stored Context. Any read failure shows up only as
 * a null result.
 */
package it.garsavik.csvutils;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CsvRetriever {
	Context context;
	
	public CsvRetriever(Context context) {
		this.context = context;
	}

	public String getCsvFromInternalStorageName(String fileName) {
		
		String csv=null;
		
		try {
			// A missing file makes openFileInput throw into the catch, leaving csv null.
			csv = getCsv(context.openFileInput(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return csv;
		
	}
	
	public String getCsv(InputStream csvFileInputStream) {

		InputStreamReader inputStream = null;
		String csv=null;

		try {
			inputStream = new InputStreamReader(csvFileInputStream,"UTF-8");

			StringBuilder builder = new StringBuilder();

			int i=-1;

			while ((i=inputStream.read())!=-1) {
				builder.append((char) i);
			}

			csv = builder.toString();

			csvFileInputStream.close();


		} catch (FileNotFoundException e) {
			// unreadable file: return null
		} catch (IOException e) {
			// read error: return null
		}

		return csv;

	}

}
