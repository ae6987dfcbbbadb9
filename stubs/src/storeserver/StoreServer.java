/*
 * Stand-in for the store server, which cannot be had: a small HTTP server (JDK only) that answers
 * GET requests with the files of a folder, by path, so /music/store.xml is <folder>/music/store.xml.
 * The query parameters the app appends (model, locale, platform, mcc, mnc) are accepted and do not
 * change the answer; anything the folder does not hold gets 404. It listens on localhost only.
 * Start it with: java -cp target/classes storeserver.StoreServer [port] [folder]
 * (defaults 8642 and stubs/store, the address that res/raw/*_categories.xml point at).
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StoreServer implements HttpHandler {

    /** The port the app's raw category files point at. */
    public static final int PORT = 8642;

    private final Path root;

    private StoreServer(final File folder) {
        root = folder.toPath().toAbsolutePath().normalize();
    }

    /**
     * Starts serving the folder on localhost at the port; stop it with stop(0).
     */
    public static HttpServer start(final int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new StoreServer(folder));
        server.start();
        return server;
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(root)
                || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type",
                file.toString().endsWith(".png") ? "image/png" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(final String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = new File(args.length > 1 ? args[1] : "stubs/store");
        start(port, folder);
        System.out.println("Store server serving " + folder + " at http://localhost:" + port + "/");
    }
}
