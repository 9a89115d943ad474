package com.quabera.me.ui;

import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.tap;
import static com.quabera.QuaberaScreens.texts;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.base.qr.CaptureActivity;
import com.base.upgrade.UpgradeBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;
import com.quabera.ui.me.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The services of "me", each opened with the intent FragmentMe builds. */
@RunWith(RobolectricTestRunner.class)
public class MeServicesTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void questionsOpenTheirAnswerAboutShowsTheVersionAndTheUpgrade() {
        ActivityListProblem problems = open(ActivityListProblem.class, new Intent());
        tap((ListView) problems.findViewById(R.id.list), "如何开通会员？");
        ActivityProblem answer = open(ActivityProblem.class, shadowOf(problems).getNextStartedActivity());
        assertEquals("如何开通会员？", shown(answer, R.id.text));
        waitUntil(() -> shown(answer, R.id.problem_text).startsWith("在“我的”中选择开通会员"));

        ActivityAbout plain = open(ActivityAbout.class, new Intent());
        assertTrue(shown(plain, R.id.version).startsWith(plain.getString(R.string.version)));
        assertEquals(View.GONE, plain.findViewById(R.id.updata_info_layout).getVisibility());
        UpgradeBean upgrade = new UpgradeBean();
        upgrade.appVersionName = "1.1.0";
        ActivityAbout offered = open(ActivityAbout.class, new Intent().putExtra("UpgradeInfo", upgrade));
        assertEquals(View.VISIBLE, offered.findViewById(R.id.updata_info_layout).getVisibility());
        assertEquals("1.1.0", shown(offered, R.id.tv_about_version));
    }

    @Test
    public void theCheckTimesADownloadAndReachesEachServer() {
        ActivityCheck check = open(ActivityCheck.class, new Intent());
        check.findViewById(R.id.start).performClick();
        assertEquals(check.getString(R.string.checking_speed), shown(check, R.id.start));
        waitUntil(() -> shown(check, R.id.down_speed).endsWith("K/S"));
        assertTrue(shown(check, R.id.net_relay).endsWith("ms"));

        GridView servers = (GridView) check.findViewById(R.id.list);
        assertEquals("[ois, epgs, cds]", texts(servers).toString());
        check.findViewById(R.id.start2).performClick();
        waitUntil(() -> shown(check, R.id.start2).equals(check.getString(R.string.start_check_net)));
        for (int i = 0; i < 3; i++) {
            assertEquals(check.getString(R.string.connect_sucess),
                    ((TextView) servers.getChildAt(i).findViewById(R.id.descrp)).getText());
        }
    }

    @Test
    public void ordersListWhatTheUserSubscribedButTheBasePackage() {
        // a user of its own: the subscription stays on the stand-in server, and the other tests'
        // 13800000001, who has none, gets the ads that a subscriber is spared
        String user = com.jalnotor.sdk.soap.SoapClientJustLoginTest.newUser("secret09");
        signIn(user, "secret09");
        SubscribeRecordActivity none = open(SubscribeRecordActivity.class, new Intent());
        waitUntil(() -> none.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        assertEquals(200, SoapClient.subscribe(user, "PKG_TRIAL", true));
        SubscribeRecordActivity records = open(SubscribeRecordActivity.class, new Intent());
        ListView list = (ListView) records.findViewById(R.id.subscribe_record_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("体验包", ((TextView) row.findViewById(R.id.record_title)).getText());
        assertEquals("0.00元", ((TextView) row.findViewById(R.id.text_price)).getText());
    }

    @Test
    public void theRemoteGuideBindsTheBoxByItsCodeThenOpensTheRemote() {
        signIn("13800000002", "secret02");
        Parameter.setMutiStbId(true, "");
        WebViewActivity guide = open(WebViewActivity.class, new Intent().putExtra("me_item", 4));
        assertEquals(guide.getString(R.string.function_guide_remote), shown(guide, R.id.text));
        String page = shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.contains("/uis/cc/sinkiang/functionGuid/controlExplain.html?phoneId=13800000002"));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.qr).getVisibility());

        guide.findViewById(R.id.qr).performClick();
        Intent scan = shadowOf(guide).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(guide).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QrString", "STBID:STB0002"));
        waitUntil(() -> guide.findViewById(R.id.btn_start).getVisibility() == View.VISIBLE);
        assertEquals("STB0002", Parameter.getMultiStbId());
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(PhoneControl.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageLinkNoAppOpensLeavesThePageAsItIs() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // as a phone: no app, no activity
        WebViewActivity guide = open(WebViewActivity.class, new Intent().putExtra("me_item", 6));
        WebView web = (WebView) guide.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
    }

    @Test
    public void theBoxUnboundFromMeIsForgottenThoughTheTabClosedMeanwhile() throws Exception {
        signIn("13800000002", "secret02");
        Parameter.setMutiStbId(true, "STB0002");
        ActivityController<MainActivity> main = LoginActivityTest.meTab();
        main.get().findViewById(R.id.multiscreen).performClick();
        PausedExecutorService request = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(request);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        main.pause().stop().destroy();
        request.runAll();                              // the answer comes after the tab is gone
        waitUntil(() -> "".equals(Parameter.getMultiStbId()));
    }

    @Test
    public void downloadsShowTheFreeSpaceAndSettingsClearTheCache() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        ActivityDownload downloads = open(ActivityDownload.class, new Intent());
        assertTrue(shown(downloads, R.id.storage_text).startsWith("可用空间"));
        assertEquals(75, ((android.widget.ProgressBar) downloads.findViewById(R.id.storage_progress)).getProgress());

        ActivitySetting settings = open(ActivitySetting.class, new Intent());
        settings.findViewById(R.id.clear).performClick();
        assertEquals(settings.getString(R.string.setting_clear_cash_notice), ShadowToast.getTextOfLatestToast());
    }
}
