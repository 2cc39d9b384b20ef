package com.midevex.piceffects.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the more-apps server (http://moreapps.example/): serves the files of stubs/moreapps
 * by file name. A JVM started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> sends the
 * app's requests here, with the absolute URL in the request line; only the last path segment counts.
 */
public class MoreAppsServer {
    static final File DIR = new File("stubs/moreapps");
    private final HttpServer server;

    private MoreAppsServer(HttpServer server) {
        this.server = server;
    }

    /** Serves on 127.0.0.1 at the port (0: any free port). */
    public static MoreAppsServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                File file = new File(DIR, name);
                if (name.isEmpty() || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                        : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return new MoreAppsServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** java -cp target/test-classes com.midevex.piceffects.stubs.MoreAppsServer [port], from the project folder. */
    public static void main(String[] args) throws IOException {
        MoreAppsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("More-apps server on http://127.0.0.1:" + server.port() + "/ serving " + DIR);
    }
}
