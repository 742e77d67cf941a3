/*
 * Stand-in for the game's score server, which is not part of this project: a small HTTP server on
 * 127.0.0.1 that keeps in memory what /backend/scoresubmission.asp receives and answers
 * /backend/globalhighscore1.asp with the stored rows of that game, best first, one display line
 * "rank name score" each, separated by "~~", keeping what each such request asked. The game
 * reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URLs in
 * the game stay as they are.
 *
 * Start: java -cp target/classes scoreserver.ScoreServer [PORT]   (8080 when none is given)
 */
package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer {

	/** Each submission's parameters: game, name, score, series, email, country. */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Each scorecard request's parameters: game, name, email. */
	public final List<Map<String, String>> asked = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/backend/scoresubmission.asp", exchange -> {
			received.add(query(exchange));
			answer(exchange, "OK");
		});
		server.createContext("/backend/globalhighscore1.asp", exchange -> {
			Map<String, String> query = query(exchange);
			asked.add(query);
			answer(exchange, table(query.get("game")));
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String table(String game) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		synchronized (received) {
			for (Map<String, String> score : received)
				if (score.get("game").equals(game))
					rows.add(score);
		}
		rows.sort((a, b) -> Integer.parseInt(b.get("score")) - Integer.parseInt(a.get("score")));
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows.size(); i++)
			out.append(i == 0 ? "" : "~~").append(i + 1).append(' ').append(rows.get(i).get("name")).append(' ')
					.append(rows.get(i).get("score"));
		return out.toString();
	}

	private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("score server on 127.0.0.1:" + server.port());
	}
}
