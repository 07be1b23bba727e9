/*
 * Decrypts hex text using a key string of any length. Wrong keys or malformed input surface as
 * exceptions to the caller.
 */
package com.calbedex.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES 解密 cdn 地址：密钥为 key 的 MD5(128 位)，密文为十六进制 */
public class AESUtils {

	private AESUtils() {
	}

	public static String decrypt(String key, String cipherText) throws Exception {
		// An MD5 digest is always 16 bytes, so this is AES-128 whatever the length of key.
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
		// Hex is decoded by DESUtils.String2Byte. A wrong key usually fails here as a padding
		// exception rather than yielding text.
		return new String(cipher.doFinal(DESUtils.String2Byte(cipherText)), "UTF-8");
	}
}
