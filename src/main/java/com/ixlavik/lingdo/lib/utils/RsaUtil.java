/*
 * Wraps JCA RSA operations for signing, verifying, encrypting and decrypting with keys given as
 * Base64 strings: private keys as PKCS#8 bytes, public keys as X.509 bytes. Each signing or cipher
 * method decodes its key, builds a fresh KeyFactory, Signature or Cipher and performs one
 * operation, so calls share no state. generateKeyPairMap and the two getters produce keys in the
 * same Base64 form the other methods read. decryptJsonArray builds on decryptWithPublicKey to
 * reassemble messages that span several blocks.
 */
package com.ixlavik.lingdo.lib.utils;

import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

import org.apache.commons.codec.binary.Base64;

final public class RsaUtil {

    public static final String RSA_ALGORITHM = "RSA";

    private static final String PUBLIC_KEY_ID = "RSAPublicKey";

    private static final String PRIVATE_KEY_ID = "RSAPrivateKey";

    /**
     * Used by both sign and verify, so a signature verifies only under this same algorithm.
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

    /**
     * 使用私钥对指定的信息计算签名.
     * 
     * @param data 指定的信息
     * @param privateKey 私钥
     * @return 签名结果
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     */
    static private String sign(final byte[] data, final String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException,
            InvalidKeySpecException {

        // The key string is Base64 of PKCS#8 bytes, the form getPrivateKeyString produces; the
        // returned signature is also Base64, which verify decodes.
        final byte[] keyBytes = new Base64().decode(privateKey);
        final PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        final PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        final Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateK);
        signature.update(data);

        return new Base64().encodeToString(signature.sign());
    }

