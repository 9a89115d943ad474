package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the media server of the uploads (com.base.upload): the binding of a user to a media
 * server (GET /getBindMediaServerInfoByUserId, reached through the "trs" setting, which answers
 * this same server), and under /mss/index.php/Multimedia/ the upload of images and videos
 * (multipart POST Pic/uploadPic, Vedio/uploadVedio with userId and uploadfile), the pages of what a
 * user uploaded (Pic/getUserPicInfoByPage, Vedio/getUserVideoInfoByPage), the space used
 * (Statistics/getCapacityInfoByUserId, in MB) and deleting (JSON POST Pic/delPics,
 * Vedio/delVideos). Uploaded files are kept in memory and served under /mss/files/. Answers are
 * {"status":"1"|"0","message":...,"data":...}, computed from stubserver/data/upload-media.json
 * and what clients uploaded and deleted since the server started.
 */
public class UploadMediaPart implements StubServer.Part {

    private static final String BASE = "/mss/index.php/Multimedia/";

    /** one stored file */
    static final class Item {
        final int id;
        final String user;
        final String name;
        final long size;
        final String note;
        final long utc;
        final byte[] bytes;

        Item(int id, String user, String name, long size, String note, long utc, byte[] bytes) {
            this.id = id;
            this.user = user;
            this.name = name;
            this.size = size;
            this.note = note;
            this.utc = utc;
            this.bytes = bytes;
        }
    }

    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<String, List<Item>> pics = new ConcurrentHashMap<>();
    private final Map<String, List<Item>> videos = new ConcurrentHashMap<>();
    private long limitMB;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        try {
            JSONObject data = new JSONObject(StubServer.data("upload-media.json"));
            limitMB = data.getLong("limitMB");
            JSONObject users = data.getJSONObject("users");
            for (Iterator<String> it = users.keys(); it.hasNext();) {
                String user = it.next();
                JSONObject u = users.getJSONObject(user);
                seed(user, u.optJSONArray("pics"), pics, "describe");
                seed(user, u.optJSONArray("videos"), videos, "note");
            }
        } catch (JSONException e) {
            throw new IllegalStateException("upload-media.json", e);
        }
        server.route("/getBindMediaServerInfoByUserId", this::bind);
        server.route(BASE, this::multimedia);
        server.route("/mss/files/", this::file);
    }

    private void seed(String user, JSONArray list, Map<String, List<Item>> into, String noteKey) throws JSONException {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            items(into, user).add(new Item(ids.getAndIncrement(), user, o.getString("name"), o.getLong("size"),
                    o.optString(noteKey), o.optLong("utc"), null));
        }
    }

    private static List<Item> items(Map<String, List<Item>> map, String user) {
        return map.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
    }

    private static void answer(HttpExchange ex, boolean ok, String message, Object data) throws IOException {
        JSONObject o = new JSONObject();
        try {
            o.put("status", ok ? "1" : "0");
            o.put("message", message);
            if (data != null) {
                o.put("data", data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(ex, 200, "application/json", o.toString());
    }

    private void bind(HttpExchange ex) throws IOException {
        String user = StubServer.params(ex, null).get("userId");
        if (user == null || user.isEmpty()) {
            answer(ex, false, "no user", null);
            return;
        }
        try {
            answer(ex, true, "ok", new JSONObject().put("ip", "127.0.0.1").put("port", server.port()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void multimedia(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring(BASE.length());
        try {
            switch (action) {
                case "Pic/uploadPic":
                    upload(ex, pics, "pic");
                    break;
                case "Vedio/uploadVedio":
                    upload(ex, videos, "vedio");
                    break;
                case "Pic/getUserPicInfoByPage":
                    page(ex, pics, true);
                    break;
                case "Vedio/getUserVideoInfoByPage":
                    page(ex, videos, false);
                    break;
                case "Statistics/getCapacityInfoByUserId":
                    capacity(ex);
                    break;
                case "Pic/delPics":
                    delete(ex, pics, "pics");
                    break;
                case "Vedio/delVideos":
                    delete(ex, videos, "videos");
                    break;
                default:
                    StubServer.send(ex, 404, "text/plain", "no such action: " + action);
            }
        } catch (JSONException e) {
            answer(ex, false, "bad request: " + e.getMessage(), null);
        }
    }

    /** multipart/form-data: the userId field and the uploadfile part */
    private void upload(HttpExchange ex, Map<String, List<Item>> into, String kind) throws IOException, JSONException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            answer(ex, false, "multipart POST expected", null);
            return;
        }
        Map<String, StubServer.FormPart> parts = StubServer.multipart(type, ex.getRequestBody().readAllBytes());
        String user = parts.containsKey("userId") ? parts.get("userId").text().trim() : null;
        StubServer.FormPart upload = parts.get("uploadfile");
        String fileName = upload == null ? null : upload.fileName == null ? "file" : upload.fileName;
        byte[] file = upload == null ? null : upload.value;
        if (user == null || user.isEmpty() || file == null || file.length == 0) {
            answer(ex, false, user == null || user.isEmpty() ? "no user" : "no file", null);
            return;
        }
        long used = usedBytes(user) + file.length;
        if (used > limitMB * 1024 * 1024) {
            answer(ex, false, "space full", null);
            return;
        }
        Item item = new Item(ids.getAndIncrement(), user, fileName, file.length, "", System.currentTimeMillis() / 1000, file);
        items(into, user).add(item);
        answer(ex, true, "ok", new JSONObject().put("id", item.id).put(kind + "_url", url(item)));
    }

    private static String url(Item item) {
        return "mss/files/" + item.user + "/" + item.id + "/" + item.name;
    }

    private void page(HttpExchange ex, Map<String, List<Item>> from, boolean isPic) throws IOException, JSONException {
        Map<String, String> p = StubServer.params(ex, null);
        String user = p.get("userId");
        int pageNo = parse(p.get("pageNo"), 1);
        int pageSize = parse(p.get("pageSize"), 20);
        if (user == null || pageNo < 1 || pageSize < 1) {
            answer(ex, false, "bad page", null);
            return;
        }
        List<Item> all = new ArrayList<>(items(from, user));
        all.sort((a, c) -> Long.compare(c.utc, a.utc));
        JSONArray records = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            Item it = all.get(i);
            JSONObject r = new JSONObject().put("id", String.valueOf(it.id)).put("user_id", it.user).put("utc", it.utc);
            if (isPic) {
                r.put("pic_url", url(it)).put("thumb_url", url(it)).put("pic_size", it.size).put("describe", it.note);
            } else {
                r.put("vedio_url", url(it)).put("pic_url", url(it)).put("vedio_size", it.size).put("note", it.note);
            }
            records.put(r);
        }
        answer(ex, true, "ok", new JSONObject().put("totalCount", all.size()).put("records", records));
    }

    private long usedBytes(String user) {
        long sum = 0;
        for (Item i : items(pics, user)) {
            sum += i.size;
        }
        for (Item i : items(videos, user)) {
            sum += i.size;
        }
        return sum;
    }

    private void capacity(HttpExchange ex) throws IOException, JSONException {
        String user = StubServer.params(ex, null).get("userId");
        if (user == null || user.isEmpty()) {
            answer(ex, false, "no user", null);
            return;
        }
        long picBytes = 0;
        long videoBytes = 0;
        for (Item i : items(pics, user)) {
            picBytes += i.size;
        }
        for (Item i : items(videos, user)) {
            videoBytes += i.size;
        }
        answer(ex, true, "ok", new JSONObject().put("limitSize", limitMB)
                .put("picSize", picBytes / (1024.0 * 1024.0)).put("videoSize", videoBytes / (1024.0 * 1024.0)));
    }

    private void delete(HttpExchange ex, Map<String, List<Item>> from, String key) throws IOException, JSONException {
        JSONObject req = new JSONObject(StubServer.body(ex));
        String user = req.optString("userId");
        JSONArray list = req.optJSONArray(key);
        if (user.isEmpty() || list == null) {
            answer(ex, false, "bad request", null);
            return;
        }
        int n = 0;
        for (int i = 0; i < list.length(); i++) {
            int id = list.getInt(i);
            if (items(from, user).removeIf(it -> it.id == id)) {
                n++;
            }
        }
        answer(ex, true, "ok", new JSONObject().put("deleted", n));
    }

    private void file(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/mss/files/".length()).split("/");
        if (parts.length >= 2) {
            for (Map<String, List<Item>> map : List.of(pics, videos)) {
                for (Item it : items(map, parts[0])) {
                    if (String.valueOf(it.id).equals(parts[1]) && it.bytes != null) {
                        ex.sendResponseHeaders(200, it.bytes.length);
                        try (OutputStream out = ex.getResponseBody()) {
                            out.write(it.bytes);
                        }
                        return;
                    }
                }
            }
        }
        StubServer.send(ex, 404, "text/plain", "no such file");
    }

    private static int parse(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
