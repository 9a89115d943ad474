package com.quabera.ui.homesick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.sci.SciSys;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.privenor.niceplay.MainActivity;
import com.quabera.autoregister.AutoRegisterManager;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The dial tab of the main screen opens the family screen, which logs in to the family service, opens on its contacts and switches its tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeSickActivityTest {

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** A friend of the family service, stored as the contacts screen stores one. */
    static void friend(android.content.Context context, String number, String name) {
        ContactBean bean = new ContactBean();
        bean.setId(number);
        bean.setName(name);
        bean.setIsFriend(1);
        CallLogDBManager.getInstance(context).insertContactBean(bean);
    }

    /** A call of the log, stored as the call screens store one. */
    static void call(android.content.Context context, String number, String name, long utc, int seconds, int type) {
        CallLogBean bean = new CallLogBean();
        bean.setId(number);
        bean.setName(name);
        bean.setUtc(utc);
        bean.setDuration(seconds);
        bean.setType(type);
        CallLogDBManager.getInstance(context).insertCallLog(bean);
    }

    /** A user of the platform signs in as the app does, and has joined the family (XJ) service. */
    static void signIn() {
        // the friends and call log database is kept per user: the user before signing in lets the
        // signed-in user's one open afresh for this test
        CallLogDBManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("0", new AutoRegisterManager().loginDeal("13800000001", "secret01"));
        SoapClientJustLogin.xJReg(Parameter.getUser(), SoapClientJustLogin.getOcsToken());
    }

    /** The family screen has logged in to the family service: the RCS engine answered its login. */
    static void engineSignsIn() throws Exception {
        await(() -> "true".equals(Parameter.get("SickLogin")));
    }

    static void clickTab(GridView tabs, int position) {
        tabs.performItemClick(tabs.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromTheDialTabAndSwitchesItsTabs() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.isReXJ);
        clickTab((GridView) main.findViewById(R.id.home_bottom), MainActivity.HOME_INDEX_DIAL);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeSickActivity.class.getName(), open.getComponent().getClassName());

        HomeSickActivity home = Robolectric.buildActivity(HomeSickActivity.class, open).setup().get();
        GridView tabs = (GridView) home.findViewById(R.id.home_bottom);
        assertEquals(4, tabs.getAdapter().getCount());
        // the family screen logs in to the family service; once the engine answers, the contacts
        // tab no longer says that it is not connected
        TextView header = (TextView) ((FragmentContact) home.getSupportFragmentManager().getFragments().get(0)).mVRoot.findViewById(R.id.text);
        await(() -> home.getString(R.string.demo_home_bottom1).equals(header.getText().toString()));
        assertEquals(1, SciSys.getServerLoginStatus());

        clickTab(tabs, HomeSickActivity.HOME_INDEX_CALL);
        FragmentCall call = (FragmentCall) home.getSupportFragmentManager().getFragments().get(1);
        assertTrue(call.isVisible());
        assertTrue(call.isKeybooardVisible());

        clickTab(tabs, HomeSickActivity.HOME_INDEX_TV);
        assertNotNull(home.findViewById(R.id.bindbox));
        assertTrue(!call.isVisible());

        clickTab(tabs, HomeSickActivity.HOME_INDEX_MESSAGE);
        android.webkit.WebView guide = (android.webkit.WebView) home.findViewById(R.id.webView);
        assertTrue(shadowOf(guide).getLastLoadedUrl().endsWith("homeSickGuid.html?phoneId=" + Parameter.getUser()));
    }
}
