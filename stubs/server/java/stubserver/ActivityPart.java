package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the event, children's contest and voting APIs (com.privenor.temp, .children, .tylr)
 * on the EPX host, and for their upload server on the FILES host (/uis/). The events, their
 * templates, the entries, comments, pictures and regions come from stubserver/data/activity.json;
 * sign-ups, uploads, votes, likes, comments, visits and voters are kept while the server runs.
 * <ul>
 * <li>GET /epgx/activity/list, /epgx/activity/history/list: the running (endUtc ahead) and the
 * ended events, {list}; /epgx/activity/get?id=: an event's template, its ui as JSON text.</li>
 * <li>/epgx/activity/entered/: getInfo (an event's sums; each call is a visit of the event),
 * recentList (the passed entries, type 0 newest, 1 most votes, 2 most likes, paged), search
 * (passed entries whose name, title or number holds searchValue), getUserInfo (by mediaId: that
 * entry, a visit of it; by userId: the user's entries in any state), imagelist (an entry's
 * pictures), signUp (JSON: a new entry under review, state 0, with the picture and video uploaded
 * under its marked). An event is named by mouldId, else by columnID and columnType.</li>
 * <li>JSON POST /epgx/activity/voteds/voteds: 100 counted, 111 the user's votes of the day in this
 * event are used up (votesPerDay), 112 voting has ended; /epgx/activity/likes/like: one like a
 * user and entry.</li>
 * <li>/epgx/media/comments/listActivity (paged) and addActivity (JSON; empty content refused).</li>
 * <li>/epgx/activity/voteinfo/add (JSON; a region and a street of it are needed) and list?userId=;
 * /epgx/activity/vote/region/list?pcode=: the regions under a code.</li>
 * <li>multipart POST /uis/index.php/Sinkiang/Activity/babyActivityUploadPic and
 * babyActivityUploadVideo (userId, marked, mainImg, uploadfile): {"status":"1"|"0",message}; the
 * files are served under /uis/files/.</li>
 * </ul>
 * Replies carry code 100 on success, else another code and a message.
 */
public class ActivityPart implements StubServer.Part {

    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> entries = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> pictures = new ArrayList<>();
    private final List<JSONObject> regions = new ArrayList<>();
    private final List<JSONObject> voters = new ArrayList<>();
    /** uploaded files: {id, kind pic|video, marked, userId, name, mainImg} and their bytes by id */
    private final List<JSONObject> uploads = new ArrayList<>();
    private final Map<Integer, byte[]> files = new HashMap<>();
    /** user|event|day -> votes cast */
    private final Map<String, Integer> votes = new HashMap<>();
    /** user|entry liked */
    private final Set<String> likes = new HashSet<>();
    private final Map<Integer, Integer> eventVisits = new HashMap<>();
    private int votesPerDay;
    private int nextId = 1000;

    @Override
    public void register(StubServer server) {
        try {
            JSONObject data = new JSONObject(StubServer.data("activity.json"));
            votesPerDay = data.getInt("votesPerDay");
            addAll(events, data.getJSONArray("events"));
            addAll(entries, data.getJSONArray("entries"));
            addAll(comments, data.getJSONArray("comments"));
            addAll(pictures, data.getJSONArray("pictures"));
            addAll(regions, data.getJSONArray("regions"));
        } catch (JSONException e) {
            throw new IllegalStateException("bad activity data", e);
        }
        server.route("/epgx/activity/", this::handle);
        server.route("/epgx/media/comments/", this::handle);
        server.route("/uis/", this::uis);
    }

    private static void addAll(List<JSONObject> to, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            to.add(from.getJSONObject(i));
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/epgx/".length());
        String body = StubServer.body(ex);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            for (Map.Entry<String, String> e : StubServer.params(ex, body).entrySet()) {
                in.put(e.getKey(), e.getValue());
            }
            Object out = answer(path, in, host);
            if (out == null) {
                StubServer.send(ex, 404, "text/plain", "no such path");
            } else {
                StubServer.send(ex, 200, "application/json", out.toString());
            }
        } catch (JSONException e) {
            StubServer.send(ex, 400, "text/plain", "bad request");
        }
    }

    private Object answer(String path, JSONObject in, String host) throws JSONException {
        switch (path) {
        case "activity/list":
        case "activity/history/list":
            JSONArray list = new JSONArray();
            boolean ended = path.startsWith("activity/history");
            for (JSONObject e : events) {
                if ((e.getLong("endUtc") < System.currentTimeMillis()) == ended) {
                    JSONObject item = copy(e, "id", "columnID", "columnType", "categoryId", "name", "description",
                            "type", "signupUrl", "signupSupport", "startUtc", "endUtc");
                    list.put(item.put("imageUrl", abs(host, e.optString("imageUrl"))));
                }
            }
            return page(list, in.optInt("pageindex", 1), in.optInt("pagesize", 30));
        case "activity/get":
            JSONObject event = event(in);
            if (event == null || !event.has("template")) {
                return fail(-1, "活动不存在");
            }
            JSONObject t = new JSONObject(event.getJSONObject("template").toString());
            t.put("signupSupport", event.optInt("signupSupport")).put("votedsState", event.optInt("votedsState"))
                    .put("signupImage", abs(host, t.optString("signupImage")));
            JSONArray banners = t.optJSONArray("bannerList");
            for (int i = 0; banners != null && i < banners.length(); i++) {
                banners.getJSONObject(i).put("imageUrl", abs(host, banners.getJSONObject(i).optString("imageUrl")));
            }
            return t.put("ui", t.getJSONObject("ui").toString());
        case "activity/entered/getInfo":
            return info(in);
        case "activity/entered/recentList":
            return recent(in, host);
        case "activity/entered/search":
            return search(in, host);
        case "activity/entered/getUserInfo":
            return userInfo(in, host);
        case "activity/entered/imagelist":
            JSONArray pics = new JSONArray();
            for (JSONObject p : pictures) {
                if (p.getInt("userEnteredId") == in.optInt("userEnteredId")) {
                    pics.put(new JSONObject(p.toString()).put("imageUrl", abs(host, p.getString("imageUrl"))));
                }
            }
            return pics;
        case "activity/entered/signUp":
            return signUp(in);
        case "activity/voteds/voteds":
            return vote(in);
        case "activity/likes/like":
            return like(in);
        case "media/comments/listActivity":
            return commentList(in);
        case "media/comments/addActivity":
            return addComment(in);
        case "activity/voteinfo/add":
            return addVoter(in);
        case "activity/voteinfo/list":
            JSONArray mine = new JSONArray();
            for (JSONObject v : voters) {
                if (v.getString("userId").equals(in.optString("userId"))) {
                    mine.put(v);
                }
            }
            return ok().put("data", mine);
        case "activity/vote/region/list":
            JSONArray under = new JSONArray();
            for (JSONObject r : regions) {
                if (r.getString("pcode").equals(in.optString("pcode"))) {
                    under.put(copy(r, "code", "name"));
                }
            }
            return ok().put("data", under);
        default:
            return null;
        }
    }

    // ---------------------------------------------------------------- events and entries

    /** The event a request names: by mouldId (or id), else by columnID and columnType. */
    private JSONObject event(JSONObject in) throws JSONException {
        int mould = in.optInt("mouldId", in.optInt("id", 0));
        int column = in.optInt("columnID", in.optInt("columnId", 0));
        String type = in.optString("columnType");
        for (JSONObject e : events) {
            if (mould > 0 ? e.getInt("id") == mould
                    : e.getInt("columnID") == column && e.getString("columnType").equals(type)) {
                return e;
            }
        }
        return null;
    }

    private List<JSONObject> entriesOf(JSONObject event, boolean passedOnly) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : entries) {
            if (event != null && u.getInt("eventId") == event.getInt("id") && (!passedOnly || u.getInt("state") == 1)) {
                list.add(u);
            }
        }
        return list;
    }

    /** The entry a request names: by userEnteredId when given, else by mediaId. */
    private JSONObject entry(JSONObject in) throws JSONException {
        int id = in.optInt("userEnteredId", 0);
        for (JSONObject u : entries) {
            if (id > 0 ? u.getInt("id") == id : u.getString("mediaId").equals(in.optString("mediaId"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject info(JSONObject in) throws JSONException {
        JSONObject event = event(in);
        if (event == null) {
            return fail(-1, "活动不存在");
        }
        int visits = eventVisits.merge(event.getInt("id"), 1, Integer::sum);
        int voted = 0;
        int liked = 0;
        List<JSONObject> passed = entriesOf(event, true);
        for (JSONObject u : passed) {
            voted += u.getInt("voteds");
            liked += u.getInt("likes");
        }
        return ok().put("userSum", passed.size()).put("votedsSum", voted).put("likeSum", liked)
                .put("visitsSum", event.optInt("visits") + visits);
    }

    private JSONObject recent(JSONObject in, String host) throws JSONException {
        List<JSONObject> list = entriesOf(event(in), true);
        int type = in.optInt("type");
        Comparator<JSONObject> order = type == 1 ? Comparator.comparingInt(u -> -u.optInt("voteds"))
                : type == 2 ? Comparator.comparingInt(u -> -u.optInt("likes"))
                : Comparator.comparingLong(u -> -u.optLong("createUtc"));
        list.sort(order);
        return page(entryList(list, host), in.optInt("pageindex", 1), in.optInt("pagesize", 30));
    }

    private JSONObject search(JSONObject in, String host) throws JSONException {
        String key = in.optString("searchValue").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : entriesOf(event(in), true)) {
            if (!key.isEmpty() && (u.getString("name").contains(key) || u.optString("title").contains(key)
                    || String.valueOf(u.getInt("number")).equals(key))) {
                found.add(u);
            }
        }
        return ok().put("list", entryList(found, host));
    }

    private JSONObject userInfo(JSONObject in, String host) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        if (in.has("mediaId")) {
            JSONObject u = entry(new JSONObject().put("mediaId", in.getString("mediaId")));
            if (u != null) {
                u.put("visits", u.getInt("visits") + 1);
                found.add(u);
            }
        } else {
            for (JSONObject u : entriesOf(event(in), false)) {
                if (u.getString("userId").equals(in.optString("userId"))) {
                    found.add(u);
                }
            }
        }
        return ok().put("list", entryList(found, host));
    }

    private JSONArray entryList(List<JSONObject> list, String host) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject u : list) {
            out.put(new JSONObject(u.toString()).put("image", abs(host, u.optString("image"))));
        }
        return out;
    }

    private JSONObject signUp(JSONObject in) throws JSONException {
        JSONObject event = event(in);
        String user = in.optString("userId");
        String marked = in.optString("marked");
        if (event == null) {
            return fail(-1, "活动不存在");
        }
        if (event.optInt("signupSupport") != 1 || event.getLong("endUtc") < System.currentTimeMillis()) {
            return fail(-1, "该活动不能报名");
        }
        if (in.optString("name").trim().isEmpty() || user.isEmpty() || marked.isEmpty()) {
            return fail(-1, "报名信息不完整");
        }
        JSONObject entry = null;
        int number = 0;
        for (JSONObject u : entriesOf(event, false)) {
            number = Math.max(number, u.getInt("number"));
            if (u.getString("userId").equals(user)) {
                if (u.getInt("state") != 2) {
                    return fail(101, "您已经报名了，请勿重复报名");
                }
                entry = u;
            }
        }
        if (entry == null) {
            int id = ++nextId;
            entry = new JSONObject().put("id", id).put("eventId", event.getInt("id")).put("number", number + 1)
                    .put("mediaId", "UGC" + id).put("voteds", 0).put("likes", 0).put("visits", 0)
                    .put("columnId", event.getInt("columnID"));
            entries.add(entry);
        }
        for (String k : new String[] {"userId", "name", "birthday", "parentName", "tell", "idCard", "title",
                "explanation", "marked"}) {
            entry.put(k, in.optString(k));
        }
        entry.put("state", 0).put("stateReason", "").put("createUtc", System.currentTimeMillis()).put("image", "");
        int order = 0;
        for (JSONObject f : uploads) {
            if (!f.getString("marked").equals(marked)) {
                continue;
            }
            String url = "/uis/files/" + f.getInt("id") + "/" + f.getString("name");
            if (f.getString("kind").equals("video")) {
                entry.put("mediaId", "UGC" + entry.getInt("id") + "-" + f.getInt("id"));
            } else {
                if (entry.getString("image").isEmpty() || f.optInt("mainImg") == 1) {
                    entry.put("image", url);
                }
                pictures.add(new JSONObject().put("id", f.getInt("id")).put("orderSeq", ++order)
                        .put("title", entry.getString("title")).put("imageUrl", url).put("description", "")
                        .put("userEnteredId", entry.getInt("id")).put("mouldId", event.getInt("id")));
            }
        }
        return ok().put("message", "报名成功");
    }

    private JSONObject vote(JSONObject in) throws JSONException {
        JSONObject u = entry(in);
        if (u == null) {
            return fail(-1, "没有这位选手");
        }
        JSONObject event = eventOf(u);
        if (event.optInt("votedsState") == 0 || event.getLong("endUtc") < System.currentTimeMillis()) {
            return fail(112, "当前投票功能已经截止");
        }
        String key = in.optString("userId") + "|" + event.getInt("id") + "|" + LocalDate.now(ZoneOffset.UTC);
        if (votes.getOrDefault(key, 0) >= votesPerDay) {
            return fail(111, "您今天投票已超限制，请改日再投吧");
        }
        votes.merge(key, 1, Integer::sum);
        u.put("voteds", u.getInt("voteds") + 1);
        return ok().put("message", "投票成功");
    }

    private JSONObject like(JSONObject in) throws JSONException {
        JSONObject u = entry(in);
        if (u == null) {
            return fail(-1, "没有这位选手");
        }
        if (!likes.add(in.optString("userId") + "|" + u.getInt("id"))) {
            return fail(101, "您已经赞过了");
        }
        u.put("likes", u.getInt("likes") + 1);
        return ok();
    }

    private JSONObject eventOf(JSONObject u) throws JSONException {
        for (JSONObject e : events) {
            if (e.getInt("id") == u.getInt("eventId")) {
                return e;
            }
        }
        throw new JSONException("entry without event");
    }

    // ---------------------------------------------------------------- comments

    private JSONObject commentList(JSONObject in) throws JSONException {
        JSONObject u = entry(in);
        JSONArray list = new JSONArray();
        for (int i = comments.size() - 1; u != null && i >= 0; i--) {
            if (comments.get(i).getInt("userEnteredId") == u.getInt("id")) {
                list.put(copy(comments.get(i), "user", "nickName", "content", "createUtc"));
            }
        }
        return page(list, in.optInt("pageindex", 1), in.optInt("pagesize", 30));
    }

    private JSONObject addComment(JSONObject in) throws JSONException {
        JSONObject u = entry(in);
        if (u == null) {
            return fail(-1, "没有这位选手");
        }
        if (in.optString("content").trim().isEmpty() || in.optString("user").isEmpty()) {
            return fail(-1, "评论内容不能为空");
        }
        comments.add(new JSONObject().put("userEnteredId", u.getInt("id")).put("user", in.getString("user"))
                .put("nickName", in.optString("nickName")).put("content", in.getString("content"))
                .put("createUtc", System.currentTimeMillis()));
        return ok();
    }

    // ---------------------------------------------------------------- voters

    private JSONObject addVoter(JSONObject in) throws JSONException {
        String user = in.optString("userId");
        JSONObject region = region(in.optString("regionCode"), "XJ");
        JSONObject street = region(in.optString("streetCode"), in.optString("regionCode"));
        if (user.isEmpty() || in.optString("name").trim().isEmpty() || in.optString("phone").trim().isEmpty()
                || in.optString("employer").trim().isEmpty()) {
            return fail(-1, "投票人信息不完整");
        }
        if (region == null || street == null) {
            return fail(-1, "没有这个地区或街道");
        }
        JSONObject v = copy(in, "userId", "isDefault", "name", "phone", "regionCode", "streetCode", "employer")
                .put("id", ++nextId).put("createUtc", System.currentTimeMillis());
        if (v.optInt("isDefault") == 1) {
            for (JSONObject o : voters) {
                if (o.getString("userId").equals(user)) {
                    o.put("isDefault", 0);
                }
            }
        }
        voters.add(v);
        return ok().put("data", v).put("message", "添加成功");
    }

    private JSONObject region(String code, String pcode) throws JSONException {
        for (JSONObject r : regions) {
            if (r.getString("code").equals(code) && r.getString("pcode").equals(pcode)) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- uploads (/uis/)

    private synchronized void uis(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uis/files/")) {
            String[] p = path.substring("/uis/files/".length()).split("/");
            byte[] bytes = files.get(parse(p[0]));
            if (bytes == null) {
                StubServer.send(ex, 404, "text/plain", "no such file");
                return;
            }
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        String kind = path.endsWith("/babyActivityUploadPic") ? "pic" : path.endsWith("/babyActivityUploadVideo") ? "video" : null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (kind == null || b < 0) {
            StubServer.send(ex, 404, "text/plain", "no such path");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String name = null;
        for (Map.Entry<String, StubServer.FormPart> part : StubServer.multipart(type, ex.getRequestBody().readAllBytes()).entrySet()) {
            if (part.getValue().fileName != null) {
                file = part.getValue().value;
                name = part.getValue().fileName;
            } else {
                fields.put(part.getKey(), part.getValue().text());
            }
        }
        JSONObject answer = new JSONObject();
        try {
            String marked = fields.getOrDefault("marked", "");
            if (file == null || file.length == 0 || marked.isEmpty() || marked.equals("null")) {
                answer.put("status", "0").put("message", "上传失败：没有文件或报名标记");
            } else {
                int id = ++nextId;
                files.put(id, file);
                uploads.add(new JSONObject().put("id", id).put("kind", kind).put("marked", marked)
                        .put("userId", fields.getOrDefault("userId", "")).put("name", name.isEmpty() ? "file" : name)
                        .put("mainImg", parse(fields.get("mainImg"))));
                answer.put("status", "1").put("message", "上传成功").put("url", "/uis/files/" + id + "/" + name);
            }
        } catch (JSONException e) {
            StubServer.send(ex, 500, "text/plain", "bad upload");
            return;
        }
        StubServer.send(ex, 200, "application/json", answer.toString());
    }

    // ---------------------------------------------------------------- replies

    private static JSONObject page(JSONArray all, int index, int size) throws JSONException {
        size = Math.max(size, 1);
        index = Math.max(index, 1);
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(all.length(), index * size); i++) {
            list.put(all.get(i));
        }
        return ok().put("totalRecord", all.length()).put("totalPageCount", (all.length() + size - 1) / size)
                .put("pageindex", index).put("list", list);
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.put(k, from.get(k));
            }
        }
        return o;
    }

    /** A path of this server as an address the client can load. */
    private static String abs(String host, String path) {
        return path == null || path.isEmpty() || !path.startsWith("/") ? path : host + path;
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 100).put("success", true).put("message", "ok");
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("success", false).put("message", message);
    }
}
