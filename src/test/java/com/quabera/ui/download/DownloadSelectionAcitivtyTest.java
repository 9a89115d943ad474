package com.quabera.ui.download;

import static com.quabera.ui.me.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownloadManager;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.uhd.R;
import com.quabera.me.ui.ActivityDownload;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The download screen picks a film's quality and a series' episodes; the notification shows the
 * running one; the download list shows them downloading and downloaded, pauses, restarts and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSelectionAcitivtyTest {

    private static final String USER = "13800000001";

    /** Opens the download screen as a media's detail does, which hands it the media's own (here empty) provider. */
    private static Activity select(MediaBean media) {
        DetailManager.getInstance().setDetailProvider(new DetailProvider());
        Bundle b = new Bundle();
        b.putSerializable("MediaBean", media);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadSelectionAcitivty.class).putExtras(b);
        return Robolectric.buildActivity(DownloadSelectionAcitivty.class, open).setup().get();
    }

    private static List<DlBean> beans(String mediaId) {
        for (DlMedia m : DownloadManager.getInstance().getDlMedias()) {
            if (m.id.equals(mediaId)) {
                return DownloadManager.getInstance().getDlBeans(m);
            }
        }
        return java.util.Collections.emptyList();
    }

    private static boolean notified(Context app, String text) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            View shown = n.contentView.apply(app, null);
            if (text.equals(((TextView) shown.findViewById(R.id.name)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    @Test
    public void picksThenListsPausesRestartsAndDeletes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Parameter.setUser(false, USER);
        SoapClientJustLoginTest.login(USER, "secret01");
        MediaBean film = MediaManager.detail(2, "M2001", 0, 0, null, Parameter.getLanguage());
        MediaBean series = MediaManager.detail(3, "S3001", 0, 0, null, Parameter.getLanguage());

        // a film: one row per quality; the pick is queued and the screen closes
        Activity a = select(film);
        AdapterView<?> qualities = (AdapterView<?>) a.findViewById(R.id.dl_popup_list);
        assertTrue(qualities.getAdapter().getCount() > 0);
        until(() -> {
            qualities.performItemClick(null, 0, 0);
            return a.isFinishing();
        });
        until(() -> beans("M2001").size() == 1 && beans("M2001").get(0).isFinish());
        until(() -> notified(app, "长江下载完成"));

        // a film the user has not paid for fails; the notification that it brings up tells so
        Activity paid = select(MediaManager.detail(2, "M2002", 0, 0, null, Parameter.getLanguage()));
        until(() -> {
            ((AdapterView<?>) paid.findViewById(R.id.dl_popup_list)).performItemClick(null, 0, 0);
            return paid.isFinishing();
        });
        until(() -> notified(app, "黄河下载失败"));

        // a series: the grid of its episodes, two picked
        Activity b = select(series);
        AdapterView<?> grid = (AdapterView<?>) b.findViewById(R.id.dl_grid);
        until(() -> grid.getAdapter().getCount() >= 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        TextView ok = (TextView) b.findViewById(R.id.dl_footer_ok);
        assertEquals("确认下载（2）", ok.getText().toString());
        // logged out (the app keeping no password to log in again by itself), the episodes wait for a login
        Parameter.setPassword(false, DefaultParam.password);
        SoapClientJustLogin.logout(USER, Parameter.getTerminalId());
        ok.performClick();
        assertTrue(b.isFinishing());
        assertEquals(2, beans("S3001").size());

        // the download list: the film downloaded; the episodes waiting, with the film that failed
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        ActivityDownload list = Robolectric.buildActivity(ActivityDownload.class).setup().get();
        NotDownloadFragement running = fragment(list, NotDownloadFragement.class);
        AlreadyDownloadFragment done = fragment(list, AlreadyDownloadFragment.class);
        AdapterView<?> rows = (AdapterView<?>) running.getView().findViewById(R.id.down_complete_list);
        until(() -> rows.getAdapter().getCount() == 3);
        AdapterView<?> finished = (AdapterView<?>) done.getView().findViewById(R.id.down_complete_list);
        assertEquals(1, finished.getAdapter().getCount());

        running.getView().findViewById(R.id.select_all_pause).performClick();
        until(() -> beans("S3001").stream().allMatch(DlBean::isPausing));
        running.getView().findViewById(R.id.select_all_start).performClick();
        until(() -> beans("S3001").stream().noneMatch(DlBean::isPausing));

        running.getView().findViewById(R.id.edit_btn).performClick();
        running.getView().findViewById(R.id.all_btn).performClick();
        running.getView().findViewById(R.id.delete).performClick();
        until(() -> beans("S3001").isEmpty());
        done.getView().findViewById(R.id.edit_btn).performClick();
        done.getView().findViewById(R.id.all_btn).performClick();
        done.getView().findViewById(R.id.delete).performClick();
        until(() -> DownloadManager.getInstance().getDlMedias().isEmpty());
        SoapClientJustLoginTest.login(USER, "secret01");
    }

    /** Opened where no detail has handed it a provider, the screen fetches the series' episodes itself. */
    @Test
    public void withoutAProviderTheGridFetchesTheEpisodes() throws Exception {
        Parameter.setUser(false, USER);
        SoapClientJustLoginTest.login(USER, "secret01");
        MediaBean series = MediaManager.detail(3, "S3001", 0, 0, null, Parameter.getLanguage());
        DetailManager.getInstance().setDetailProvider(null);
        Bundle b = new Bundle();
        b.putSerializable("MediaBean", series);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadSelectionAcitivty.class).putExtras(b);
        Activity a = Robolectric.buildActivity(DownloadSelectionAcitivty.class, open).setup().get();
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.dl_grid);
        until(() -> grid.getAdapter().getCount() >= 2);
        grid.performItemClick(null, 1, 1);
        assertEquals("确认下载（1）", ((TextView) a.findViewById(R.id.dl_footer_ok)).getText().toString());
    }

    /** The player's download popup queues the episode picked in its grid: the second cell is episode 2. */
    @Test
    public void thePlayersPopupQueuesThePickedEpisode() throws Exception {
        Parameter.setUser(false, USER);
        SoapClientJustLoginTest.login(USER, "secret01");
        MediaBean series = MediaManager.detail(3, "S3001", 0, 0, null, Parameter.getLanguage());
        DetailProvider provider = new DetailProvider();
        DetailUtil.parseProvider(provider, series.getUrls(), 0, 1);
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadView popup = new DownloadView(player, series, new PopupWindow(player), new FrameLayout(player), null);
        popup.setProvider(provider);
        ((AdapterView<?>) popup.getView().findViewById(R.id.dl_grid)).performItemClick(null, 1, 1);
        popup.getView().findViewById(R.id.dl_footer_ok).performClick();
        assertEquals(2, beans("S3001").get(0).serial);
    }
}
