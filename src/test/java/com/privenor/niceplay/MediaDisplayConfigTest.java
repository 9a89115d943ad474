package com.privenor.niceplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a column's media show: live or not, which pictures, and the line under a poster. */
@RunWith(RobolectricTestRunner.class)
public class MediaDisplayConfigTest {

    private static MediaBean media(int meta) {
        MediaBean bean = new MediaBean();
        bean.setMeta(meta);
        return bean;
    }

    @Test
    public void theMetaChoosesLivePicturesAndTheInfoLine() {
        // a micro-live is live but no channel; a film is neither
        assertTrue(MediaDisplayConfig.isLive(media(8)));
        assertFalse(MediaDisplayConfig.isLiveChannel(media(8)));
        assertTrue(MediaDisplayConfig.isLiveChannel(media(5)));
        assertFalse(MediaDisplayConfig.isLive(media(1)));
        assertSame(MediaDisplayConfig.getLiveConfig(), MediaDisplayConfig.getConfig(media(7)));
        assertSame(MediaDisplayConfig.getVodConfig(), MediaDisplayConfig.getConfig(null));

        TextView info = new TextView(RuntimeEnvironment.getApplication());
        MediaBean series = media(2);
        series.setTotalSerial(30);
        series.setCurSerial(12);
        MediaDisplayConfig.setMediaInfo(series, info);
        assertEquals("更新至12集", info.getText().toString());
        series.setCurSerial(30);
        MediaDisplayConfig.setMediaInfo(series, info);
        assertEquals("30集全", info.getText().toString());
        assertEquals(info.getResources().getColor(R.color.home_media_info), info.getCurrentTextColor());

        MediaBean film = media(1);
        film.setScore(85);
        MediaDisplayConfig.setMediaInfo(film, info);
        assertEquals("8.5", info.getText().toString());
        assertEquals(info.getResources().getColor(R.color.score_color), info.getCurrentTextColor());
    }
}
