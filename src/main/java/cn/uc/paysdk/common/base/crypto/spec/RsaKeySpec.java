/*
 * Holds the encoded public key bytes exactly as given, with no copy and no check.
 */
package cn.uc.paysdk.common.base.crypto.spec;

import java.security.spec.KeySpec;

/**
 * An X.509-encoded RSA public key.
 */
public class RsaKeySpec implements KeySpec {
	private final byte[] publicKey;

	public RsaKeySpec(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}
}
