/*
 * Launches the main screen under Robolectric while a ClubServer serves the stubs/server/data
 * folder, then prints the activity title and walks the visible views from the content root. Each
 * text field prints as its hint and text in brackets, and each other TextView prints as its class
 * name and text. The server is stopped once the walk ends.
 */
package it.garsavik.atleticasanmartino;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import clubserver.ClubServer;

/**
 * Starts the app the way its host does: Robolectric (the Android host here) launches
 * PrincipaleActivity, with the club server replacement serving stubs/server/data, and this prints
 * what the main screen shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ClubServer server = new ClubServer(new File("stubs/server/data"), 0);
		server.useAsProxy();
		PrincipaleActivity activity = Robolectric.buildActivity(PrincipaleActivity.class).setup().get();
		System.out.println("== " + activity.getTitle());
		print(activity.findViewById(android.R.id.content));
		server.stop();
	}

	/**
	 * An invisible or gone view returns before its children are visited, so nothing beneath a
	 * hidden layout is printed. Views that are neither TextViews nor groups, such as images, print
	 * nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is a TextView, so it must be tested first to get the bracketed hint form.
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
		} else if (view instanceof TextView) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
