package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MPS interview server (com.quabera.interview.data.InterviewDatasManager), which
 * the app reaches over HTTPS at the "mps" host of its login: POST /mps/einterview/rooms/assign
 * {userId, mobile, jpushId} gives a free room of stubserver/data/interview.json to the mobile
 * ({code 100, data {id, opId, room_id}}, 101 for a bad mobile, 102 when every room is taken);
 * POST /mps/einterview/ready {id, mediaId, peoplePrepared, opId, token} reports the interview's
 * state (1 started, 0 stopped and 2 done free the room). It listens on its own port on
 * 127.0.0.1 with the certificate of stubserver/data/stub-tls.p12, which the client trusts through
 * clientSocketFactory(), as a phone trusts its platform's certificate.
 */
public class MpsPart implements StubServer.Part {

    private static final char[] PASSWORD = "standin".toCharArray();

    /** "127.0.0.1:port" of the HTTPS server, the "mps" of a login; null until it runs */
    public static volatile String address;
    /** the state reports received: {id, mediaId, peoplePrepared, opId} */
    public static final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    private JSONArray rooms;

    @Override
    public void register(StubServer server) {
        try {
            rooms = new JSONObject(StubServer.data("interview.json")).getJSONArray("rooms");
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context(true)));
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-mps");
                t.setDaemon(true);
                return t;
            }));
            https.createContext("/mps/einterview/rooms/assign", this::assign);
            https.createContext("/mps/einterview/ready", this::ready);
            https.start();
            address = "127.0.0.1:" + https.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("mps", e);
        }
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = MpsPart.class.getResourceAsStream("/stubserver/data/stub-tls.p12")) {
            ks.load(in, PASSWORD);
        }
        return ks;
    }

    /** The server's context (its key), or a client's (trusting the stand-in's certificate). */
    private static SSLContext context(boolean server) throws Exception {
        KeyStore ks = keyStore();
        SSLContext ssl = SSLContext.getInstance("TLS");
        if (server) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            ssl.init(kmf.getKeyManagers(), null, null);
        } else {
            Certificate cert = ks.getCertificate("stub");
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            ssl.init(null, tmf.getTrustManagers(), null);
        }
        return ssl;
    }

    /** Sockets that trust the stand-in's certificate. */
    public static SSLSocketFactory clientSocketFactory() {
        try {
            return context(false).getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void assign(HttpExchange ex) throws IOException {
        JSONObject out = new JSONObject();
        try {
            String mobile = new JSONObject(StubServer.body(ex)).optString("mobile");
            JSONObject room = null, free = null;
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject r = rooms.getJSONObject(i);
                if (mobile.equals(r.optString("mobile"))) {
                    room = r;
                } else if (free == null && r.optString("mobile").isEmpty()) {
                    free = r;
                }
            }
            if (!mobile.matches("1\\d{10}")) {
                out.put("code", 101).put("success", false).put("message", "手机号码有误");
            } else if (room == null && free == null) {
                out.put("code", 102).put("success", false).put("message", "坐席忙，请稍后再试");
            } else {
                room = room != null ? room : free.put("mobile", mobile);
                out.put("code", 100).put("success", true).put("message", "ok").put("data", new JSONObject()
                        .put("id", room.getInt("id")).put("opId", room.getString("opId")).put("room_id", room.getString("room_id")));
            }
        } catch (JSONException e) {
            StubServer.send(ex, 400, "application/json", "{}");
            return;
        }
        StubServer.send(ex, 200, "application/json", out.toString());
    }

    private synchronized void ready(HttpExchange ex) throws IOException {
        JSONObject out = new JSONObject();
        try {
            JSONObject r = new JSONObject(StubServer.body(ex));
            JSONObject room = null;
            for (int i = 0; i < rooms.length(); i++) {
                room = rooms.getJSONObject(i).getInt("id") == r.optInt("id") ? rooms.getJSONObject(i) : room;
            }
            if (room == null) {
                out.put("code", 103).put("success", false).put("message", "no such room");
            } else {
                reports.add(new JSONObject().put("id", r.optInt("id")).put("mediaId", r.optString("mediaId"))
                        .put("peoplePrepared", r.optInt("peoplePrepared")).put("opId", r.optString("opId")));
                if (r.optInt("peoplePrepared") != 1) {
                    room.remove("mobile");
                }
                out.put("code", 100).put("success", true);
            }
        } catch (JSONException e) {
            StubServer.send(ex, 400, "application/json", "{}");
            return;
        }
        StubServer.send(ex, 200, "application/json", out.toString());
    }
}
