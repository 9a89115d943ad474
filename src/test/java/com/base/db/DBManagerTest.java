package com.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.jalnotor.sdk.media.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The local database stores, lists and deletes favourites, plays and searches, keyed by the MD5 of the media id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

    private static MediaBean media(String id, int meta, String title) {
        MediaBean bean = new MediaBean();
        bean.setId(id);
        bean.setMeta(meta);
        bean.setTitle(title);
        return bean;
    }

    @Test
    public void storesListsAndDeletesRecords() {
        Context context = RuntimeEnvironment.getApplication();
        DBManager db = DBManager.getInstance(context);
        MediaBean live = media("ch'1", 0, "CCTV-1");
        MediaBean vod = media("vod-9", 1, "电影");

        db.insertFavorite(live);
        db.insertFavorite(vod);
        assertTrue(db.isFavorite(live));
        List<DBBean> lives = db.getFavoriteLiveList();
        assertEquals(1, lives.size());
        assertEquals("CCTV-1", lives.get(0).mediaBean.getTitle());
        assertEquals("vod-9", db.getFavoriteVodList().get(0).mediaBean.getId());

        db.savePlay(vod, 2, 300, 5400);
        db.savePlay(vod, 3, 600, 5400);
        List<DBBean> plays = db.getPlayList();
        assertEquals(1, plays.size());
        assertEquals(600, plays.get(0).curpos);
        assertEquals(3, plays.get(0).serial);

        db.saveSearch("熊出没");
        db.saveSearch("熊出没");
        assertEquals(1, db.getSearchList().size());

        db.deleteFavorite(live);
        assertFalse(db.isFavorite(live));
        assertTrue(db.getFavoriteLiveList().isEmpty());
        db.deletePlay(vod);
        assertTrue(db.getPlayList().isEmpty());
    }
}
