// Stand-in for the app's server (app.newsfeed.example, feed.newsfeed.example, app.newsportal.example):
// serves feeds, pages and images from a data folder and records the push register/unregister calls.
package newsfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths map to files under the data folder. Two scripts are computed:
 * getnotizie.php?name=N&element=E returns the first E items of android/service/N, and
 * read_commenti.php?partita=P&codice=C returns the items of android/live/P.xml whose num is above
 * C. POSTs to android/notify/register and android/notify/unregister are recorded in calls.
 */
public class AppServer implements HttpHandler {

	private static final Pattern ITEM = Pattern.compile("<item>.*?</item>", Pattern.DOTALL);
	private static final Pattern NUM = Pattern.compile("<num>\\s*(\\d+)\\s*</num>");

	private final File data;
	private final HttpServer server;
	/** Recorded notify calls, e.g. "register regId=...&param=...&freq=..." */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public AppServer(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = params(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/android/notify/")) {
				String body = new String(readAll(ex), StandardCharsets.UTF_8);
				calls.add(path.substring("/android/notify/".length()) + " " + URLDecoder.decode(body, "UTF-8"));
				send(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/")) {
				send(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/getnotizie.php")) {
				String feed = read(new File(data, "android/service/" + query.get("name")));
				send(ex, feed == null ? 404 : 200, feed == null ? null : firstItems(feed, query.get("element")));
			} else if (path.endsWith("/read_commenti.php")) {
				String feed = read(new File(data, "android/live/" + query.get("partita") + ".xml"));
				send(ex, feed == null ? 404 : 200, feed == null ? null : newerItems(feed, query.get("codice")));
			} else {
				File file = new File(data, path);
				send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] firstItems(String feed, String element) {
		int max = element == null ? Integer.MAX_VALUE : Integer.parseInt(element);
		return keepItems(feed, max, -1);
	}

	private static byte[] newerItems(String feed, String codice) {
		return keepItems(feed, Integer.MAX_VALUE, codice == null ? -1 : Long.parseLong(codice));
	}

	/** Drops the items past the first max ones and those whose num is not above minNum. */
	private static byte[] keepItems(String feed, int max, long minNum) {
		StringBuffer out = new StringBuffer();
		Matcher m = ITEM.matcher(feed);
		int kept = 0;
		while (m.find()) {
			Matcher num = NUM.matcher(m.group());
			boolean newer = minNum < 0 || (num.find() && Long.parseLong(num.group(1)) > minNum);
			boolean keep = kept < max && newer;
			if (keep) kept++;
			m.appendReplacement(out, keep ? Matcher.quoteReplacement(m.group()) : "");
		}
		m.appendTail(out);
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		if (body == null) body = new byte[0];
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	private static String read(File file) throws IOException {
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	private static byte[] readAll(HttpExchange ex) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> params(String rawQuery) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery == null) return map;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	/** Runs the server on the data folder args[0], on port args[1] (80 by default). */
	public static void main(String[] args) throws IOException {
		new AppServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.out.println("App server stand-in serving " + args[0]);
	}
}
