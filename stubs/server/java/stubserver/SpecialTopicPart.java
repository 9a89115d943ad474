package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the EPGS's special-topic banners (com.privenor.fram.SpecialTopicDetailActivity):
 * GET /epgs/UHD/category/scroll?categoryid=&columnid=&token= answers {"imageListJson": "[...]"},
 * the banner images of that topic (category) of that column as a JSON array in a string, from
 * stubserver/data/special-topics.json; a topic with no banner gets an empty array, a request with
 * no token 401. UHD is the app's EPG template (DefaultParam.epg).
 */
public class SpecialTopicPart implements StubServer.Part {

    private JSONArray banners;

    @Override
    public void register(StubServer server) {
        try {
            banners = new JSONObject(StubServer.data("special-topics.json")).getJSONArray("banners");
        } catch (JSONException e) {
            throw new IllegalStateException("special-topics.json", e);
        }
        server.route("/epgs/UHD/category/scroll", this::scroll);
    }

    private void scroll(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex, null);
        if (p.getOrDefault("token", "").isEmpty()) {
            StubServer.send(ex, 401, "text/plain", "invalid token");
            return;
        }
        try {
            JSONArray items = new JSONArray();
            for (int i = 0; i < banners.length(); i++) {
                JSONObject b = banners.getJSONObject(i);
                if (b.getString("categoryId").equals(p.get("categoryid")) && b.getString("columnId").equals(p.get("columnid"))) {
                    items = b.getJSONArray("items");
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host"); // the pictures' addresses ({host}) on the host asked
            StubServer.send(ex, 200, "application/json", new JSONObject().put("imageListJson", items.toString().replace("{host}", host)).toString());
        } catch (JSONException e) {
            StubServer.send(ex, 500, "text/plain", "bad banner data");
        }
    }
}
