package cn.tornevia.sdk.shell.utdid;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Symmetric text cipher: the UTF-8 bytes of the text are XOR-ed with the key's bytes, repeated,
 * and the result is Base64 (NO_WRAP). The key is given in Base64; line breaks in it are ignored.
 */
public class StringCipher {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String key, String text) {
        return Base64.encodeToString(xor(Base64.decode(key, Base64.DEFAULT), text.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    /**
     * @return the text, or null when input is not Base64
     */
    public static String decrypt(String key, String input) {
        try {
            return new String(xor(Base64.decode(key, Base64.DEFAULT), Base64.decode(input, Base64.DEFAULT)), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] key, byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
