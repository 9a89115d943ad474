package com.privenor.niceplay;

import static com.privenor.niceplay.FragmentMediaDetailTest.close;
import static com.privenor.niceplay.FragmentMediaDetailTest.item;
import static com.privenor.niceplay.FragmentMediaDetailTest.playerFragment;
import static com.privenor.niceplay.FragmentMediaDetailTest.runPlaying;
import static com.privenor.niceplay.MainActivityTest.run;
import static com.privenor.niceplay.MainActivityTest.shown;
import static com.privenor.niceplay.MainActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.player.VideoPlayer;
import com.base.widget.DialogPromptWhite;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.quabera.me.ui.OpenMenberActivity;
import com.quabera.me.ui.PhoneControl;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.MultiscreenPart;
import stubserver.StubServer;

/** The detail's player plays a media after its ad, shows an ad on pause, changes quality, pushes to the TV box, and holds back a media that needs an order; it plays a live channel. */
@RunWith(RobolectricTestRunner.class)
public class FragmentVideoPlayerTest {

    private static PlayerActivity open(String id, int columnId, int meta) {
        return Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra(PlayerActivity.MEDIABEAN, item(id, columnId, meta))).setup().get();
    }

    /**
     * The platform named "localhost", as the settings screen may name it: the player takes an
     * address on 127.0.0.1 for the local download proxy's and offers no quality there.
     */
    private static void pointAtLocalhost() {
        String base = StubServer.start().base();
        String host = "localhost" + base.substring(base.lastIndexOf(':'));
        Parameter.setOis(false, host);
        Parameter.setEpgs(false, host);
        SoapClientJustLogin.init(Parameter.getOis(), Parameter.getEpgs(), Parameter.getEpg(), false, null);
    }

    @Test
    public void playsAFilmAfterItsAdPausesOnAnAdAndChangesQuality() throws Exception {
        pointAtLocalhost();
        signIn("13800000001", "secret01");   // the platform turns its ads on for this user
        PlayerActivity activity = open("M2003", 2, 1);
        FragmentVideoPlayer fragment = playerFragment(activity.mFragmentMediaDetail);
        View root = activity.mFragmentMediaDetail.getView();
        VideoPlayer player = runPlaying(fragment::getCurPlayer, 1500);
        // the film's column has a five-second picture ad first
        assertEquals(View.VISIBLE, root.findViewById(R.id.ad_layout).getVisibility());
        assertTrue(((TextView) root.findViewById(R.id.ad_time)).getText().toString().startsWith("广告剩余"));
        assertFalse(player.isPlaying());
        player = runPlaying(fragment::getCurPlayer, 5000);
        assertEquals(View.GONE, root.findViewById(R.id.ad_layout).getVisibility());
        assertTrue(player.getUrl(), player.getUrl().contains("/v2003."));
        assertTrue(player.isPlaying());

        // a pause shows the column's pause ad, playing on hides it
        player.getmBottomCtrl().getmImgVPlayPause().performClick();
        run(300);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ad_imageview).getVisibility());
        player.getmBottomCtrl().getmImgVPlayPause().performClick();
        run(300);
        assertEquals(View.GONE, root.findViewById(R.id.ad_imageview).getVisibility());

        // full screen: the quality list offers the film's two qualities and auto; the lower one plays
        activity.mFragmentMediaDetail.enterNormalFullScreen();
        player.showTouchView(true);
        run(300);
        shown(activity, R.id.player_ctrl_top_quality).performClick();
        run(300);
        ListView qualities = (ListView) shown(activity, R.id.listview);
        assertEquals(3, qualities.getAdapter().getCount());
        qualities.performItemClick(null, 1, 1);
        player = runPlaying(fragment::getCurPlayer, 1500);
        assertEquals(1, Parameter.getQuality());
        assertTrue(player.getUrl(), player.getUrl().contains("/v2003sd."));
        assertTrue(player.isPlaying());
        Parameter.setQuality(true, DefaultParam.quality);
        close(activity);
    }

    @Test
    public void pushesThePlayingFilmToTheBoundBox() throws Exception {
        signIn("13800000001", "secret01");
        PlayerActivity activity = open("O3101", 31, 1);
        runPlaying(playerFragment(activity.mFragmentMediaDetail)::getCurPlayer, 2000);
        View push = activity.mFragmentMediaDetail.getView().findViewById(R.id.tv_view);
        Parameter.setMutiStbId(false, "STB0001");
        push.performClick();
        for (int i = 0; i < 50 && !MultiscreenPart.playing.containsKey("STB0001"); i++) {
            run(200);
        }
        assertEquals("O3101SD", MultiscreenPart.playing.get("STB0001").optString("SDcontentid"));
        assertEquals("O3101HD", MultiscreenPart.playing.get("STB0001").optString("HDcontentid"));
        assertEquals(PhoneControl.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        close(activity);
    }

    @Test
    public void aFilmThatNeedsAnOrderDoesNotPlayAndAsksForTheOrder() throws Exception {
        signIn("13800000002", "secret02");
        PlayerActivity activity = open("M2002", 2, 1);
        FragmentVideoPlayer fragment = playerFragment(activity.mFragmentMediaDetail);
        VideoPlayer player = runPlaying(fragment::getCurPlayer, 8000);
        assertFalse(player.isPlaying());   // the platform refuses the unpaid film's address
        // the order prompt comes once the free minutes are over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(241));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogPromptWhite);
        assertTrue(prompt.isShowing());
        assertFalse(player.isPlaying());
        prompt.findViewById(R.id.btn_yes).performClick();
        assertEquals(OpenMenberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLiveChannelPlaysAndItsTimeGoesOn() throws Exception {
        signIn("13800000001", "secret01");
        PlayerActivity activity = open("C101", 11, 5);
        VideoPlayer player = runPlaying(playerFragment(activity.mFragmentMediaDetail)::getCurPlayer, 3000);
        assertTrue(player.getUrl(), player.getUrl().contains("/C101.m3u8"));   // the channel asked by its id
        assertTrue(player.isPlaying());
        int second = player.getCurSecond();
        for (int i = 0; i < 16 && player.getCurSecond() <= second; i++) {
            run(500);   // on a busy machine the channel may still be settling
        }
        assertTrue(player.getCurSecond() > second);
        close(activity);
    }
}
