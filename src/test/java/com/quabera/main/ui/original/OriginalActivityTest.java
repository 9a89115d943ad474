package com.quabera.main.ui.original;

import static com.quabera.QuaberaScreens.dialogText;
import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.tap;
import static com.quabera.QuaberaScreens.texts;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.uhd.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PlatformPart;

/** The original column: its category tabs, a course catalogue filtered by its drop-down, a course's list that plays the free lessons, and the order of a paid course that stays locked. */
@RunWith(RobolectricTestRunner.class)
public class OriginalActivityTest {

    private static ListAdapter items(View root) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.mFilterContentView)).getRefreshableView();
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The lists of the drop-down's menu (its own views; the content's list is left out). */
    private static void collectMenuLists(View v, java.util.List<ListView> out) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof android.widget.ArrayAdapter) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectMenuLists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheOriginalsAndTheCourseCatalogueFilters() {
        signIn("13800000001", "secret01");
        ColumnBean c = new ColumnBean();
        c.setId(31);
        c.setTitle("原创");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnJumpUtil.startColumnActivity(home, c, null);
        OriginalActivity original = Robolectric.buildActivity(OriginalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> original.fragmentList.size() == 2);
        assertTrue(original.fragmentList.get(0) instanceof FragmentOriginal);
        assertTrue(original.fragmentList.get(1) instanceof FragmentMitlCategory);

        View videos = original.fragmentList.get(0).getView();
        waitUntil(() -> items(videos).getCount() == 2);
        ViewGroup list = (ViewGroup) videos.findViewById(R.id.mFilterContentView);
        View first = items(videos).getView(0, null, list);
        assertEquals("城市角落", text(first, R.id.tv_vod_title));
        assertEquals("来源:原创工作室", text(first, R.id.tv_vod_from));

        tap((android.widget.AdapterView<?>) original.findViewById(R.id.column_listview), "课程");
        waitUntil(() -> original.fragmentList.get(1).getView() != null);
        FragmentMitlCategory courses = (FragmentMitlCategory) original.fragmentList.get(1);
        waitUntil(() -> items(courses.getView()).getCount() == 2);
        // the drop-down: 数学 on the left, then 高中 on the right; 全部 brings all back
        com.baiiu.filter.DropDownMenu menu = (com.baiiu.filter.DropDownMenu) courses.getView().findViewById(R.id.dropDownMenu);
        menu.fixedTabIndicator.getChildAt(0).performClick();
        java.util.List<ListView> lists = new java.util.ArrayList<ListView>();
        collectMenuLists(menu, lists);
        tap(lists.get(0), "数学");
        lists.clear();
        collectMenuLists(menu, lists);
        tap(lists.get(1), "高中");
        assertEquals(1, items(courses.getView()).getCount());
        assertEquals("高中数学", text(items(courses.getView()).getView(0, null, list), R.id.tv_vod_from));
        menu.fixedTabIndicator.getChildAt(0).performClick();
        tap(lists.get(0), "全部");
        assertEquals(2, items(courses.getView()).getCount());

        items(courses.getView()).getView(0, null, list).findViewById(R.id.iv_vod_bg).performClick();
        Intent lessons = shadowOf(original).getNextStartedActivity();
        assertEquals(OriginalCategoryListPlayerActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("初中数学", ((com.jalnotor.sdk.category.CategoryBean) lessons.getSerializableExtra("categoryBean")).getTitle());
    }

    @Test
    public void aCourseListPlaysFreeLessonsAndAPaidOneIsOrderedButStaysLocked() throws Exception {
        signIn("13800000001", "secret01");
        com.jalnotor.sdk.category.CategoryBean junior = com.jalnotor.sdk.category.CategoryManager.getByType(0, 2, "311", "3110").get(0);
        OriginalCategoryListPlayerActivity lessons = Robolectric.buildActivity(OriginalCategoryListPlayerActivity.class,
                new Intent().setClassName("com.privenor.niceplay.uhd", OriginalCategoryListPlayerActivity.class.getName())
                        .putExtra("categoryBean", junior)).setup().get();
        ListView list = ((PullToRefreshListView) lessons.findViewById(R.id.mFilterContentView)).getRefreshableView();
        waitUntil(() -> items(lessons.getWindow().getDecorView()).getCount() == 2);
        View newest = items(lessons.getWindow().getDecorView()).getView(0, null, list);
        assertEquals("几何证明", text(newest, R.id.tv_title));
        assertEquals("共15分钟", text(newest, R.id.tv_time));
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.tv_isfree).getVisibility());

        tap(list, "函数入门");
        waitUntil(() -> lessons.findViewById(R.id.iv_ctrl_layout).getVisibility() == View.GONE);

        tap(list, "几何证明");
        waitUntil(() -> dialogText().contains(lessons.getString(R.string.authen_notice_original)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent order = shadowOf(lessons).getNextStartedActivity();
        assertEquals(StudyOrderActivity.class.getName(), order.getComponent().getClassName());

        StudyOrderActivity study = Robolectric.buildActivity(StudyOrderActivity.class, order).setup().get();
        ListView packages = (ListView) study.findViewById(R.id.package_list);
        waitUntil(() -> packages.getAdapter().getCount() == 1);
        tap(packages, "数学课程包");
        assertTrue(dialogText(), dialogText().contains("您将支付20.00元订购课程数学课程包"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Dialog payWay = ShadowDialog.getLatestDialog();
        tap((ListView) payWay.findViewById(R.id.pay_listview), "支付宝支付");
        int before = PlatformPart.orders.size();
        payWay.findViewById(R.id.pay_ok).performClick();
        waitUntil(() -> PlatformPart.orders.size() > before);
        JSONObject placed = PlatformPart.orders.get(before);
        assertEquals("Original_Study_Math", placed.getString("item"));
        assertFalse(placed.getBoolean("paid"));
        // unpaid, the lesson is still locked
        MediaBean paid = MediaManager.detail(31, "O3112", 0, 0, null, Parameter.getLanguage());
        assertTrue(new OriginalAuthen().authen(paid));
    }
}
