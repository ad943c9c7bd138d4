/*
 * Stand-in for the call panel web service that Internet Calls posts to (a server that can't be
 * had here). It reads the form (action=initcall, anrphonenr, bnrphonenr), prints the call it was
 * asked to set up and keeps it as the last call; without both numbers it answers 400.
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class CallPanel implements HttpHandler {
	/** The numbers of the last call set up: {caller, callee}. */
	public static String[] lastCall;

	public static void start() throws IOException {
		Proxy.serve("/en/callpanel.php", new CallPanel());
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map form = new HashMap();
		String[] pairs = new String(Proxy.body(exchange), "ISO-8859-1").split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				form.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
			}
		}
		String caller = (String) form.get("anrphonenr"), callee = (String) form.get("bnrphonenr");
		boolean call = "initcall".equals(form.get("action")) && caller != null && caller.length() > 0
				&& callee != null && callee.length() > 0;
		String reply;
		if (call) {
			lastCall = new String[] { caller, callee };
			reply = "Calling " + caller + ", then connecting " + callee;
		} else {
			reply = "Both numbers are needed";
		}
		System.out.println("CallPanel: " + reply);
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(call ? 200 : 400, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
