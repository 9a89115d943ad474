package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the EPGS's live cuts (com.base.player.liveCut): GET /epgs/image/get?cids=[ids]
 * answers {"urls":{id:address}} with the address of the picture each live channel shows now (a
 * new one each minute) for the ids that are live channels of stubserver/data/platform-media.json
 * (those with a channel number); GET /epgs/image/cut/ID-MINUTE.png serves that picture, one solid
 * colour per channel and minute.
 */
public class LiveCutPart implements StubServer.Part {

    private final Set<String> channels = new HashSet<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        try {
            JSONArray media = new JSONObject(StubServer.data("platform-media.json")).getJSONArray("media");
            for (int i = 0; i < media.length(); i++) {
                JSONObject m = media.getJSONObject(i);
                if (m.has("channelNumber")) {
                    channels.add(m.getString("id"));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("platform-media.json", e);
        }
        server.route("/epgs/image/get", this::get);
        server.route("/epgs/image/cut/", this::cut);
    }

    private void get(HttpExchange ex) throws IOException {
        String cids = StubServer.params(ex, null).get("cids");
        try {
            JSONArray ids = new JSONArray(cids == null ? "" : cids);
            long minute = System.currentTimeMillis() / 60000;
            JSONObject urls = new JSONObject();
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.getString(i);
                if (channels.contains(id)) {
                    urls.put(id, server.base() + "/epgs/image/cut/" + id + "-" + minute + ".png");
                }
            }
            StubServer.send(ex, 200, "application/json", new JSONObject().put("urls", urls).toString());
        } catch (JSONException e) {
            StubServer.send(ex, 400, "text/plain", "cids must be a JSON array");
        }
    }

    private void cut(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/epgs/image/cut/".length());
        int dash = name.lastIndexOf('-');
        if (dash < 0 || !name.endsWith(".png") || !channels.contains(name.substring(0, dash))) {
            StubServer.send(ex, 404, "text/plain", "no such picture");
            return;
        }
        byte[] png = png(name.hashCode() & 0xffffff, 32, 18);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    /** a PNG of one colour */
    private static byte[] png(int rgb, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String kind, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] k = kind.getBytes("US-ASCII");
        out.write(k);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(k);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }
}
