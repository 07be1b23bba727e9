/*
 * Encrypts and decrypts strings with DES in CBC mode without padding, and carries the ciphertext
 * as uppercase hex. Each call builds a new Cipher through createCipher from a key string and a
 * fixed IV, so calls share no cipher state. The instance keeps only the fallback key. The *WithKey
 * variants use that stored key when given a null or empty key. All four encrypt and decrypt
 * methods catch every exception and return null when anything fails.
 */
package com.ixlavik.lingdo.lib.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final public class CbcDesCipher {

    /** 算法名称  */
    public static final String ALGORITHM = "DES";
    
    /** 加密/解密算法/工作模式/填充方式  */  
    private static final String TRANSFORMATION = "DES/CBC/Nopadding";  
    
    /**
     * Fallback key used by encrypt and decrypt, and by the *WithKey methods when their key
     * argument is null or empty; the constructor replaces it.
     */
    private String key = "alwaysbe";

    /**
     * 构造方法.
     * 
     * @param key 密钥
     */
    private CbcDesCipher(String key) {       
        this.key = key;
    }
  
    /**
     * 使用密钥对字符串进行加密.
     * 
     * @param s 字符串
     * @param key 密钥，至少8字节，否则失败
     * @return 16进制的加密字符串
     */
    private String encryptWithKey(final String s, String key) {
        String encode = null;

        // An empty key is replaced by the stored one instead of reaching DESKeySpec, where it
        // would be rejected.
        if (key == null || key.length() == 0) {
            key = this.key;
        }

        try {
            // With NoPadding the plaintext's byte length must be a multiple of 8: "abcdefgh" gives
            // 8 cipher bytes, which is 16 hex characters, while "abc" makes doFinal throw and the
            // method return null. getBytes uses the platform default charset.
            encode = bytesToHex(createCipher(Cipher.ENCRYPT_MODE, key).doFinal(s.getBytes()));
        }
        catch (Exception e) {
          
        }

        return encode;
    }

    /**
     * 使用默认密钥对字符串进行加密.
     * 
     * @param s 字符串
     * @return 16进制的加密字符串
     */
    private String encrypt(final String s) {
        String encode = null;

        try {
            // Same steps as encryptWithKey, but always with the stored key.
            encode = bytesToHex(createCipher(Cipher.ENCRYPT_MODE, this.key).doFinal(s.getBytes()));
        }
        catch (Exception e) {
           
        }

        return encode;
    }

    /**
     * 使用密钥对字符串进行解密.
     * 
     * @param s 字符串
     * @param key 密钥，至少8字节，否则失败
     * @return 解密后的字符串
     */
    private String decryptWithKey(final String s, String key) {
        String decode = null;

        if (key == null || key.length() == 0) {
            key = this.key;
        }

        try {
            // hexToBytes reads only the uppercase digits that bytesToHex writes; the decoded byte
            // count must again be a multiple of 8, or doFinal throws and null is returned.
            final byte[] adHex = hexToBytes(s);
            final Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
            // Nothing is stripped after decryption, so the string holds every decrypted byte,
            // including any filler the encrypting side added to reach a multiple of 8.
            decode = new String(cipher.doFinal(adHex));
        }
        catch (Exception e) {
           
        }

        return decode;
    }

    /**
     * 使用默认密钥对字符串进行解密.
     * 
     * @param s 字符串
     * @return 解密后的字符串
     */
    private String decrypt(final String s) {
        String decode = null;

        try {
            final byte[] adHex = hexToBytes(s);
            final Cipher cipher = createCipher(Cipher.DECRYPT_MODE, this.key);
            decode = new String(cipher.doFinal(adHex));
        }
        catch (Exception e) {
            
        }

        return decode;
    }

    private static Cipher createCipher(final int encryptMode, final String key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {

        // The IV is fixed, so the same key and plaintext always give the same ciphertext, and both
        // directions must use this same IV for CBC to reverse.
        final byte[] iv = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        final IvParameterSpec zeroIv = new IvParameterSpec(iv);
        // DESKeySpec takes the first 8 bytes of the key string and ignores the rest, so keys that
        // share those 8 bytes behave identically.
        final DESKeySpec dks = new DESKeySpec(key.getBytes());
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        final SecretKey secretKey = keyFactory.generateSecret(dks);
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        cipher.init(encryptMode, secretKey, zeroIv);

        return cipher;
    }

    private static String bytesToHex(final byte[] aIn) {
        final StringBuilder sb = new StringBuilder(aIn.length);
        String tmpStr;

        for (int i = 0; i < aIn.length; i++) {
            // Masking with 0xFF first turns the signed byte into 0..255, so byte -1 becomes "ff"
            // rather than "ffffffff".
            tmpStr = Integer.toHexString(0xFF & aIn[i]);

            // Single-digit values get a leading zero so that every byte takes exactly two
            // characters: 0x0A becomes "0A".
            if (tmpStr.length() < 2) {
                sb.append(0);
            }

            sb.append(tmpStr.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * 取得16进制的字符串转换为字节，为加密提供数据.
     * 
     * @param strIn 要转换的字符串
     * @return 转换出来的字节数组
     */
    private static byte[] hexToBytes(final String strIn) {
        // Each output byte uses two characters, so "0AFF" gives {0x0A, 0xFF}; with an odd length
        // the last character is ignored.
        final byte[] as = new byte[strIn.length() / 2];
        final char[] achar = (strIn.toString()).toCharArray();

        for (int i = 0; i < as.length; i++) {
            final int pos = i * 2;

            as[i] = (byte) (hexCharValue(achar[pos]) << 4 | hexCharValue(achar[pos + 1]));
        }

        return as;
    }

    private static byte hexCharValue(final char c) {
        final String value = "0123456789ABCDEF";

        // Returns the digit's position in the uppercase table, so only '0'-'9' and 'A'-'F' map to
        // 0..15.
        return (byte) value.indexOf(c);
    }
}
