package com.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.SplashActivity;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The test-parameter screen shows the server settings, saves a change and restarts the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SetTestParaActivityTest.App.class)
public class SetTestParaActivityTest {

    /**
     * ActivityBase needs MyApplication; its onCreate starts the whole app against the code's own
     * addresses, and its exit closes the database and download singletons the other tests of this JVM use.
     */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
        }

        @Override
        public void exit() {
        }
    }

    @Rule
    public TemporaryFolder cache = new TemporaryFolder();

    @Test
    public void showsChangesAndSavesTheSettings() throws Exception {
        Parameter.init(cache.getRoot().getAbsolutePath());
        Parameter.setEpgs(false, "127.0.0.1:1");
        SWToast.getToast().init(RuntimeEnvironment.getApplication());
        SetTestParaActivity activity = Robolectric.buildActivity(SetTestParaActivity.class).setup().get();
        EditText epgs = activity.findViewById(R.id.epgs_addr);
        assertEquals("127.0.0.1:1", epgs.getText().toString());
        assertEquals(Parameter.get("ois"), ((TextView) activity.findViewById(R.id.ois_addr)).getText().toString());

        activity.findViewById(R.id.addr_set).performClick();
        assertEquals("您没有修改任何参数！", ShadowToast.getTextOfLatestToast());
        epgs.setText("");
        activity.findViewById(R.id.addr_set).performClick();
        assertEquals("每一项都不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(cache.getRoot(), "param.properties").exists());

        epgs.setText(" 127.0.0.1:2 ");
        activity.findViewById(R.id.addr_set).performClick();
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(cache.getRoot(), "param.properties"))) {
            saved.load(in);
        }
        assertEquals("127.0.0.1:2", saved.getProperty("epgs"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(SetTestParaActivity.SET, false));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
