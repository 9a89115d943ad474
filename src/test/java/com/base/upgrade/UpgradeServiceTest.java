package com.base.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Each upgrade service finds a newer release, ActivityUpgrade offers it, and the accepted download shows in a notification. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

    private static Intent checkAction(Class<?> service) {
        String url = StubServer.start().base() + "/upgrade/config.ini?id=T100&mac=00:11:22:33:44:55&hard_ver=1&soft_ver=1.0";
        return new Intent(RuntimeEnvironment.getApplication(), service)
                .putExtra("UpgradeAction", new UpgradeAction(1001, url, false, false, 0));
    }

    @Test
    public void offersTheReleaseAndDownloadsItWithANotification() throws Exception {
        offerAcceptAndDownload(Robolectric.buildService(UpgradeService.class, checkAction(UpgradeService.class))
                .create().startCommand(0, 1).get());
    }

    /** The settings screen binds UpgradeService2 with the same check. */
    @Test
    public void theBoundServiceOffersAndDownloadsToo() throws Exception {
        offerAcceptAndDownload(Robolectric.buildService(UpgradeService2.class, checkAction(UpgradeService2.class))
                .create().bind().get());
    }

    @Test
    public void theThirdServiceOffersAndDownloadsToo() throws Exception {
        offerAcceptAndDownload(Robolectric.buildService(UpgradeService3.class, checkAction(UpgradeService3.class))
                .create().startCommand(0, 1).get());
    }

    /** A USB stick with an upgrade, mounted while the service runs, is checked and its release offered. */
    @Test
    public void aMountedStickIsChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File stick = new File(app.getCacheDir(), "usb");
        new File(stick, "upgrade").mkdirs();
        Files.write(new File(stick, "upgrade/upgrade.xml").toPath(), ("<ANY><app isupgrade=\"true\" package_name=\""
                + app.getPackageName() + "\" version_name=\"9\" version_code=\"99\" message=\"from the stick\" url=\"file://upgrade/app.apk\" md5=\"0\"/></ANY>").getBytes());
        Robolectric.buildService(UpgradeService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("from the stick", shadowOf(app).getNextStartedActivity().getStringExtra(ActivityUpgrade.UPGRADE_MSG));
    }

    @Test
    public void anotherAppCannotStartACheck() throws Exception {
        Robolectric.buildService(UpgradeService.class).create();
        assertAnotherAppsCheckIgnored();
    }

    @Test
    public void anotherAppCannotStartACheckInTheBoundService() throws Exception {
        Robolectric.buildService(UpgradeService2.class).create();
        assertAnotherAppsCheckIgnored();
    }

    @Test
    public void anotherAppCannotStartACheckInTheThirdService() throws Exception {
        Robolectric.buildService(UpgradeService3.class).create();
        assertAnotherAppsCheckIgnored();
    }

    /** Another app's upgrade broadcast, with its own check address, starts no check: only this app's dialog and notifications drive the service. */
    private static void assertAnotherAppsCheckIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.huaxia.news.action.UPGRADE")
                .putExtra("UpgradeAction", checkAction(UpgradeService.class).getSerializableExtra("UpgradeAction")));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    private static void offerAcceptAndDownload(Service service) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the release is interactive: the service asks through ActivityUpgrade
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityUpgrade.class.getName(), offer.getComponent().getClassName());
        assertTrue(offer.getStringExtra(ActivityUpgrade.UPGRADE_MSG).startsWith("NicePlay 1.1.0"));

        ActivityUpgrade activity = Robolectric.buildActivity(ActivityUpgrade.class, offer).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.upgrade_new_version_tip),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());

        // the confirmation starts the download, which the service shows as a notification
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // the download runs on after its first notification; it ends within the test, else its last
        // notifications would reach the next test's app
        AsyncTask<?, ?, ?> download = ReflectionHelpers.getField(service, "mUpgradeDownLoad");
        until(() -> download.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(AsyncTask.Status.FINISHED, download.getStatus());
    }

    /** Runs the main looper until the condition holds, 5 s at most (the download runs on its own thread). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
