package com.base.player.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The floating player opens a small window over the screen and hands its media back for the full view. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    @Test
    public void playsInASmallWindowAndHandsBackItsMedia() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        MediaBean media = MediaManager.detail(2, "M2003", 0, 0, null, "zh");
        DetailProvider provider = new DetailProvider();
        DetailUtil.parseProvider(provider, media.getUrls(), 0, 1);
        DetailManager.getInstance().setDetailProvider(provider);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        FloatingPlayer floating = new FloatingPlayer(activity);
        floating.startPlay(media, null, 1, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        View window = views.get(views.size() - 1);
        assertEquals(260 * activity.getResources().getDisplayMetrics().density, window.getLayoutParams().width, 1);

        // back to the full view: the detail screen takes over the floating player's addresses
        assertSame(provider, floating.getProviderMap());
        floating.destroy();
        assertEquals(before, windows.getViews().size());
    }
}
