package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the home camera cloud API under /epgx/camera/ (com.quabera.video.monitor.http
 * .CameraManager, UrlUtils), on the EPX host. The cameras, products and alert messages come from
 * stubserver/data/camera.json; bindings, each user's current camera and the messages read or
 * deleted are kept while the server runs.
 * Replies: {success, code, message, data} with code 100 on success; -2020 an unknown camera,
 * -2022 no camera bound; the message list is {list: [...]}.
 * The first user to bind a camera is its admin (bindState 1); a later one's bind is taken (the
 * answer's bindState 1, cameraAdmin false) and waits (bindState 0) until the admin lets them in
 * (binding/pass, which only the admin may send). The data's bindings are made at start, in order,
 * as if those users had bound the cameras (the last camera a user is admin of is their current
 * one). These bindings are the server's one list of who holds which camera: the platform's live
 * addresses and cloud records ask {@link #holds}.
 */
public class CameraPart implements StubServer.Part {

    private static CameraPart running;

    private final Map<String, JSONObject> cameras = new LinkedHashMap<>();
    private JSONArray products = new JSONArray();
    private final List<JSONObject> messages = new ArrayList<>();
    /** camera -> its users in bind order, each with its bind state */
    private final Map<String, LinkedHashMap<String, Integer>> bindings = new HashMap<>();
    private final Map<String, String> current = new HashMap<>();
    private final Set<Integer> read = new HashSet<>();
    private final Set<Integer> deleted = new HashSet<>();

    @Override
    public void register(StubServer server) {
        try {
            JSONObject data = new JSONObject(StubServer.data("camera.json"));
            JSONArray cs = data.getJSONArray("cameras");
            for (int i = 0; i < cs.length(); i++) {
                cameras.put(cs.getJSONObject(i).getString("cameraUid"), cs.getJSONObject(i));
            }
            products = data.getJSONArray("products");
            JSONArray ms = data.getJSONArray("messages");
            for (int i = 0; i < ms.length(); i++) {
                messages.add(ms.getJSONObject(i));
            }
            JSONArray bs = data.optJSONArray("bindings");
            for (int i = 0; bs != null && i < bs.length(); i++) {
                bind(bs.getJSONObject(i).getString("cameraUid"), bs.getJSONObject(i).getString("userId"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad camera data", e);
        }
        server.route("/epgx/camera/", this::handle);
        running = this;
    }

    /** Whether the user holds the camera: bound to it and let in. */
    static boolean holds(String user, String camera) {
        synchronized (running) {
            return running.bindState(camera, user) == 1;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/epgx/camera/".length());
        String body = StubServer.body(ex);
        try {
            JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            for (Map.Entry<String, String> e : StubServer.params(ex, body).entrySet()) {
                in.put(e.getKey(), e.getValue());
            }
            // the products' addresses ({host}) are made the host the request came to
            StubServer.send(ex, 200, "application/json",
                    answer(path, in).toString().replace("{host}", ex.getRequestHeaders().getFirst("Host")));
        } catch (JSONException e) {
            StubServer.send(ex, 400, "text/plain", "bad request");
        }
    }

    private JSONObject answer(String path, JSONObject in) throws JSONException {
        String camera = in.optString("cameraUid");
        String user = in.optString("userId");
        switch (path) {
        case "bind":
            return bind(camera, user);
        case "unbind":
            return unbind(camera, user);
        case "binding/pass":
            // the camera's admin lets in the users waiting on it; no one else may
            if (!isAdmin(camera, user)) {
                return fail(-2022, "not the camera's admin");
            }
            bindings.get(camera).replaceAll((u, state) -> 1);
            return ok(null);
        case "switch":
            if (bindState(camera, user) != 1) {
                return fail(-2022, "not bound");
            }
            current.put(user, camera);
            return ok(null);
        case "config":
            if (!cameras.containsKey(camera)) {
                return fail(-2020, "no such camera");
            }
            if (in.has("title")) {
                cameras.get(camera).put("title", in.getString("title"));
            }
            return ok(in);
        case "productList":
            return ok(null).put("data", products);
        case "messages":
            return messages(camera, in.optInt("pageindex", 1), in.optInt("pagesize", 10));
        case "messages/add":
            JSONObject m = new JSONObject(in.toString()).put("id", nextMessageId())
                    .put("createUtc", in.optLong("createUtc", System.currentTimeMillis()));
            messages.add(m);
            return ok(null);
        case "messages/beenread":
        case "messages/delete":
            int id = in.optInt("messageId", -1);
            JSONObject msg = message(camera, id);
            if (msg == null) {
                return fail(-1, "no such message");
            }
            (path.endsWith("delete") ? deleted : read).add(id);
            return ok(null);
        case "share":
        case "referrer":
            String other = in.optString(path.equals("share") ? "userId" : "referrerId");
            String owner = in.optString(path.equals("share") ? "mgrUserId" : "userId");
            if (bindState(camera, owner) != 1) {
                return fail(-2022, "not bound");
            }
            if (other.isEmpty()) {
                return fail(-1, "no user");
            }
            bindings.get(camera).putIfAbsent(other, 1);
            return ok(null);
        default:
            break;
        }
        if (path.startsWith("list/")) {
            String u = path.substring("list/".length());
            JSONArray list = new JSONArray();
            for (String c : cameras.keySet()) {
                if (bindState(c, u) == 1) {
                    list.put(info(c, u));
                }
            }
            return ok(null).put("data", list);
        }
        if (path.startsWith("current/")) {
            String u = path.substring("current/".length());
            String c = current.get(u);
            if (c == null || bindState(c, u) != 1) {
                return fail(-2022, "no camera bound");
            }
            return ok(info(c, u));
        }
        if (path.endsWith("/users")) {
            String c = path.substring(0, path.length() - "/users".length());
            JSONArray list = new JSONArray();
            for (String u : bindings.getOrDefault(c, new LinkedHashMap<>()).keySet()) {
                list.put(new JSONObject().put("userId", u));
            }
            return ok(null).put("data", list);
        }
        return fail(-1, "unknown request");
    }

    private JSONObject bind(String camera, String user) throws JSONException {
        if (!cameras.containsKey(camera)) {
            return fail(-2020, "no such camera");
        }
        if (user.isEmpty()) {
            return fail(-1, "no user");
        }
        LinkedHashMap<String, Integer> users = bindings.computeIfAbsent(camera, k -> new LinkedHashMap<>());
        users.putIfAbsent(user, users.isEmpty() ? 1 : 0);
        if (users.get(user) == 1) {
            current.put(user, camera);
        }
        return ok(info(camera, user).put("bindState", 1)); // taken: the admin's, or waiting for the admin
    }

    private JSONObject unbind(String camera, String user) throws JSONException {
        LinkedHashMap<String, Integer> users = bindings.get(camera);
        if (users == null || users.remove(user) == null) {
            return fail(-2022, "not bound");
        }
        if (camera.equals(current.get(user))) {
            current.remove(user);
        }
        return ok(null);
    }

    private int bindState(String camera, String user) {
        Integer s = bindings.getOrDefault(camera, new LinkedHashMap<>()).get(user);
        return s == null ? -1 : s;
    }

    private boolean isAdmin(String camera, String user) {
        LinkedHashMap<String, Integer> users = bindings.get(camera);
        return users != null && !users.isEmpty() && users.keySet().iterator().next().equals(user);
    }

    private JSONObject info(String camera, String user) throws JSONException {
        JSONObject c = cameras.get(camera);
        return new JSONObject(c.toString()).put("userId", user).put("bindState", bindState(camera, user))
                .put("cameraAdmin", isAdmin(camera, user));
    }

    private JSONObject messages(String camera, int pageIndex, int pageSize) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : messages) {
            if (camera.equals(m.optString("cameraUid")) && !deleted.contains(m.optInt("id"))) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> Long.compare(b.optLong("createUtc"), a.optLong("createUtc")));
        JSONArray list = new JSONArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < mine.size() && i < from + pageSize; i++) {
            JSONObject m = new JSONObject(mine.get(i).toString());
            list.put(m.put("state", read.contains(m.optInt("id")) ? 1 : 0));
        }
        return new JSONObject().put("success", true).put("code", 100).put("total", mine.size()).put("list", list);
    }

    private JSONObject message(String camera, int id) {
        for (JSONObject m : messages) {
            if (m.optInt("id") == id && camera.equals(m.optString("cameraUid")) && !deleted.contains(id)) {
                return m;
            }
        }
        return null;
    }

    private int nextMessageId() {
        int max = 0;
        for (JSONObject m : messages) {
            max = Math.max(max, m.optInt("id"));
        }
        return max + 1;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject o = new JSONObject().put("success", true).put("code", 100).put("message", "ok");
        return data == null ? o : o.put("data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("success", false).put("code", code).put("message", message);
    }
}
