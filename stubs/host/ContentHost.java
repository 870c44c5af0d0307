// Stand-in for the content host: a static file server (HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443) that
// answers every host name of stubs/host/hosts from the one tree stubs/host/androidFiles, by request path.
// Run: java stubs/host/ContentHost.java [hostDir]   (hostDir defaults to stubs/host; keystore.jks, password changeit)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentHost {
    private static final String PREFIX = "/androidFiles/";

    public static void main(String[] args) throws Exception {
        Path hostDir = Paths.get(args.length > 0 ? args[0] : "stubs/host").toAbsolutePath();
        Path root = hostDir.resolve("androidFiles").normalize();
        char[] password = "changeit".toCharArray();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", ex -> serve(ex, root));
        http.setExecutor(Executors.newCachedThreadPool());

        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(hostDir.resolve("keystore.jks").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> serve(ex, root));
        https.setExecutor(Executors.newCachedThreadPool());

        http.start();
        https.start();
        System.out.println("content host serving " + root + " on 127.0.0.1:80 and :443");
    }

    private static void serve(HttpExchange ex, Path root) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Path file = path.startsWith(PREFIX) ? root.resolve(path.substring(PREFIX.length())).normalize() : null;
            if (!"GET".equals(ex.getRequestMethod()) || file == null || !file.startsWith(root)
                    || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            long length = Files.size(file);
            long from = 0;
            String range = ex.getRequestHeaders().getFirst("Range");
            boolean partial = range != null && range.matches("bytes=\\d+-");
            if (partial) {
                from = Long.parseLong(range.substring(6, range.length() - 1));
                if (from >= length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            }
            ex.getResponseHeaders().set("Content-Type", type(file.toString()));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length - from);
            try (InputStream in = Files.newInputStream(file); OutputStream out = ex.getResponseBody()) {
                in.skip(from);
                in.transferTo(out);
            }
        } finally {
            ex.close();
        }
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
