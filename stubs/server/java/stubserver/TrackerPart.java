package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the statistics servers of the player's trackers: the video tracker (GET /hvt with
 * the play event's parameters) and the monitoring SDK's upload (POST /lorvatec/upload, a
 * gzip-compressed JSON body). It keeps what it received, in order, per path.
 */
public class TrackerPart implements StubServer.Part {

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("/hvt", this::receive);
        server.route("/lorvatec/upload", this::receive);
    }

    /** What the path received so far: the query of a GET, the (unzipped) body of a POST */
    public static List<String> received(String path) {
        List<String> list = RECEIVED.get(path);
        synchronized (RECEIVED) {
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    private void receive(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String text;
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                StubServer.send(ex, 400, "text/plain", "not gzip");
                return;
            }
        } else {
            text = body.length > 0 ? new String(body, StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
        }
        synchronized (RECEIVED) {
            RECEIVED.computeIfAbsent(ex.getHttpContext().getPath(), k -> new ArrayList<>()).add(text);
        }
        StubServer.send(ex, 200, "text/plain", "ok");
    }
}
