package cn.uc.paysdk.common.base.crypto.spec;

import java.security.spec.KeySpec;
import java.util.Arrays;

/**
 * A raw AES key with the IV to use with it; the IV is cut to ivLength bytes.
 */
public class AesKeySpec implements KeySpec {
	private final byte[] key;
	private final byte[] iv;

	public AesKeySpec(byte[] key, byte[] iv, int ivLength) {
		this.key = key;
		this.iv = Arrays.copyOf(iv, ivLength);
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getIv() {
		return iv;
	}
}
