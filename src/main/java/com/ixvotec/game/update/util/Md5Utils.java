/*
 * Computes a file's MD5 digest by streaming it in 1024-byte chunks into MessageDigest and returns
 * it as lowercase hex. It returns null when the argument is not a regular file or reading fails.
 */
package com.ixvotec.game.update.util;

import com.ixvotec.util.FileStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {


    public static String getFileMD5(File f) {
        if (!f.isFile()) { return null; }

        int read;
        String value = null;
        MessageDigest digester;
        byte[] buffer = new byte[1024];
        FileInputStream in = null;

        try {
            digester = MessageDigest.getInstance("MD5");
            in = new FileInputStream(f);
            while ((read = in.read(buffer, 0, 1024)) != -1) {
                digester.update(buffer, 0, read);
            }
            // On success the stream is closed here; on any error the catch closes it and returns
            // null, so no digest of a partial read is returned.
            in.close();
        } catch (Exception e) {
            FileStreamUtil.close(in);
            return value;
        }

        byte[] bytes = digester.digest();
        value = encodeHex(bytes);
        return value;
    }

    public static String encodeHex(byte[] data) {
        if (data == null) { return null; }
        final char[] DIGITS_LOWER =
                {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        int l = data.length;

        // Each byte becomes two characters, high nibble first, so 0x3A gives "3a" and a 16-byte
        // MD5 digest yields 32 characters.
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }

        return new String(out);
    }
}
