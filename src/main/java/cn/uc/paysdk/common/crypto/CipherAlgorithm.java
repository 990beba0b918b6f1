package cn.uc.paysdk.common.crypto;

import java.security.spec.KeySpec;

/**
 * A cipher that takes its key as a KeySpec of its own kind.
 */
public interface CipherAlgorithm {
	byte[] encrypt(byte[] src, KeySpec keySpec) throws Exception;

	byte[] decrypt(byte[] src, KeySpec keySpec) throws Exception;
}
