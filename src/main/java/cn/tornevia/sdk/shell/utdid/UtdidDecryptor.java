package cn.tornevia.sdk.shell.utdid;

import android.text.TextUtils;
import android.util.Base64;

public class UtdidDecryptor {

	private String key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

	public UtdidDecryptor() {
		// The key is the Base64 form of the literal, encoded with flag 0, which is the same flag
		// used to decode results below.
		key = Base64.encodeToString(key.getBytes(), 0);
	}

	/**
	 * decrypt utdid return decrypted data without base64 decode
	 *
	 * @param input packed utdid
	 * @return decrypted data
	 */
	public String decryptPacked(String input) {
		return StringCipher.decrypt(key, input);
	}

	/**
	 * decrypt utdid and return decrypted & decoded data
	 *
	 * @param utdid packed utdid
	 * @return decrypted and decoded data, or null if empty or not decodable
	 */
	public String decryptAndDecode(String utdid) {
		// Returns null when decryption yields an empty string and also when the result is not
		// valid Base64.
		String base64DeString = StringCipher.decrypt(key, utdid);
		if (!TextUtils.isEmpty(base64DeString)) {
			try {
				byte[] b = Base64.decode(base64DeString,
						0);
				// The decoded bytes are turned into text with the platform default charset.
				return new String(b);
			} catch (IllegalArgumentException localIllegalArgumentException) {
			}
		}
		return null;
	}

}
