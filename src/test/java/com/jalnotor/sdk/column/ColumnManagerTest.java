package com.jalnotor.sdk.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** Job 3: the column tree and the categories of a column, from the stand-in EPGS. */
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

    @Test
    public void categoriesFilterByColumnTypeTagAndParent() {
        CategoryManager.init(dir.getAbsolutePath(), "zh");
        assertEquals(4, CategoryManager.get(2).size());

        ArrayList<CategoryBean> films = CategoryManager.getByType(2, 2, "", "");
        assertEquals(3, films.size());
        CategoryBean all = films.get(0);
        assertEquals(1, all.getExtend().getType());
        assertEquals("动作,喜剧", all.getExtend().getTagsName());
        assertEquals(3, all.getTotal());                  // the media of its sub-categories

        ArrayList<CategoryBean> action = CategoryManager.getByType(0, 2, "201", "20");
        assertEquals(1, action.size());
        assertEquals("动作", action.get(0).getTitle());
        assertEquals(2, action.get(0).getTotal());
        assertTrue(CategoryManager.getByType(3, 1, "", "").isEmpty());
    }

    @Test
    public void withoutALoginTheEpgsGivesNoCategories() {
        SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId());
        CategoryManager.init(dir.getAbsolutePath(), "en");
        assertNull(CategoryManager.get(2));
    }
}
