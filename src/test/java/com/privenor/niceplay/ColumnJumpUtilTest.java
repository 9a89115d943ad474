package com.privenor.niceplay;

import static com.privenor.niceplay.MainActivityTest.run;
import static com.privenor.niceplay.MainActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnotor.sdk.column.ColumnBean;
import com.quabera.main.ui.FunnyActivity;
import com.quabera.main.ui.Vod2Activity;
import com.quabera.main.ui.VodActivity;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.me.ui.WebViewActivityForTianYuan;
import com.quabera.ui.home.HomeSwitch;
import com.quabera.ui.me.LoginActivity;
import com.quabera.ui.weilive.ActivityWeilive;
import com.quabera.video.monitor.VideoMonitorMainActivity;
import com.privenor.fram.SpecialTopicDetailActivityForHome;
import com.privenor.niceplay.uhd.R;
import com.privenor.temp.TempleEventActivity;
import com.privenor.tylr.TYLRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A column opens its own screen, from the home screen's column bar and by the rules of its id, type and template. */
@RunWith(RobolectricTestRunner.class)
public class ColumnJumpUtilTest {

    @Test
    public void theHomeColumnBarOpensTheColumnsScreen() throws Exception {
        signIn("13800000001", "secret01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000);
        AdapterView<?> bar = (AdapterView<?>) main.findViewById(R.id.column_listview);
        int series = position(bar, "电视剧");
        bar.performItemClick(null, series, series);
        Intent vod = shadowOf(main).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals(3, ((ColumnBean) vod.getSerializableExtra("columnbean")).getId());
        int cameras = position(bar, "智能看家");
        bar.performItemClick(null, cameras, cameras);
        assertEquals(VideoMonitorMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The position of the column of that title in the bar. */
    private static int position(AdapterView<?> bar, String title) {
        for (int i = 0; i < bar.getAdapter().getCount(); i++) {
            View item = bar.getAdapter().getView(i, null, bar);
            if (title.equals(((TextView) item.findViewById(R.id.horizontal_column_item_text)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no column " + title);
    }

    private static ColumnBean column(int id, String type) {
        ColumnBean bean = new ColumnBean();
        bean.setId(id);
        bean.setType(type);
        bean.setTitle("栏目" + id);
        return bean;
    }

    private static String opened(Activity activity, ColumnBean column) {
        ColumnJumpUtil.startColumnActivity(activity, column, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theColumnsIdTypeAndTemplateChooseTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> tabs = new ArrayList<Integer>();
        HomeSwitch home = new HomeSwitch() {
            @Override
            public void switchTo(int index) {
                tabs.add(index);
            }
        };
        ColumnJumpUtil.startColumnActivity(activity, column(77, "V"), home);
        ColumnJumpUtil.startColumnActivity(activity, column(66, "V"), home);
        assertEquals("[2, 3]", tabs.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertEquals(ActivityWeilive.class.getName(), opened(activity, column(88, "W")));
        assertEquals(LoginActivity.class.getName(), opened(activity, column(28, "V")));   // the cameras need a login
        assertEquals(TYLRActivity.class.getName(), opened(activity, column(40, "ja")));
        ColumnBean topic = column(41, "E");
        assertEquals(VodActivity.class.getName(), opened(activity, topic));   // a topic with no category is a plain column
        topic.setCategoryId("5");
        assertEquals(SpecialTopicDetailActivityForHome.class.getName(), opened(activity, topic));
        ColumnBean template = column(2, "V");
        template.setMouldId(7);
        assertEquals(TempleEventActivity.class.getName(), opened(activity, template));   // a template wins over the id
        ColumnBean films = column(2, "V");
        films.isSlider = true;
        assertEquals(Vod2Activity.class.getName(), opened(activity, films));
        assertEquals(FunnyActivity.class.getName(), opened(activity, column(23, "V")));

        ColumnBean web = column(32, "H");
        web.remark2 = "url=http://127.0.0.1/a?b=c";
        ColumnJumpUtil.startColumnActivity(activity, web, null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivityForTianYuan.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a?b=c", page.getStringExtra("LoadUrl"));

        // a notification's column: the intent only, built by the same rules
        assertEquals(WebViewActivity.class.getName(),
                ColumnJumpUtil.getStartColumnActivityIntentWithNewTask(activity, web, null).getComponent().getClassName());
        assertNull(ColumnJumpUtil.getStartColumnActivityIntentWithNewTask(activity, null, null));
    }
}
