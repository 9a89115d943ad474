package stubserver;

import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.mulutils.StringUtil;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account (sign-in) server of the account SDK (cn.com.chinatelecom.account.lib).
 * Checks each request's application and signature, decrypts its parameters (with the stand-in cipher,
 * cn.com.chinatelecom.account.lib.mulutils.MULUtils, as it encrypts its answers), and signs users in
 * only with the passwords, tokens and gateway subscriber of stubserver/data/account.properties.
 */
public class AccountPart implements StubServer.Part {

    private final Properties data = new Properties();
    /** accessToken, userToken, gateway token and SMS command -> user name */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> userTokens = new ConcurrentHashMap<>();
    private final Map<String, String> gatewayTokens = new ConcurrentHashMap<>();
    /** SMS sign-in commands handed out -> the number that sent them ("" until the SMS came) */
    private final Map<String, String> smsCommands = new ConcurrentHashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        try {
            data.load(new StringReader(StubServer.data("account.properties")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/clientSuit/", this::handle);
        server.route("/api/account/", this::handle);
        server.route("/api/oneKeyLogin/", this::handle);
        server.route("/account-gateway/ct.do", this::gateway);
        server.route("/account-gateway/sms", this::sms);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(ex, StubServer.body(ex));
        String secret = data.getProperty("app." + form.get("appId"));
        JSONObject answer;
        try {
            if (secret == null) {
                answer = fail(-7997, "应用不存在");
            } else if (!sign(form.get("appId") + form.get("clientType") + form.get("format") + form.get("version")
                    + form.get("paras"), secret).equals(form.get("sign"))) {
                answer = fail(-7998, "签名错误");
            } else {
                String path = ex.getRequestURI().getPath();
                answer = answer(path.substring(path.lastIndexOf('/') + 1), parse(MULUtils.decryptXXTea(form.get("paras"), secret)), secret);
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        StubServer.send(ex, 200, "application/json", answer.toString());
    }

    private JSONObject answer(String api, Map<String, String> p, String secret) throws JSONException {
        switch (api) {
        case "logon.do":
            return login(p.get("userName"), decode(p.get("password")));
        case "sdkAccountLogin.do":
            return encrypted(login(p.get("userName"), decode(p.get("password"))), p.get("encryptKey"));
        case "sdkAutoLogin.do":
            return encrypted(signedIn(userTokens.get(nonNull(p.get("userToken")))), p.get("encryptKey"));
        case "wapLogin4ct.do":
            // The login page's form: what the page hands to the app is encrypted with the app secret.
            return p.containsKey("password") ? encrypted(login(p.get("userName"), p.get("password")), secret)
                    : fail(-7003, "需要登录");
        case "getUserToken.do": {
            JSONObject user = signedIn(accessTokens.get(nonNull(p.get("accessToken"))));
            JSONObject answer = new JSONObject().put("result", user.getInt("result")).put("msg", user.getString("msg"));
            return user.getInt("result") == 0 ? answer.put("userToken", user.getString("userToken")) : answer;
        }
        case "getUserInfo.do": {
            JSONObject user = signedIn(accessTokens.get(nonNull(p.get("accessToken"))));
            user.remove("userToken");
            user.remove("accessToken");
            return user;
        }
        case "getGatewayConfig.do":
            return new JSONObject().put("result", 0).put("paramConfig", new JSONArray().put(new JSONObject()
                    .put("url", server.base() + "/account-gateway/ct.do").put("serviceProvider", "CT")
                    .put("param", "state=" + nonNull(p.get("state")))));
        case "wholeNetWorkGateway.do": {
            String requestData = decode(p.get("requestData"));
            String token = requestData.isEmpty() ? "" : new JSONObject(requestData).optString("gatewayToken");
            return encrypted(signedIn(gatewayTokens.remove(token)), p.get("encryptKey"));
        }
        case "getLoginCmd.do": {
            String command = "DL" + String.format("%06d", (int) (Math.random() * 1000000));
            smsCommands.put(command, "");
            return new JSONObject().put("result", 0).put("gateway", data.getProperty("sms.gateway"))
                    .put("loginCmdMsg", command);
        }
        case "login.do": {
            String from = smsCommands.get(nonNull(p.get("loginCmdMsg")));
            if (from == null) {
                return fail(-7005, "登录认证失败");
            }
            if (from.isEmpty()) {
                return fail(1, "等待短信");
            }
            smsCommands.remove(p.get("loginCmdMsg"));
            JSONObject user = signedIn(from);
            return user.put("expiresTime", user.optLong("atExpiresIn"));
        }
        default:
            return fail(-7998, "接口不存在");
        }
    }

    /** The network gateway: it knows the subscriber of the connection, here the data file's. */
    private void gateway(HttpExchange ex) throws IOException {
        String token = UUID.randomUUID().toString();
        gatewayTokens.put(token, data.getProperty("gateway.msisdn"));
        String answer;
        try {
            answer = new JSONObject().put("result", 0).put("gatewayToken", token).toString();
        } catch (JSONException e) {
            answer = "{}";
        }
        StubServer.send(ex, 200, "application/json", answer);
    }

    /** The SMS centre: a message (from, to, text) sent to the sign-in number. */
    private void sms(HttpExchange ex) throws IOException {
        Map<String, String> msg = StubServer.params(ex, StubServer.body(ex));
        String text = nonNull(msg.get("text"));
        boolean taken = data.getProperty("sms.gateway").equals(msg.get("to")) && smsCommands.containsKey(text)
                && fields(nonNull(msg.get("from"))) != null;
        if (taken) {
            smsCommands.put(text, msg.get("from"));
        }
        StubServer.send(ex, taken ? 200 : 404, "text/plain", taken ? "delivered" : "not delivered");
    }

    private JSONObject login(String userName, String password) throws JSONException {
        String[] user = userName == null ? null : fields(userName);
        if (user == null || password == null || !user[0].equals(password)) {
            return fail(-7005, "登录认证失败");
        }
        return signedIn(userName);
    }

    /** A new session of the user, or -7003 when there is none. */
    private JSONObject signedIn(String userName) throws JSONException {
        String[] user = userName == null ? null : fields(userName);
        if (user == null) {
            return fail(-7003, "需要登录");
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String userToken = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, userName);
        userTokens.put(userToken, userName);
        return new JSONObject().put("result", 0).put("msg", "成功").put("userName", userName)
                .put("userId", user[1]).put("openId", "open" + user[1]).put("nickName", user[2])
                .put("mobileName", userName).put("accessToken", accessToken).put("atExpiresIn", 2592000)
                .put("userToken", userToken).put("timeStamp", System.currentTimeMillis());
    }

    private String[] fields(String userName) {
        String line = data.getProperty("user." + userName);
        return line == null ? null : line.split(",");
    }

    private static JSONObject encrypted(JSONObject answer, String key) throws JSONException {
        if (answer.getInt("result") != 0) {
            return answer;
        }
        return new JSONObject().put("result", 0).put("msg", answer.getString("msg"))
                .put("data", MULUtils.encryptXXTea(answer.toString(), nonNull(key)));
    }

    private static JSONObject fail(int result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String sign(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return StringUtil.toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
