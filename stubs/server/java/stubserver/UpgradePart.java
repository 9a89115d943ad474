package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the upgrade server (com.base.upgrade): GET /upgrade/config.ini?id=&mac=&hard_ver=
 * &soft_ver= answers the upgrade XML that UpgradeCheck reads, for the release in
 * stubserver/data/upgrade.properties: the app is offered (isupgrade="true") when its version name
 * is newer than the caller's soft_ver, with the address and MD5 of the package;
 * GET /upgrade/apk/NAME serves the package (stubserver/data/upgrade/NAME), from a "RANGE:
 * bytes=N-" on when asked, as the download resumes.
 */
public class UpgradePart implements StubServer.Part {

    private Properties release;
    private byte[] apk;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        release = new Properties();
        try {
            release.load(new StringReader(StubServer.data("upgrade.properties")));
            try (InputStream in = UpgradePart.class.getResourceAsStream("/stubserver/data/upgrade/" + release.getProperty("apk"))) {
                apk = in.readAllBytes();
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("upgrade data", e);
        }
        server.route("/upgrade/config.ini", this::config);
        server.route("/upgrade/apk/", this::apk);
    }

    /** -1, 0 or 1 as dotted version a is older than, the same as or newer than b */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private void config(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex, null);
        String softVer = p.get("soft_ver");
        if (softVer == null || p.get("id") == null) {
            StubServer.send(ex, 400, "text/plain", "id and soft_ver are needed");
            return;
        }
        String newest = release.getProperty("version_name");
        boolean offer = compareVersions(newest, softVer) > 0;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ANY>\n");
        xml.append("  <app isupgrade=\"").append(offer).append('"');
        for (String key : new String[] {"package_name", "version_name", "version_code", "interactive", "message", "message_en"}) {
            xml.append(' ').append(key).append("=\"").append(attr(release.getProperty(key, ""))).append('"');
        }
        xml.append(" url=\"").append(server.base()).append("/upgrade/apk/").append(release.getProperty("apk")).append('"');
        xml.append(" md5=\"").append(md5(apk)).append("\"/>\n</ANY>\n");
        StubServer.send(ex, 200, "text/xml", xml.toString());
    }

    private void apk(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/upgrade/apk/".length());
        if (!name.equals(release.getProperty("apk"))) {
            StubServer.send(ex, 404, "text/plain", "no such package");
            return;
        }
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            from = Math.min(apk.length, Integer.parseInt(start.trim()));
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from == 0 ? -1 : apk.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(apk, from, apk.length - from);
        }
    }
}
