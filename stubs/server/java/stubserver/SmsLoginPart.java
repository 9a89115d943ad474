package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the smpl portal's one-tap SMS login (com.quabera.ui.me.SMSUtil), with the operator's
 * SMS gateway in it: POST users/getSMSContentToken {serialNumber, imsi} names, for a SIM that is a
 * subscriber of stubserver/data/portal.json, a new serial and the SMS that the phone must send to
 * the gateway (sms.gateway of stubserver/data/account.properties); POST users/getRegisterLoginInfo
 * {serialNumber} then answers that subscriber's user and password (platform-users.json), the SMS
 * counting as delivered, as the phone sends it from that SIM. A serial already answered names its
 * user at once. Both want an ACCESS_TOKEN header (the portal's token, which PortalPart hands out).
 * Every answer is {"code": 100 on success, "message", "data"}.
 */
public class SmsLoginPart implements StubServer.Part {

    private JSONArray subscribers, users;
    private String gateway;
    /** the SIM (IMSI) each serial was handed to */
    private final Map<String, String> serials = new ConcurrentHashMap<>();
    /** the serials whose SMS reached the gateway */
    private final Map<String, String> confirmed = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        try {
            subscribers = new JSONObject(StubServer.data("portal.json")).getJSONArray("subscribers");
            users = new JSONObject(StubServer.data("platform-users.json")).getJSONArray("users");
            Properties account = new Properties();
            account.load(new StringReader(StubServer.data("account.properties")));
            gateway = account.getProperty("sms.gateway", "");
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("sms login data", e);
        }
        server.route("/smpapi/users/getSMSContentToken", this::contentToken);
        server.route("/smpapi/users/getRegisterLoginInfo", this::loginInfo);
    }

    private void contentToken(HttpExchange ex) throws IOException {
        JSONObject r = request(ex);
        if (r == null) {
            return;
        }
        String serial = r.optString("serialNumber");
        if (confirmed.containsKey(serial)) {
            answer(ex, account(confirmed.get(serial), serial));
            return;
        }
        if (find(subscribers, "imsi", r.optString("imsi")) == null) {
            answer(ex, failure(104, "unknown subscriber"));
            return;
        }
        serial = UUID.randomUUID().toString().substring(0, 12);
        serials.put(serial, r.optString("imsi"));
        answer(ex, success(StubServer.json("serialNumber", serial, "sendNumber", gateway, "sendContent", "DL" + serial)));
    }

    private void loginInfo(HttpExchange ex) throws IOException {
        JSONObject r = request(ex);
        if (r == null) {
            return;
        }
        String serial = r.optString("serialNumber");
        String imsi = serials.get(serial);
        if (imsi == null) {
            answer(ex, failure(104, "no such serial"));
            return;
        }
        confirmed.put(serial, imsi);
        answer(ex, account(imsi, serial));
    }

    /** The request body, or null once an answer about a missing token or a bad body is sent. */
    private static JSONObject request(HttpExchange ex) throws IOException {
        String body = StubServer.body(ex);
        String token = ex.getRequestHeaders().getFirst("ACCESS_TOKEN");
        if (token == null || token.isEmpty()) {
            answer(ex, failure(40002, "invalid token"));
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            answer(ex, failure(400, "bad request"));
            return null;
        }
    }

    private JSONObject account(String imsi, String serial) {
        JSONObject sub = find(subscribers, "imsi", imsi);
        JSONObject user = sub == null ? null : find(users, "user", sub.optString("user"));
        if (user == null) {
            return failure(104, "unknown subscriber");
        }
        return success(StubServer.json("serialNumber", serial, "userId", user.optString("user"), "password",
                user.optString("password")));
    }

    private static JSONObject success(JSONObject data) {
        return StubServer.json("code", 100, "message", "ok", "data", data);
    }

    private static JSONObject failure(int code, String message) {
        return StubServer.json("code", code, "message", message, "data", new JSONObject());
    }

    private static void answer(HttpExchange ex, JSONObject out) throws IOException {
        StubServer.send(ex, 200, "application/json", out.toString());
    }

    /** As StubServer.find, but an empty value finds nothing. */
    private static JSONObject find(JSONArray array, String key, String value) {
        return value == null || value.isEmpty() ? null : StubServer.find(array, key, value);
    }
}
