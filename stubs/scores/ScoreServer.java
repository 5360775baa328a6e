/*
 * Stand-in for the game's score server (not the real one, which can't be reached from here): a
 * small HTTP server on 127.0.0.1 that answers what GlobalHighscore asks and keeps the times that
 * it is sent, in memory. Start: java -cp target/classes scores.ScoreServer [port]
 */
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScoreServer implements HttpHandler {

	static final int TOPS = 3;

	/** Each track's times, best first, as {time, name, country, date}. */
	final Map<String, List<String[]>> times = new TreeMap<String, List<String[]>>();
	HttpServer server;

	public static ScoreServer start(int port) throws IOException {
		ScoreServer scores = new ScoreServer();
		scores.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		scores.server.createContext("/", scores);
		scores.server.start();
		return scores;
	}

	/** The address to set as the sbfingers.server property. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sbfingers/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ScoreServer scores = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Score server on " + scores.base());
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		String track = query.get("track");
		StringBuilder body = new StringBuilder();
		int status = 200;
		if (path.endsWith("/highscores.php") && "tops".equals(track)) {
			for (String id : times.keySet()) {
				body.append("track ").append(id).append('\n');
				list(body, id, TOPS);
			}
		} else if (path.endsWith("/highscores.php") && track != null) {
			list(body, track, 100);
		} else if (path.endsWith("/highscore.php") && track != null
				&& exchange.getRequestHeaders().getFirst("X-Signature") != null) {
			keep(track, Integer.parseInt(query.get("time")), query.get("name"), query.get("country"));
			body.append("OK\n");
		} else {
			status = 404;
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Lines rank:time:name:country:colors:pic:date, best first, ranks from 1. */
	void list(StringBuilder body, String track, int max) {
		List<String[]> rows = times.get(track);
		for (int i = 0; rows != null && i < rows.size() && i < max; i++) {
			String[] row = rows.get(i);
			body.append(i + 1).append(':').append(row[0]).append(':').append(row[1]).append(':')
					.append(row[2]).append(":X:X:").append(row[3]).append('\n');
		}
	}

	void keep(String track, int time, String name, String country) {
		List<String[]> rows = times.get(track);
		if (rows == null) {
			rows = new ArrayList<String[]>();
			times.put(track, rows);
		}
		int i = 0;
		while (i < rows.size() && Integer.parseInt(rows.get(i)[0]) <= time) {
			i++;
		}
		rows.add(i, new String[] { "" + time, name, country, LocalDate.now().toString() });
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}
}
