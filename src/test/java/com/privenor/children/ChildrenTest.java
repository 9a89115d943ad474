package com.privenor.children;

import static com.privenor.temp.EventScreens.file;
import static com.privenor.temp.EventScreens.lastToast;
import static com.privenor.temp.EventScreens.open;
import static com.privenor.temp.EventScreens.openColumn;
import static com.privenor.temp.EventScreens.screen;
import static com.privenor.temp.EventScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.upload.db.UploadMediaBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.UserInfoManager;
import com.privenor.niceplay.uhd.R;
import com.privenor.temp.EventScreens;
import com.quabera.ui.me.ChangeNickNameActivity;
import com.quabera.ui.me.LoginActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The children's contest (column type J): its entries, search, an entry's page, and signing up with uploads. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

    private static void tab(Activity contest, int position) {
        shadowOf((GridView) contest.findViewById(R.id.home_bottom)).performItemClick(position);
        EventScreens.idle();
    }

    @Test
    public void listsThePassedEntriesAndAnEntryTakesVotesAndComments() {
        EventScreens.signIn("13800000001", "secret01");
        Activity contest = openColumn(40, "J", "萌宝大赛", 0).get();
        GridView entries = (GridView) contest.findViewById(R.id.child_main_gv_new);
        waitUntil(() -> entries.getCount() == 2);                       // 乐乐 is still under review
        String home = screen(contest);
        assertTrue(home, home.contains("萌宝大赛") && home.contains("豆豆") && home.contains("小米粒") && !home.contains("乐乐"));

        tab(contest, 1);
        contest.findViewById(R.id.search_include_text).performClick();
        assertEquals("没有搜到相关节目", ShadowToast.getTextOfLatestToast());  // nothing typed, nothing searched
        EditText key = (EditText) contest.findViewById(R.id.search_include_edit);
        key.setText("豆豆");
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView found = (ListView) contest.findViewById(R.id.child_search_history_list);
        waitUntil(() -> found.getCount() == 1);
        shadowOf(found).performItemClick(0);
        Activity entry = open(contest);
        assertTrue(entry instanceof ChildDetailActivity);
        waitUntil(() -> screen(entry).contains("访问次数："));
        assertTrue(screen(entry).contains("2号选手") && screen(entry).contains("豆豆跳街舞".substring(0, 2)));

        TextView votes = (TextView) entry.findViewById(R.id.child_detail_abstentions);
        int before = Integer.parseInt(votes.getText().toString().replace("票", ""));
        entry.findViewById(R.id.child_detail_confirm).performClick();
        waitUntil(() -> votes.getText().toString().equals((before + 1) + "票"));
        assertEquals("投票成功", lastToast());

        entry.findViewById(R.id.child_detail_tv_pl).performClick();      // no nickname yet: set one first
        assertEquals("您还没有昵称，请先设置昵称", lastToast());
        Activity nickname = open(entry);
        assertTrue(nickname instanceof ChangeNickNameActivity);
        ((EditText) nickname.findViewById(R.id.nick_name)).setText("豆豆妈");
        nickname.findViewById(R.id.change_nick_name).performClick();
        waitUntil(nickname::isFinishing);

        entry.findViewById(R.id.child_detail_tv_pl).performClick();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.child_detail_pl_layout).getVisibility());
        entry.findViewById(R.id.child_tv_pl).performClick();              // empty: nothing is sent
        assertTrue(screen(entry).contains("暂无评论"));
        entry.findViewById(R.id.child_detail_tv_pl).performClick();
        ((EditText) entry.findViewById(R.id.child_detail_et_pl)).setText("跳得真棒");
        entry.findViewById(R.id.child_tv_pl).performClick();
        ListView comments = ((PullToRefreshListView) entry.findViewById(R.id.pfs)).getRefreshableView();
        waitUntil(() -> screen(entry).contains("跳得真棒"));
        assertTrue(screen(entry).contains("豆豆妈|"));
        assertFalse(screen(entry).contains("暂无评论"));
        assertTrue(comments.getCount() > 0);
    }

    @Test
    public void aContestSearchesWhatIsTypedInItsOwnFieldWhileAnotherContestIsOpen() {
        EventScreens.signIn("13800000001", "secret01");
        Activity first = openColumn(40, "J", "萌宝大赛", 0).get();
        tab(first, 1);
        Activity second = openColumn(40, "J", "萌宝大赛", 0).get();     // a second contest screen, e.g. from a push
        tab(second, 1);
        EditText key = (EditText) first.findViewById(R.id.search_include_edit);
        key.setText("豆豆");
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView found = (ListView) first.findViewById(R.id.child_search_history_list);
        waitUntil(() -> found.getCount() == 1);
        assertTrue(screen(first).contains("选手姓名：豆豆"));
    }

    @Test
    public void signsUpWithAPictureAndAVideo() throws Exception {
        EventScreens.signIn("13800000002", "secret02");
        ActivityController<? extends Activity> contestRun = openColumn(40, "J", "萌宝大赛", 0);
        Activity contest = contestRun.get();
        tab(contest, 2);
        contest.findViewById(R.id.child_prepare_confirm).performClick();
        assertEquals("请填写完整的报名信息", lastToast());
        ((EditText) contest.findViewById(R.id.child_prepare_name)).setText("朵朵");
        ((EditText) contest.findViewById(R.id.child_prepare_year)).setText("2020-03-08");
        ((EditText) contest.findViewById(R.id.child_prepare_parent_name)).setText("朵妈");
        ((EditText) contest.findViewById(R.id.child_prepare_phone)).setText("13800000002");
        contest.findViewById(R.id.child_prepare_confirm).performClick();
        Activity upload = open(contest);
        assertTrue(upload instanceof ChildUploadImgActivity);

        upload.findViewById(R.id.child_upload_img_btn).performClick();     // the album picker hands a picture back
        Intent pickPhoto = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().putExtra("uploadbean", picked(file("duoduo.jpg"))));
        waitUntil(() -> ((TextView) upload.findViewById(R.id.child_upload_img_btn)).getText().toString().equals("图片上传成功"));
        upload.findViewById(R.id.child_upload_video_btn).performClick();   // the video picker hands a video back
        Intent pickVideo = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pickVideo, Activity.RESULT_OK, new Intent().putExtra("uploadbean", picked(file("dance.mp4"))));

        Activity details = open(upload);
        assertTrue(details instanceof ChildDetailVideoUploadActivity);
        waitUntil(() -> ((TextView) details.findViewById(R.id.child_video_up_state)).getText().toString().equals("上传状态：上传成功"));
        ((EditText) details.findViewById(R.id.child_up_vedio_et_title)).setText("朵朵跳舞");
        details.findViewById(R.id.child_up_btn_confirm).performClick();
        assertEquals("视频简介不能为空！", lastToast());
        ((EditText) details.findViewById(R.id.child_up_vedio_et_des)).setText("两岁半的舞蹈");
        details.findViewById(R.id.child_up_btn_confirm).performClick();
        assertEquals("恭喜您，报名成功，您的视频正在审核中，请稍候查看！", lastToast());
        assertTrue(details.isFinishing());

        ArrayList<UserBean> mine = new ArrayList<UserBean>();
        waitUntil(() -> mine.addAll(UserInfoManager.getDetailUserBean(40, "J", "13800000002", false)));
        assertEquals("朵朵跳舞", mine.get(0).getTitle());
        assertTrue(mine.get(0).getImage().contains("/uis/files/"));

        contestRun.pause().resume();                                       // back on the contest: home, then the sign-up tab
        waitUntil(() -> ((GridView) contest.findViewById(R.id.home_bottom)).getAdapter() != null);
        tab(contest, 2);
        waitUntil(() -> screen(contest).contains("审核中"));
        assertTrue(screen(contest).contains("姓名|朵朵|出生日期|2020-03-08|家长姓名|朵妈|"));
    }

    @Test
    public void signingUpNeedsALoginAndTheDescriptionIsTheGuidePageOfTheContest() {
        Activity contest = openColumn(40, "J", "萌宝大赛", 0).get();
        tab(contest, 2);
        assertEquals("您没有登录，请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(contest).getNextStartedActivity().getComponent().getClassName());
        tab(contest, 3);
        String page = shadowOf((WebView) contest.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Parameter.getFunctionGuideURL() + "uic/sinkiang/babyShare/#/introduce?phoneId=vendor&columnID=40&columnType=J", page);
    }

    private static UploadMediaBean picked(File f) {
        UploadMediaBean bean = new UploadMediaBean();
        bean.setMediaPath(f.getPath());
        bean.setTotalSize(f.length());
        return bean;
    }

    @Test
    public void theRankingPickedWhileTheNewestLoadIsLoadedToo() {
        Activity contest = EventScreens.whileEntriesAreAskedFor("type=0&columnID=40&",
                () -> openColumn(40, "J", "萌宝大赛", 0).get(), c -> c.findViewById(R.id.child_btn_ranking).performClick());
        GridView ranking = (GridView) contest.findViewById(R.id.child_main_gv_top);
        waitUntil(() -> ranking.getCount() == 2);
        contest.findViewById(R.id.child_btn_new).performClick();
        assertEquals(2, ((GridView) contest.findViewById(R.id.child_main_gv_new)).getCount());
    }
}