    /**
     * 使用公钥验证信息签名.
     * 
     * @param data 指定的信息
     * @param publicKey 公钥
     * @param sign 签名
     * @return 是否验证通过
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    private static boolean verify(final byte[] data, final String publicKey, final String sign) throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, InvalidKeySpecException {

        // The key string is Base64 of X.509 bytes, as getPublicKeyString produces; a malformed key
        // throws InvalidKeySpecException to the caller, while a well-formed signature that does
        // not match yields false.
        final byte[] keyBytes = new Base64().decode(publicKey);
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        final PublicKey pubKey = keyFactory.generatePublic(keySpec);
        final Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(pubKey);
        signature.update(data);

        return signature.verify(new Base64().decode(sign));
    }

    /**
     * 使用私钥对信息进行解密.
     * 
     * @param data 已加密的信息
     * @param privateKey 解密使用的私钥
     * @return 解密后的信息
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    private static byte[] decryptWithPrivateKey(final byte[] data, final String privateKey) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final byte[] keyBytes = new Base64().decode(privateKey);
        final PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        final PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        // The transformation is just "RSA", so the mode and padding are the provider's defaults;
        // data can be at most the key's modulus length, 128 bytes for a 1024-bit key, or doFinal
        // throws.
        final Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privateK);

        return cipher.doFinal(data);
    }

    /**
     * 使用公钥对信息进行解密.
     * 
     * @param data 已加密的信息
     * @param publicKey 解密使用的公钥
     * @return 解密后的信息
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static byte[] decryptWithPublicKey(final byte[] data, final String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final byte[] keyBytes = new Base64().decode(publicKey);
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        final PublicKey pubKey = keyFactory.generatePublic(keySpec);
        // Unlike the other cipher methods, this one names PKCS#1 padding explicitly; the provider
        // must accept the "None" mode name, or getInstance throws NoSuchAlgorithmException.
        final Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        // doFinal handles one block per call; for longer messages decryptJsonArray calls this once
        // per array element.
        return cipher.doFinal(data);
    }

    private static String decryptJsonArray(String strKey, String cipherText) {

        JSONArray ja = null;
        String retStr = null;
        try {
            // cipherText is a JSON array of Base64 strings, each one an encrypted block; the
            // blocks are decrypted in array order and joined.
            ja = new JSONArray(cipherText);

            final StringBuffer buffer = new StringBuffer();
            String singleCipherText = null;
            final int length = ja.length();
            for (int i = 0; i < length; i++) {
                singleCipherText = ja.getString(i);
                final byte ciphertextByte[] = new Base64().decode(singleCipherText);

                final byte[] clearbyte = decryptWithPublicKey(ciphertextByte, strKey);

                // Each block is turned into text on its own with the platform default charset
                // before it is appended.
                buffer.append(new String(clearbyte));
            }
            retStr = buffer.toString();

            // The joined text is URL-decoded last: blocks "a%20b" and "c" give "a bc". If this
            // step throws, retStr already holds the undecoded text and the method returns that,
            // while a JSON or cipher failure earlier returns null.
            retStr = URLDecoder.decode(retStr);
        }
        catch (final JSONException e) {
            e.printStackTrace();
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    /**
     * 使用公钥对信息进行加密.
     * 
     * @param data 待加密的信息
     * @param publicKey 加密使用的公钥
     * @return 加密后的信息
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    private static byte[] encryptWithPublicKey(final byte[] data, final String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final byte[] keyBytes = new Base64().decode(publicKey);
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        final PublicKey pubKey = keyFactory.generatePublic(keySpec);
        // Uses the provider's default "RSA" transformation; the plaintext must fit in one block
        // under that padding, or doFinal throws IllegalBlockSizeException.
        final Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        return cipher.doFinal(data);
    }

    /**
     * 使用私钥对信息进行加密.
     * 
     * @param data 待加密的信息
     * @param privateKey 加密使用的私钥
     * @return 加密后的信息
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    private static byte[] encryptWithPrivateKey(final byte[] data, final String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final byte[] keyBytes = new Base64().decode(privateKey);
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        final PrivateKey priKey = keyFactory.generatePrivate(keySpec);
        final Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // Same single-block limit as encryptWithPublicKey; the key string is PKCS#8, as in sign.
        cipher.init(Cipher.ENCRYPT_MODE, priKey);

        return cipher.doFinal(data);
    }

    /**
     * 取得私钥的字符串形式.
     * 
     * @param keyMap 密钥对
     * @return 私钥的字符串形式
     */
    private static String getPrivateKeyString(final Map<String, Object> keyMap) {

        // Reads the entry that generateKeyPairMap stored under PRIVATE_KEY_ID; a map without it
        // gives a NullPointerException at getEncoded. The result is the Base64 PKCS#8 text that
        // sign and the private-key cipher methods expect.
        final Key key = (Key) keyMap.get(PRIVATE_KEY_ID);

        return new Base64().encodeToString(key.getEncoded());
    }

    /**
     * 取得公钥的字符串形式.
     * 
     * @param keyMap 密钥对
     * @return 公钥的字符串形式
     */
    private static String getPublicKeyString(final Map<String, Object> keyMap) {

        // Counterpart for PUBLIC_KEY_ID, returning the Base64 X.509 encoding that verify and the
        // public-key cipher methods read.
        final Key key = (Key) keyMap.get(PUBLIC_KEY_ID);

        return new Base64().encodeToString(key.getEncoded());
    }

    /**
     * 初始化公钥密钥对.
     * 
     * @return 公钥密钥对
     * @throws NoSuchAlgorithmException
     */
    private static Map<String, Object> generateKeyPairMap() throws NoSuchAlgorithmException {

        final KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
        // A 1024-bit modulus makes each cipher block 128 bytes, which sets the per-call data limit
        // in the cipher methods.
        final int keySize = 1024; // 模长
        keyPairGenerator.initialize(keySize);
        final KeyPair keyPair = keyPairGenerator.generateKeyPair();
        final RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        final RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // Holds two entries keyed by the ID constants, which the getter methods rely on to find
        // each key.
        final Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY_ID, publicKey);
        keyMap.put(PRIVATE_KEY_ID, privateKey);

        return keyMap;
    }
}
