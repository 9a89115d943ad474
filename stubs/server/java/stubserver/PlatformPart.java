package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the content platform that com.jalnotor.sdk talks to: the OIS (login, tokens,
 * registration, subscriptions, micro-live, cameras, pay orders: form POSTs to /ois/ACTION, the
 * HTTP status is the platform's code), the EPGS (columns, categories, media, EPG,
 * recommendations, ads, qualities, play addresses: GET /epgs/EPG/..., JSON, needing the EPGS
 * token of a login), the log server (/swlogs/log) and the portal's user details
 * (/smpapi/users/...). Answers are computed from stubserver/data/platform-*.json (with the
 * passed entries of the events in activity.json as media) and from what clients did since the
 * server started (users registered, subscriptions, lives, orders); pay orders stay unpaid. The
 * codes it sends by SMS wait in {@link #sms} for the phone.
 */
public class PlatformPart implements StubServer.Part {

    private static final String EPG_PREFIX = "/epgs/";

    private JSONArray users, packages, records, columns, categories, ads, media, follow, entries;
    private JSONObject rcmb, schedules, qualities;

    /** what clients did, by key */
    static final Map<String, JSONObject> registered = new ConcurrentHashMap<>(); // the portal takes their push registrations too
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> ocsTokens = new ConcurrentHashMap<>();
    private final Map<String, String> epgsTokens = new ConcurrentHashMap<>();
    private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> rooms = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> lives = new ConcurrentHashMap<>();
    private final Map<String, byte[]> covers = new ConcurrentHashMap<>();
    private final Map<String, String> nickNames = new ConcurrentHashMap<>();
    private final Map<String, String> photos = new ConcurrentHashMap<>();
    private final List<String> xjUsers = new CopyOnWriteArrayList<>();
    private final List<JSONObject> liveRecords = new CopyOnWriteArrayList<>();

    /** what the platform keeps for its operators: orders, feedback, reports, logs */
    public static final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    /** the SMS the platform sent and no phone has shown yet, in turn: {mobile, text} (the start's host shows them) */
    public static final Queue<String[]> sms = new ConcurrentLinkedQueue<>();

    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        try {
            JSONObject u = new JSONObject(StubServer.data("platform-users.json"));
            users = u.getJSONArray("users");
            packages = u.getJSONArray("packages");
            records = u.getJSONArray("records");
            JSONObject c = new JSONObject(StubServer.data("platform-columns.json"));
            columns = c.getJSONArray("columns");
            categories = c.getJSONArray("categories");
            rcmb = c.getJSONObject("rcmb");
            ads = c.getJSONArray("ads");
            JSONObject m = new JSONObject(StubServer.data("platform-media.json"));
            media = m.getJSONArray("media");
            schedules = m.getJSONObject("schedules");
            qualities = m.getJSONObject("qualities");
            follow = m.getJSONArray("follow");
            entries = entryMedia(new JSONObject(StubServer.data("activity.json")).getJSONArray("entries"));
        } catch (JSONException e) {
            throw new IllegalStateException("platform data", e);
        }
        server.route("/ois/", this::ois);
        server.route(EPG_PREFIX, this::epgs);
        server.route("/swlogs/log", this::log);
        server.route("/", this::mediaFile);
        server.route("/smpapi/users/info", this::portal);
        server.route("/smpapi/users/nickname", this::portal);
        server.route("/smpapi/users/photo", this::portal);
    }

    // ---------------------------------------------------------------- OIS

    private void ois(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/ois/".length());
        if (action.startsWith("mini/cover/")) {
            byte[] b = covers.get(action.substring("mini/cover/".length()));
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null) {
                ex.getResponseBody().write(b);
            }
            ex.close();
            return;
        }
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/");
        Map<String, String> p = StubServer.params(ex, multipart ? "" : new String(raw, StandardCharsets.UTF_8));
        Object[] answer;
        try {
            if (!"login".equals(action) && !"phonecode".equals(action) && !"register".equals(action)
                    && !"forgetpwd".equals(action) && !"enable".equals(action) && !signedIn(p)
                    && !("mini/list".equals(action) && ocsTokens.containsValue(p.getOrDefault("token", "")))) { // anyone's recorded lives
                answer = new Object[] {401, new JSONObject().put("message", "invalid token")};
            } else if (multipart) {
                answer = cover(ex, StubServer.multipart(type, raw));
            } else {
                answer = oisAction(action, p, host(ex));
            }
        } catch (JSONException e) {
            answer = new Object[] {500, new JSONObject()};
        }
        StubServer.send(ex, (Integer) answer[0], "application/json", answer[1].toString());
    }

    /** A user's own OCS token; a call naming no known user (a camera) takes any user's token. */
    private boolean signedIn(Map<String, String> p) {
        String user = p.getOrDefault("user", "");
        String token = p.get("token");
        if (token == null || token.isEmpty()) {
            return false;
        }
        return isUser(user) ? token.equals(ocsTokens.get(user)) : ocsTokens.containsValue(token);
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private Object[] oisAction(String action, Map<String, String> p, String host) throws JSONException {
        String user = p.getOrDefault("user", "");
        JSONObject out = new JSONObject();
        switch (action) {
            case "login": {
                if (user.isEmpty() || !p.containsKey("password")) {
                    return answer(400, out);
                }
                if (!isUser(user)) {
                    return answer(402, out);
                }
                if (!password(user).equals(p.get("password"))) {
                    return answer(404, out);
                }
                String ocsToken = UUID.randomUUID().toString();
                String epgsToken = UUID.randomUUID().toString();
                ocsTokens.put(user, ocsToken);
                epgsTokens.put(epgsToken, user);
                JSONObject u = user(user);
                out.put("ocsToken", ocsToken).put("epgsToken", epgsToken).put("epgs", host).put("epx", host)
                        .put("files", host).put("mps", MpsPart.address != null ? MpsPart.address : host).put("cds", new JSONArray().put(host))
                        .put("utcMs", System.currentTimeMillis()).put("isLocal", u.optString("isLocal", "1"))
                        .put("nmp", u.optJSONArray("nmp") == null ? new JSONArray() : u.optJSONArray("nmp"));
                return answer(200, out);
            }
            case "logout":
                ocsTokens.remove(user);
                epgsTokens.values().removeIf(user::equals);
                return answer(200, out);
            case "phonecode": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return answer(400, out);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                phoneCodes.put(mobile, code);
                sms.add(new String[] {mobile, "验证码 " + code});
                return answer(200, out);
            }
            case "register": {
                if (user.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return answer(400, out);
                }
                if (isUser(user)) {
                    return answer(401, out);
                }
                if ("true".equals(p.get("verify")) && !codeMatches(p.getOrDefault("mobile", user), p.get("code"))) {
                    return answer(403, out);
                }
                registered.put(user, new JSONObject().put("user", user).put("isLocal", "1"));
                passwords.put(user, p.get("password"));
                return answer(200, out);
            }
            case "forgetpwd": {
                String mobile = p.getOrDefault("mobile", "");
                if (!isUser(mobile)) {
                    return answer(402, out);
                }
                if (!codeMatches(mobile, p.get("code"))) {
                    return answer(403, out);
                }
                passwords.put(mobile, p.getOrDefault("password", ""));
                return answer(200, out);
            }
            case "changepwd":
                if (!password(user).equals(p.get("password"))) {
                    return answer(404, out);
                }
                passwords.put(user, p.getOrDefault("password_new", ""));
                return answer(200, out);
            case "enable":
                return answer(p.getOrDefault("terminal_id", "").isEmpty() ? 400 : 200, out);
            case "subscribe": {
                JSONObject pkg = StubServer.find(packages, "id", p.get("package"));
                if (pkg == null) {
                    return answer(404, out);
                }
                if (pkg.optInt("price") > 0) {
                    return answer(402, out.put("message", "payment required"));
                }
                long now = System.currentTimeMillis();
                subscriptionsOf(user).add(new JSONObject().put("user", user).put("service_id", pkg.getString("id"))
                        .put("title", pkg.optString("title")).put("price", 0).put("paid", true).put("startUtcMs", now)
                        .put("endUtcMs", now + 365L * 24 * 3600 * 1000).put("orderId", UUID.randomUUID().toString()));
                return answer(200, out);
            }
            case "subscribe/list": {
                JSONArray list = new JSONArray();
                long now = System.currentTimeMillis();
                String sid = p.getOrDefault("service_id", "");
                List<JSONObject> subs = new ArrayList<>(subscriptionsOf(user));
                if (CameraPart.holds(user, sid)) { // the subscriptions of one of the user's cameras
                    subs.addAll(subscriptionsOf(sid));
                }
                for (JSONObject s : subs) {
                    if ((sid.isEmpty() || sid.equals(s.getString("service_id")) || sid.equals(s.getString("user")))
                            && (!"1".equals(p.get("type")) || s.getLong("endUtcMs") > now && s.getBoolean("paid"))) {
                        list.put(s);
                    }
                }
                return answer(200, out.put("list", list));
            }
            case "authen": {
                JSONObject m = StubServer.find(media, "id", p.get("media"));
                if (m == null) {
                    return answer(404, out);
                }
                return answer(200, out.put("result", mayPlay(user, m)).put("packages", m.optJSONArray("packages")));
            }
            case "feedback":
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return answer(400, out);
                }
                feedback.add(new JSONObject().put("user", user).put("content", p.get("content")));
                return answer(200, out);
            case "netstate":
                return answer(p.getOrDefault("nettype", "").isEmpty() ? 400 : 200, out);
            case "mini/create": {
                JSONObject room = rooms.get(user);
                if (room != null) {
                    return answer(421, out.put("id", room.getString("id")).put("mediaId", room.getString("mediaId")));
                }
                String id = "R" + (rooms.size() + 1);
                room = new JSONObject().put("id", id).put("mediaId", "W" + id).put("user", user)
                        .put("title", p.getOrDefault("title", "")).put("image", p.getOrDefault("image", ""))
                        .put("type", p.getOrDefault("type", "1"));
                rooms.put(user, room);
                return answer(200, out.put("id", id).put("mediaId", room.getString("mediaId")));
            }
            case "mini/start": {
                JSONObject room = rooms.get(user);
                if (room == null || !room.getString("id").equals(p.get("id"))) {
                    return answer(404, out);
                }
                String wlId = "WL" + UUID.randomUUID().toString().substring(0, 8);
                long now = System.currentTimeMillis();
                lives.put(wlId, new JSONObject().put("user", user).put("room", room.getString("id")).put("start", now));
                room.put("living", true);
                String[] hp = host.split(":");
                return answer(200, out.put("wlId", wlId).put("cdsIP", hp[0]).put("cdsPort", Integer.parseInt(hp[1]))
                        .put("timeStamp", now));
            }
            case "mini/stop": {
                JSONObject live = lives.remove(p.getOrDefault("wlId", ""));
                if (live == null || !live.getString("user").equals(user)) {
                    return answer(404, out);
                }
                JSONObject room = rooms.get(user);
                room.put("living", false);
                long now = System.currentTimeMillis();
                // filed under the micro-live column (type W); meta 9 is what the client plays as a recorded live
                liveRecords.add(new JSONObject().put("id", p.get("wlId")).put("columnId", StubServer.find(columns, "type", "W").getInt("id")).put("meta", 9)
                        .put("userId", user).put("title", room.optString("title")).put("image", room.optString("image"))
                        .put("timeLen", (now - live.getLong("start")) / 1000).put("releasetime", now)
                        .put("urls", new JSONArray().put(StubServer.json("url", "mop://" + p.get("wlId"), "serial", 1, "quality", 2))));
                return answer(200, out);
            }
            case "mini/list": {
                JSONArray list = new JSONArray();
                int start = Integer.parseInt(p.getOrDefault("start", "0"));
                int count = Integer.parseInt(p.getOrDefault("count", "20"));
                int i = 0;
                for (JSONObject r : mediaOfColumn(StubServer.find(columns, "type", "W").getInt("id"))) { // the recorded lives
                    if (r.optString("userId").equals(user) && i++ >= start && list.length() < count) {
                        list.put(r);
                    }
                }
                return answer(200, out.put("list", list));
            }
            case "mini/mydetail": {
                JSONObject room = rooms.get(user);
                return room == null ? answer(404, out) : answer(200, room);
            }
            case "mini/modify": {
                JSONObject room = rooms.get(user);
                if (room == null || !room.getString("id").equals(p.get("id"))) {
                    return answer(404, out);
                }
                room.put("title", p.getOrDefault("title", "")).put("image", p.getOrDefault("image", ""));
                return answer(200, out);
            }
            case "mini/report":
                if (p.getOrDefault("reason", "").isEmpty() || p.getOrDefault("media", "").isEmpty()) {
                    return answer(400, out);
                }
                reports.add(new JSONObject().put("user", user).put("media", p.get("media")).put("reason", p.get("reason")));
                return answer(200, out);
            case "camera/liveurl": {
                return !CameraPart.holds(user, p.get("camera")) ? answer(403, out)
                        : answer(200, out.put("url", "http://" + host + "/camera/" + p.get("camera") + ".m3u8?token="
                                + ocsTokens.get(user)));
            }
            case "camera/records": {
                if (!CameraPart.holds(user, p.get("camera"))) {
                    return answer(403, out);
                }
                List<JSONObject> all = new ArrayList<>();
                String day = p.getOrDefault("day", "");
                if (day.matches("\\d+")) { // the day of a record's timestamp, in seconds
                    day = day(Long.parseLong(day) * 1000);
                }
                Map<String, JSONObject> days = new java.util.HashMap<>();
                for (int i = 0; i < records.length(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    if (r.getString("camera").equals(p.get("camera"))
                            && (day.isEmpty() || day.equals(day(r.getLong("timestamp") * 1000)))) {
                        // asked for no day: the days, each as its first record with the day's count
                        JSONObject first = p.containsKey("day") ? null : days.get(day(r.getLong("timestamp") * 1000));
                        if (first != null) {
                            first.put("count", String.valueOf(first.getInt("count") + 1));
                            continue;
                        }
                        JSONObject o = new JSONObject(r.toString());
                        o.put("url", "http://" + host + r.getString("url")).put("imgurl", "http://" + host + r.getString("imgurl"))
                                .put("count", p.containsKey("day") ? String.valueOf(all.size() + 1) : "1");
                        days.put(day(r.getLong("timestamp") * 1000), o);
                        all.add(o);
                    }
                }
                Map<String, String> q = new java.util.HashMap<>(p); // the client's pages start at 1
                q.put("pageindex", String.valueOf(Math.max(0, Integer.parseInt(p.getOrDefault("pageindex", "1")) - 1)));
                return answer(200, out.put("list", page(all, q)));
            }
            case "pay/wx": {
                JSONObject m = StubServer.find(media, "id", p.get("media"));
                if (m == null) {
                    return answer(404, out);
                }
                JSONObject order = order(user, "wx", m.getString("id"), m.optInt("price"));
                return answer(200, out.put("appId", "wx-stand-in").put("mchId", "mch-stand-in")
                        .put("prepayId", order.getString("orderId")).put("nonceStr", UUID.randomUUID().toString())
                        .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("packageValue", "Sign=WXPay")
                        .put("sign", Integer.toHexString((order.getString("orderId") + user).hashCode())));
            }
            case "pay/zfb": {
                JSONObject pkg = StubServer.find(packages, "id", p.get("package"));
                if (pkg == null) {
                    return answer(200, out.put("code", -1).put("message", "no such package"));
                }
                JSONObject order = order(user, "zfb", pkg.getString("id"), pkg.optInt("price"));
                return answer(200, out.put("code", 100).put("message", "ok").put("data",
                        "out_trade_no=" + order.getString("orderId") + "&total_fee=" + pkg.optInt("price")
                                + "&subject=" + pkg.optString("title")));
            }
            case "xjreg":
                if (!xjUsers.contains(user)) {
                    xjUsers.add(user);
                }
                return answer(200, out);
            case "xjreg/check":
                return answer(xjUsers.contains(user) ? 200 : 404, out);
            default:
                return answer(404, out);
        }
    }

    private static Object[] answer(int status, Object body) {
        return new Object[] {status, body};
    }

    /** The first file of a multipart form, kept as a cover picture. */
    private Object[] cover(HttpExchange ex, Map<String, StubServer.FormPart> form) throws JSONException {
        byte[] image = null;
        for (StubServer.FormPart part : form.values()) {
            if (part.fileName != null) {
                image = part.value;
                break;
            }
        }
        if (image == null) {
            return answer(400, new JSONObject());
        }
        String name = UUID.randomUUID().toString().substring(0, 8) + ".jpg";
        covers.put(name, image);
        return answer(200, new JSONObject().put("url", "http://" + host(ex) + "/ois/mini/cover/" + name));
    }

    private boolean isUser(String user) {
        return registered.containsKey(user) || StubServer.find(users, "user", user) != null;
    }

    private JSONObject user(String user) {
        JSONObject u = registered.get(user);
        return u != null ? u : StubServer.find(users, "user", user);
    }

    private String password(String user) {
        String pw = passwords.get(user);
        if (pw != null) {
            return pw;
        }
        JSONObject u = StubServer.find(users, "user", user);
        return u == null ? "\u0000" : u.optString("password");
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(phoneCodes.get(mobile));
    }

    private List<JSONObject> subscriptionsOf(String user) {
        return subscriptions.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
    }

    /** Free media play for all; others need a paid subscription in force to one of their packages. */
    private boolean mayPlay(String user, JSONObject m) throws JSONException {
        if (m.optInt("price") == 0) {
            return true;
        }
        JSONArray pk = m.optJSONArray("packages");
        long now = System.currentTimeMillis();
        for (JSONObject s : subscriptionsOf(user)) {
            for (int i = 0; pk != null && i < pk.length(); i++) {
                if (pk.getString(i).equals(s.getString("service_id")) && s.getBoolean("paid") && s.getLong("endUtcMs") > now) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject order(String user, String way, String what, int price) throws JSONException {
        JSONObject o = new JSONObject().put("orderId", way + "-" + UUID.randomUUID().toString().substring(0, 12))
                .put("user", user).put("item", what).put("price", price).put("paid", false);
        orders.add(o);
        return o;
    }

    // ---------------------------------------------------------------- EPGS

    private void epgs(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(EPG_PREFIX.length());
        path = path.substring(path.indexOf('/') + 1); // the EPG template's name
        Map<String, String> p = StubServer.params(ex, StubServer.body(ex)); // a POST sends a form
        String user = epgsTokens.get(p.getOrDefault("token", ""));
        if (user == null) {
            StubServer.send(ex, 401, "text/plain", "invalid token");
            return;
        }
        Object body;
        try {
            body = epgsAnswer(path, p, user, host(ex));
        } catch (JSONException | RuntimeException e) {
            StubServer.send(ex, 400, "text/plain", "bad request: " + e.getMessage());
            return;
        }
        if (body == null) {
            StubServer.send(ex, 404, "text/plain", "not found");
        } else {
            // the data's own addresses ({host}: pictures, pages) are made the host the request came to
            StubServer.send(ex, 200, "application/json", body.toString().replace("{host}", host(ex)));
        }
    }

    private Object epgsAnswer(String path, Map<String, String> p, String user, String host) throws JSONException {
        switch (path) {
            case "screen/bookmarks": { // the media of a set-top box's bookmarks [{contentid, time}], by content id
                JSONArray list = new JSONArray(p.getOrDefault("list", "[]")), out = new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    String code = list.getJSONObject(i).optString("contentid");
                    for (int j = 0; j < media.length(); j++) {
                        JSONObject m = media.getJSONObject(j);
                        JSONArray urls = m.optJSONArray("urls");
                        for (int k = 0; urls != null && k < urls.length(); k++) {
                            JSONObject u = urls.getJSONObject(k);
                            if (code.equals(u.optString("hdId")) || code.equals(u.optString("sdId"))) {
                                out.put(new JSONObject().put("code", code).put("mediaId", m.getString("id"))
                                        .put("columnId", m.optInt("columnId")).put("meta", m.optInt("meta"))
                                        .put("serial", u.optInt("serial")).put("title", m.optString("title"))
                                        .put("image", m.optString("image")));
                            }
                        }
                    }
                }
                return out;
            }
            case "column/list":
                return columns;
            case "column/sync": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < columns.length(); i++) {
                    JSONObject c = columns.getJSONObject(i);
                    int ver = c.optInt("ver");
                    for (JSONObject r : liveRecords) {
                        ver += r.getInt("columnId") == c.getInt("id") ? 1 : 0;
                    }
                    out.put(new JSONObject().put("columnId", c.getInt("id")).put("ver", ver));
                }
                return out;
            }
            case "category/list": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject c = categories.getJSONObject(i);
                    if (match(p, "columnid", c.optString("columnId")) && match(p, "type", c.optString("type"))
                            && match(p, "pid", c.optString("pid"))
                            && (p.getOrDefault("tagid", "").isEmpty() || contains(c.optJSONArray("tagIds"), p.get("tagid")))) {
                        JSONObject o = new JSONObject(c.toString());
                        o.put("total", mediaOf(c.getInt("columnId"), c.getInt("id")));
                        out.put(o);
                    }
                }
                return out;
            }
            case "media/list": {
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject m : mediaOfColumn(Integer.parseInt(p.get("columnid")))) {
                    if (match(p, "meta", m.optString("meta")) && inCategory(p.get("category"), m.optString("category"))
                            && match(p, "area", m.optString("area")) && match(p, "year", m.optString("year"))
                            && match(p, "tag", m.optString("tag")) && part(p, "title", m) && part(p, "pinyin", m)
                            && part(p, "actor", m) && part(p, "director", m)) {
                        all.add(m);
                    }
                }
                String sort = p.getOrDefault("sort", "");
                if ("time".equals(sort)) {
                    all.sort((a, b) -> Long.compare(b.optLong("releasetime"), a.optLong("releasetime")));
                } else if ("sort".equals(sort)) {
                    all.sort((a, b) -> Integer.compare(a.optInt("sort"), b.optInt("sort")));
                }
                int size = Integer.parseInt(p.getOrDefault("pagesize", "0"));
                int index = Integer.parseInt(p.getOrDefault("pageindex", "0"));
                return new JSONObject().put("total", all.size()).put("pageindex", index).put("pagesize", size)
                        .put("pagecount", size == 0 ? 1 : (all.size() + size - 1) / size)
                        .put("list", page(all, p));
            }
            case "media/detail": {
                JSONObject m = mediaById(p.get("id"));
                if (m == null) {
                    return null;
                }
                JSONObject o = new JSONObject(m.toString());
                JSONArray urls = m.optJSONArray("urls");
                int start = Integer.parseInt(p.getOrDefault("serialstart", "0"));
                int count = Integer.parseInt(p.getOrDefault("serialcount", "0"));
                JSONArray part = new JSONArray();
                for (int i = start; urls != null && i < urls.length() && (count == 0 || i < start + count); i++) {
                    part.put(urls.get(i));
                }
                return o.put("urls", part).put("totalcount", urls == null ? 0 : urls.length())
                        .put("curSerial", part.length() == 0 ? 0 : part.getJSONObject(part.length() - 1).optInt("serial"));
            }
            case "media/relates": {
                JSONObject m = mediaById(p.get("id"));
                if (m == null) {
                    return null;
                }
                JSONArray out = new JSONArray();
                int count = Integer.parseInt(p.getOrDefault("count", "10"));
                for (JSONObject o : mediaOfColumn(m.getInt("columnId"))) {
                    if (!o.getString("id").equals(m.getString("id")) && out.length() < count
                            && (o.optString("tag").equals(m.optString("tag")) || o.optString("actor").equals(m.optString("actor"))
                                    || o.optString("director").equals(m.optString("director")))) {
                        out.put(o);
                    }
                }
                return out;
            }
            case "epg/list":
                return epg(p.get("channel"), Long.parseLong(p.get("start")), Long.parseLong(p.get("end")));
            case "rcmb/list":
                if (p.containsKey("columnid")) {
                    JSONArray a = rcmb.optJSONArray(p.get("columnid"));
                    return a == null ? new JSONArray() : a;
                }
                return rcmb;
            case "ad/list": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject a = ads.getJSONObject(i);
                    if (match(p, "columnid", a.optString("columnId")) && match(p, "type", a.optString("type"))) {
                        // the ad's file on this server (AdFilesPart serves it), as an address the players open
                        out.put(new JSONObject(a.toString()).put("content", "http://" + host + a.getString("content")));
                    }
                }
                return out;
            }
            case "quality": {
                JSONObject m = mediaById(p.get("channel"));
                if (m == null) {
                    return null;
                }
                JSONArray out = new JSONArray();
                for (String q : m.optString("quality").split("/")) {
                    JSONObject d = qualities.optJSONObject(q);
                    if (d != null) {
                        out.put(new JSONObject(d.toString()).put("quality", Integer.parseInt(q)));
                    }
                }
                return out;
            }
            case "realurl": {
                JSONObject m = mediaById(p.get("contentid"));
                if (m == null) {
                    return null;
                }
                long now = System.currentTimeMillis();
                int min = Integer.parseInt(p.getOrDefault("min", "0"));
                String url = "http://" + host + "/live/" + m.getString("id") + ".m3u8?token=" + p.getOrDefault("ocstoken", "");
                if (min > 0) {
                    url += "&playseek=" + (now / 1000 - min * 60L);
                }
                return new JSONObject().put("url", url).put("utcMs", now);
            }
            case "channel/follow/sync":
                return new JSONObject().put("sync", Integer.toHexString(follow.toString().hashCode()));
            case "channel/follow/list":
                return follow(p);
            default:
                return null;
        }
    }

    private static boolean match(Map<String, String> p, String key, String value) {
        String want = p.get(key);
        return want == null || want.isEmpty() || "-1".equals(want) || java.util.Arrays.asList(want.split("\\|")).contains(value); // "1|2": either
    }

    /** Category 0 is the client's "all"; a parent category holds its sub-categories' media, as its total counts them. */
    private boolean inCategory(String want, String category) {
        JSONObject cat = StubServer.find(categories, "id", category);
        return want == null || want.isEmpty() || "-1".equals(want) || "0".equals(want) || want.equals(category)
                || cat != null && want.equals(cat.optString("pid"));
    }

    private static boolean part(Map<String, String> p, String key, JSONObject m) {
        String want = p.get(key);
        return want == null || want.isEmpty() || m.optString(key).contains(want);
    }

    private static boolean contains(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optString(i).equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** The media of a column and its sub-columns; the micro-live column holds the recorded lives. */
    private List<JSONObject> mediaOfColumn(int columnId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < media.length(); i++) {
            JSONObject m = media.getJSONObject(i);
            int c = m.getInt("columnId");
            JSONObject col = StubServer.find(columns, "id", String.valueOf(c));
            if (c == columnId || columnId == 0 || col != null && col.optInt("pid") == columnId) {
                out.add(m);
            }
        }
        for (JSONObject r : liveRecords) {
            if (r.getInt("columnId") == columnId) {
                out.add(r);
            }
        }
        return out;
    }

    private int mediaOf(int columnId, int categoryId) throws JSONException {
        int n = 0;
        for (JSONObject m : mediaOfColumn(columnId)) {
            JSONObject cat = StubServer.find(categories, "id", m.optString("category"));
            n += m.optString("category").equals("" + categoryId) || cat != null && cat.optInt("pid") == categoryId ? 1 : 0;
        }
        return n;
    }

    private JSONObject mediaById(String id) throws JSONException {
        for (JSONObject m : allMedia()) {
            if (m.getString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** The media of platform-media.json, the events' entries and the recorded lives. */
    private List<JSONObject> allMedia() {
        List<JSONObject> all = new ArrayList<>();
        for (JSONArray a : new JSONArray[] {media, entries}) {
            for (int i = 0; i < a.length(); i++) {
                all.add(a.optJSONObject(i));
            }
        }
        all.addAll(liveRecords);
        return all;
    }

    /** The entries of the events (activity.json) that passed review, as the media the event players ask for. */
    private static JSONArray entryMedia(JSONArray list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.getJSONObject(i);
            if (e.getInt("state") == 1) {
                String image = e.optString("image");
                out.put(StubServer.json("id", e.getString("mediaId"), "columnId", e.getInt("columnId"), "meta", 2,
                        "title", e.optString("title"), "description", e.optString("explanation"),
                        "image", image.startsWith("/") ? "http://{host}" + image : image, "price", 0,
                        "urls", new JSONArray().put(StubServer.json("url", "mop://" + e.getString("mediaId").toLowerCase(), "serial", 1, "quality", 2))));
            }
        }
        return out;
    }

    /**
     * The programmes of a channel's daily schedule that overlap [start, end). An entry with
     * "every" (minutes) repeats in slots of that length until the next entry's start.
     */
    private JSONArray epg(String channel, long start, long end) throws JSONException {
        JSONArray daily = schedules.optJSONArray(channel);
        JSONArray out = new JSONArray();
        if (daily == null) {
            return out;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int id = 0;
        for (long day = c.getTimeInMillis(); day < end; day += 24L * 3600 * 1000) {
            for (int i = 0; i < daily.length(); i++) {
                long until = i + 1 < daily.length() ? day + minutes(daily.getJSONObject(i + 1).getString("start")) * 60000L
                        : day + 24L * 3600 * 1000;
                long every = daily.getJSONObject(i).optInt("every") * 60000L;
                for (long s = day + minutes(daily.getJSONObject(i).getString("start")) * 60000L, e; s < until; s = e) {
                    e = every > 0 ? Math.min(s + every, until) : until;
                    id++;
                    if (e > start && s < end) {
                        out.put(new JSONObject().put("id", id).put("mediaId", channel)
                                .put("title", daily.getJSONObject(i).getString("title")).put("utcMs", s).put("endUtcMs", e)
                                .put("supportPlayback", e <= System.currentTimeMillis() ? 1 : 0));
                    }
                }
            }
        }
        return out;
    }

    private static int minutes(String hhmm) {
        String[] s = hhmm.split(":");
        return Integer.parseInt(s[0]) * 60 + Integer.parseInt(s[1]);
    }

    /** The followed series airing on a day (day=yyyy-MM-dd), or those of a code over the last days. */
    private JSONArray follow(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        long dayMs = 24L * 3600 * 1000;
        long today = Calendar.getInstance().getTimeInMillis();
        List<Long> days = new ArrayList<>();
        if (p.containsKey("code")) {
            int back = Math.abs(Integer.parseInt(p.getOrDefault("days", "-4")));
            for (int i = back; i >= 0; i--) {
                days.add(today - i * dayMs);
            }
        } else {
            try {
                days.add(new SimpleDateFormat("yyyy-MM-dd").parse(p.get("day")).getTime());
            } catch (Exception e) {
                throw new IllegalArgumentException("day");
            }
        }
        for (int i = 0; i < follow.length(); i++) {
            JSONObject f = follow.getJSONObject(i);
            if (p.containsKey("code") && !f.getString("code").equals(p.get("code"))) {
                continue;
            }
            JSONArray detail = new JSONArray();
            int serial = 0;
            for (long d : days) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(d);
                int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
                if (contains(f.getJSONArray("days"), String.valueOf(weekday))) {
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    long s = c.getTimeInMillis() + minutes(f.getString("time")) * 60000L;
                    detail.put(new JSONObject().put("startUtc", s).put("endUtc", s + f.getInt("minutes") * 60000L)
                            .put("series", String.valueOf(++serial)));
                }
            }
            if (detail.length() > 0) {
                out.put(new JSONObject(f.toString()).put("startUtc", detail.getJSONObject(0).getLong("startUtc"))
                        .put("startDate", day(detail.getJSONObject(0).getLong("startUtc"))).put("detail", detail.toString()));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- media files (port 5000)

    /**
     * The file of a media url "mop://ID", asked as /ID.ts with the user's OCS token: MPEG-TS packets
     * made from the id, whole or from a "bytes=N-" range on. A media the user may not play is
     * refused. A camera's file, /camera/ID.ts, is for those who hold it alone. A camera's cloud record, the
     * url of a record in platform-users.json, is an MP4 clip (as AdFilesPart makes them).
     */
    private void mediaFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex, "");
        JSONObject m = path.endsWith(".ts") ? mediaOfUrl("mop://" + path.substring(1, path.length() - 3)) : null;
        String owner = userOfToken(p.get("token"));
        boolean cameraFile = owner != null && path.matches("/camera/[^/]+\\.ts")
                && CameraPart.holds(owner, path.substring(8, path.length() - 3));
        try {
            if (path.endsWith(".m3u8")) {
                playlist(ex, path, p.getOrDefault("token", ""), owner);
            } else if (StubServer.find(records, "url", path) != null) { // a camera's cloud record, as camera/records hands it out
                byte[] file = AdFilesPart.clip(path);
                ex.getResponseHeaders().set("Content-Type", "video/mp4");
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
                ex.close();
            } else if (m == null && !cameraFile) {
                StubServer.send(ex, 404, "text/plain", "no such file");
            } else if (!signedIn(p) || m != null && !mayPlay(p.getOrDefault("user", ""), m)) {
                StubServer.send(ex, 403, "text/plain", "not allowed");
            } else {
                byte[] file = tsFile(path);
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                if (range != null) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                }
                ex.getResponseHeaders().set("Content-Type", "video/mp2t");
                ex.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
                ex.getResponseBody().write(file, from, file.length - from);
                ex.close();
            }
        } catch (JSONException e) {
            StubServer.send(ex, 500, "text/plain", "");
        }
    }

    /**
     * The playlist of a live channel or a camera, /live/ID.m3u8 or /camera/ID.m3u8 with the user's
     * OCS token (the addresses realurl and camera/liveurl hand out), or of a media url "mop://ID"
     * as the client asks it, /ID.m3u8 (a live channel by its media id): one segment, the channel's
     * media file, the camera's or the url's own, as mediaFile serves them.
     */
    private void playlist(HttpExchange ex, String path, String token, String user) throws IOException, JSONException {
        String id = path.substring(path.lastIndexOf('/') + 1, path.length() - ".m3u8".length());
        boolean own = path.indexOf('/', 1) < 0; // /ID.m3u8: the url's own file
        JSONObject byUrl = own ? mediaOfUrl("mop://" + id) : null;
        JSONObject channel = own && byUrl == null ? mediaById(id) : null; // a live channel is asked by its id (meta 5, 6)
        if (channel != null && channel.optInt("meta") != 5 && channel.optInt("meta") != 6) {
            channel = null;
        }
        JSONObject m = path.startsWith("/live/") ? mediaById(id) : byUrl != null ? byUrl : channel;
        JSONArray urls = m == null ? null : m.optJSONArray("urls");
        String segment = byUrl != null ? "/" + id
                : urls != null && urls.length() > 0 ? urls.getJSONObject(0).getString("url").replace("mop:/", "")
                : path.startsWith("/camera/") && user != null && CameraPart.holds(user, id) ? "/camera/" + id : null;
        if (segment == null) {
            StubServer.send(ex, 404, "text/plain", "no such stream");
        } else if (user == null || m != null && !mayPlay(user, m)) {
            StubServer.send(ex, 403, "text/plain", "not allowed");
        } else {
            StubServer.send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n"
                    + segment + ".ts?token=" + token + "\n");
        }
    }

    private String userOfToken(String token) {
        for (Map.Entry<String, String> e : ocsTokens.entrySet()) {
            if (e.getValue().equals(token)) {
                return e.getKey();
            }
        }
        return null;
    }

    private JSONObject mediaOfUrl(String url) {
        for (JSONObject m : allMedia()) {
            if (m.optJSONArray("urls") != null && StubServer.find(m.optJSONArray("urls"), "url", url) != null) {
                return m;
            }
        }
        return null;
    }

    /** 188-byte transport packets, each opening with the sync byte; length and bytes follow from the name. */
    private static byte[] tsFile(String name) {
        Random bytes = new Random(name.hashCode());
        byte[] file = new byte[188 * (1000 + Math.abs(name.hashCode() % 500))];
        bytes.nextBytes(file);
        for (int i = 0; i < file.length; i += 188) {
            file[i] = 0x47;
        }
        return file;
    }

    // ---------------------------------------------------------------- logs, portal

    private void log(HttpExchange ex) throws IOException {
        try {
            JSONObject event = new JSONObject(StubServer.body(ex));
            if (event.optJSONObject("content") == null || event.optString("type").isEmpty()) {
                StubServer.send(ex, 400, "text/plain", "no content");
                return;
            }
            logs.add(event);
            StubServer.send(ex, 200, "text/plain", "");
        } catch (JSONException e) {
            StubServer.send(ex, 400, "text/plain", "not json");
        }
    }

    private void portal(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/");
        Map<String, String> p = StubServer.params(ex, multipart ? "" : new String(raw, StandardCharsets.UTF_8));
        String path = ex.getRequestURI().getPath();
        JSONObject out = new JSONObject();
        try {
            Map<String, StubServer.FormPart> form = StubServer.multipart(multipart ? type : null, raw);
            String user = multipart ? (form.containsKey("user") ? form.get("user").text() : "") : p.getOrDefault("user", "");
            if (!isUser(user)) {
                out.put("code", -9).put("msg", "no such user");
            } else if (path.endsWith("/info")) {
                JSONObject u = user(user);
                out.put("code", 100).put("data", new JSONObject()
                        .put("nickName", nickNames.getOrDefault(user, u.optString("nickName")))
                        .put("photo", photos.getOrDefault(user, u.optString("photo"))));
            } else if (path.endsWith("/nickname")) {
                String nick = p.getOrDefault("nickName", "").trim();
                if (nick.isEmpty() || nick.length() > 16) {
                    out.put("code", -9).put("msg", "昵称须为 1 到 16 个字");
                } else {
                    nickNames.put(user, nick);
                    out.put("code", 100).put("msg", "ok");
                }
            } else {
                Object[] a = cover(ex, form);
                if ((Integer) a[0] != 200) {
                    out.put("code", -9).put("msg", "no image");
                } else {
                    photos.put(user, ((JSONObject) a[1]).getString("url"));
                    out.put("code", 100).put("msg", "ok");
                }
            }
        } catch (JSONException | RuntimeException e) {
            StubServer.send(ex, 400, "text/plain", "bad request");
            return;
        }
        StubServer.send(ex, 200, "application/json", out.toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The page pageindex of pagesize entries (pagesize 0: all). */
    private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pagesize", "0"));
        int index = Integer.parseInt(p.getOrDefault("pageindex", "0"));
        JSONArray out = new JSONArray();
        for (int i = size == 0 ? 0 : index * size; i < all.size() && (size == 0 || i < (index + 1) * size); i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static String day(long utcMs) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(utcMs));
    }
}
