/*
 * Stand-in for the servers that the app reads over HTTP and that can't be had here: the music site
 * that the net search reads (Contant.BAIDU_URL + Contant.BAIDU_SEARCH), the music service's preview and
 * download host, and the client's download address. Tests start it on 127.0.0.1 over a folder:
 * - every file under its path, with its Content-Length; 404 for a missing one;
 * - /search/song?key=...: a page listing the folder's .mp3 files whose names contain the key, one
 *   <li class="song"> each with <span class="title">, <span class="singer"> and <a class="down" href>.
 *   A file named "Title - Singer.mp3" gives its title and singer.
 */
package musichost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MusicHost {
	private final File root;
	private final HttpServer server;

	public MusicHost(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address of the host, e.g. http://127.0.0.1:41234 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		if (uri.getPath().equals("/search/song")) {
			send(exchange, 200, searchPage(key(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8),
					"text/html; charset=utf-8");
			return;
		}
		File file = new File(root, uri.getPath());
		if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
	}

	private static String key(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("key=")) {
					return URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	private String searchPage(String key) {
		StringBuilder page = new StringBuilder("<html><body><ul class=\"songs\">\n");
		for (File song : songs(root, new ArrayList<File>())) {
			String name = song.getName().substring(0, song.getName().length() - 4);
			if (key.isEmpty() || !name.contains(key)) {
				continue;
			}
			int cut = name.indexOf(" - ");
			String title = cut < 0 ? name : name.substring(0, cut);
			String singer = cut < 0 ? "" : name.substring(cut + 3);
			String path = root.toURI().relativize(song.toURI()).getPath();
			String href;
			try {
				href = new URI(null, null, "/" + path, null).toASCIIString();
			} catch (URISyntaxException e) {
				continue;
			}
			page.append("<li class=\"song\"><span class=\"title\">").append(escape(title))
					.append("</span><span class=\"singer\">").append(escape(singer))
					.append("</span><a class=\"down\" href=\"").append(escape(href)).append("\">下载</a></li>\n");
		}
		return page.append("</ul></body></html>\n").toString();
	}

	private static List<File> songs(File dir, List<File> found) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					songs(file, found);
				} else if (file.getName().endsWith(".mp3")) {
					found.add(file);
				}
			}
		}
		return found;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
