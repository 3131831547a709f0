// stands in for the crash report server
package com.mirevo.device;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores the body of every POST it receives and answers 201; other methods get 405.
 */
public class CrashServer {
	public final List<String> received = new CopyOnWriteArrayList<>();
	private HttpServer server;

	/** Returns the URL to put in the system property mirevo.crash.url. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			int status = 405;
			if ("POST".equals(exchange.getRequestMethod())) {
				received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				status = 201;
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/crashes";
	}

	public void stop() {
		server.stop(0);
	}
}
