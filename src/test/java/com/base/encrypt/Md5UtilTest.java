package com.base.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The digests the database and downloads key their records by, and the sign of the platform's requests. */
public class Md5UtilTest {

    @Test
    public void digestsTextAndFilesAndChecksADownload() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.stringMD5("abc"));
        File file = File.createTempFile("upgrade", ".apk");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertTrue(Md5Util.validateMD5(file.getPath(), "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(Md5Util.validateMD5(file.getPath(), Md5Util.stringMD5("abd")));
        assertFalse(Md5Util.validateMD5(file.getPath() + ".missing", "900150983cd24fb0d6963f7d28e17f72"));
        file.delete();
    }

    @Test
    public void aesComesBackOnlyWithItsKey() {
        byte[] sign = AesUtil.encrypt("token-123", 1700000000000L + "key");
        assertEquals("token-123", AesUtil.decrypt(sign, 1700000000000L + "key"));
        assertNull(AesUtil.decrypt(sign, 1700000000001L + "key"));
    }
}
