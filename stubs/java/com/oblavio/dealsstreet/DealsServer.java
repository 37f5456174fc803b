package com.oblavio.dealsstreet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the deals server www.bargainlane.example, which cannot be reached here.
 * Serves the deals of stubs/deals.jsonl and the images of stubs/img on 127.0.0.1:80;
 * stubs/hosts (-Djdk.net.hosts.file) points the app's host name at it.
 */
public class DealsServer {

	static final Path DIR = Paths.get("stubs");

	/** Starts the server once per JVM, whichever class loader asks. */
	public static void start() throws IOException {
		if (System.getProperties().putIfAbsent("dealsserver.up", "true") != null)
			return;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", DealsServer::answer);
		server.start();
	}

	static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		try {
			body = path.startsWith("/img/")
					? Files.readAllBytes(DIR.resolve(path.substring(1)))
					: products(path, ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (IOException | RuntimeException e) {
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}

	/** {"products":[...]} for get_deals[_more][_search].php and its query. */
	static String products(String path, String query) throws IOException {
		if (!path.matches("/get_deals(_more)?(_search)?\\.php"))
			throw new IOException("no such page: " + path);
		List<String> deals = Files.readAllLines(DIR.resolve("deals.jsonl"));
		if (path.contains("search")) {
			Pattern title = Pattern.compile("\"post_title\":\"[^\"]*" + Pattern.quote(param(query, "title")),
					Pattern.CASE_INSENSITIVE);
			deals = deals.stream().filter(d -> title.matcher(d).find()).collect(Collectors.toList());
		}
		int from = 0, to = 10;
		if (path.contains("more")) {
			from = Integer.parseInt(param(query, "startcount")) - 1;
			to = Integer.parseInt(param(query, "endcount")) - 1;
		}
		to = Math.min(to, deals.size());
		from = Math.min(Math.max(from, 0), to);
		return "{\"products\":[" + String.join(",", deals.subList(from, to)) + "]}";
	}

	static String param(String query, String name) {
		for (String pair : (query == null ? "" : query).split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		throw new IllegalArgumentException("missing " + name);
	}
}
