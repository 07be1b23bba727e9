/*
 * Encrypts strings to lowercase hex and back with DES. It holds one encrypt Cipher and one decrypt
 * Cipher, both initialised once in the constructor from an 8-byte key built by toDesKey. encrypt
 * and decrypt go through encryptBytes and decryptBytes, which catch cipher errors and return null.
 * Callers therefore see null for any cipher failure, including ciphers the constructor failed to
 * set up.
 */
package com.ixlavik.lingdo.lib.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final public class DesCipher {

    /**
     * Key used when the constructor receives null; it is read only at construction, so a later
     * change affects only instances created afterwards.
     */
    protected static String defaultKey = "alwaysbe";

    /** DES加密器 */
    private Cipher encryptCipher = null;

    /** DES解密器 */
    private Cipher decryptCipher = null;
    
    /** 十六进制数字字符数组. */
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 加密一段文本
     * 
     * @param plain 待加密的文本
     * @return 加密后的十六进制编码的字符串
     */
    public final String encrypt(String plain) {
        String result = null;
        if (plain != null) {
            // A null plain returns null without touching the cipher; getBytes uses the platform
            // default charset, matching new String in decrypt.
            byte[] en = encryptBytes(plain.getBytes());
            if (en != null) {
                result = bytesToHex(en);
            }
        }
        return result;
    }

    /**
     * 解密一段十六进制编码的字符串
     * 
     * @param ciper 加密后的十六进制编码的字符串
     * @return 解密后的数据
     */
    public final String decrypt(String ciper) {
        String result = null;
        // Odd-length or non-hex input throws from hexToBytes, outside any catch in this class,
        // instead of returning null.
        byte[] byteCiper = hexToBytes(ciper);
        if (byteCiper != null) {
            byte[] de = decryptBytes(byteCiper);
            if (de != null) {
                result = new String(de);
            }
        }
        return result;
    }

    /**
     * 将一个字节数组转换为十六进制编码的字符串
     * 
     * @param bytes 要转换的字节数组
     * @return 转换后的字符串
     */
    private static String bytesToHex(byte[] bytes) {
        String result = null;

        if (bytes != null) {
            final int nBytes = bytes.length;
            final StringBuilder result1 = new StringBuilder(2 * nBytes);

            for (int i = 0; i < nBytes; ++i) {
                // Shifting and then masking picks the high nibble even for negative bytes: 0xAB
                // (-85) >> 4 is -6, and -6 & 0x0f is 10, which gives 'a'; the low nibble gives
                // 'b'.
                char c0 = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                char c1 = HEX_DIGITS[bytes[i] & 0x0f];
                result1.append(c0);
                result1.append(c1);
            }

            result = result1.toString();
        }

        return result;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] result = null;

        if (hex != null) {
            int len = hex.length();
            byte[] bytes = new byte[len / 2];

            int k = 0;
            // Reads two characters per byte and parses them in base 16, so both uppercase and
            // lowercase digits are accepted.
            for (int i = 0; i < len; i += 2) {
                String str = new String(new char[] { hex.charAt(i), hex.charAt(i + 1) });

                bytes[k++] = (byte) Integer.parseInt(str, 16);
            }

            result = bytes;
        }

        return result;
    }


    /**
     * 以默认密钥初始化对象。
     * 
     * @see #defaultKey
     */
    public DesCipher() {
        this(null);
    }

    /**
     * 以用户提供的数据作为密钥初始化对象。如果密钥不足八位，则用户提供的密钥会被补齐到八位；如果超出八位，则超出部分被丢弃。
     * 
     * @param key 用户提供的密钥
     * 
     */
    public DesCipher(String key) {
        if (key == null) {
            key = defaultKey;
        }

        // If any step here throws, the ciphers keep whatever state they had reached; encryptBytes
        // or decryptBytes later catch the resulting exception and return null.
        try {
            Key des = toDesKey(key.getBytes());
            // "DES" alone leaves the mode and padding to the provider's defaults; both ciphers are
            // built from the same key.
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, des);
            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, des);
        }
        catch (Exception e) {
           
        }
    }

    private byte[] encryptBytes(byte[] bytes) {
        byte[] result = null;
        try {
            result = encryptCipher.doFinal(bytes);
        }
        catch (Exception e) {           
        }
        return result;
    }

    private byte[] decryptBytes(byte[] bytes) {
        byte[] result = null;
        try {
            result = decryptCipher.doFinal(bytes);
        }
        catch (Exception e) {
            
        }
        return result;
    }

    /**
     * The key is cut or zero-filled to exactly 8 bytes: "abc" becomes a, b, c followed by five
     * zero bytes, and "abcdefghij" keeps only "abcdefgh".
     */
    private static Key toDesKey(byte[] key) {
        int len = 8;
        byte[] key8 = new byte[len];

        for (int i = 0; i < key.length && i < key8.length; ++i) {
            key8[i] = key[i];
        }

        return new SecretKeySpec(key8, "DES");
    }
}
