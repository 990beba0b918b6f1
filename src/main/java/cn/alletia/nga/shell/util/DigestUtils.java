package cn.alletia.nga.shell.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * {@link java.security.MessageDigest}的工具类
 */
public class DigestUtils {
    private static final char[] HEX_CHARS = {};

    /*<code>hexDigest</code>方法形式，该方法用来获得字符串内容的摘要，然后转换为16进制字符串 */
    public static String hexDigest(String content) {
		//摘要字符串
        String digested = "";
		//声明
        StringBuilder str = new StringBuilder();
		//获取摘要值
        byte[] digest = digest(content.getBytes());
        if (digest == null) {
            return digested;
        }
        str.setLength(0);
        for (int i = 0; i < digest.length; i++) {
			//byte与 11 111 111->255 进行与运算 ， 127(01111111)255 ， -128(10000000)
            int j = digest[i] & 0xFF;
            if (j < 0x10) {
                str.append('0');
            }
			//获取16进制的整数表示
            str.append(Integer.toHexString(j));
        }
		//转换为String
        digested = str.toString();
        return digested;
    }

    /**
     * 返回形参时传入字符串的摘要
	 * @param messageBuffer 字符串
	 * @return 字符串的摘要
     */
    public static byte[] digest(byte[] messageBuffer) {
		//定义设定返回值为 null
		byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.reset();
            messageDigest.update(messageBuffer);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return digest;
    }

	/*获取文件摘要*/
    public static String fileDigest(File inputfile) {
		//定义文件摘要数值
        String inputString = null;
		//判断是否为文件
        if (inputfile.isFile()) {
			//定义文件摘要信息
			MessageDigest digest = null;
			//定义文件内容长度
	        int len = 0;
	        //定义字节缓冲区
	        byte buffer[] = new byte[1024];
            try {
				//获取实例
                digest = MessageDigest.getInstance("");
				//定义文件字节输入流
                FileInputStream in = new FileInputStream(inputfile);
				//读取到缓冲区数据
                while ((len = in.read(buffer, 0, 1024)) != -1) {
					//update
                    digest.update(buffer, 0, len);
                }
				//关闭输入流
                in.close();
            } catch (Exception e) {
				//返回null
                return inputString;
            }
            inputString = toHex(digest.digest());
        }
        //返回摘要文件
        return inputString;
    }

    /**
	 * 计算字符串的 sha1 值
	 * @param content 字符串
	 * @return 字符串sha1值 16进制
     */
    public static String sha1Hex(String content) {
        byte[] sha1 = sha1(content.getBytes());
        if (sha1 != null) {
            return bytesToHexChars(sha1);
        }
        return "";
    }


    /**
	 * 计算字节数据的 sha1 值
	 * @param keySource 字节数据组
	 * @return 字节数据组的 sha1 值
     */
    public static byte[] sha1(byte[] keySource) {
		//定义返回data
		byte[] data = null;
        try {
			//获取 MessageDigest，sha1
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			//更新update
            sha1.update(keySource);
			//指定sha1 为 digest
            data = sha1.digest();
        } catch (Exception t) {
			//捕获异常
            t.printStackTrace();
        }
        return data;
    }

	/**
	 * 将 bytes 数组内容转为 十进指定为16的 hex 值
	 * @param bytes 字节数据组
	 * @return 字节数组内容
	 */
	private static String bytesToHexChars(byte[] bytes) {
        int size = bytes.length;
        StringBuilder str = new StringBuilder(size * 2);
        for (int i = 0; i < size; i++) {
			//bytes[i] 4bit位数
            str.append(HEX_CHARS[(bytes[i] >> 4) & 0x0F]);
            str.append(HEX_CHARS[bytes[i] & 0x0F]);
        }
		//返回内容
		return str.toString();
    }
	/**
	 * 转换为16进制
	 * @param buffer 字节数组
     * @return 16进制字符串
     */
    private static String toHex(byte buffer[]) {
		// a=10 b=11  c=12  d=13  e=14  f=15
        char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		//字符串摘要
        char[] str = new char[buffer.length * 2];
		//定义字节摘要
        byte tmp;
		//下标
        int k = 0;
		//遍历
        for (int i = 0; i < buffer.length; i++) {
            tmp = buffer[i];
			//取高4位
            str[k++] = HEX_CHARS[(tmp >>> 4) & 0x0F];
			//取低4位
            str[k++] = HEX_CHARS[tmp & 0x0F];
        }
		//返回字符串
        return new String(str);
    }

}
