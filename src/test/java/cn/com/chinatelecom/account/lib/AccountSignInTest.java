package cn.com.chinatelecom.account.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.com.chinatelecom.account.lib.bean.AuthResult;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.bean.PackageBean;
import cn.com.chinatelecom.account.lib.bean.PackageList;
import cn.com.chinatelecom.account.lib.bean.PackageResult;
import cn.com.chinatelecom.account.lib.bean.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.bean.SurfingAuthorizeResult;
import cn.com.chinatelecom.account.lib.ct.Authorizer;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import stubserver.StubServer;

/** Account sign-in through the account SDK against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSignInTest {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Activity host;
    private Authorizer auth;

    @Before
    public void setUp() {
        ApiUrls.setServer(StubServer.start().base() + "/");
        Application app = RuntimeEnvironment.getApplication();
        Authorizer.init(app, "test-app", "test-secret", EnumSdkName.SDK_CT, 1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        auth = Authorizer.getInstance(host);
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
    }

    /** Sign in by password, then the account's token opens the user's data; a wrong password is refused with its state code. */
    @Test
    public void signsInByPasswordAndRefusesAWrongOne() {
        AuthResult ok = auth.eSurfingLogin("13300000001", "pass1234");
        assertEquals(0, ok.result);
        assertEquals("100001", ok.userId);
        QueryUserInfoResult info = auth.querUserInfo(ok.accessToken);
        assertEquals("Tester", info.nickName);

        AuthResult refused = auth.eSurfingLogin("13300000001", "wrong");
        assertEquals(-7005, refused.result);
        assertEquals(StateCodeDescription.getCodeDescription(-7005), refused.msg);
        assertEquals("", refused.accessToken);
        assertTrue(auth.querUserInfo("made-up-token").result != 0);
    }

    /** Sign-in by the web page: the page's answer reaches the waiting caller, and the kept user token then signs in without the page. */
    @Test
    public void signsInByTheWebPageAndKeepsTheResult() throws Exception {
        Future<AuthResult> login = run(() -> auth.eSurfingLogin(1));
        Intent page = awaitStarted();
        assertEquals(AuthorizeActivity.class.getName(), page.getComponent().getClassName());
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class, page).setup().get();

        Map<String, Object> form = new HashMap<>();
        form.put("userName", "13300000002");
        form.put("password", "secret88");
        JSONObject answer = NetAccessRequest.requestPost("30020", "json", "v1.3", "test-app", "test-secret",
                page.getStringExtra("requestUrl"), null, form);
        new AuthorizeActivity.JSKitOnClient(activity).logined(answer.toString());

        AuthResult result = await(login);
        assertEquals(0, result.result);
        assertEquals("100002", result.userId);
        assertTrue(activity.isFinishing());

        AuthResult again = await(run(() -> auth.eSurfingLogin(0)));
        assertEquals(0, again.result);
        assertEquals("100002", again.userId);
    }

    /** A page answer of the wrong app secret is not taken as a sign-in. */
    @Test
    public void refusesAPageAnswerItCannotDecrypt() throws Exception {
        Future<AuthResult> login = run(() -> auth.eSurfingLogin(1));
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class, awaitStarted()).setup().get();
        new AuthorizeActivity.JSKitOnClient(activity).logined("{\"result\":0,\"data\":\"00112233445566778899AABB\"}");
        assertEquals(StateCodeDescription.RESPONSE_ERR, await(login).result);
    }

    /** Leaving the sign-in page with back reports the user's cancel (-7002) to the waiting caller. */
    @Test
    public void backOnTheSignInPageCancels() throws Exception {
        Future<AuthResult> login = run(() -> auth.eSurfingLogin(1));
        Robolectric.buildActivity(AuthorizeActivity.class, awaitStarted()).setup().get().onBackPressed();
        assertEquals(-7002, await(login).result);
    }

    /** Account pages that need a token refuse to open without one (-7004). */
    @Test
    public void accountPagesNeedAToken() {
        final JSONObject[] answer = new JSONObject[1];
        auth.openMyAccountCheck("", result -> answer[0] = result);
        assertEquals(-7004, answer[0].optInt("result"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /** Sign-in by the network gateway on a mobile network. */
    @Test
    public void signsInByTheNetworkGateway() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject result = await(run(() -> auth.wholeNetWorkGateway("")));
        assertEquals(0, result.optInt("result", -1));
        assertEquals("13300000002", result.optString("userName"));
    }

    /** Sign-in by SMS: the phone sends the server's command to its number, and the server signs in the sender. */
    @Test
    public void signsInBySms() throws Exception {
        TelephonyManager tm = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460030912345678");
        Future<SurfingAuthorizeResult> login = run(() -> auth.eSurfingSMSLogin());
        ShadowSmsManager.TextSmsParams sms;
        long end = System.currentTimeMillis() + 10000;
        while ((sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()) == null) {
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) {
                fail("no SMS was sent");
            }
        }
        // the carrier delivers it, from this SIM's number
        Map<String, Object> delivery = new HashMap<>();
        delivery.put("from", "13300000001");
        delivery.put("to", sms.getDestinationAddress());
        delivery.put("text", sms.getText());
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.start().base() + "/account-gateway/sms?"
                + cn.com.chinatelecom.account.lib.net.NetAccess.getStringParams(delivery)).openConnection();
        assertEquals(200, conn.getResponseCode());

        SurfingAuthorizeResult result = await(login);
        assertEquals(0, result.result);
        assertEquals("100001", result.userId);
    }

    /** SMS sign-in needs the SIM's IMSI: without it the state code says so and no server is asked. */
    @Test
    public void smsSignInWithoutASimIsRefused() {
        SurfingAuthorizeResult result = auth.eSurfingSMSLogin();
        assertEquals(-7995, result.result);
    }

    /** The user's packages keep their items when the result is passed on serialized, as in an intent's extras. */
    @Test
    public void packagesKeepTheirItemsThroughSerialization() throws Exception {
        PackageResult packages = new PackageResult().parse(new JSONObject("{\"result\":0,\"items\":[{\"productOFFName\":\"4G\","
                + "\"items\":[{\"ratableResourcename\":\"flow\",\"balanceAmount\":300}]}]}"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(packages);
        }
        PackageResult passed;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            passed = (PackageResult) in.readObject();
        }
        PackageList list = (PackageList) passed.items.get(0);
        assertEquals("4G", list.productOFFName);
        assertEquals(1, list.items.size());
        assertEquals(300, ((PackageBean) list.items.get(0)).balanceAmount);
    }

    private <T> Future<T> run(Callable<T> call) {
        return worker.submit(call);
    }

    private Intent awaitStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent started;
        while ((started = shadowOf(host).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (System.currentTimeMillis() > end) {
                fail("no page was opened");
            }
        }
        return started;
    }

    private static <T> T await(Future<T> future) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!future.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
        T result = future.get();
        assertNotNull(result);
        return result;
    }
}
