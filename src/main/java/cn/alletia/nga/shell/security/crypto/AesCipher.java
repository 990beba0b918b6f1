/*
 * Provides AES in CBC mode with PKCS5 padding through one shared instance that holds a
 * SecureRandom and a KeyGenerator set up for 128-bit keys. generateKeyIv yields a fresh random key
 * and 16-byte IV; the two-argument encrypt draws a random IV and puts it in front of the cipher
 * text, and the two-argument decrypt splits that prefix off again. Every encrypt and decrypt path
 * ends in crypt, which returns null instead of throwing on an unusable key or a cipher failure.
 */
package cn.alletia.nga.shell.security.crypto;

import android.annotation.SuppressLint;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AesCipher {

    /** 密钥长度 */
    private static final int KEY_SIZE = 128;
    /** 初始化向量长度 */
    private static final int IV_SIZE = 16;
    /** 算法 */
    private static final String ALGORITHM = "AES";
    /** 加密方案 */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Built when the class initializes; if the key generator cannot be set up, the constructor's
     * IllegalStateException stops class initialization.
     */
    private static AesCipher INSTANCE = new AesCipher();

    private SecureRandom random;
    private KeyGenerator keyGenerator;

    /**
     * 构造
     */
    @SuppressLint("TrulyRandom")
    private AesCipher() {
        try {
            random = new SecureRandom();
            keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            keyGenerator.init(KEY_SIZE, random);

        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public static AesCipher getInstance() {
        return INSTANCE;
    }

    /**
     * key/iv信息
     */
    public static class KeyIv {
        private byte[] key;
        private byte[] iv;

        private KeyIv(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        public byte[] getKey() {
            return key;
        }

        public byte[] getIv() {
            return iv;
        }

        @Override
        public String toString() {
            return "{key:" + Arrays.toString(key) + ",iv:" + Arrays.toString(iv) + "}";
        }
    }

    /**
     * Synchronized because the key generator and random source are shared by all callers of the
     * instance.
     */
    public synchronized KeyIv generateKeyIv() {
        byte[] iv = new byte[IV_SIZE];
        random.nextBytes(iv);

        SecretKey secretKey = keyGenerator.generateKey();
        byte[] key = secretKey.getEncoded();
        return new KeyIv(key, iv);
    }


    /**
     * Uses a fresh random IV and returns it in front of the cipher text.
     */
    public byte[] encrypt(byte[] clearText, byte[] keyBytes) {
        byte[] iv = new byte[IV_SIZE];
        random.nextBytes(iv);
        byte[] body = encrypt(clearText, keyBytes, iv);
        if (body == null) {
            return null;
        }
        // Output is IV then body; e.g. 20 bytes of clear text pad to a 32-byte body, giving 48
        // bytes in all.
        byte[] out = new byte[IV_SIZE + body.length];
        System.arraycopy(iv, 0, out, 0, IV_SIZE);
        System.arraycopy(body, 0, out, IV_SIZE, body.length);
        return out;
    }

    public byte[] encrypt(byte[] clearText, byte[] keyBytes, byte[] iv) {
        return crypt(clearText, keyBytes, iv, Cipher.ENCRYPT_MODE);
    }

    public byte[] decrypt(byte[] cipher, byte[] keyBytes) {
        // Input shorter than 16 bytes yields null; the first 16 bytes are the IV and the rest is
        // the cipher text.
        if (cipher == null || cipher.length < IV_SIZE) {
            return null;
        }
        return decrypt(Arrays.copyOfRange(cipher, IV_SIZE, cipher.length), keyBytes,
                Arrays.copyOfRange(cipher, 0, IV_SIZE));
    }

    public byte[] decrypt(byte[] cipher, byte[] keyBytes, byte[] iv) {
        return crypt(cipher, keyBytes, iv, Cipher.DECRYPT_MODE);
    }

    /**
     * 进行加密解密
     *
     * @param text    需要加密的内容
     * @param keyBytes     加密密钥
     * @param iv       iv
     * @param mode     cipher.Cipher_MODE
     * @return bytes
     */
    private byte[] crypt(byte[] text, byte[] keyBytes, byte[] iv, int mode) {
        byte[] bytes = null;
        // The key must be exactly 16 bytes, which is 128 bits and the same value as the IV length
        // constant; any other length or mode returns null without trying.
        if ((mode == Cipher.DECRYPT_MODE || mode == Cipher.ENCRYPT_MODE) && keyBytes != null && keyBytes.length == IV_SIZE) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, ALGORITHM);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                // Without a 16-byte IV the cipher is initialized with none; in decrypt mode CBC
                // then fails and the catch leaves the result null.
                if (iv == null || iv.length != IV_SIZE) {
                    cipher.init(mode, secretKeySpec);
                } else {
                    cipher.init(mode, secretKeySpec, new IvParameterSpec(iv));
                }
                bytes = cipher.doFinal(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

}
