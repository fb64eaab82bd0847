/*
 * Base class for the tests that reach the club server. Each test gets a fresh temporary folder and
 * a server on it, set as proxy before the test and stopped after. Helpers write files into that
 * folder, build calendar JSON, read a web view's page and pump the main looper while downloads
 * run.
 */
package it.garsavik.atleticasanmartino;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import clubserver.ClubServer;

/** Tests whose app reaches the club server replacement, serving the files they write. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClubServerTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private ClubServer server;

	@Before
	public void startServer() throws IOException {
		server = new ClubServer(data.getRoot(), 0);
		server.useAsProxy();
	}

	@After
	public void stopServer() throws IOException {
		server.stop();
	}

	void serve(String name, String text) throws IOException {
		// name is relative to the served folder, so "documenti/calendario.json" creates documenti
		// first. Writing again replaces the file, so a test can serve new content between two
		// downloads.
		File file = new File(data.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(UTF_8));
	}

	static String event(String summary, String location, String dateTime, String importante, String fvg,
			String created, String updated, String volantino) {
		// The arguments are inserted unescaped, so none may hold a quote or a backslash. Every
		// event gets the same description, whose escaped newline becomes a real one once parsed.
		return String.format("{\"summary\":\"%s\",\"location\":\"%s\",\"start\":{\"dateTime\":\"%s\"},"
				+ "\"description\":\"Ritrovo alle 8\\nPartenza alle 9\",\"importante\":\"%s\",\"fvg\":\"%s\","
				+ "\"recent_created\":\"%s\",\"recent_updated\":\"%s\",\"volantino\":\"%s\"}",
				summary, location, dateTime, importante, fvg, created, updated, volantino);
	}

	static String calendar(String... events) {
		// With no events, this gives an empty items array.
		return "{\"items\":[" + String.join(",", events) + "]}";
	}

	/** The page that a web view shows: loadData puts its text in a data: URL, where '#' starts the fragment. */
	static String page(WebView view) {
		ShadowWebView.LoadDataWithBaseURL withBaseUrl = shadowOf(view).getLastLoadDataWithBaseURL();
		// A loadDataWithBaseURL page is checked first and kept whole; only a plain loadData page
		// is cut at '#'.
		return withBaseUrl != null ? withBaseUrl.data : shadowOf(view).getLastLoadData().data.split("#")[0];
	}

	/** Runs the main looper for a while, where nothing is expected to come. */
	static void idleFor(int millis) throws InterruptedException {
		// millis is run in 10 ms steps, rounded down: 1000 gives 100 steps, and anything under 10
		// gives none.
		for (int i = 0; i < millis / 10; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper, where the app's downloads answer, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 steps of 10 ms, about five seconds. Sleeping lets the download threads
		// answer, and idling delivers their results. If the condition never held, the final assert
		// fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
