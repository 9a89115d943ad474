package com.privenor.niceplay;

import static com.privenor.niceplay.MainActivityTest.run;
import static com.privenor.niceplay.MainActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.db.DBManager;
import com.base.player.VideoPlayer;
import com.jalnotor.sdk.media.MediaBean;
import com.quabera.main.ui.DialogShare;
import com.quabera.ui.download.DownloadSelectionAcitivty;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.niceplay.uhd.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A media's detail as the home screen opens it: the detail shows it, the player plays it, and its actions work. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMediaDetailTest {

    /** The media the home screen hands over for a recommended item (id, column and meta from the item). */
    static MediaBean item(String id, int columnId, int meta) {
        MediaBean bean = new MediaBean();
        bean.setId(id);
        bean.setColumnId(columnId);
        bean.setMeta(meta);
        return bean;
    }

    /** The detail's video player fragment. */
    static FragmentVideoPlayer playerFragment(FragmentMediaDetail detail) {
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentVideoPlayer) {
                return (FragmentVideoPlayer) f;
            }
        }
        return null;
    }

    /** Lets the app run, bringing each new player's surface up as the window would. */
    static VideoPlayer runPlaying(Supplier<VideoPlayer> current, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 500) {
            run(500);
            VideoPlayer player = current.get();
            SurfaceView surface = player == null ? null : (SurfaceView) player.mVRoot.findViewById(R.id.surface);
            if (surface != null && surface.getTag(R.id.surface) == null) {
                surface.setTag(R.id.surface, "up");
                for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    c.surfaceCreated(surface.getHolder());
                }
            }
        }
        return current.get();
    }

    /** Closes the player screen with the player's own back button (a full screen steps down to small first). */
    static void close(PlayerActivity activity) {
        View back = activity.mFragmentMediaDetail.getView().findViewById(R.id.player_ctrl_back);
        back.performClick();
        if (!activity.isFinishing()) {
            back.performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsPlaysCollectsSharesAndDownloadsASeries() throws Exception {
        signIn("13800000001", "secret01");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra(PlayerActivity.MEDIABEAN, item("S3001", 3, 2))).setup().get();
        FragmentMediaDetail detail = activity.mFragmentMediaDetail;
        View root = detail.getView();
        // the series' column has a fifteen-second clip first, then the first episode plays
        VideoPlayer player = runPlaying(playerFragment(detail)::getCurPlayer, 2000);
        assertTrue(player.getUrl(), player.getUrl().endsWith("/ads/start.mp4"));
        assertTrue(player.isPlaying());
        assertTrue(((TextView) root.findViewById(R.id.ad_time)).getText().toString().startsWith("广告剩余"));
        player = runPlaying(playerFragment(detail)::getCurPlayer, 15000);
        // the player: the first episode
        assertEquals("S3001", detail.getMediaId());
        assertTrue(player.getUrl(), player.getUrl().contains("/v3001E1."));
        assertTrue(player.isPlaying());
        // the detail below: the series' details, and on its second tab the four episodes; a picked one plays after the column's clip
        assertEquals("古城", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        root.findViewById(R.id.text_2).performClick();
        run(500);
        GridView episodes = (GridView) root.findViewById(R.id.gv_selections);
        assertEquals(4, episodes.getAdapter().getCount());
        episodes.performItemClick(null, 2, 2);
        player = runPlaying(playerFragment(detail)::getCurPlayer, 16500);   // after its clip again
        assertTrue(player.getUrl(), player.getUrl().contains("/v3001E3."));
        assertTrue(player.isPlaying());

        root.findViewById(R.id.collect_view).performClick();
        assertEquals(activity.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        assertTrue(DBManager.getInstance(activity).isFavorite(detail.getMediaBean()));
        root.findViewById(R.id.collect_view).performClick();
        assertEquals(activity.getString(R.string.discollect), ShadowToast.getTextOfLatestToast());
        assertFalse(DBManager.getInstance(activity).isFavorite(detail.getMediaBean()));

        root.findViewById(R.id.share_view).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof DialogShare);
        assertTrue(share.isShowing());
        share.dismiss();

        root.findViewById(R.id.download_view).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadSelectionAcitivty.class.getName(), download.getComponent().getClassName());
        assertEquals("S3001", ((MediaBean) download.getSerializableExtra("MediaBean")).getId());
        close(activity);
    }
}
