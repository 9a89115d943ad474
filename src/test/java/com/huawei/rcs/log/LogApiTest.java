package com.huawei.rcs.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The newest logs within the size are packed and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class LogApiTest {
    private final List<Intent> events = new ArrayList<Intent>();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(LogApi.EVENT_LOG_UPLOAD_RESULT));
    }

    @Test
    public void uploadsTheNewestLogsWithinTheSize() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "uplog");
        dir.mkdirs();
        LogApi.setLogFilePath(dir.getAbsolutePath());
        LogApi.uploadLog(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LogApi.RESULT_FAILED, events.get(0).getIntExtra(LogApi.PARAM_LOG_UPLOAD_RESULT, -1));

        write(new File(dir, "old.log"), 80, 1000L);
        write(new File(dir, "new.log"), 80, 2000L);
        LogApi.uploadLog(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LogApi.RESULT_SUCCESS, events.get(1).getIntExtra(LogApi.PARAM_LOG_UPLOAD_RESULT, -1));
        File[] zips = dir.listFiles((d, name) -> name.endsWith(".zip"));
        assertEquals(1, zips.length);
        assertEquals(1, entries(zips[0]).size());
        assertEquals("new.log", entries(zips[0]).get(0));
    }

    private static void write(File f, int size, long time) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        f.setLastModified(time);
    }

    private static List<String> entries(File zip) throws IOException {
        List<String> names = new ArrayList<String>();
        java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip);
        for (java.util.Enumeration<? extends java.util.zip.ZipEntry> e = z.entries(); e.hasMoreElements();) {
            names.add(e.nextElement().getName());
        }
        z.close();
        return names;
    }
}
