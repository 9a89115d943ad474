package com.quabera.me.ui;

import static com.quabera.QuaberaScreens.dialogText;
import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.texts;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.base.qr.CaptureActivity;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bookmarks of the bound set-top box; a phone with no box scans the box's code to bind it, and unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBookmarkTest {

    private static void scanned(ActivityBookmark bookmark, Intent scan, String code) {
        shadowOf(bookmark).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QrString", code));
    }

    @Test
    public void aPhoneWithNoBoxScansItsCodeBindsSeesItsBookmarksAndUnbinds() {
        signIn("13800000002", "secret02");
        Parameter.setMutiStbId(true, "");
        ActivityBookmark bookmark = Robolectric.buildActivity(ActivityBookmark.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBookmark.class)).setup().get();
        waitUntil(() -> dialogText().contains(bookmark.getString(R.string.bookmark_notice_mess)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent scan = shadowOf(bookmark).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        scanned(bookmark, scan, "http://example/");
        assertEquals(bookmark.getString(R.string.qr_error_format), ShadowToast.getTextOfLatestToast());
        scanned(bookmark, scan, "STBID:NOBOX");
        waitUntil(() -> bookmark.getString(R.string.band_fail).equals(ShadowToast.getTextOfLatestToast()));

        scanned(bookmark, scan, "STBID:STB0001");
        waitUntil(() -> bookmark.getString(R.string.band_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("STB0001", Parameter.getMultiStbId());
        ListView list = (ListView) bookmark.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(texts(first).contains("城市角落"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("综合频道"));

        bookmark.unBand();
        waitUntil(() -> bookmark.getString(R.string.unband_sucess).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> bookmark.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("", Parameter.getMultiStbId());
    }
}
