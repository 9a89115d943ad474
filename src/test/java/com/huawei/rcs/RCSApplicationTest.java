package com.huawei.rcs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciSys;
import com.huawei.uspos.android.UspOsAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK starts as the application starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class RCSApplicationTest {

    @Test
    public void startsTheSdkAsTheApplicationDoes() {
        RCSApplication app = (RCSApplication) RuntimeEnvironment.getApplication();
        assertSame(app, RCSApplication.getInstance());
        assertSame(app, SciSys.getContext());
        assertTrue(LoginApi.isInit());
        // No libuspbase.so under /data/data/<package>/lib here, so the libraries came from the
        // library path, and the stack's functions are bound.
        assertNull(new UspOsAndroid(app).getLibPath());
        assertTrue(SysApi.FileUtils.getSaveFilePath().endsWith("/RCS"));
    }
}
