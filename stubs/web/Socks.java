/*
 * Stand-in for the phone's raw sockets to the web (socket://host:port): a SOCKS 5 proxy on this
 * machine's loopback, set as the JVM's socksProxyHost and socksProxyPort. It hands every
 * connection, whatever host it names, to the HTTP stand-ins of web.Proxy, so a request written on
 * a socket by hand reaches the stand-in server for its path, and never the internet.
 */
package web;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class Socks {

	/** Starts the proxy, which joins each connection to the server at the address. */
	static void start(final InetSocketAddress server) throws IOException {
		final ServerSocket socks = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("socksProxyHost", socks.getInetAddress().getHostAddress());
		System.setProperty("socksProxyPort", String.valueOf(socks.getLocalPort()));
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket client = socks.accept();
						daemon(new Runnable() {
							public void run() {
								join(client, server);
							}
						});
					}
				} catch (IOException e) {
				}
			}
		});
	}

	private static void join(final Socket client, InetSocketAddress server) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			// the greeting (version, the methods offered): no authentication is chosen
			in.readUnsignedByte();
			in.readFully(new byte[in.readUnsignedByte()]);
			out.write(new byte[] { 5, 0 });
			// the request: version, CONNECT, reserved, address type (1 IPv4, 3 a name, 4 IPv6), address, port
			byte[] request = new byte[4];
			in.readFully(request);
			in.readFully(new byte[(request[3] == 1 ? 4 : request[3] == 4 ? 16 : in.readUnsignedByte()) + 2]);
			final Socket target = new Socket(java.net.Proxy.NO_PROXY);
			target.connect(server);
			out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
			daemon(new Runnable() {
				public void run() {
					copy(target, client);
				}
			});
			copy(client, target);
		} catch (IOException e) {
			close(client);
		}
	}

	/** Copies until the sender ends, then ends the receiver's input too; a failure closes both. */
	private static void copy(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			to.shutdownOutput();
		} catch (IOException e) {
			close(from);
			close(to);
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}
}
