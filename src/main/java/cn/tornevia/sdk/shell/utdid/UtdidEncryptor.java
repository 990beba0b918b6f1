/*
 * Wraps StringCipher with a fixed key that the constructor Base64-encodes without line wrapping,
 * and uses that same key to encrypt strings or raw bytes and to decrypt. A static helper builds
 * random uppercase strings.
 */
package cn.tornevia.sdk.shell.utdid;

import android.util.Base64;

import java.util.Random;

public class UtdidEncryptor {

	private String key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

	/**
	 * Shared by all instances and used only by randomString.
	 */
	private static Random random = new Random();

	public UtdidEncryptor() {
		key = Base64.encodeToString(key.getBytes(), 2);
	}

	/**
	 * 先编码原始数据，再加密
	 * @param bytes 原始数据
	 * @return 加密后的数据
	 */
	public String encrypt(byte[] bytes) {
		// Raw bytes are first turned into NO_WRAP Base64 text so the cipher receives a string.
		String iv = Base64.encodeToString(bytes, 2);
		return StringCipher.encrypt(key, iv);
	}

	public String encrypt(String input) {
		return StringCipher.encrypt(key, input);
	}

	public String decrypt(String input) {
		return StringCipher.decrypt(key, input);
	}

	/**
	 * Return random string which have 24 chars.
	 *
	 * @return random string
	 */
	public static String randomString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < 24; ++i) {
			// nextInt(25) yields 0 to 24, so each character is one of 'A' to 'Y'.
			buffer.append((char)(65 + random.nextInt(25)));
		}
		return buffer.toString();
	}

}
