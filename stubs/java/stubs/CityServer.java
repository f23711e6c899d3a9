// Stand-in for the city download server behind http://downloads.example/lwp/<file>.
// A local HttpServer on 127.0.0.1; the JVM's http proxy properties send plain-http requests to it,
// so the app's URLs stay as written and arrive here in proxy (absolute-URI) form.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class CityServer {
    private static final String PREFIX = "/lwp/";

    private final HttpServer server;
    private final File folder;

    private CityServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** Serves GET /lwp/<name> from folder/<name> and points the JVM's http proxy at this server. */
    public static CityServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        CityServer cities = new CityServer(server, folder);
        server.createContext("/", cities::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        return cities;
    }

    /** The project's stubs/cities folder (relative to the working directory, the project root under Maven). */
    public static File placeholders() {
        return new File(System.getProperty("user.dir"), "stubs/cities").getAbsoluteFile();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            // Proxy-form targets ("http://downloads.example/lwp/x.png") parse to a URI whose path is "/lwp/x.png".
            String path = exchange.getRequestURI().getPath();
            File file = null;
            if (path != null && path.startsWith(PREFIX)) {
                String name = path.substring(PREFIX.length());
                if (!name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("..")) {
                    file = new File(folder, name);
                }
            }
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
