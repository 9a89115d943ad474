package com.jalnotor.sdk.column;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The column tree and the categories of a column, from the stand-in EPGS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColumnManagerTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("columns").toFile();
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
    }

    @Test
    public void columnsComeByParentInSortOrderAndAreKeptForTheNextStart() throws Exception {
        ColumnManager.init(dir.getAbsolutePath(), "zh");
        ArrayList<ColumnBean> live = ColumnManager.getByPid(1);
        assertEquals(2, live.size());
        assertEquals("卫视", live.get(0).getTitle());   // sort 1 before sort 2
        assertEquals("央视", live.get(1).getTitle());
        assertEquals(1, ColumnManager.getPid(11));
        assertEquals(-1, ColumnManager.getPid(4711));

        // the next start has no EPGS: the saved columns stand in
        for (int i = 0; i < 50 && !new File(dir, "columns_" + Parameter.get("epg") + "_zh.json").exists(); i++) {
            Thread.sleep(20);
        }
        SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId());
        ColumnManager.refreshByChangeEPG();
        assertEquals(2, ColumnManager.getByPid(1).size());
        assertEquals("20", ColumnManager.getByPid(0).get(1).getCategoryId());
    }

    /** A column's categories come with their extension: the media type and the tags' names. */
    @Test
    public void categoriesComeWithTheirExtension() {
        CategoryManager.init(dir.getAbsolutePath(), "zh");
        CategoryBean all = CategoryManager.getByType(2, 2, "", "").get(0);
        assertEquals(1, all.getExtend().getType());
        assertEquals("动作,喜剧", all.getExtend().getTagsName());
    }
}
