package com.jalnotor.sdk.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: settings load from the cache folder, fall back to DefaultParam, and persist on save. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParameterTest {

    @Test
    public void setAndSavePersistUnderTheCacheFolderOverTheDefaults() throws Exception {
        File dir = Files.createTempDirectory("param").toFile();
        Parameter.init(dir.getAbsolutePath());
        assertEquals(DefaultParam.user, Parameter.getUser());
        assertEquals(DefaultParam.ois, Parameter.getOis());
        assertEquals(DefaultParam.quality, Parameter.getQuality());

        Parameter.setUser(false, "13800000001");
        Parameter.setQuality(true, 2);         // saves both
        Parameter.setOis(false, "127.0.0.1:1"); // not saved
        Parameter.init(dir.getAbsolutePath());
        assertEquals("13800000001", Parameter.getUser());
        assertEquals(2, Parameter.getQuality());
        assertEquals(DefaultParam.ois, Parameter.getOis());

        Parameter.set("quality", "high");       // not a number: the default stands
        assertEquals(DefaultParam.quality, Parameter.getQuality());
    }

    @Test
    public void saveFailsWhereTheCacheFolderIsMissing() throws Exception {
        File dir = Files.createTempDirectory("param").toFile();
        Parameter.init(dir.getAbsolutePath());
        assertTrue(Parameter.save());
        assertTrue(new File(dir, "param.properties").exists());
        File gone = new File(dir, "gone");
        Parameter.init(gone.getAbsolutePath());  // a folder that does not exist
        assertFalse(Parameter.save());
    }
}
