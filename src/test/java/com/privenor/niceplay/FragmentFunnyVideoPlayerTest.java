package com.privenor.niceplay;

import static com.privenor.niceplay.FragmentMediaDetailTest.runPlaying;
import static com.privenor.niceplay.MainActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.base.player.VideoPlayer;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The short-video player plays a media on its own, after its column's ad. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFunnyVideoPlayerTest {

    @Test
    public void playsAFilmAfterItsAd() throws Exception {
        signIn("13800000001", "secret01");
        MediaBean film = MediaManager.detail(2, "M2003", 0, 0, null, "zh");
        DetailProvider provider = new DetailProvider();
        DetailUtil.parseProvider(provider, film.getUrls(), 0, 1);
        DetailManager.getInstance().setDetailProvider(provider);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(R.id.container);
        host.setContentView(frame);
        FragmentFunnyVideoPlayer fragment = new FragmentFunnyVideoPlayer(film, 1, 0);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        View root = fragment.getView();
        VideoPlayer player = runPlaying(fragment::getCurPlayer, 1500);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ad_layout).getVisibility());
        assertFalse(player.isPlaying());
        player = runPlaying(fragment::getCurPlayer, 5000);
        assertEquals(View.GONE, root.findViewById(R.id.ad_layout).getVisibility());
        assertTrue(player.getUrl(), player.getUrl().contains("/v2003."));
        assertTrue(player.isPlaying());
    }
}
