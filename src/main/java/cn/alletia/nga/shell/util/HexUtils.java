/*
 * Converts between byte arrays and hex strings and hashes strings, base64-decoded strings and file
 * contents with MessageDigest, formatting each digest through bytesToHex. Errors are absorbed
 * differently: digestHex returns a copy of its input if hashing throws, digestHexFromBase64
 * returns null, and fileDigestHex returns an empty string. Base64 decoding happens outside the
 * try, so a decoding error reaches the caller.
 */
package cn.alletia.nga.shell.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class HexUtils {
    /**
     * Indexed by a nibble value 0 to 15; bytesToHex takes two entries per byte.
     */
    private static final String[] HEX_DIGITS = new String[] {
        "0", "1", "2", "3", "4",
        "5", "6", "7", "8", "9",
        "", "", "",
        "", "", ""
    };

    public static String bytesToHex(byte[] md) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < md.length; i++) {
            int b = md[i];
            // Maps a negative byte to its unsigned value, e.g. -1 becomes 255, so the division and
            // remainder below stay within 0 to 15.
            if (b < 0) {
                b += 256;
            }
            // High and low nibble, e.g. byte 0x25 (37) gives d1 2 and d2 5, written as "25".
            int d1 = b / 16;
            int d2 = b % 16;
            sb.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
        }
        return sb.toString();
    }

    /**
     * 转换16进制字符串为字节数组
     * @param str 16进制字符串
     * @return 字节数组，长度为奇数时返回 null
     */
    public static byte[] hexToBytes(String str) {
        // Each byte needs two characters, so an odd length cannot be split into pairs.
        if (str.length() % 2 != 0) {
            return null;
        }
        byte[] b = new byte[str.length() / 2];
        // For an even length the bound str.length() - 1 still reaches the final pair.
        for (int i = 0; i < str.length() - 1; i += 2) {
            /*截取两位16进制的字符信息*/
            char c0 = str.charAt(i);
            char c1 = str.charAt(i + 1);
            /**
             * toLowerCase 将字符中可以转化为字母的数据转化为小写
             */
            int c0_num = Character.toLowerCase(c0);
            int c1_num = Character.toLowerCase(c1);
            /*
            0-9 对应下来 48-57
            a-f 对应小写数值 97-102
             */
            if (c0_num <= '9') {
                c0_num -= '0';
            } else {
                // Letters are counted from 'a' after lower-casing, so 'f' (102) becomes 102 - 97 +
                // 10 = 15.
                c0_num -= 'a';
                c0_num += 10;
            }
            /*
             高4位左移
             */
            c0_num = c0_num << 4;
            if (c1_num <= '9') {
                c1_num -= '0';
                c0_num += c1_num;
            } else {
                c1_num -= 'a';
                c0_num += c1_num + 10;
            }
            /**
             * 255 11111111 byte因为有正负，11111111第一位就是符号，为1
             */
            if (c0_num > 0x7f) {
                c0_num -= 0x100;
            }
            b[i / 2] = ((byte) c0_num);
        }
        return b;
    }

	/**
	 * 字符串摘要，返回16进制摘要字符串
	 * @param str 字符串
	 * @return 摘要
     */
	public static String digestHex(String str) {
        MessageDigest md;
        String dstr = null;
        try {
            dstr = new String(str);
            md = MessageDigest.getInstance("");
            byte[] bytes = dstr.getBytes();
            byte[] digest = md.digest(bytes);
            String hexString = null;
            hexString = bytesToHex(digest);
            dstr = hexString;
        } catch (Exception e) {
        }
        return dstr;
    }

    public static String digestHexFromBase64(String str) {
        byte[] strBs = Base64.decode(str, Base64.DEFAULT);

        MessageDigest md;
        String dstr = null;
        try {
            md = MessageDigest.getInstance("");
            byte[] digest = md.digest(strBs);
            String hexString = null;
            hexString = bytesToHex(digest);
            dstr = hexString;
        } catch (Exception e) {
            dstr = null;
        }
        return dstr;
    }

    public static String fileDigestHex(File file) {

        // A null file gives an empty string, the same value returned when reading or hashing
        // fails.
        if (file == null) {
            return "";
        }
        FileInputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int readNum = 0;
            // Reading stops once read returns zero or -1; each chunk feeds the digest so the file
            // is never held in memory whole.
            while ((readNum = in.read(buffer)) > 0) {
                md.update(buffer, 0, readNum);
            }
            byte[] digest = md.digest();
            String hexString = null;
            hexString = bytesToHex(digest);
            return hexString;
        } catch (Exception e) {
            return "";
        } finally {
            // The stream is closed on every exit path, and a failing close is ignored so it cannot
            // replace the returned value.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
