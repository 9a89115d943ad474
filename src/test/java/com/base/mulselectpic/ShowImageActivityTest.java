package com.base.mulselectpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.base.util.SWToast;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The multi-picture picker returns the pictures chosen, no more than allowed; the viewer pages through pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowImageActivityTest {

    /** The phone's pictures: the media store's path and date of each. */
    public static class Pictures extends ContentProvider {
        static String[][] rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void picksUpToTheAllowedCountNewestFirst() throws Exception {
        SWToast.getToast().init(RuntimeEnvironment.getApplication());
        File old = File.createTempFile("old", ".jpg");
        File recent = File.createTempFile("recent", ".jpg");
        Pictures.rows = new String[][] {{old.getPath(), "100"}, {recent.getPath(), "200"}, {"/gone.jpg", "300"}};
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Pictures.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtra("imagecount", 1)
                .putExtra("color", "#ff0000");
        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(recent.getPath(), grid.getAdapter().getItem(0));

        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.textView_nums)).getText().toString());
        activity.findViewById(R.id.bt_photo_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new ArrayList<>(Arrays.asList(recent.getPath())),
                shadowOf(activity).getResultIntent().getSerializableExtra("mulpicslist"));
    }

    @Test
    public void theViewerStartsAtThePictureGiven() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", new LinkedList<>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg")));
        bundle.putBoolean("ugc", true);
        bundle.putInt("position", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class).putExtras(bundle);
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.textView_nums)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
