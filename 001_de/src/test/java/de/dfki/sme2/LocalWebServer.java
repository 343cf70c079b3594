package de.dfki.sme2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The shared test helper that serves the test collection
 * (testcollections/sawsdl-tc1) at http://127.0.0.1/, where the collection's
 * services and ontologies name their documents. Started once per JVM; when
 * the port is taken, the server already running there is used.
 */
public class LocalWebServer {

	/** The web root. */
	public static final File ROOT = new File("testcollections/sawsdl-tc1");

	/** Whether the server was started or found. */
	private static boolean started = false;

	/**
	 * Starts the server on 127.0.0.1:80 unless it runs already.
	 *
	 * @throws IOException if the server can't be started.
	 */
	public static synchronized void start() throws IOException {
		if (started)
			return;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					File file = new File(ROOT, exchange.getRequestURI().getPath());
					if (!file.isFile()) {
						exchange.sendResponseHeaders(404, -1);
						exchange.close();
						return;
					}
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
			});
			server.start();
		} catch (BindException e) {
			// a server of the collection runs already
		}
		started = true;
	}
}
