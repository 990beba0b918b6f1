/*
 * Produces fresh AES keys paired with random 16-byte IVs, both drawn from one SecureRandom,
 * packaged as AesKeySpec for AesCipher.
 */
package cn.uc.paysdk.common.crypto;

import cn.uc.paysdk.common.base.crypto.spec.AesKeySpec;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * AES密钥生成，产生的密钥包含iv
 * 
 */
public class AesKeyGenerator {
	public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	public static final String ALGORITHM = "AES";
	private static final int DEFAULT_KEY_SIZE = 128;
	private int keySize;
	private int ivLength;
	private KeyGenerator keyGenerator;
	private SecureRandom random;

	public AesKeyGenerator() {
		this(DEFAULT_KEY_SIZE);
	}

	public AesKeyGenerator(int keySize) {
		this.keySize = keySize;
		// The IV is one AES block, 16 bytes, whatever the key size.
		this.ivLength = 16;
		try {
			random = new SecureRandom();
			keyGenerator = KeyGenerator.getInstance(ALGORITHM);
			keyGenerator.init(keySize, random);
		} catch (Exception e) {
			// A key size the provider rejects, such as 100, surfaces as IllegalStateException from
			// the constructor.
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * 产生just in time key
	 * 
	 * @return AES key
	 */
	public synchronized AesKeySpec generate() {
		// Synchronized because every call shares the same KeyGenerator and SecureRandom; with the
		// default size each call yields a 16-byte key and a new 16-byte IV.
		byte[] iv = new byte[ivLength];
		random.nextBytes(iv);
		SecretKey secretKey = keyGenerator.generateKey();
		byte[] rawKey = secretKey.getEncoded();
		return new AesKeySpec(rawKey, iv, ivLength);
	}
}
