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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to and that can't be had here (the content platform, the
 * portal APIs, the upgrade server, the children, event and voting APIs, the account server). It
 * listens on 127.0.0.1 only and answers from its own data files under {@code stubserver/data/}.
 * Each part of the server is a {@link Part}, listed in
 * {@code META-INF/services/stubserver.StubServer$Part}, which registers its paths.
 * <p>It listens on a pair of ports as the platform does: the OIS on one ending in 5001 and the
 * media files on the one ending in 5000, since the client turns an OIS address "host:5001" into the
 * media address "host:5000/". It takes the first free pair of 5001/5000, 15001/15000 ... 55001/55000
 * (system properties {@code stub.port} and {@code stub.mediaPort} choose others).
 */
public final class StubServer {

    /** One group of paths of the stand-in server. */
    public interface Part {
        void register(StubServer server);
    }

    private static StubServer running;

    private final List<HttpServer> https = new ArrayList<>();

    private StubServer(int port, int mediaPort) throws IOException {
        try {
            https.add(listen(port));
            https.add(listen(mediaPort));
        } catch (IOException e) {
            for (HttpServer http : https) {
                http.stop(0);
            }
            throw e;
        }
        for (Part part : ServiceLoader.load(Part.class, StubServer.class.getClassLoader())) {
            part.register(this);
        }
        for (HttpServer http : https) {
            http.start();
        }
    }

    private static HttpServer listen(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        return http;
    }

    /** Starts the server once on 127.0.0.1, and returns it. */
    public static synchronized StubServer start() {
        Integer port = Integer.getInteger("stub.port");
        for (int pair = 5001; running == null; pair += 10000) {
            try {
                running = port != null ? new StubServer(port, Integer.getInteger("stub.mediaPort", port - 1))
                        : new StubServer(pair, pair - 1);
            } catch (IOException e) {
                if (port != null || pair > 50000) {
                    throw new IllegalStateException("stand-in server did not start", e);
                }
            }
        }
        return running;
    }

    public int port() {
        return https.get(0).getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** Answers the path on each port of the server. */
    public void route(String pathPrefix, HttpHandler handler) {
        for (HttpServer http : https) {
            http.createContext(pathPrefix, handler);
        }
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

    /** A part of a multipart/form-data body: its file name (null for a plain field) and its bytes. */
    public static final class FormPart {
        public final String fileName;
        public final byte[] value;

        FormPart(String fileName, byte[] value) {
            this.fileName = fileName;
            this.value = value;
        }

        public String text() {
            return new String(value, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by their field names; none when the type names no boundary. */
    public static Map<String, FormPart> multipart(String type, byte[] body) {
        Map<String, FormPart> parts = new LinkedHashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        for (int at = indexOf(body, boundary, 0), next; at >= 0; at = next) {
            int start = at + boundary.length + 2;
            next = start > body.length ? -1 : indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int head = indexOf(body, blank, start);
            if (head < 0 || head > next) {
                continue;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            byte[] value = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end));
            parts.put(headerParam(headers, "name"), new FormPart(headers.contains("filename=") ? headerParam(headers, "filename") : null, value));
        }
        return parts;
    }

    /** A parameter of a part's headers: name="x", name=x or filename="x". */
    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"?([^\";\\r\\n]*)").matcher(headers);
        return m.find() ? m.group(1) : "";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A JSON object of the given keys and values, in turn. */
    public static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The first object of the array whose key has the value, or null. */
    public static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; value != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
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
