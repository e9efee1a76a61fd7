/*
 * Stand-in for the game's servers and for Facebook's graph, on 127.0.0.1 at a port it picks.
 * /maintain answers the game config from the file it is given; /session answers a session key
 * computed from the access token and device id; /graph/PATH answers the entry PATH of the graph
 * data file to a request with an access token. "${stub}" in the files becomes the stub's address.
 */
package com.zaltatia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import org.json.JSONObject;

public class StubServer {
	public final String url;
	public Path config;
	private final Path graph;
	private final HttpServer server;

	public StubServer(Path config, Path graph) throws IOException {
		this.config = config;
		this.graph = graph;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/maintain", ex -> reply(ex, 200, read(this.config)));
		server.createContext("/session", ex -> {
			Map<String, String> query = query(ex);
			String token = query.getOrDefault("accessToken", "");
			if (token.isEmpty()) {
				reply(ex, 200, "{\"error\":1}");
				return;
			}
			try {
				byte[] key = MessageDigest.getInstance("SHA-256").digest(
						(token + "/" + query.get("deviceId")).getBytes(StandardCharsets.UTF_8));
				reply(ex, 200, new JSONObject().put("error", 0).put("sessionKey", HexFormat.of().formatHex(key)).toString());
			} catch (Exception e) {
				reply(ex, 500, "{\"error\":2}");
			}
		});
		server.createContext("/graph/", ex -> {
			String path = ex.getRequestURI().getPath().substring("/graph/".length());
			JSONObject data = null;
			try {
				data = new JSONObject(read(this.graph)).optJSONObject(path);
			} catch (Exception e) {
			}
			if (query(ex).getOrDefault("access_token", "").isEmpty() || data == null) {
				reply(ex, 400, "{\"error\":{\"message\":\"bad request\"}}");
			} else {
				reply(ex, 200, data.toString());
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private String read(Path file) throws IOException {
		return Files.readString(file).replace("${stub}", url);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return query;
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
