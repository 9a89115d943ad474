package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to and that can't be had here (the content platform, the
 * portal APIs, the upgrade server, the children, event and voting APIs, the account server). It
 * listens on 127.0.0.1 only and answers from its own data files under {@code stubserver/data/}.
 * Each part of the server is a {@link Part}, listed in
 * {@code META-INF/services/stubserver.StubServer$Part}, which registers its paths.
 */
public final class StubServer {

    /** One group of paths of the stand-in server. */
    public interface Part {
        void register(StubServer server);
    }

    private static StubServer running;

    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        for (Part part : ServiceLoader.load(Part.class, StubServer.class.getClassLoader())) {
            part.register(this);
        }
        http.start();
    }

    /** Starts the server once, on a free port of 127.0.0.1, and returns it. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer(Integer.getInteger("stub.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void route(String pathPrefix, HttpHandler handler) {
        http.createContext(pathPrefix, handler);
    }

    /** The text of a data file under stubserver/data/, or null. */
    public static String data(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The query's parameters, and those of a form body. */
    public static Map<String, String> params(HttpExchange ex, String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String s : new String[] {ex.getRequestURI().getRawQuery(), body}) {
            if (s == null || s.isEmpty() || s.trim().startsWith("<") || s.trim().startsWith("{")) {
                continue;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: java stubserver.StubServer [port] */
    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) {
            System.setProperty("stub.port", args[0]);
        }
        System.out.println("stand-in server at " + start().base());
        Thread.currentThread().join();
    }
}
