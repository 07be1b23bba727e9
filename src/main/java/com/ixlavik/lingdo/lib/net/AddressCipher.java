package com.ixlavik.lingdo.lib.net;

import org.apache.commons.codec.binary.Hex;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Mode "02" of the domain file: AES/ECB/PKCS5 over hex text, keyed with the file's 8-character
 * key zero-padded to 16 bytes.
 */
public final class AddressCipher {

    private AddressCipher() {
    }

    public static String decrypt(String key, String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
        return new String(cipher.doFinal(Hex.decodeHex(hex.toCharArray())), "UTF-8");
    }
}
