/*
 * Encrypts or decrypts bytes with RSA/ECB/PKCS1Padding, building the key on each call from
 * X.509-encoded public key bytes. Both methods pass any key or cipher error to the caller.
 */
package cn.alletia.nga.shell.security.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密解密工具类
 */
public class RsaUtil {

    public static final String ALGORITHM = "RSA";

    public static byte[] decrypt(byte[] clearBytes, byte[] publicKey) throws Exception {
        X509EncodedKeySpec pkcs8KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        PublicKey key = keyFactory.generatePublic(pkcs8KeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(clearBytes);
    }

    /**
     * PKCS#1 v1.5 padding limits input to the key size in bytes minus 11, e.g. 117 bytes for a
     * 1024-bit key; longer input makes doFinal throw.
     */
    public static byte[] encrypt(byte[] cipherBytes, byte[] publicKey) throws Exception {

        X509EncodedKeySpec pkcs8KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        PublicKey key = keyFactory.generatePublic(pkcs8KeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(cipherBytes);
    }
}
