package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the JPush push server that the JPush client (stubs/java/cn/jpush) connects to:
 * POST /jpush/register gives a phone a new registration id {"registrationId"}; GET
 * /jpush/messages?registrationId= answers, as a JSON array, the pushes not yet delivered to that
 * phone of the user whose registration id the portal keeps (PortalPart, users/push/report): those
 * of stubserver/data/pushes.json for that user, each {title, message, contentType, extras}, its
 * addresses ({host}) made the host asked. An id the server did not give is refused (404).
 */
public class JPushPart implements StubServer.Part {

    private JSONArray pushes;
    /** registration id -> how many of its user's pushes it has got */
    private final Map<String, Integer> delivered = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        try {
            pushes = new JSONObject(StubServer.data("pushes.json")).getJSONArray("pushes");
        } catch (JSONException | NullPointerException e) {
            throw new IllegalStateException("pushes.json", e);
        }
        server.route("/jpush/register", this::registerPhone);
        server.route("/jpush/messages", this::messages);
    }

    private void registerPhone(HttpExchange ex) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        delivered.put(id, 0);
        StubServer.send(ex, 200, "application/json", StubServer.json("registrationId", id).toString());
    }

    private synchronized void messages(HttpExchange ex) throws IOException {
        String id = StubServer.params(ex, null).getOrDefault("registrationId", "");
        if (!delivered.containsKey(id)) {
            StubServer.send(ex, 404, "text/plain", "no such registration");
            return;
        }
        String user = null;
        for (Map.Entry<String, String> e : PortalPart.pushIds.entrySet()) {
            user = id.equals(e.getValue()) ? e.getKey() : user;
        }
        JSONArray out = new JSONArray();
        int seen = 0;
        for (int i = 0; user != null && i < pushes.length(); i++) {
            JSONObject push = pushes.optJSONObject(i);
            if (user.equals(push.optString("user")) && seen++ >= delivered.get(id)) {
                out.put(push);
            }
        }
        delivered.put(id, delivered.get(id) + out.length());
        StubServer.send(ex, 200, "application/json", out.toString().replace("{host}", ex.getRequestHeaders().getFirst("Host")));
    }
}
