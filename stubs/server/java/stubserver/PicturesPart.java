package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the picture files of the platform and its portals that the data files name (the
 * posters and column, topic and banner pictures of the platform's data, the events' and
 * entries' pictures, the camera products' and cloud records' pictures): each file under
 * stubserver/data/pictures/ is served at its path there (pictures/img/c2.png at GET /img/c2.png),
 * a placeholder of one colour. The answers that name them make them full addresses on the host
 * asked.
 */
public class PicturesPart implements StubServer.Part {

    @Override
    public void register(StubServer server) {
        try {
            Path root = Paths.get(StubServer.class.getResource("/stubserver/data/pictures").toURI());
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (Path file : files) {
                String path = "/" + root.relativize(file).toString().replace('\\', '/');
                byte[] png = Files.readAllBytes(file);
                server.route(path, ex -> send(ex, path, png));
            }
        } catch (IOException | URISyntaxException | NullPointerException e) {
            throw new IllegalStateException("pictures", e);
        }
    }

    private static void send(HttpExchange ex, String path, byte[] png) throws IOException {
        if (!ex.getRequestURI().getPath().equals(path)) {
            StubServer.send(ex, 404, "text/plain", "no such picture");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
        ex.close();
    }
}
