package com.quabera.ui.weilive;

import static com.quabera.ui.me.LoginActivityTest.toast;
import static com.quabera.ui.me.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.player.VideoPlayerMedia;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PlatformPart;

/** A user goes live and ends it; the micro-live list shows the record, its user's list opens it, the player plays and reports it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWeiliveTest {

    private static final String USER = "13800000001";

    @Test
    public void recordsALiveThenListsPlaysAndReportsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Parameter.setUser(false, USER);
        SoapClientJustLoginTest.login(USER, "secret01");
        // the launch screen creates the room (or finds the user's own) and hands its details on
        int created = SoapClient.miniCreate(USER, "江边日落", "", "", 1).statusCode;
        assertTrue(created == 200 || created == 421);
        SoapClient.MiniMyDetailResponse room = SoapClient.miniMyDetail(USER);
        assertEquals(200, SoapClient.miniModify(USER, "江边日落", "", "", room.id).statusCode);
        room = SoapClient.miniMyDetail(USER);
        int recorded = recordedLives();
        Intent go = new Intent(app, ActivityRecord.class).putExtra(ActivityRecord.MINI_DETAIL_RES, room)
                .putExtra(ActivityRecord.CAMERA_FRONT, false);
        ActivityRecord rec = Robolectric.buildActivity(ActivityRecord.class, go).setup().get();
        TextView time = (TextView) rec.findViewById(R.id.time_text);
        until(() -> time.getText().toString().matches("[\\d.:]+"));   // the countdown ran, the live is up

        rec.findViewById(R.id.mic).performClick();
        assertEquals(rec.getString(R.string.weilive_mic_close_success), toast());
        rec.findViewById(R.id.close).performClick();
        assertEquals(rec.getString(R.string.weilive_record_exit_prompt), toast());
        rec.findViewById(R.id.close).performClick();               // a second press ends it
        until(() -> recordedLives() == recorded + 1);

        // the micro-live list: the record, which opens its user's records
        ActivityWeilive list = Robolectric.buildActivity(ActivityWeilive.class, new Intent(app, ActivityWeilive.class)).setup().get();
        assertEquals("微直播", ((TextView) list.findViewById(R.id.text)).getText().toString());
        AdapterView<?> grid = ((PullToRefreshGridView) list.findViewById(R.id.pfs)).getRefreshableView();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);   // the newest first
        Intent records = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityRecordList.class.getName(), records.getComponent().getClassName());

        ActivityRecordList user = Robolectric.buildActivity(ActivityRecordList.class, records).setup().get();
        AdapterView<?> mine = (AdapterView<?>) user.findViewById(R.id.gridview);
        until(() -> mine.getAdapter().getCount() == recorded + 1);
        mine.performItemClick(null, recorded, recorded);   // the one just recorded
        Intent play = shadowOf(user).getNextStartedActivity();
        assertEquals(ActivityWeilivePlayer.class.getName(), play.getComponent().getClassName());
        MediaBean live = (MediaBean) play.getSerializableExtra("media");
        assertEquals("江边日落", live.getTitle());

        // the player: its bar's "related" lists the user's lives; report, then a reason, reaches the platform
        ActivityWeilivePlayer player = Robolectric.buildActivity(ActivityWeilivePlayer.class, play).setup().get();
        player.onWindowFocusChanged(true);
        VideoPlayerMedia video = ReflectionHelpers.getField(player, "mVideoPlayer");
        SurfaceView surface = (SurfaceView) video.mVRoot.findViewById(R.id.surface);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());   // the window gives the player its surface
        }
        until(video::isPlaying);   // the record plays from its address
        until(() -> shown(player, R.id.report) != null);
        shown(player, R.id.relate).performClick();
        until(() -> shown(player, R.id.relate_list) != null
                && ((AdapterView<?>) shown(player, R.id.relate_list)).getAdapter().getCount() == recorded + 1);
        until(() -> shown(player, R.id.report) != null);
        shown(player, R.id.report).performClick();
        until(() -> shown(player, R.id.listview) != null);
        AdapterView<?> reasons = (AdapterView<?>) shown(player, R.id.listview);
        assertEquals(player.getResources().getStringArray(R.array.reports).length, reasons.getAdapter().getCount());
        int before = PlatformPart.reports.size();
        reasons.performItemClick(null, 0, 0);
        until(() -> player.getString(R.string.report_sucess).equals(toast()));
        assertEquals(before + 1, PlatformPart.reports.size());
        assertEquals(player.getResources().getStringArray(R.array.reports)[0],
                PlatformPart.reports.get(before).getString("reason"));
    }

    /** How many recorded lives the platform lists for the user. */
    private static int recordedLives() {
        SoapClient.MiniMyListResponse mine = SoapClient.miniList(USER, 0, 100);
        return mine == null || mine.list == null ? 0 : mine.list.size();
    }

    @Test
    public void leavingBeforeTheCountdownEndsEndsTheLiveAndTheCallMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Parameter.setUser(false, USER);
        SoapClientJustLoginTest.login(USER, "secret01");
        int created = SoapClient.miniCreate(USER, "江边日落", "", "", 1).statusCode;
        assertTrue(created == 200 || created == 421);
        int recorded = recordedLives();
        Intent go = new Intent(app, ActivityRecord.class).putExtra(ActivityRecord.MINI_DETAIL_RES, SoapClient.miniMyDetail(USER));
        ActivityRecord rec = Robolectric.buildActivity(ActivityRecord.class, go).setup().get();
        until(() -> ReflectionHelpers.<Boolean>getField(rec, "mCreatedSuccess"));   // the platform started the live
        assertEquals(View.VISIBLE, rec.findViewById(R.id.anim_start).getVisibility());   // still counting down
        rec.findViewById(R.id.close).performClick();
        rec.findViewById(R.id.close).performClick();
        assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getMode());
        until(() -> recordedLives() == recorded + 1);   // the platform ended the live and filed it
    }

    /** The view of that id in the last shown window over the screen that holds one. */
    private static View shown(Context context, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        View found = null;
        for (View window : windows.getViews()) {
            View v = window.findViewById(id);
            found = v != null && v.isShown() ? v : found;
        }
        return found;
    }
}
