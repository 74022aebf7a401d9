package com.mivorio.dev260045.app248543;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;

/**
 * The stations' remote addresses (http://localhost:18089/...) served from src/test/resources/www.
 * Any .mp3 without a file of its own is a short silence; a path ending in "live" answers as a
 * stream, with its station info in icy- headers.
 */
final class LocalServer {
    static final int PORT = 18089;
    private static HttpServer server;

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // a test class with other Robolectric settings runs in a sandbox with its own copy of this
        // class: it takes the server that this JVM already runs
        server = (HttpServer) System.getProperties().get(LocalServer.class.getName());
        if (server != null) {
            return;
        }
        // another test run on this machine may hold the port for a while: wait for it
        for (int tries = 1; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (tries == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
        server.createContext("/", LocalServer::serve);
        server.start();
        System.getProperties().put(LocalServer.class.getName(), server);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = LocalServer.class.getResourceAsStream("/www" + path);
        if (in == null && path.endsWith(".mp3")) {
            in = LocalServer.class.getResourceAsStream("/www/silence.mp3");
        }
        if (path.endsWith("/live")) {
            exchange.getResponseHeaders().add("icy-name", "Live " + path);
            exchange.getResponseHeaders().add("icy-genre", "Talk");
            exchange.getResponseHeaders().add("icy-br", "128");
            in = LocalServer.class.getResourceAsStream("/www/silence.mp3");
        }
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = in.readAllBytes();
        exchange.getResponseHeaders().add("Content-Type", path.endsWith(".m3u") ? "audio/x-mpegurl" : "audio/mpeg");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
