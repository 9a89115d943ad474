package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the smpl portal's access tokens, its automatic registration of a SIM and its push
 * registrations (Parameter.getSmpl(): GET token?clientid&secret, POST users/register {imsi,
 * terminalId}, POST users/push/report and users/push/relieve {userId, regId}, the later ones with
 * the token as the ACCESS_TOKEN header). Every answer is {"code": 100 on success, "msg", "data"}.
 * A token goes only to the clients of stubserver/data/portal.json; a SIM registers as the user its
 * IMSI names there, whose password is the platform's (platform-users.json). Push registrations are
 * taken for the platform's users: those of its data file and those it registered while running.
 * POST users/thirdpart/register {thirdpartChannel, thirdpartId, mobile, ...} (with the token) signs
 * up the account of another sign-in service: the first time, the portal registers a platform user
 * for it (its mobile, else channel and id, with a new password, through the platform's
 * /ois/register) and answers {"code", "message", "success", "data": {userId, thirdpartyId,
 * password}}; later, the same user again.
 */
public class PortalPart implements StubServer.Part {

    private JSONArray clients, subscribers, users;
    /** the access tokens handed out -> the client each went to */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** the push registration id the portal keeps for each user */
    public static final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** "channel:id" of each third-party account signed up -> its platform user and password */
    private final Map<String, JSONObject> thirdparty = new ConcurrentHashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        try {
            JSONObject d = new JSONObject(StubServer.data("portal.json"));
            clients = d.getJSONArray("clients");
            subscribers = d.getJSONArray("subscribers");
            users = new JSONObject(StubServer.data("platform-users.json")).getJSONArray("users");
        } catch (JSONException e) {
            throw new IllegalStateException("portal data", e);
        }
        server.route("/smpapi/token", this::token);
        server.route("/smpapi/users/register", this::registerSim);
        server.route("/smpapi/users/push/", this::push);
        server.route("/smpapi/users/thirdpart/register", this::registerThirdpart);
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex, null);
        JSONObject client = null;
        for (int i = 0; client == null && i < clients.length(); i++) {
            JSONObject c = clients.optJSONObject(i);
            client = c.optString("clientid").equals(p.get("clientid")) && c.optString("secret").equals(p.get("secret")) ? c : null;
        }
        if (client == null) {
            answer(ex, 40001, "invalid client", null);
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, p.get("clientid"));
        answer(ex, 100, "ok", StubServer.json("access_token", token, "expires_in", 7200));
    }

    private void registerSim(HttpExchange ex) throws IOException {
        String body = StubServer.body(ex);
        if (!signedIn(ex)) {
            answer(ex, 40002, "invalid token", null);
            return;
        }
        JSONObject sub = null;
        try {
            sub = StubServer.find(subscribers, "imsi", new JSONObject(body).optString("imsi"));
        } catch (JSONException e) {
            // not JSON: no such subscriber
        }
        JSONObject user = sub == null ? null : StubServer.find(users, "user", sub.optString("user"));
        if (user == null) {
            answer(ex, 104, "unknown subscriber", null);
            return;
        }
        answer(ex, 100, "ok", StubServer.json("userId", user.optString("user"), "password", user.optString("password")));
    }

    private void registerThirdpart(HttpExchange ex) throws IOException {
        String body = StubServer.body(ex);
        JSONObject out = new JSONObject();
        try {
            JSONObject r = signedIn(ex) ? new JSONObject(body) : null;
            String id = r == null ? "" : r.optString("thirdpartId");
            String key = r == null ? "" : r.optString("thirdpartChannel") + ":" + id;
            JSONObject account = thirdparty.get(key);
            if (r == null) {
                out = StubServer.json("code", 40002, "message", "invalid token", "success", false);
            } else if (id.isEmpty() || r.optString("thirdpartChannel").isEmpty()) {
                out = StubServer.json("code", 400, "message", "bad request", "success", false);
            } else if (account == null) {
                String mobile = r.optString("mobile");
                String user = mobile.matches("1\\d{10}") ? mobile : r.optString("thirdpartChannel") + id;
                String password = UUID.randomUUID().toString().substring(0, 8);
                if (platformRegister(user, password) == 200) {
                    account = StubServer.json("userId", user, "thirdpartyId", id, "password", password);
                    thirdparty.put(key, account);
                } else {
                    out = StubServer.json("code", 105, "message", "user exists", "success", false);
                }
            }
            if (account != null) {
                out = StubServer.json("code", 100, "message", "ok", "success", true, "data", account);
            }
        } catch (JSONException e) {
            out = StubServer.json("code", 400, "message", "bad request", "success", false);
        }
        StubServer.send(ex, 200, "application/json", out.toString());
    }

    /** The platform's answer (HTTP status) to registering the user. */
    private int platformRegister(String user, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/ois/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("user=" + URLEncoder.encode(user, "UTF-8") + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        c.disconnect();
        return status;
    }

    private void push(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/smpapi/users/push/".length());
        String body = StubServer.body(ex);
        if (!signedIn(ex)) {
            answer(ex, 40002, "invalid token", null);
            return;
        }
        try {
            JSONObject r = new JSONObject(body);
            String user = r.optString("userId");
            if (user.isEmpty() || StubServer.find(users, "user", user) == null && !PlatformPart.registered.containsKey(user)) {
                answer(ex, 104, "unknown user", null);
            } else if ("report".equals(action)) {
                pushIds.put(user, r.optString("regId"));
                answer(ex, 100, "ok", null);
            } else if ("relieve".equals(action)) {
                pushIds.remove(user);
                answer(ex, 100, "ok", null);
            } else {
                StubServer.send(ex, 404, "text/plain", "not found");
            }
        } catch (JSONException e) {
            answer(ex, 400, "bad request", null);
        }
    }

    private static boolean signedIn(HttpExchange ex) {
        return handedOut(ex.getRequestHeaders().getFirst("ACCESS_TOKEN"));
    }

    /** Whether the portal handed out the access token (the other portal routes check it too). */
    public static boolean handedOut(String token) {
        return token != null && tokens.containsKey(token);
    }

    private static void answer(HttpExchange ex, int code, String msg, JSONObject data) throws IOException {
        JSONObject o = StubServer.json("code", code, "msg", msg);
        if (data != null) {
            o = StubServer.json("code", code, "msg", msg, "data", data);
        }
        StubServer.send(ex, 200, "application/json", o.toString());
    }
}
