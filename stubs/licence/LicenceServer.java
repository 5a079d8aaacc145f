// Stand-in for the maker's licence server, which can't be had: a small HTTP server on this
// machine that refuses every request with 403. Start: java -cp target/classes licence.LicenceServer [port]
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class LicenceServer {
    private LicenceServer() {
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8900).getAddress().getPort();
        System.out.println("Licence server stand-in refusing every request on port " + port);
    }
}
