package example.appserver.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's push server (push.appserver.example/reg.php), which can't be had: it
 * keeps in memory the registrations that ServerUtilities sends, as "app/send_id". The app reaches
 * it through the JVM's http.proxyHost and http.proxyPort settings.
 */
public class PushServer {
	public final Set<String> registrations = Collections.synchronizedSet(new HashSet<String>());
	private final HttpServer server;

	public PushServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = new HashMap<String, String>();
				String query = exchange.getRequestURI().getQuery();
				for (String pair : query == null ? new String[0] : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				String id = params.get("send_id"), app = params.get("app");
				int status = 200;
				if (id == null || id.isEmpty() || app == null) {
					status = 400;
				} else if ("unregister".equals(params.get("action"))) {
					registrations.remove(app + "/" + id);
				} else {
					registrations.add(app + "/" + id);
				}
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
