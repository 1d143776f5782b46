/*
 * Stand-in for the maker's update server, which cannot be reached here. It answers every GET with
 * a serialized services.VersionChecker built from its arguments (key=value):
 *   port=8765 last=11 closeVersion=0 close=false email=... emailText=... url=... urlText=...
 * closeVersion is the close version mapped for version 11. The defaults describe version 11, the
 * program's own, as current and open. The program is pointed at it with -Dandm.update.url.
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import services.VersionChecker;

public class UpdateServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args);
		System.out.println("Update-server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/version");
	}

	public static HttpServer start(String... args) throws IOException {
		Map<String, String> values = new HashMap<>();
		values.put("port", "8765");
		values.put("last", "11");
		values.put("closeVersion", "0");
		values.put("close", "false");
		values.put("email", "info@contact.example");
		values.put("emailText", "");
		values.put("url", "https://updates.example/findfrompdf/");
		values.put("urlText", "");
		for (String arg : args) {
			values.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		}
		HashMap<Integer, Integer> versions = new HashMap<>();
		versions.put(11, Integer.valueOf(values.get("closeVersion")));
		VersionChecker versionChecker = new VersionChecker(Integer.parseInt(values.get("last")), versions,
				values.get("email"), values.get("emailText"), values.get("url"), values.get("urlText"), "", "",
				Boolean.parseBoolean(values.get("close")));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(versionChecker);
		}
		byte[] answer = bytes.toByteArray();

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(values.get("port"))), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(answer);
			}
		});
		server.start();
		return server;
	}
}
