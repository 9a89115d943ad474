package com.privenor.tylr;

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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;
import com.privenor.temp.EventScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Voting (column type JA): the entries, search, and a vote in the name of a voter added with a region. */
@RunWith(RobolectricTestRunner.class)
public class VotingTest {

    private Activity voting;

    @Before
    public void openTheVoting() {
        EventScreens.signIn("13800000001", "secret01");
        voting = openColumn(41, "JA", "天翼丽人", 0).get();
        assertTrue(voting instanceof TYLRActivity);
    }

    /** An entry of the voting, from its home. */
    private Activity entry(String name) {
        GridView entries = (GridView) voting.findViewById(R.id.child_main_gv_new);
        waitUntil(() -> entries.getCount() == 2);
        shadowOf(entries).performItemClick(screen(voting).indexOf(name) < screen(voting).indexOf(name.equals("王芳") ? "阿依古丽" : "王芳") ? 0 : 1);
        Activity detail = open(voting);
        waitUntil(() -> screen(detail).contains(name) && screen(detail).contains("访问次数："));
        return detail;
    }

    /** Picks region N of the region list shown for the request the screen made. */
    private static String pickRegion(Activity from, int item) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity regions = Robolectric.buildActivity(VoterLoadActivity.class, request).setup().get();
        ListView list = (ListView) regions.findViewById(R.id.lv_load);
        waitUntil(() -> list.getCount() > 0);
        String shown = screen(regions);
        shadowOf(list).performItemClick(item);
        EventScreens.answer(from, regions);
        return shown;
    }

    @Test
    public void theFirstVoteAddsAVoterWithARegionAndTheNextGoesInTheirName() {
        assertTrue(screen(voting).contains("天翼丽人"));
        Activity detail = entry("王芳");
        TextView votes = (TextView) detail.findViewById(R.id.child_detail_abstentions);
        int before = Integer.parseInt(votes.getText().toString().replace("票", ""));
        detail.findViewById(R.id.child_detail_confirm).performClick();

        Activity voter = Robolectric.buildActivity(AddVoterInfoActivity.class,
                shadowOf(detail).peekNextStartedActivityForResult().intent).setup().get();
        voter.findViewById(R.id.right_save).performClick();
        assertEquals("姓名不能为空", lastToast());
        ((EditText) voter.findViewById(R.id.et_name)).setText("张建国");
        ((EditText) voter.findViewById(R.id.et_number)).setText("0991-4567890");
        voter.findViewById(R.id.tv_street).performClick();
        assertEquals("请先填写地区", lastToast());
        voter.findViewById(R.id.tv_load).performClick();
        assertTrue(pickRegion(voter, 0).contains("乌鲁木齐市|克拉玛依市|"));
        voter.findViewById(R.id.tv_street).performClick();
        assertTrue(pickRegion(voter, 0).contains("天山区|沙依巴克区|"));
        assertEquals("天山区", ((TextView) voter.findViewById(R.id.tv_street)).getText().toString());
        ((EditText) voter.findViewById(R.id.et_danwei)).setText("市第一中学");
        voter.findViewById(R.id.right_save).performClick();
        waitUntil(voter::isFinishing);
        assertEquals("添加成功", lastToast());

        EventScreens.answer(detail, voter);                               // the vote goes on with the new voter
        waitUntil(() -> votes.getText().toString().equals((before + 1) + "票"));
        assertEquals("投票成功", lastToast());

        while (shadowOf(detail).getNextStartedActivity() != null) {
            // what the screens started before
        }
        detail.findViewById(R.id.child_detail_confirm).performClick();   // again here: in the new voter's name
        waitUntil(() -> votes.getText().toString().equals((before + 2) + "票")
                || shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertEquals("投票成功", lastToast());

        Activity again = entry("阿依古丽");                                 // the voter is the default now
        for (int i = 0; i < 50; i++) {
            EventScreens.idle();                                           // the page reads the user's voters meanwhile
        }
        while (shadowOf(again).getNextStartedActivity() != null) {
            // what the screens started before
        }
        int toasts = ShadowToast.shownToastCount();
        again.findViewById(R.id.child_detail_confirm).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("投票成功", lastToast());
        assertEquals(null, shadowOf(again).getNextStartedActivity());     // no voter asked for
    }

    @Test
    public void theVoterFormChecksItsFieldsInTurn() {
        Activity voter = Robolectric.buildActivity(AddVoterInfoActivity.class).setup().get();
        EditText name = (EditText) voter.findViewById(R.id.et_name);
        EditText phone = (EditText) voter.findViewById(R.id.et_number);
        String[][] cases = {
            {"Tom", "", "请输入2-5个汉字"},
            {"欧阳建国强", "0123456", "请输入正确的电话号码"},            // a short number may not start with 0
            {"张建国", "010-1234", "请输入正确的电话号码"},              // a landline has 5 to 10 digits after the area code
            {"张建国", "13800000001", "请选择地区！"},
            {"张建国", "0991-4567890", "请选择地区！"},
            {"张建国", "010-12345678", "请选择地区！"},                 // an area code may hold a 0 after the first
        };
        for (String[] c : cases) {
            name.setText(c[0]);
            phone.setText(c[1]);
            voter.findViewById(R.id.right_save).performClick();
            assertEquals(c[0] + " " + c[1], c[2], lastToast());
        }
    }

    @Test
    public void aVoterTheServerRefusesEndsTheWaitWithAMessage() {
        Activity voter = Robolectric.buildActivity(AddVoterInfoActivity.class).setup().get();
        ((EditText) voter.findViewById(R.id.et_name)).setText("张建国");
        ((EditText) voter.findViewById(R.id.et_number)).setText("13800000001");
        ((EditText) voter.findViewById(R.id.et_danwei)).setText("市第一中学");
        voter.findViewById(R.id.tv_load).performClick();
        pickRegion(voter, 0);
        voter.findViewById(R.id.tv_street).performClick();
        pickRegion(voter, 0);                                              // 天山区 of 乌鲁木齐市
        voter.findViewById(R.id.tv_load).performClick();
        pickRegion(voter, 1);                                              // then 克拉玛依市: the street is not of it
        voter.findViewById(R.id.right_save).performClick();
        waitUntil(() -> "添加失败".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(voter.isFinishing());
    }

    @Test
    public void searchFindsAnEntryByItsNumber() {
        shadowOf((GridView) voting.findViewById(R.id.home_bottom)).performItemClick(1);
        EventScreens.idle();
        EditText key = (EditText) voting.findViewById(R.id.search_include_edit);
        key.setText("1");
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView found = (ListView) voting.findViewById(R.id.child_search_history_list);
        waitUntil(() -> found.getCount() == 1);
        assertTrue(screen(voting).contains("阿依古丽"));
        shadowOf(found).performItemClick(0);
        assertEquals(TYLRDetailActivity.class.getName(), shadowOf(voting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoVotingScreensEachSearchWithTheirOwnField() {
        Activity other = openColumn(41, "JA", "天翼丽人", 0).get();
        for (Activity v : new Activity[] {voting, other}) {
            shadowOf((GridView) v.findViewById(R.id.home_bottom)).performItemClick(1);
            EventScreens.idle();
        }
        int toasts = ShadowToast.shownToastCount();
        EditText key = (EditText) voting.findViewById(R.id.search_include_edit);
        key.setText("1");
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);                    // the first screen's own "1", not the other's empty field
        ListView found = (ListView) voting.findViewById(R.id.child_search_history_list);
        waitUntil(() -> found.getCount() == 1 || ShadowToast.shownToastCount() > toasts);
        assertEquals(1, found.getCount());
    }

    @Test
    public void theRankingPickedWhileTheNewestLoadIsLoadedToo() {
        waitUntil(() -> ((GridView) voting.findViewById(R.id.child_main_gv_new)).getCount() == 2);
        Activity again = EventScreens.whileEntriesAreAskedFor("type=0&columnID=41&",
                () -> openColumn(41, "JA", "天翼丽人", 0).get(), v -> v.findViewById(R.id.child_btn_ranking).performClick());
        GridView ranking = (GridView) again.findViewById(R.id.child_main_gv_top);
        waitUntil(() -> ranking.getCount() == 2);
        again.findViewById(R.id.child_btn_new).performClick();
        assertEquals(2, ((GridView) again.findViewById(R.id.child_main_gv_new)).getCount());
    }
}
