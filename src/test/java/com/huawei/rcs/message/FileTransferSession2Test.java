package com.huawei.rcs.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.rcs.RCSApplication;
import com.huawei.sci.SciShareCb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A file's transfer session tells its listener the progress and the completion the stack reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class FileTransferSession2Test {

    private static FileTransferSession send(String to) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessagingApiTest.useWifi(app);
        assertEquals(0, MessagingApi.init(app));
        File file = new File(app.getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return Messaging.getInstance().transferFile(to, file.getPath(), -1, null, 0, -1);
    }

    private static List<String> listen(FileTransferSession session) throws Exception {
        final List<String> events = new ArrayList<>();
        session.addListener(new FileTransferEventListener.Stub() {
            @Override public void onCancelled(long id) { events.add("cancelled"); }
            @Override public void onFailed(long id, String reason) { events.add("failed"); }
            @Override public void onProgress(long id, long current, long total) { events.add(current + "/" + total); }
            @Override public void onStarted(long id) { events.add("started"); }
            @Override public void onStatusChanged(long id, int status) { events.add("status " + status); }
            @Override public android.os.IBinder asBinder() { return this; }
        });
        return events;
    }

    @Test
    public void reportsProgressAndCompletionToItsListener() throws Exception {
        FileTransferSession session = send("+8613800000021");
        List<String> events = listen(session);

        long cookie = session.getSessionId();
        SciShareCb.shareCbSetSending(9, cookie, 512, 2048);
        SciShareCb.shareCbSetSendOk(9, cookie);

        assertEquals(Arrays.asList("25/100", "status " + FileTransferSession2.STATUS_COMPLETED), events);
        assertEquals(FileTransferSession2.STATUS_COMPLETED, session.getStatus());
        assertEquals(2048, session.getTransferredBytes());
    }

    @Test
    public void reportsAFailedOrRejectedTransferAndMarksItsMessageFailed() throws Exception {
        FileTransferSession failed = send("+8613800000022");
        List<String> events = listen(failed);
        SciShareCb.shareCbSetSendFailed(10, failed.getSessionId(), 500);
        assertEquals(Arrays.asList("failed"), events);
        assertEquals(64, GroupMessageManager.getInstance().getFileMessageByRecordId(failed.getSessionId()).getStatus());

        FileTransferSession rejected = send("+8613800000023");
        events = listen(rejected);
        SciShareCb.shareCbSetRejected(11, rejected.getSessionId());
        assertEquals(Arrays.asList("status " + FileTransferSession2.STATUS_REJECTED), events);
    }
}
