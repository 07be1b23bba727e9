/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64. encrypt and decrypt convert between text and bytes and hand off to
 * encryptBytes and decryptBytes. Those two build a new key and Cipher on every call, and after
 * printing any exception they return null.
 */
package com.ixlavik.lingdo.lib.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;

public final class DesPkcs5Util {

    // 加解密统一使用的算法/工作模式/填充方式
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    /**
     * Its bytes serve as the CBC IV, so it must stay exactly 8 bytes, the DES block size, and both
     * directions must use the same value.
     */
    private static final String DEFAULT_IV = "alwaysbe";

    private static String encrypt(final String key, final String content) {
        final byte[] en = encryptBytes(key, content.getBytes());
        return new Base64().encodeToString(en);
    }

    /**
     * 解密以BASE64编码加密过的密文字符串.
     * 
     * @param key
     * @param content
     * @return String
     */
    private static String decrypt(final String key, final String content) {
        final byte[] d = decryptBytes(key, new Base64().decode(content.getBytes()));
        return new String(d);
    }

    private static byte[] encryptBytes(final String strKey, final byte[] content) {

        byte[] ciphertext = null;
        try {
            // DESKeySpec reads the first 8 bytes of the key and rejects a shorter key with an
            // exception, which the catch turns into a null result.
            final DESKeySpec skeySpec = new DESKeySpec(strKey.getBytes());
            final SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(skeySpec);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(DEFAULT_IV.getBytes()));
            ciphertext = cipher.doFinal(content);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ciphertext;
    }

    private static byte[] decryptBytes(final String strKey, final byte[] content) {
        byte[] clearbyte = null;
        try {
            final DESKeySpec skeySpec = new DESKeySpec(strKey.getBytes());
            final SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(skeySpec);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(DEFAULT_IV.getBytes()));
            clearbyte = cipher.doFinal(content);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return clearbyte;
    }

}
