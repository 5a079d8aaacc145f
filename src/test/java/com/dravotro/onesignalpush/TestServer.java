/*
 * Runs an HTTP server on a free local port, with one handler that answers every path with the same
 * code and body. Each request is queued as text in arrival order, and the test takes it with
 * nextRequest. close stops the server without waiting.
 */
package com.dravotro.onesignalpush;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// A server on this machine that records each request ("METHOD path body") and gives one answer.
public final class TestServer implements AutoCloseable {
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public TestServer(int code, String body) throws IOException {
        // Port 0 lets the system pick a free port, and url reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before answering, so the recorded string includes it.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] answer = body.getBytes(UTF_8);
            exchange.sendResponseHeaders(code, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public String nextRequest() throws InterruptedException {
        // Waits up to ten seconds and returns null if no request arrived.
        return requests.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
