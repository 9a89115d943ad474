/*
 * Encrypts and decrypts strings with AES under a key derived from a password. Both directions use
 * the password's UTF-8 bytes, padded or cut to 32 bytes, as the PBKDF2 salt, so one password
 * always gives the same 256-bit key. Ciphertext travels as uppercase hex, and empty input returns
 * null either way.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.mulutils.StringUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * AES加密
     *
     * @return byte[] 加密过的字段
     */
    private static byte[] aesEncrypt(final byte[] key, final byte[] value) throws Exception {
        SecretKeySpec aesSKS;
        aesSKS = new SecretKeySpec(key, "AES");
        // Plain "AES" uses the provider's default mode and padding, so aesDecrypt must use the
        // same transformation string to read the result back.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, aesSKS);
        return cipher.doFinal(value);
    }
    /**
     * AES解密
     */

    private static byte[] aesDecrypt(byte[] key, byte[] value) throws Exception {
        SecretKeySpec aesSKS= new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, aesSKS);
        return cipher.doFinal(value);
    }
    private static byte[] hexToBytes(String hex) {
        // Each pair of hex characters becomes one byte, and an odd trailing character is ignored.
        // "FF" parses to 255, which the cast stores as -1.
        int length = hex.length() / 2 ;
        byte[] raw = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Integer.valueOf(hex.substring( i * 2, (i + 1) * 2),16);
            raw[i] = (byte) (high);
        }
        return raw;
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "" ;
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }
        return sb.toString();
    }
    private static final String digits = "0123456789ABCDEF";
    private static void appendHexByte(StringBuilder sb, byte b) {
        // The masks remove the sign bits the shift carries in. For byte -1, (b >> 4) is -1, and &
        // 0x0f turns it into 15, giving "FF".
        sb.append(digits.charAt((b >> 4) & 0x0f)).append(digits.charAt(b & 0x0f));
    }
    /**
     *加密
     *
     */
    public static String encrypt(final String pwd, final String clearText) throws Exception  {
        String encrypted ;

        if (TextUtils.isEmpty(clearText)) {

            encrypted = null;
        } else {
            byte salt[];
            salt = pwd.getBytes("utf-8");
            SecretKey key = deriveKey(pwd, salt, 32); // 256-bit key
            byte[] result = aesEncrypt(key.getEncoded(), StringUtil.getBytes(clearText));
            encrypted = bytesToHex(result);

        }
        return encrypted;
    }
    /**
     * 解密
     */
    public static String decrypt(final String pwd,final String cypherText) throws Exception {

        String decrypted;
        if(TextUtils.isEmpty(cypherText)) {
            decrypted = null;
        }else{
            byte salt[];
            salt = pwd.getBytes("utf-8");
            SecretKey key = deriveKey(pwd, salt, 32); // 256-bit key
            byte[] result = aesDecrypt(key.getEncoded(), hexToBytes(cypherText));
            decrypted = StringUtil.getStringWithBytes(result);

        }
        return decrypted;
    }

    /**
     * 通过PBKDF2派生AES密钥
     *
     * @return 派生出的AES密钥
     */
    private static SecretKey deriveKey(String password, byte[] salt, int length) {
        // The salt is forced to exactly 32 bytes: a 10-byte password gives those 10 bytes followed
        // by 22 zeros, and a longer one is cut. PBKDF2 with HMAC-SHA1 then runs 100 iterations for
        // length * 8 bits, so 32 yields a 256-bit key.
        final byte[] actual_salt = copyOfRange(salt, 0, 32);
        PBEKeySpec ks = new PBEKeySpec(password.toCharArray(), actual_salt, 100, length * 8);
        SecretKeyFactory skf;
        byte[] key;
        SecretKey sc;
        try {
            skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            key = skf.generateSecret(ks).getEncoded();
            sc = new SecretKeySpec(key, "AES");
        } catch (Exception e) {

            // Checked failures from the key factory surface as an unchecked RuntimeException.
            throw new RuntimeException("Deal with exceptions properly!", e);
        }
        return sc;
    }

    /**
     * Returns a newly allocated array of len bytes, filled with the bytes of
     * the given array starting at the given position. Positions beyond the end
     * of the given array are left as zero.
     *
     * @param original
     *            The array from which bytes will be copied
     * @param from
     *            The index of the first byte to be copied
     * @param len
     *            The length of the new array
     * @return A new array of len bytes.
     */
    public static byte[] copyOfRange(byte[] original, int from, int len) {
        // A negative length or start counts as zero, and a null source gives an all-zero array of
        // len bytes.
        if (len < 0) {
            len = 0;
        }
        if (from < 0) {
            from = 0;
        }
        byte[] newArray;
        if (original == null) {
            newArray = new byte[len];
        } else {
            newArray = new byte[len];
            // Copying stops at len bytes or at the end of the source, whichever comes first. With
            // 10 source bytes, from 0 and len 32, end is 10.
            int end = (original.length - from > len) ? from + len : original.length;
            for (int i = from; i < end; i++) {
                newArray[i-from] = original[i];
            }
        }
        return newArray;
    }
}
