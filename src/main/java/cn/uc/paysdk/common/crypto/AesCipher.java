/*
 * AES encryption and decryption behind the CipherAlgorithm interface, taking the raw key and IV
 * from an AesKeySpec and using the CBC/PKCS5 transformation named in AesKeyGenerator.
 */
package cn.uc.paysdk.common.crypto;

import android.util.Log;

import cn.uc.paysdk.common.base.crypto.spec.AesKeySpec;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密实现类
 */
public class AesCipher implements CipherAlgorithm {
	private static final String LOG_TAG = AesCipher.class.getSimpleName();

	@Override
	public byte[] encrypt(byte[] src, KeySpec keySpec) throws Exception {
		// Any other KeySpec type is rejected with SecurityException before a cipher is built.
		if (!(keySpec instanceof AesKeySpec)) {
			throw new SecurityException("加密失败，keyspec错误");
		}
		AesKeySpec aesKeySpec = (AesKeySpec) keySpec;
		return crypt(src, aesKeySpec.getKey(), aesKeySpec.getIv(), Cipher.ENCRYPT_MODE);
	}

	@Override
	public byte[] decrypt(byte[] src, KeySpec keySpec) throws Exception {
		if (!(keySpec instanceof AesKeySpec)) {
			throw new SecurityException("解密失败，keyspec错误");
		}
		AesKeySpec aesKeySpec = (AesKeySpec) keySpec;
		return crypt(src, aesKeySpec.getKey(), aesKeySpec.getIv(), Cipher.DECRYPT_MODE);
	}

	/**
	 * Returns null instead of throwing when the key is null or the cipher fails; the exception is
	 * only logged, so callers of encrypt and decrypt must check for a null result.
	 */
	private byte[] crypt(byte[] src, byte[] rawKey, byte[] iv, int mode) {
		byte[] plainText = null;
		if ((mode == Cipher.DECRYPT_MODE || mode == Cipher.ENCRYPT_MODE) && rawKey != null) {
			try {
				SecretKeySpec key = new SecretKeySpec(rawKey, AesKeyGenerator.ALGORITHM);
				Cipher cipher = Cipher.getInstance(AesKeyGenerator.TRANSFORMATION);
				// Without an IV the cipher is initialised from the key alone and its own parameter
				// handling applies.
				if (iv != null) {
					IvParameterSpec ivSpec = new IvParameterSpec(iv);
					cipher.init(mode, key, ivSpec);
				} else {
					cipher.init(mode, key);
				}
				plainText = cipher.doFinal(src);
			} catch (Exception e) {
				Log.w(LOG_TAG, e);
			}
		}
		return plainText;
	}
}
