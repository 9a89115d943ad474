package com.jalnotor.sdk.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's nickname and photo on the portal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditUserInfoManagerTest {

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        Parameter.setUser(false, "13800000002");
    }

    @Test
    public void nicknameAndPhotoChangeOnThePortal() throws Exception {
        assertEquals("小红", EditUserInfoManager.getUserInfo().getNickName());
        ChangeNickNameBean ok = EditUserInfoManager.changeNickName("13800000002", "红红");
        assertEquals(100, ok.getCode());

        File photo = Files.createTempFile("photo", ".jpg").toFile();
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        assertTrue(EditUserInfoManager.changePhoto(photo.getAbsolutePath()));
        EditUserInfo info = EditUserInfoManager.getUserInfo();
        assertEquals("红红", info.getNickName());
        assertFalse(info.getPhoto().isEmpty());
    }

    @Test
    public void anUnknownUserHasNoDetails() throws Exception {
        Parameter.setUser(false, "13999999999");
        assertNull(EditUserInfoManager.getUserInfo());
        File photo = Files.createTempFile("photo", ".jpg").toFile();
        assertFalse(EditUserInfoManager.changePhoto(photo.getAbsolutePath()));
    }
}
