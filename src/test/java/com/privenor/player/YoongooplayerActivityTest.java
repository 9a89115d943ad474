package com.privenor.player;

import static com.privenor.niceplay.MainActivityTest.run;
import static com.privenor.niceplay.MainActivityTest.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jalnotor.sdk.realurl.RealUrlManager;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's test screen plays the address typed into it through MediaPlayerManager, pauses it and stops it. */
@RunWith(RobolectricTestRunner.class)
public class YoongooplayerActivityTest {

    @Test
    public void playsTheTypedAddressPausesAndStops() throws Exception {
        signIn("13800000001", "secret01");
        YoongooplayerActivity activity = Robolectric.buildActivity(YoongooplayerActivity.class).setup().get();
        EditText address = (EditText) activity.findViewById(R.raw.beep);
        address.setText(RealUrlManager.getRealUrl("C101", 0).getUrl());
        activity.startPlay(null);
        run(1500);
        assertTrue(MediaPlayerManager.getManager().isPlaying());
        assertTrue(((TextView) activity.findViewById(R.raw.call_failed)).getText().toString().startsWith("curr: "));

        activity.onPlayPause(null);
        run(300);
        assertFalse(MediaPlayerManager.getManager().isPlaying());
        activity.onPlayPause(null);
        run(300);
        assertTrue(MediaPlayerManager.getManager().isPlaying());
        activity.stop(null);
        run(300);
        assertFalse(MediaPlayerManager.getManager().isPlaying());
    }
}
