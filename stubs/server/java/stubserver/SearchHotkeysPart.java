package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the EPGS's hot search words (com.quabera.ui.search.SearchUtil.getSearchHot):
 * GET or POST /public/homepage/json/hotkeys.json answers [{id, name}], the titles of the
 * platform's films and series (stubserver/data/platform-media.json, meta 1 or 2) by their play
 * count, most played first; id 1 is the hottest.
 */
public class SearchHotkeysPart implements StubServer.Part {

    private static final int MAX = 8;

    @Override
    public void register(StubServer server) {
        server.route("/public/homepage/json/hotkeys.json", this::hotkeys);
    }

    private void hotkeys(HttpExchange ex) throws IOException {
        try {
            JSONArray media = new JSONObject(StubServer.data("platform-media.json")).getJSONArray("media");
            List<JSONObject> vod = new ArrayList<JSONObject>();
            for (int i = 0; i < media.length(); i++) {
                JSONObject m = media.getJSONObject(i);
                if (m.optInt("meta") == 1 || m.optInt("meta") == 2) {
                    vod.add(m);
                }
            }
            vod.sort((a, b) -> Integer.compare(b.optInt("playCount"), a.optInt("playCount")));
            JSONArray keys = new JSONArray();
            for (int i = 0; i < vod.size() && i < MAX; i++) {
                keys.put(new JSONObject().put("id", i + 1).put("name", vod.get(i).optString("title")));
            }
            StubServer.send(ex, 200, "application/json", keys.toString());
        } catch (JSONException e) {
            StubServer.send(ex, 500, "text/plain", "bad media data");
        }
    }
}
