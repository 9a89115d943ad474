package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server's files: GET /ads/NAME serves the files that the ads of
 * stubserver/data/platform-columns.json name (the players show them before a media and on pause):
 * a picture (.jpg, .png) as a small image of one colour made from its name, a clip (.mp4) as an
 * MP4 file type box followed by bytes made from its name. A name no ad has gives 404.
 */
public class AdFilesPart implements StubServer.Part {

    private final Set<String> files = new HashSet<>();

    @Override
    public void register(StubServer server) {
        try {
            JSONArray ads = new JSONObject(StubServer.data("platform-columns.json")).getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                files.add(ads.getJSONObject(i).getString("content"));
            }
        } catch (JSONException | NullPointerException e) {
            throw new IllegalStateException("ads", e);
        }
        server.route("/ads/", this::file);
    }

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!files.contains(path)) {
            StubServer.send(ex, 404, "text/plain", "no such ad");
            return;
        }
        boolean clip = path.endsWith(".mp4");
        byte[] body = clip ? clip(path) : picture(path);
        ex.getResponseHeaders().set("Content-Type", clip ? "video/mp4" : "image/png");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] clip(String name) {
        byte[] head = "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[head.length + 4096];
        new Random(name.hashCode()).nextBytes(body);
        System.arraycopy(head, 0, body, 0, head.length);
        return body;
    }
}
