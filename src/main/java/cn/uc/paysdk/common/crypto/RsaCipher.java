/*
 * RSA operations behind the CipherAlgorithm interface. On each call a PublicKey is rebuilt from
 * the X.509-encoded bytes held in the RsaKeySpec, and RSA/ECB/PKCS1Padding runs over the whole
 * input in one doFinal.
 */
package cn.uc.paysdk.common.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher implements CipherAlgorithm {
	public static final String ALGORITHM = "RSA";
	/**
	 * With PKCS#1 v1.5 padding one encrypt call takes at most the modulus length minus 11 bytes,
	 * for example 117 bytes with a 1024-bit key; longer input fails in doFinal.
	 */
	private static final String TRANSFORMATION = ALGORITHM + "/ECB/PKCS1Padding";
	private static final String TAG = "RSACipher";

	@Override
	public byte[] encrypt(byte[] src, KeySpec keySpec) throws Exception {
		if (!(keySpec instanceof cn.uc.paysdk.common.base.crypto.spec.RsaKeySpec)) {
			throw new SecurityException("加密失败，keyspec错误");
		}
		cn.uc.paysdk.common.base.crypto.spec.RsaKeySpec rsaKeySpec=(cn.uc.paysdk.common.base.crypto.spec.RsaKeySpec) keySpec;
		// Every failure, from a malformed key encoding to oversized input, is rethrown as
		// SecurityException with the original cause attached.
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(rsaKeySpec.getPublicKey());
			KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
			PublicKey pubKey = factory.generatePublic(spec);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			return cipher.doFinal(src);
		} catch (Exception e) {
			throw new SecurityException("failed to encrypt", e);
		}
	}

	@Override
	public byte[] decrypt(byte[] src, KeySpec keySpec) throws Exception {
		// A mismatched KeySpec type fails before any key parsing, with its own message separate
		// from the wrapped failures below.
		if (!(keySpec instanceof cn.uc.paysdk.common.base.crypto.spec.RsaKeySpec)) {
			throw new SecurityException("解密失败，keyspec错误");
		}
		cn.uc.paysdk.common.base.crypto.spec.RsaKeySpec rsaKeySpec=(cn.uc.paysdk.common.base.crypto.spec.RsaKeySpec) keySpec;
		try {
		X509EncodedKeySpec spec = new X509EncodedKeySpec(rsaKeySpec.getPublicKey());
		KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
		PublicKey pubKey = factory.generatePublic(spec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, pubKey);
		return cipher.doFinal(src);
		} catch (Exception e) {
			throw new SecurityException("failed to decrypt", e);
		}
	}
}
