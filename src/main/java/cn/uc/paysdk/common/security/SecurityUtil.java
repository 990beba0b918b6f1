package cn.uc.paysdk.common.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {
	/**
	 * Keys of the key-based M9 text encoding, used for log records that the native library did not
	 * encode: the UTF-8 bytes are XORed with the key, repeated, and then written as Base64.
	 */
	public static final String M9_SECRET_KEY_V_1_0_1 = "m9.log.1.0.1";
	public static final String M9_SECRET_KEY_OLD = "m9.log";

	public static String encodeM9(String text, String key) {
		try {
			return Base64.encode(xor(text.getBytes("UTF-8"), key));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decodeM9(String text, String key) {
		try {
			return new String(xor(Base64.decode(text), key), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] xor(byte[] data, String key) throws UnsupportedEncodingException {
		byte[] keyBytes = key.getBytes("UTF-8");
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
		}
		return result;
	}

	/**
	 * MD5 of the UTF-8 text as 32 lower-case hex characters.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
