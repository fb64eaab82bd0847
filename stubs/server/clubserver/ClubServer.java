/*
 * Replacement for the club's web server, which can't be had here. It serves what the files of the
 * data folder given to it hold, found by what each request asks:
 *   POST /documenti/NAME                                   the file documenti/NAME (the calendar)
 *   POST /areariservata.php, action=getAtleta, atleta=CODE the file atleti/CODE.json
 *   GET  /?format=feed&type=rss                            the file feed.xml (the news feed)
 * A missing file or another address gets 404, another action 400. It answers one request a
 * connection, one connection at a time.
 * The app keeps the club's addresses; the JVM settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=PORT send its requests here. Start it alone with
 *   java stubs/server/clubserver/ClubServer.java stubs/server/data PORT
 */
package clubserver;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ClubServer {
	private final File data;
	private final ServerSocket server;

	public ClubServer(File data, int port) throws IOException {
		this.data = data;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(this::serve, "club-server").start();
	}

	/** Sends this JVM's HTTP requests, the app's among them, to this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				answer(socket);
			} catch (IOException e) {
				// closed, or the client went away: the next one
			}
		}
	}

	/** One request a connection: its request line, headers and form body; the answer closes it. */
	@SuppressWarnings("deprecation")
	private void answer(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		String line = in.readLine();
		if (line == null) {
			return;
		}
		String[] request = line.split(" ");
		int length = 0;
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			if (header.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(header.substring("content-length:".length()).trim());
			}
		}
		byte[] body = new byte[length];
		in.readFully(body);

		String method = request[0];
		URI uri = URI.create(request[1]);
		String path = uri.getPath() == null ? "" : uri.getPath();
		Map<String, String> params = form(uri.getRawQuery());
		params.putAll(form(new String(body, StandardCharsets.UTF_8)));

		int status = 404;
		File file = null;
		if (method.equals("POST") && path.startsWith("/documenti/")) {
			file = new File(data, "documenti/" + path.substring("/documenti/".length()));
		} else if (method.equals("POST") && path.equals("/areariservata.php")) {
			if ("getAtleta".equals(params.get("action"))) {
				file = new File(data, "atleti/" + params.get("atleta") + ".json");
			} else {
				status = 400;
			}
		} else if (method.equals("GET") && "feed".equals(params.get("format")) && "rss".equals(params.get("type"))) {
			file = new File(data, "feed.xml");
		}

		byte[] answer = new byte[0];
		String type = "text/plain";
		if (file != null && file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator)) {
			status = 200;
			answer = Files.readAllBytes(file.toPath());
			type = file.getName().endsWith(".xml") ? "application/rss+xml" : "application/json";
		}
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "; charset=utf-8\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		out.write(answer);
		out.flush();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] parts = pair.split("=", 2);
				params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		new ClubServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Club server on 127.0.0.1:" + args[1] + ", data from " + args[0]);
	}
}
