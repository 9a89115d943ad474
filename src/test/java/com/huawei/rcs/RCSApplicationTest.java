package com.huawei.rcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.sci.SciSys;
import com.huawei.usp.UspSys;
import com.huawei.uspos.android.UspOsAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: the SDK starts as the application starts it, then takes TLS, STG and the OMP setup. */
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
        assertEquals(0, UspSys.getInitialInstanceId());
        assertTrue(SysApi.FileUtils.getSaveFilePath().endsWith("/RCS"));

        assertEquals(SysApi.ZOK, SysApi.loadTls(new DefaultTlsHelper()));
        assertEquals(SysApi.ZOK, SysApi.loadStg(new NatStgHelper()));
        assertEquals(0, CaasOmp.init());
        assertEquals(0, CaasOmpCfg.setString(0, "127.0.0.1"));
        assertEquals(0, CaasOmpCfg.setUint(1, 8543));
        assertEquals(0, CaasOmp.addPlugin(110));
    }
}
