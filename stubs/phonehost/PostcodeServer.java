/*
 * Stands for the postcode service the address form asks (http://zip.cgis.biz/xml/zip.php?zn=<7
 * digits>, called from PeopleAddressView). A local server on 127.0.0.1 (a free port) answers from a
 * small table of real Japanese postcodes, in the XML shape PeopleAddressView reads: elements whose
 * first attribute is state, city or address, or error_code when the number is unknown; a number
 * that is not 7 digits gets 400 Bad Request.
 * How a run reaches it: the app's URL stays. httpclient 4.0.1 (DefaultHttpClient) reads no
 * http.proxyHost, but opens a plain java.net.Socket, and such a socket asks the JVM's default
 * ProxySelector for a SOCKS proxy. start() sets a ProxySelector that names this server (a SOCKS5
 * proxy) for the host zip.cgis.biz only and leaves every other host to the selector before it.
 * So nothing is sent anywhere but 127.0.0.1; the test JVM resolves names from stubs/hosts, not DNS.
 */
package phonehost;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

class PostcodeServer extends ProxySelector implements Runnable {

	static final String HOST = "zip.cgis.biz";
	/** Set once per JVM (a JVM may hold several Robolectric sandboxes, each with its own classes). */
	static final String PORT_PROPERTY = "phonehost.postcode.port";

	/** zn, state, city, address */
	private static final String[][] CODES = {
		{ "1000001", "東京都", "千代田区", "千代田" },
		{ "0600001", "北海道", "札幌市中央区", "北一条西" },
		{ "5300001", "大阪府", "大阪市北区", "梅田" },
		{ "9800811", "宮城県", "仙台市青葉区", "一番町" },
		{ "8100001", "福岡県", "福岡市中央区", "天神" },
	};

	private final ServerSocket server;
	private final ProxySelector before;
	private final Proxy proxy;

	private PostcodeServer(ServerSocket server, ProxySelector before) {
		this.server = server;
		this.before = before;
		this.proxy = new Proxy(Proxy.Type.SOCKS, server.getLocalSocketAddress());
	}

	static synchronized void start() {
		if (System.getProperty(PORT_PROPERTY) != null) {
			return;
		}
		try {
			ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			PostcodeServer s = new PostcodeServer(server, ProxySelector.getDefault());
			Thread t = new Thread(s, "postcode-server");
			t.setDaemon(true);
			t.start();
			ProxySelector.setDefault(s);
			System.setProperty(PORT_PROPERTY, String.valueOf(server.getLocalPort()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<Proxy> select(URI uri) {
		if (HOST.equalsIgnoreCase(uri.getHost())) {
			return Collections.singletonList(proxy);
		}
		return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		if (before != null && !HOST.equalsIgnoreCase(uri.getHost())) {
			before.connectFailed(uri, sa, ioe);
		}
	}

	public void run() {
		while (true) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							serve(s);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								s.close();
							} catch (IOException e) {
							}
						}
					}
				});
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		// SOCKS5: greeting (version, methods), answered "no authentication"
		in.readUnsignedByte();
		in.readFully(new byte[in.readUnsignedByte()]);
		// Whatever methods the client offers, the answer is "no authentication", where a SOCKS5
		// server picks one of the offered methods or refuses them all.
		out.write(new byte[] { 5, 0 });
		// CONNECT: version, command, reserved, address type, address, port; answered "granted"
		byte[] head = new byte[4];
		in.readFully(head);
		int length = head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte();
		// The destination address and port are read and dropped, so every CONNECT is answered by
		// this server itself, unlike a SOCKS proxy, which would connect onward to the named host.
		in.readFully(new byte[length + 2]);
		out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
		// HTTP: "GET /xml/zip.php?zn=1000001 HTTP/1.1", then headers up to an empty line
		String request = readLine(in);
		while (readLine(in).length() > 0) {
		}
		// Only one request is served per connection, and the method, path and every parameter but
		// zn go unchecked.
		String zn = "";
		int at = request.indexOf("zn=");
		if (at >= 0) {
			zn = request.substring(at + 3).split("[ &]")[0];
		}
		byte[] body = answer(zn).getBytes("UTF-8");
		// a zn that is not 7 digits is a request the service can't take
		out.write(("HTTP/1.1 " + (zn.matches("[0-9]{7}") ? "200 OK" : "400 Bad Request") + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static String answer(String zn) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<ZIP_result>\n"
				+ "<result name=\"ZipSearchXML\" />\n<result request_zip_num=\"" + zn.replaceAll("[^0-9]", "") + "\" />\n");
		for (int i = 0; i < CODES.length; i++) {
			String[] code = CODES[i];
			if (code[0].equals(zn)) {
				return sb.append("<result result_code=\"1\" />\n<ADDRESS_value>\n<value state=\"").append(code[1])
						.append("\" />\n<value city=\"").append(code[2]).append("\" />\n<value address=\"")
						.append(code[3]).append("\" />\n</ADDRESS_value>\n</ZIP_result>\n").toString();
			}
		}
		return sb.append("<result error_code=\"1\" />\n<result error_note=\"no address for this postcode\" />\n"
				+ "</ZIP_result>\n").toString();
	}
}
