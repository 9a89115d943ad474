package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the EPGS's home page files (com.quabera.navigation.data.NaviUtil): GET (or POST)
 * /public/homepage/json/navi.json answers the first-level navigation, a JSON array computed from
 * the platform's column tree (stubserver/data/platform-columns.json): one group per top-level
 * column that has children, {pid, title, columns: [its children]}, in the columns' sort order.
 * GET /public/apk/config_me.xml answers the client's configuration (com.base.config.ConfigUtilManager)
 * from stubserver/data/config_me.xml, its addresses ({host}) made the host the request came to.
 */
public class HomepagePart implements StubServer.Part {

    @Override
    public void register(StubServer server) {
        server.route("/public/homepage/json/navi.json", this::navi);
        server.route("/public/apk/config_me.xml", this::config);
    }

    private void config(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        StubServer.send(ex, 200, "text/xml", StubServer.data("config_me.xml").replace("{host}", host));
    }

    private void navi(HttpExchange ex) throws IOException {
        try {
            JSONArray columns = new JSONObject(StubServer.data("platform-columns.json")).getJSONArray("columns");
            JSONArray navi = new JSONArray();
            for (JSONObject top : sorted(columns, 0)) {
                JSONArray children = new JSONArray();
                for (JSONObject child : sorted(columns, top.getInt("id"))) {
                    children.put(child);
                }
                if (children.length() > 0) {
                    navi.put(new JSONObject().put("pid", top.getInt("id")).put("title", top.optString("title"))
                            .put("columns", children));
                }
            }
            StubServer.send(ex, 200, "application/json", navi.toString());
        } catch (JSONException e) {
            StubServer.send(ex, 500, "text/plain", "bad column data");
        }
    }

    /** The columns under pid, by their sort. */
    private static java.util.List<JSONObject> sorted(JSONArray columns, int pid) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < columns.length(); i++) {
            JSONObject c = columns.getJSONObject(i);
            if (c.optInt("pid") == pid) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Integer.compare(a.optInt("sort"), b.optInt("sort")));
        return list;
    }
}
