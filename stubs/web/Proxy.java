/*
 * Stand-in for the phone's way to the web: an HTTP proxy on this machine, set as the JVM's
 * http.proxyHost and http.proxyPort, so requests to the hosts that the code names reach the
 * stand-in servers here, each on the path it serves, and never the internet. Raw sockets reach
 * the same servers through web.Socks.
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

public final class Proxy {
	private static HttpServer server;
	private static final Set served = new HashSet();

	/** Hands the requests for the path to the handler, once; the first call starts the proxy. */
	public static synchronized void serve(String path, HttpHandler handler) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.start();
			System.setProperty("http.proxyHost", server.getAddress().getHostString());
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			Socks.start(server.getAddress());
		}
		if (served.add(path)) {
			server.createContext(path, handler);
		}
	}

	/** The request's body. */
	public static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		for (int b; (b = in.read()) != -1;) {
			body.write(b);
		}
		return body.toByteArray();
	}
}
