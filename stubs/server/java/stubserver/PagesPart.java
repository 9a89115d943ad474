package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Stand-in for the portal's web pages that the app's web screens load: the plain pages under
 * stubserver/data/pages/, each served at GET /pages/NAME and at the addresses that
 * stubserver/data/pages.properties gives it (the ones the app's code builds on its UserInfo and
 * FunctionGuideURL settings: flow, cart, the function guides, the referrer, the children's
 * share pages). Any other address under those gives 404.
 */
public class PagesPart implements StubServer.Part {

    private final Properties addresses = new Properties();

    @Override
    public void register(StubServer server) {
        try {
            addresses.load(new StringReader(StubServer.data("pages.properties")));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("pages.properties", e);
        }
        server.route("/pages/", this::page);
        for (String address : addresses.stringPropertyNames()) {
            server.route(address, this::page);
        }
    }

    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/pages/") ? path.substring("/pages/".length()) : addresses.getProperty(path);
        String page = name == null || name.isEmpty() || name.contains("/") || name.contains("..") ? null
                : StubServer.data("pages/" + name);
        if (page == null) {
            StubServer.send(ex, 404, "text/html", "<html><head><title>404</title></head><body>Not Found: " + path + "</body></html>");
        } else {
            StubServer.send(ex, 200, "text/html", page);
        }
    }
}
