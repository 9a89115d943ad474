package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the multi-screen servers that join a phone to its set-top box (a device that can't
 * be had here). On the stand-in server, the "trs" host: GET /GetServer/phone?phoneid&stbid names
 * the box server of a known box, GET /phone/GetStbid?phoneid the box the phone is bound to. The box
 * server is its own socket on 127.0.0.1 and speaks the plain HTTP/1.1 of the phone's channel
 * (com.quabera.base.multiscreen.MtHandler: one kept-alive connection whose answers carry the
 * request's SessionId and a Content-Length, spelled as it reads them): POST /phone/bindStb and
 * /phone/unbindStb {phoneid, stbid} (200 done, 401 already bound / not bound, 402 no such box),
 * POST /phone/screen {phoneid, HDcontentid, SDcontentid, status, time} plays on the box, GET
 * /phone/screenProgress?phoneid&contentid its position, GET /phone/bookmarks?phoneid the box's
 * bookmarks [{contentid, time}], POST /phone/control {phoneid, content, keycode} a key, GET
 * /phone/heart. Boxes, their bookmarks and the first bindings come from
 * stubserver/data/multiscreen.json; a stop of a play keeps its time as the box's bookmark.
 */
public class MultiscreenPart implements StubServer.Part {

    private static final int STATUS_START = 1, STATUS_RESUME = 3, STATUS_SEEK = 4, STATUS_STOP = 5;

    private final Map<String, JSONObject> boxes = new LinkedHashMap<>();
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private JSONArray media;
    /** what each box plays: stbid -> {HDcontentid, SDcontentid, status, time, totalTime, since} */
    public static final Map<String, JSONObject> playing = new ConcurrentHashMap<>();
    /** the keys each box got: stbid -> [{keycode, content}] */
    public static final Map<String, List<JSONObject>> keys = new ConcurrentHashMap<>();
    private ServerSocket boxServer;

    @Override
    public void register(StubServer server) {
        try {
            JSONObject d = new JSONObject(StubServer.data("multiscreen.json"));
            JSONArray b = d.getJSONArray("boxes");
            for (int i = 0; i < b.length(); i++) {
                boxes.put(b.getJSONObject(i).getString("stbid"), b.getJSONObject(i));
            }
            JSONArray bound = d.getJSONArray("bindings");
            for (int i = 0; i < bound.length(); i++) {
                bindings.put(bound.getJSONObject(i).getString("phoneid"), bound.getJSONObject(i).getString("stbid"));
            }
            media = new JSONObject(StubServer.data("platform-media.json")).getJSONArray("media");
            boxServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("multiscreen", e);
        }
        Thread accept = new Thread(this::accept, "stub-multiscreen");
        accept.setDaemon(true);
        accept.start();
        server.route("/GetServer/phone", this::getServer);
        server.route("/phone/GetStbid", this::getStbid);
    }

    private void getServer(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex, null);
        String stbid = p.getOrDefault("stbid", "");
        if (stbid.isEmpty() || "null".equals(stbid)) {
            stbid = bindings.getOrDefault(p.getOrDefault("phoneid", ""), "");
        }
        if (!boxes.containsKey(stbid)) {
            StubServer.send(ex, 404, "application/json", "{}");
            return;
        }
        StubServer.send(ex, 200, "application/json", "{\"ip\":\"127.0.0.1\",\"port\":" + boxServer.getLocalPort() + "}");
    }

    private void getStbid(HttpExchange ex) throws IOException {
        String stbid = bindings.getOrDefault(StubServer.params(ex, null).getOrDefault("phoneid", ""), "");
        StubServer.send(ex, 200, "application/json", "{\"stbid\":\"" + stbid + "\"}");
    }

    // ------------------------------------------------------------ the box server

    private void accept() {
        while (true) {
            try {
                Socket s = boxServer.accept();
                Thread t = new Thread(() -> serve(s), "stub-multiscreen-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the requests of one kept-alive connection, one after the other. */
    private void serve(Socket s) {
        try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            while (true) {
                String head = readHead(in);
                if (head == null) {
                    return;
                }
                String[] lines = head.split("\r\n");
                String[] request = lines[0].split(" ");
                Map<String, String> headers = new ConcurrentHashMap<>();
                for (int i = 1; i < lines.length; i++) {
                    int c = lines[i].indexOf(':');
                    if (c > 0) {
                        headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
                    }
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                URI uri = URI.create(request[1]);
                Object[] answer;
                try {
                    answer = handle(request[0], uri.getPath(), query(uri.getRawQuery()),
                            new String(body, StandardCharsets.UTF_8));
                } catch (JSONException | RuntimeException e) {
                    answer = new Object[] {400, new JSONObject()};
                }
                byte[] text = answer[1].toString().getBytes(StandardCharsets.UTF_8);
                String session = headers.get("sessionid");
                out.write(("HTTP/1.1 " + answer[0] + " " + ((Integer) answer[0] == 200 ? "OK" : "Error")
                        + "\r\nContent-Type: application/json"
                        + (session == null ? "" : "\r\nSessionId: " + session)
                        + "\r\nContent-Length: " + text.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(text);
                out.flush();
            }
        } catch (IOException e) {
            // the phone closed the channel
        }
    }

    /** The request line and headers, up to the blank line; null at the end of the stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString(StandardCharsets.UTF_8);
            if (text.endsWith("\r\n\r\n")) {
                if (!text.trim().isEmpty()) {
                    return text.trim();
                }
                head.reset();
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                map.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : java.net.URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private Object[] handle(String method, String path, Map<String, String> q, String body) throws JSONException {
        JSONObject b = "POST".equals(method) && body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        String phone = b.optString("phoneid", q.getOrDefault("phoneid", ""));
        String stbid = bindings.get(phone);
        switch (path.replaceAll("/+$", "")) {
            case "/phone/bindStb": {
                String want = b.optString("stbid");
                if (!boxes.containsKey(want)) {
                    return new Object[] {402, new JSONObject().put("message", "no such box")};
                }
                if (want.equals(stbid)) {
                    return new Object[] {401, new JSONObject().put("message", "bound already")};
                }
                bindings.put(phone, want);
                return new Object[] {200, new JSONObject().put("stbid", want)};
            }
            case "/phone/unbindStb":
                if (stbid == null || !stbid.equals(b.optString("stbid"))) {
                    return new Object[] {401, new JSONObject().put("message", "not bound")};
                }
                bindings.remove(phone);
                return new Object[] {200, new JSONObject().put("stbid", stbid)};
            case "/phone/heart":
                return new Object[] {200, new JSONObject()};
        }
        if (stbid == null) {
            return new Object[] {401, new JSONObject().put("message", "not bound")};
        }
        switch (path.replaceAll("/+$", "")) {
            case "/phone/screen":
                return new Object[] {200, screen(stbid, b)};
            case "/phone/screenProgress": {
                JSONObject play = playing.get(stbid);
                if (play == null || !play.optString("SDcontentid").equals(q.get("contentid"))) {
                    return new Object[] {404, new JSONObject().put("message", "not playing")};
                }
                return new Object[] {200, new JSONObject().put("contentid", play.optString("SDcontentid"))
                        .put("totalTime", play.optInt("totalTime")).put("time", position(play)).put("status", play.optInt("status"))};
            }
            case "/phone/bookmarks":
                return new Object[] {200, boxes.get(stbid).getJSONArray("bookmarks")};
            case "/phone/control": {
                keys.computeIfAbsent(stbid, k -> new CopyOnWriteArrayList<>())
                        .add(new JSONObject().put("keycode", b.optInt("keycode")).put("content", b.optString("content")));
                return new Object[] {200, new JSONObject()};
            }
            default:
                return new Object[] {404, new JSONObject().put("message", "not found")};
        }
    }

    /** Starts, pauses, resumes, seeks or stops the box's play; a stop keeps the time as a bookmark. */
    private synchronized JSONObject screen(String stbid, JSONObject b) throws JSONException {
        JSONObject play = playing.get(stbid);
        int status = b.optInt("status");
        if (status == STATUS_START || play == null) {
            play = new JSONObject().put("HDcontentid", b.optString("HDcontentid")).put("SDcontentid", b.optString("SDcontentid"))
                    .put("totalTime", timeLen(b.optString("SDcontentid"))).put("time", Math.max(0, b.optInt("time")));
        } else {
            play.put("time", b.has("time") ? b.optInt("time") : position(play));
        }
        play.put("status", status).put("since", System.currentTimeMillis());
        playing.put(stbid, play);
        if (status == STATUS_STOP) {
            playing.remove(stbid);
            JSONArray marks = boxes.get(stbid).getJSONArray("bookmarks");
            JSONArray kept = new JSONArray().put(new JSONObject().put("contentid", play.optString("SDcontentid")).put("time", play.optInt("time")));
            for (int i = 0; i < marks.length(); i++) {
                if (!marks.getJSONObject(i).optString("contentid").equals(play.optString("SDcontentid"))) {
                    kept.put(marks.getJSONObject(i));
                }
            }
            boxes.get(stbid).put("bookmarks", kept);
        }
        return play;
    }

    /** The time played: the last time set, and the seconds since while it plays. */
    private static int position(JSONObject play) {
        int status = play.optInt("status");
        boolean runs = status == STATUS_START || status == STATUS_RESUME || status == STATUS_SEEK;
        int time = play.optInt("time") + (runs ? (int) ((System.currentTimeMillis() - play.optLong("since")) / 1000) : 0);
        int total = play.optInt("totalTime");
        return total > 0 ? Math.min(time, total) : time;
    }

    /** The length in seconds of the media that has the content id, 0 if unknown. */
    private int timeLen(String contentid) {
        for (int i = 0; i < media.length(); i++) {
            JSONArray urls = media.optJSONObject(i).optJSONArray("urls");
            for (int j = 0; urls != null && j < urls.length(); j++) {
                JSONObject u = urls.optJSONObject(j);
                if (contentid.equals(u.optString("hdId")) || contentid.equals(u.optString("sdId"))) {
                    return media.optJSONObject(i).optInt("timeLen") / 1000; // kept in ms
                }
            }
        }
        return 0;
    }
}
