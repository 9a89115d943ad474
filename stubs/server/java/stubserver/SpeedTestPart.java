package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Stand-in for the download that the network check times (ActivityCheck's speed test, pointed at
 * this server by the "speed_url" setting): GET /speedtest?size=BYTES (default 4 MB, at most 64 MB)
 * answers that many bytes.
 */
public class SpeedTestPart implements StubServer.Part {

    @Override
    public void register(StubServer server) {
        server.route("/speedtest", this::download);
    }

    private void download(HttpExchange ex) throws IOException {
        long size;
        try {
            size = Math.min(64L << 20, Long.parseLong(StubServer.params(ex, null).getOrDefault("size", String.valueOf(4 << 20))));
        } catch (NumberFormatException e) {
            StubServer.send(ex, 400, "text/plain", "bad size");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, size);
        byte[] block = new byte[8192];
        new Random(size).nextBytes(block);
        try (OutputStream out = ex.getResponseBody()) {
            for (long left = size; left > 0; left -= block.length) {
                out.write(block, 0, (int) Math.min(block.length, left));
            }
        }
    }
}
