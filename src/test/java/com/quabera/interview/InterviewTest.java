package com.quabera.interview;

import static com.quabera.QuaberaScreens.dialogText;
import static com.quabera.QuaberaScreens.idle;
import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.texts;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.quabera.interview.data.InterviewDatasManager;
import com.quabera.interview.data.ResponseRoonBean;
import com.quabera.jpush.MyReceiverTest;
import com.privenor.niceplay.uhd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.MpsPart;

/** The video interview: the notice must be ticked and the mobile valid, a room is assigned, and the interview follows the room's pushes to its end. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    @Test
    public void aValidMobileGetsARoomAndTheInterviewFollowsThePushesToItsEnd() throws Exception {
        signIn("13800000001", "secret01");
        InterviewLoginActivity login = Robolectric.buildActivity(InterviewLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterviewLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText("13912345678");
        login.findViewById(R.id.btn_yes).performClick();
        assertEquals("请先阅读须知，并勾选", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_notice).performClick();
        assertTrue(((ToggleButton) login.findViewById(R.id.toggle_bt)).isChecked());
        ((EditText) login.findViewById(R.id.mobile)).setText("1391234567");
        login.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.mobile)).setText("13912345678");
        login.findViewById(R.id.btn_yes).performClick();
        Intent enterIntent = shadowOf(login).getNextStartedActivity();
        assertEquals("13912345678", enterIntent.getStringExtra("INTERVIEW_MOBILE"));

        InterviewEnterActivity enter = Robolectric.buildActivity(InterviewEnterActivity.class, enterIntent).setup().get();
        waitUntil(() -> shadowOf(enter).peekNextStartedActivity() != null);
        Intent interviewIntent = shadowOf(enter).getNextStartedActivity();
        assertEquals(InterviewActivity.class.getName(), interviewIntent.getComponent().getClassName());
        ResponseRoonBean room = (ResponseRoonBean) interviewIntent.getSerializableExtra("ROOM_BEAN");
        assertEquals(100, room.getCode().intValue());

        int started = MpsPart.reports.size();
        org.robolectric.android.controller.ActivityController<InterviewActivity> shown = Robolectric.buildActivity(InterviewActivity.class, interviewIntent).setup();
        InterviewActivity interview = shown.get();
        // the phone's surface comes up: the camera records and uploads, the room hears it started
        android.view.SurfaceView surface = (android.view.SurfaceView) interview.findViewById(R.id.launch_live_surface);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : new java.util.ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        waitUntil(() -> MpsPart.reports.size() > started);
        assertEquals(1, MpsPart.reports.get(started).getInt("peoplePrepared"));
        idle(1500);
        // the ten minutes count down
        assertTrue(((android.widget.TextView) interview.findViewById(R.id.cv_countdownViewTest5)).getText().toString().startsWith("09:5"));
        shown.pause().resume(); // the shade pulled over the screen and back
        MyReceiverTest.push("20", "", "请向左转头", "{\"status\": 2}");
        waitUntil(() -> texts(interview.findViewById(R.id.llt_infos)).toString().contains("请向左转头"));
        MyReceiverTest.push("20", "", "", "{\"status\": 0}");
        waitUntil(() -> texts(interview.findViewById(R.id.llt_infos)).toString().contains("该动作验证成功"));

        int before = MpsPart.reports.size();
        MyReceiverTest.push("20", "", "", "{\"status\": 1}");
        waitUntil(() -> dialogText().contains("面签完成"));
        waitUntil(() -> MpsPart.reports.size() > before);
        JSONObject done = MpsPart.reports.get(MpsPart.reports.size() - 1);
        assertEquals(room.getData().getId().intValue(), done.getInt("id"));
        assertEquals(2, done.getInt("peoplePrepared"));
        // the ten minutes running out after the end change nothing
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10));
        assertTrue(dialogText().contains("面签完成"));
    }

    @Test
    public void leavingWhileTheRoomIsMadeOpensNoInterviewAndGivesTheRoomBack() throws Exception {
        signIn("13800000001", "secret01");
        int before = MpsPart.reports.size();
        InterviewEnterActivity enter = Robolectric.buildActivity(InterviewEnterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterviewEnterActivity.class)
                        .putExtra("INTERVIEW_MOBILE", "13900000004")).create().get();
        enter.findViewById(R.id.back).performClick();   // before the worker's answer is handled
        waitUntil(() -> MpsPart.reports.size() > before || shadowOf(enter).peekNextStartedActivity() != null);
        assertEquals(null, shadowOf(enter).getNextStartedActivity());
        assertEquals(0, MpsPart.reports.get(before).getInt("peoplePrepared"));
    }

    @Test
    public void withEveryRoomTakenTheEntryShowsTheServersWordAndCloses() {
        signIn("13800000001", "secret01");
        ResponseRoonBean one = InterviewDatasManager.getRooms("13800000001", "13900000001", "");
        ResponseRoonBean two = InterviewDatasManager.getRooms("13800000001", "13900000002", "");
        assertEquals(100, two.getCode().intValue());
        InterviewEnterActivity enter = Robolectric.buildActivity(InterviewEnterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterviewEnterActivity.class)
                        .putExtra("INTERVIEW_MOBILE", "13900000003")).setup().get();
        waitUntil(enter::isFinishing);
        assertEquals("坐席忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(enter).getNextStartedActivity());
        // the two interviews end: their rooms are free again
        InterviewDatasManager.noticeReady(one.getData().getId(), "", 0, "", "");
        InterviewDatasManager.noticeReady(two.getData().getId(), "", 0, "", "");
    }
}
