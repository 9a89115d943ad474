package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Stand-in for the cameras' firmware server (CameraUpgradeActivity, at the setting "firmware"):
 * GET /firmware/VERSION/LANG answers the newest firmware of stubserver/data/firmware.properties,
 * {name, download_server, download_file}, whatever version the camera runs (the app compares the
 * names); GET /firmware/files/NAME.bin serves that package, whose text is its version.
 */
public class FirmwarePart implements StubServer.Part {

    private String newest;

    @Override
    public void register(StubServer server) {
        Properties p = new Properties();
        try {
            p.load(new StringReader(StubServer.data("firmware.properties")));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("firmware data", e);
        }
        newest = p.getProperty("name");
        server.route("/firmware/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring("/firmware/".length()).split("/");
        if (path.length != 2) {
            StubServer.send(ex, 404, "text/plain", "no such path");
        } else if (path[0].equals("files")) {
            if (path[1].equals(newest + ".bin")) {
                StubServer.send(ex, 200, "application/octet-stream", newest);
            } else {
                StubServer.send(ex, 404, "text/plain", "no such package");
            }
        } else {
            StubServer.send(ex, 200, "application/json", StubServer.json("name", newest,
                    "download_server", "http://" + ex.getRequestHeaders().getFirst("Host"),
                    "download_file", "/firmware/files/" + newest + ".bin").toString());
        }
    }
}
