package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the update server: serves the newest version code that it is given, as plain text,
 * at the address of the app's update_url (http://localhost:8765/version).
 * Run: java stubs/updateserver/UpdateServer.java VERSION_CODE
 */
public class UpdateServer {
	public static HttpServer start(int port, String versionCode) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/version", exchange -> {
			byte[] body = versionCode.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(8765, args[0]);
		System.out.println("Serving version code " + args[0] + " at http://localhost:8765/version");
	}
}
