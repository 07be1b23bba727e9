/*
 * Encrypts strings with DES and returns them as uppercase hex, and turns such hex back into plain
 * text. Each encrypt or decrypt call builds a new Cipher through getCipher, using either the key
 * it is given or the key passed to the constructor. It then converts the bytes through Byte2Hex or
 * String2Byte, and any exception along the way makes the method return null.
 */
package com.calbedex.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtils{
	/**
	 * Overwritten by the constructor argument, and used whenever a call passes no key or an empty
	 * one.
	 */
	private String secureSecretKey = "changeme";
	@SuppressWarnings("unused")
	private static final String DEFAULT_CIPHER_ALGORITHM = "DES";
	@SuppressWarnings("unused")
	public static final String KEY_ALGORITHM = "DES";
	public DESUtils(String pwd){
		this.secureSecretKey=pwd;
	}
	
	/**
	 * 加密
	 * @param src 数据源
	 * @param key 密钥，长度至少8字节；为空时使用默认密钥
	 * @return 返回加密后的数据
	 */
	public String encrypt(String src,String key) {
		// DESKeySpec reads the first eight bytes of the key, so a shorter key throws; the
		// exception is caught and the method returns null.
		if(key==null||key.length()==0){
			key=secureSecretKey;
		}
		
		String result=null;
		try {
			Cipher cipher=getCipher(Cipher.ENCRYPT_MODE, key);
			// getBytes here and new String in decrypt both use the platform default charset, so
			// non-ASCII text only round-trips when both sides share that charset.
			result = Byte2Hex(cipher.doFinal(src.getBytes()));
		} catch (Exception e) {
		}
	    
		return result;
	}
	
	public String encrypt(String src) {
		String result=null;
		try {
			Cipher cipher=getCipher(Cipher.ENCRYPT_MODE, secureSecretKey);
			result = Byte2Hex(cipher.doFinal(src.getBytes()));
		} catch (Exception e) {
		}
	    
		return result;
	}
	
	/**
	 * <p>解密
	 * @param src 数据源
	 * @param key 密钥，长度至少8字节；为空时使用默认密钥
	 * @return 解密后的原文
	 */
	
	public String decrypt(String src,String key) {
		if(key==null||key.length()==0){
			key=secureSecretKey;
		}
		
		String decrypted=null;
		try {
			// src must be uppercase hex of even length, as Byte2Hex produces.
			byte[] result = String2Byte(src);
			Cipher cipher=getCipher(Cipher.DECRYPT_MODE, key);
			decrypted =  new String(cipher.doFinal(result));
		} catch (Exception e) {
		}
	    
		return decrypted;
	}
	
	public String decrypt(String src) {
		
		String decrypted=null;
		try {
			byte[] result = String2Byte(src);
			Cipher cipher=getCipher(Cipher.DECRYPT_MODE, secureSecretKey);
			decrypted =  new String(cipher.doFinal(result));
		} catch (Exception e) {
		}
	    
		return decrypted;
	}
	
	/**
	 * 获取Cipher
	 * @param opmode Cipher.ENCRYPT_MODE;Cipher.DECRYPT_MODE
	 * @param key 密钥
	 */
	public static Cipher getCipher(int opmode,String key) throws Exception{
	    // Eight zero bytes are passed as the IV, one DES block long.
	    byte[] iv = new byte[8];
	    IvParameterSpec zeroIv = new IvParameterSpec(iv);
	    DESKeySpec dks = new DESKeySpec(key.getBytes());
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
	    SecretKey securekey = keyFactory.generateSecret(dks);
	    Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
	    cipher.init(opmode, securekey, zeroIv);
	    return cipher;
	}
	
	/**
	 * 二进制数字转为16进制显示的字符串
	 */
	public static String Byte2Hex(byte[] bb) {
	    StringBuilder buff=new StringBuilder(bb.length);
	    for (int i = 0; i < bb.length; i++) {
	      // Masking with 0xff maps a signed byte to 0–255: byte -1 gives "ff", shown as "FF", and
	      // byte 10 gives "a", which is padded to "0A".
	      String sTemp = Integer.toHexString(0xff & bb[i]);
	      if (sTemp.length() < 2)
	        buff.append(0);
	      buff.append(sTemp.toUpperCase());
	    }
	    return buff.toString();
	  }
	/**
	 * 16进制显示的字符串转为二进制数字
	 */
	public static byte[] String2Byte(String src) {
	    // Integer division drops an odd trailing character. For example, "0AFF" gives {10, -1}:
	    // (0<<4)|10 = 10, and (byte)(15<<4)|15 has all bits set, which is -1.
	    byte[] result = new byte[src.length() / 2];
	    char[] achar=src.toString().toCharArray();
	    for (int j = 0; j < result.length; j++) {
	      int k=j*2;
	      result[j] = (byte)((byte)(Char2Byte(achar[k])<<4)|Char2Byte(achar[k + 1]));
	    }
	    return result;
	}
	private static byte Char2Byte(char c) {
	    String bcdLookup = "0123456789ABCDEF";
	    // Only uppercase hex digits are found; any other character makes indexOf return -1, which
	    // is returned as the byte -1.
	    byte b=(byte)bcdLookup.indexOf(c);
	    return b;
	}
}
