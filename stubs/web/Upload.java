/*
 * Stand-in for the file-sharing web service that the zalil.ru plugin uploads to (a server that
 * can't be had here). It takes a multipart/form-data POST, stores the part that carries a file in
 * target/uploads/<number>/<file name>, and answers with a redirect whose Location is the file's
 * link on the host the request named: http://<Host>/<number>. A request without a file gets 400.
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public final class Upload implements HttpHandler {
	/** Where the stored files are kept, one numbered folder for each upload. */
	public static final File FOLDER = new File("target/uploads");

	public static void start() throws IOException {
		Proxy.serve("/upload/", new Upload());
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] bytes = Proxy.body(exchange);
		// one character for each byte, so that indexes in the text are indexes in the bytes
		String text = new String(bytes, "ISO-8859-1");
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		int name = text.indexOf("filename=\"");
		int start = text.indexOf("\r\n\r\n", name) + 4;
		int end = b < 0 ? -1 : text.indexOf("\r\n--" + type.substring(b + 9), start);
		if ("POST".equals(exchange.getRequestMethod()) && name >= 0 && end >= 0) {
			String fileName = new File(text.substring(name + 10, text.indexOf('"', name + 10))).getName();
			synchronized (Upload.class) {
				int number = 1;
				while (new File(FOLDER, String.valueOf(number)).exists()) {
					number++;
				}
				File folder = new File(FOLDER, String.valueOf(number));
				folder.mkdirs();
				Files.write(new File(folder, fileName).toPath(), Arrays.copyOfRange(bytes, start, end));
				String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + number;
				System.out.println("Upload: " + fileName + " (" + (end - start) + " bytes) is " + link);
				exchange.getResponseHeaders().set("Location", link);
			}
			exchange.sendResponseHeaders(302, -1);
		} else {
			exchange.sendResponseHeaders(400, -1);
		}
		exchange.close();
	}
}
