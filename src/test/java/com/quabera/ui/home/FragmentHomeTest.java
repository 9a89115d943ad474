package com.quabera.ui.home;

import static com.quabera.ui.me.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.lanvezo.app.panorama.VideoViewPanorama;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;
import com.quabera.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab shows the recommendations and the column bar; a film opens its player, a VR programme the panorama player on a phone that plays VR, the bar's button the navigation. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    @Test
    public void showsRecommendationsAndColumnsAndOpensThem() throws Exception {
        Parameter.setUser(false, "13800000001");
        Parameter.setPassword(false, "secret01");
        SoapClientJustLoginTest.login("13800000001", "secret01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        ViewGroup content = (ViewGroup) home.findViewById(R.id.pfs_content);
        // the carousel, then the two rows of "热播" (two films, then one series), then the two of "专区"
        until(() -> content.getChildCount() == 5);
        AdapterView<?> firstRow = (AdapterView<?>) content.getChildAt(1).findViewById(R.id.grid);
        assertEquals("热播", ((TextView) content.getChildAt(1).findViewById(R.id.more_left)).getText().toString());
        assertEquals(2, firstRow.getAdapter().getCount());
        assertEquals("长江", ((TextView) firstRow.getAdapter().getView(1, null, firstRow).findViewById(R.id.text1)).getText().toString());
        assertEquals(1, ((AdapterView<?>) content.getChildAt(2).findViewById(R.id.grid)).getAdapter().getCount());

        // the column bar: "推荐" and the columns of the recommendation 100
        AdapterView<?> bar = (AdapterView<?>) home.findViewById(R.id.column_listview);
        until(() -> home.findViewById(R.id.column_parent).getVisibility() == View.VISIBLE);
        Adapter columns = bar.getAdapter();
        assertEquals("推荐", text(columns.getView(0, null, bar)));
        assertEquals("电影", text(columns.getView(1, null, bar)));

        // a film of the grid opens its player
        firstRow.performItemClick(null, 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        MediaBean film = (MediaBean) play.getSerializableExtra(PlayerActivity.MEDIABEAN);
        assertEquals("M2002", film.getId());
        assertEquals(2, film.getColumnId());
        // the player opens the film's detail over its screen
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        until(() -> player.mFragmentMediaDetail != null && player.mFragmentMediaDetail.getView() != null);
        // the VR programme of "专区" is refused on this phone's small screen
        ((AdapterView<?>) content.getChildAt(3).findViewById(R.id.grid)).performItemClick(null, 0, 0);
        assertEquals("您的手机配置过低, 无法观看VR节目", ShadowToast.getTextOfLatestToast());

        // the search box carries the hot word; the bar's button opens the navigation
        until(() -> "星空漫游".equals(((TextView) home.findViewById(R.id.search_include_edit)).getText().toString()));
        home.findViewById(R.id.search_in_home_layout).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("星空漫游", search.getStringExtra("key"));
        home.findViewById(R.id.coulmn_navigation).performClick();
        Intent nav = shadowOf(main).getNextStartedActivity();
        assertEquals(NavActivity.class.getName(), nav.getComponent().getClassName());
        NavActivity navi = Robolectric.buildActivity(NavActivity.class, nav).setup().get();
        ListView groups = (ListView) navi.findViewById(R.id.list);
        until(() -> groups.getAdapter().getCount() > 0);
        View live = groups.getAdapter().getView(0, null, groups);
        assertEquals("直播", ((TextView) live.findViewById(R.id.column_title)).getText().toString());
        assertTrue(((ViewGroup) live.findViewById(R.id.columns)).getChildCount() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")   // the screen of a phone that plays VR
    public void theVrProgrammeOpensThePanoramaPlayerOnItsAddress() throws Exception {
        Parameter.setUser(false, "13800000001");
        Parameter.setPassword(false, "secret01");
        SoapClientJustLoginTest.login("13800000001", "secret01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView()
                .findViewById(R.id.pfs_content);
        until(() -> content.getChildCount() == 5);
        ((AdapterView<?>) content.getChildAt(3).findViewById(R.id.grid)).performItemClick(null, 0, 0);
        String panorama = com.example.bestvplayerpanorama.PlayerActivity.class.getName();
        boolean[] opened = new boolean[1];
        until(() -> { // past the upgrade offer
            Intent next = shadowOf(main).getNextStartedActivity();
            return opened[0] |= next != null && panorama.equals(next.getComponent().getClassName());
        });
        assertTrue(VideoViewPanorama.videoUrl, VideoViewPanorama.videoUrl.contains("/vr1301.m3u8"));
    }

    @Test
    public void theDialTabSignsUpForTheFamilyCalls() throws Exception {
        // a user of its own, not signed up yet: the server keeps the sign-ups of the other tests' users
        String user = SoapClientJustLoginTest.newUser("secret02");
        Parameter.setUser(false, user);
        Parameter.setPassword(false, "secret02");
        SoapClientJustLoginTest.login(user, "secret02");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.GridView) main.findViewById(R.id.home_bottom)).performItemClick(null, MainActivity.HOME_INDEX_DIAL, 0);
        android.support.v4.app.Fragment jia = main.getSupportFragmentManager().findFragmentById(R.id.fragment_jia);
        until(jia::isVisible);
        assertEquals("想家", ((TextView) jia.getView().findViewById(R.id.text)).getText().toString());
        jia.getView().findViewById(R.id.btn_regis_onepass).performClick();
        until(() -> main.isReXJ);
        Intent sick = shadowOf(main).getNextStartedActivity();
        assertEquals(com.quabera.ui.homesick.HomeSickActivity.class.getName(), sick.getComponent().getClassName());
        assertEquals(200, com.jalnotor.sdk.soap.SoapClientJustLogin.checkXJReg(user,
                com.jalnotor.sdk.soap.SoapClientJustLogin.getOcsToken()).statusCode);
    }

    @Test
    public void aSignUpThatAnswersAfterTheMainScreenIsGoneIsDropped() throws Exception {
        String user = SoapClientJustLoginTest.newUser("secret02");
        Parameter.setUser(false, user);
        Parameter.setPassword(false, "secret02");
        SoapClientJustLoginTest.login(user, "secret02");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ((android.widget.GridView) main.findViewById(R.id.home_bottom)).performItemClick(null, MainActivity.HOME_INDEX_DIAL, 0);
        android.support.v4.app.Fragment jia = main.getSupportFragmentManager().findFragmentById(R.id.fragment_jia);
        until(jia::isVisible);
        jia.getView().findViewById(R.id.btn_regis_onepass).performClick();
        // the user leaves before the server answers; its answer then finds no screen
        c.pause().stop().destroy();
        until(() -> com.jalnotor.sdk.soap.SoapClientJustLogin.checkXJReg(user,
                com.jalnotor.sdk.soap.SoapClientJustLogin.getOcsToken()).statusCode == 200);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(com.quabera.ui.homesick.HomeSickActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")   // the screen of a phone that plays VR
    public void aVrProgrammeWhoseDetailAnswersAfterTheMainScreenIsGoneOpensNothing() throws Exception {
        Parameter.setUser(false, "13800000001");
        Parameter.setPassword(false, "secret01");
        SoapClientJustLoginTest.login("13800000001", "secret01");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ViewGroup content = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView()
                .findViewById(R.id.pfs_content);
        until(() -> content.getChildCount() == 5);
        VideoViewPanorama.videoUrl = null;
        ((AdapterView<?>) content.getChildAt(3).findViewById(R.id.grid)).performItemClick(null, 0, 0);
        c.pause().stop().destroy();
        until(() -> VideoViewPanorama.videoUrl != null);
        String panorama = com.example.bestvplayerpanorama.PlayerActivity.class.getName();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(panorama, next.getComponent().getClassName());
        }
    }

    private static String text(View item) {
        return ((TextView) item.findViewById(R.id.horizontal_column_item_text)).getText().toString();
    }
}
