package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the report server of the APM library (com.cn21.ued.apm): registers devices and
 * takes their record batches (user behaviour, HTTP requests, events, crashes, screenshots) under
 * /api/appReportRest/; device info answers the product of the apps in stubserver/data/apm.properties
 * and refuses others. A batch with compress=1 is gzip, sent as ISO-8859-1 text. It keeps what it
 * took, in order, per report.
 */
public class ApmPart implements StubServer.Part {

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    private final Properties apps = new Properties();

    @Override
    public void register(StubServer server) {
        try {
            apps.load(new StringReader(StubServer.data("apm.properties")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/appReportRest/", this::handle);
    }

    /** The records a report (userBehavior, httpRecord, crash ...) took so far */
    public static List<String> received(String report) {
        synchronized (RECEIVED) {
            List<String> list = RECEIVED.get(report);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String report = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = StubServer.params(ex, StubServer.body(ex));
        JSONObject answer = new JSONObject();
        try {
            switch (report) {
            case "register":
                if (form.getOrDefault("apmId", "").isEmpty()) {
                    answer.put("code", -1).put("msg", "no apmId");
                } else {
                    answer.put("code", 0).put("deviceModel", form.get("model") + "/" + form.get("apmId")).put("key", "")
                            .put("config", new JSONObject().put("productId", form.get("productId")));
                }
                break;
            case "deviceInfo": {
                // an app it knows (by its key, did) gets its product id and public key
                String app = apps.getProperty("app." + form.getOrDefault("did", ""));
                if (app == null) {
                    answer.put("code", -2).put("msg", "unknown app");
                } else {
                    answer.put("code", 0).put("productId", app.split(",")[0]).put("publicKey", app.split(",")[1]);
                }
                break;
            }
            default:
                String data = form.get("data");
                if (data == null || data.isEmpty()) {
                    answer.put("code", -3).put("msg", "no data");
                    break;
                }
                if ("1".equals(form.get("compress"))) {
                    try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)))) {
                        data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
                synchronized (RECEIVED) {
                    RECEIVED.computeIfAbsent(report, k -> new ArrayList<>()).add(data);
                }
                answer.put("code", 0).put("key", "");
            }
        } catch (JSONException | IOException e) {
            StubServer.send(ex, 400, "text/plain", String.valueOf(e));
            return;
        }
        StubServer.send(ex, 200, "application/json", answer.toString());
    }
}
