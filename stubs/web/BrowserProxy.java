/*
 * Stand-in for the browser's proxy server (Plugins/Opera_Mini), which can't be had: a service on
 * the web.Proxy of this machine at the path of the address that the browser's config names
 * (/Plugins/Opera_Mini/config.txt, 100). The browser posts the address and the form data (two
 * writeUTF strings); the server reads the local HTML file for that address and answers in the
 * record format that Plugins.Opera_Mini.RecordReader reads: a version byte, the header (with the
 * page's title and record count), then a '2' record and the page's records deflated: text 'T',
 * links 'L'..'E', forms 'F' and their fields, 'Q' at the end. An address with no file gets a 'k'
 * record of kind 'e' with the error.
 *
 * A run names the HTML file (the start: its first argument): it answers every address whose path
 * is empty or "/"; other paths are files beside it (http://any.host/next.html is next.html in its
 * folder).
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

public final class BrowserProxy implements HttpHandler {

	private static File page;

	/** Answers with pages built from the file (and the files beside it) from now on. */
	public static synchronized void start(File file) throws IOException {
		if (page == null) {
			Proxy.serve("/browser", new BrowserProxy());
		}
		page = file;
	}

	public void handle(HttpExchange exchange) throws IOException {
		DataInputStream in = new DataInputStream(exchange.getRequestBody());
		String url = in.readUTF();
		byte[] reply;
		try{
			reply = new Writer(url).page(new String(Files.readAllBytes(fileFor(url).toPath()), "UTF-8"));
		}catch(IOException e){
			reply = new Writer(url).error("Not found: " + url);
		}
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private File fileFor(String url) throws IOException {
		String path = new URL(url).getPath();
		if(path.length() <= 1)
			return page;
		return new File(page.getAbsoluteFile().getParentFile(), URLDecoder.decode(path.substring(1), "UTF-8"));
	}

	/** Turns one HTML page into the proxy's records. */
	private static final class Writer {
		private final String url;
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);
		private final StringBuilder text = new StringBuilder();
		private String title;
		private int records;
		private boolean lineStart = true;

		Writer(String url){
			this.url = url;
		}

		byte[] error(String message) throws IOException {
			out.writeByte('k');
			out.writeByte('e');
			out.writeUTF(message);
			records++;
			return finish();
		}

		byte[] page(String html) throws IOException {
			int at = 0;
			while(at < html.length()){
				int open = html.indexOf('<', at);
				if(open < 0)
					open = html.length();
				addText(html.substring(at, open));
				if(open == html.length())
					break;
				int close = html.indexOf('>', open);
				if(close < 0)
					close = html.length() - 1;
				String tag = html.substring(open + 1, close);
				at = close + 1;
				String name = tagName(tag);
				if(name.equals("title") || name.equals("textarea") || name.equals("script") || name.equals("style")){
					int end = html.toLowerCase().indexOf("</" + name, at);
					if(end < 0)
						end = html.length();
					String inner = decode(html.substring(at, end));
					at = html.indexOf('>', end) + 1;
					if(at == 0)
						at = html.length();
					if(name.equals("title"))
						title = inner.trim();
					else if(name.equals("textarea"))
						field('a', attribute(tag, "name"), inner);
				}else if(name.equals("select")){
					int end = html.toLowerCase().indexOf("</select", at);
					if(end < 0)
						end = html.length();
					select(tag, html.substring(at, end));
					at = Math.max(html.indexOf('>', end) + 1, end);
				}else
					tag(name, tag);
			}
			flush();
			return finish();
		}

		private void tag(String name, String tag) throws IOException {
			if(name.equals("a") && attribute(tag, "href") != null){
				flush();
				records++;
				string('L', resolve(attribute(tag, "href")));
			}else if(name.equals("/a")){
				flush();
				records++;
				out.writeByte('E');
			}else if(name.equals("br"))
				text.append('\n');
			else if(name.matches("/?(p|div|h[1-6]|li|tr|ul|ol|table|form)"))
				lineBreak();
			if(name.equals("form")){
				flush();
				records++;
				out.writeByte('F');
				out.writeUTF(resolve(attribute(tag, "action") != null ? attribute(tag, "action") : ""));
				out.writeByte("post".equalsIgnoreCase(attribute(tag, "method")) ? 1 : 0);
				out.writeUTF("");
			}else if(name.equals("input")){
				String type = attribute(tag, "type") == null ? "text" : attribute(tag, "type").toLowerCase();
				String value = attribute(tag, "value");
				boolean checked = tag.toLowerCase().matches("(?s).*\\schecked\\b.*");
				if(type.equals("checkbox") || type.equals("radio")){
					flush();
					field(type.charAt(0), attribute(tag, "name"), value == null ? "on" : value);
					out.writeByte(checked ? 1 : 0);
				}else if(type.equals("submit"))
					field('u', attribute(tag, "name"), value == null ? "Submit" : value);
				else if(type.equals("password") || type.equals("hidden"))
					field(type.charAt(0), attribute(tag, "name"), value == null ? "" : value);
				else
					field('x', attribute(tag, "name"), value == null ? "" : value);
			}
		}

		/** A select list: 's' with its name, whether several may be chosen and the count, then an 'o' per option. */
		private void select(String tag, String options) throws IOException {
			List<String[]> found = new ArrayList<>();
			String[] parts = options.split("(?i)<option");
			for(int i = 1; i < parts.length; i++){
				int close = parts[i].indexOf('>');
				String attributes = parts[i].substring(0, Math.max(close, 0));
				String label = decode(parts[i].substring(close + 1).replaceAll("(?s)<.*", "")).trim();
				String value = attribute("option" + attributes, "value");
				boolean selected = attributes.toLowerCase().matches("(?s).*\\bselected\\b.*");
				found.add(new String[]{ value == null ? label : value, label, selected ? "1" : "0" });
			}
			flush();
			records++;
			out.writeByte('s');
			out.writeUTF(String.valueOf(attribute(tag, "name")));
			out.writeByte(tag.toLowerCase().matches("(?s).*\\smultiple\\b.*") ? 1 : 0);
			out.writeShort(found.size());
			for(String[] option : found){
				field('o', option[0], option[1]);
				out.writeByte(option[2].equals("1") ? 1 : 0);
			}
		}

		private void field(char type, String name, String value) throws IOException {
			flush();
			lineStart = false;
			records++;
			out.writeByte(type);
			out.writeUTF(name == null ? "" : name);
			out.writeUTF(value);
		}

		private void addText(String raw){
			String plain = decode(raw.replaceAll("\\s+", " "));
			char last = text.length() > 0 ? text.charAt(text.length() - 1) : lineStart ? '\n' : 'x';
			if(plain.startsWith(" ") && (last == '\n' || last == ' '))
				plain = plain.substring(1);
			text.append(plain);
		}

		private void lineBreak(){
			if(text.length() > 0 && text.charAt(text.length() - 1) != '\n')
				text.append('\n');
		}

		/** Sends the gathered text as 'T' records of at most 400 characters. */
		private void flush() throws IOException {
			for(int at = 0; at < text.length(); at += 400){
				records++;
				string('T', text.substring(at, Math.min(text.length(), at + 400)));
			}
			if(text.length() > 0)
				lineStart = text.charAt(text.length() - 1) == '\n';
			text.setLength(0);
		}

		private void string(char type, String value) throws IOException {
			byte[] utf8 = value.getBytes("UTF-8");
			out.writeByte(type);
			out.writeShort(utf8.length);
			out.write(utf8);
		}

		/** The version and header, then the records deflated after a '2' record. */
		private byte[] finish() throws IOException {
			out.writeByte('Q');
			records++;
			byte[] body = bytes.toByteArray();
			Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
			deflater.setInput(body);
			deflater.finish();
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while(!deflater.finished())
				packed.write(buffer, 0, deflater.deflate(buffer));
			deflater.end();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			DataOutputStream head = new DataOutputStream(reply);
			head.writeByte(22);
			head.writeInt(0);
			for(int i = 0; i < 5; i++)
				head.writeShort(0);
			head.writeInt(body.length);
			for(int i = 0; i < 4; i++)
				head.writeShort(0);
			head.writeShort(records);
			head.writeShort(0);
			head.writeByte(0);
			head.writeShort(0);
			head.writeShort(0);
			head.writeUTF(title != null ? title : url);
			head.writeByte('2');
			head.writeInt(packed.size());
			packed.writeTo(head);
			return reply.toByteArray();
		}

		private String resolve(String href){
			try{
				return new URL(new URL(url), href).toString();
			}catch(IOException e){
				return href;
			}
		}

		private static String tagName(String tag){
			String t = tag.trim().toLowerCase();
			int end = t.startsWith("/") ? 1 : 0;
			while(end < t.length() && Character.isLetterOrDigit(t.charAt(end)))
				end++;
			return t.substring(0, end);
		}

		private static String attribute(String tag, String name){
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?is)\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(tag);
			if(!m.find())
				return null;
			return decode(m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
		}

		private static String decode(String s){
			StringBuilder b = new StringBuilder();
			for(int i = 0; i < s.length(); i++){
				int semi = s.indexOf(';', i);
				if(s.charAt(i) == '&' && semi > i && semi - i < 10){
					String entity = s.substring(i + 1, semi);
					String c = entity.equals("amp") ? "&" : entity.equals("lt") ? "<" : entity.equals("gt") ? ">"
							: entity.equals("quot") ? "\"" : entity.equals("nbsp") ? " " : entity.equals("apos") ? "'" : null;
					if(c == null && entity.matches("#\\d+"))
						c = String.valueOf((char)Integer.parseInt(entity.substring(1)));
					if(c != null){
						b.append(c);
						i = semi;
						continue;
					}
				}
				b.append(s.charAt(i));
			}
			return b.toString();
		}
	}
}
