package cn.alletia.nga.shell.util;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.output.StringBuilderWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * 文件操作工具
 * 作用：从输入读入文件，输入到输出流
 * 方式1--字节
 * 方式2--字符
 */
public class IoUtils {
    public static final int EOF = -1;

    private static final int BUFFER_SIZE = 1024 * 4;


    /**
     * 读取输入流的全部内容为字符串
     *
     * @param input    输入流
     * @param inputEncoding  读取时使用的编码
     * @return 输出的字符串
     * @throws IOException
     */
    public static String readToString(InputStream input, Charset inputEncoding) throws IOException {
		//用于收集字符的 Writer
        StringBuilderWriter sb = new StringBuilderWriter();
		//按编码将字节流复制到 Writer
		copyToWriter(input, sb, inputEncoding);
        return sb.toString();
    }

    /**
	 * 将输入流的所有字节复制到输出流
	 * @param input  输入流
	 * @param output 输出流
	 * @return 所复制的字节数，超过 Integer.MAX_VALUE 时返回 -1
     * @throws IOException
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyWithBufferSize(InputStream input, OutputStream output, int bufferSize) throws IOException {
        return copyWithBuffer(input, output, new byte[bufferSize]);
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        return copyWithBufferSize(input, output, BUFFER_SIZE);
    }

    /**
     * @param input  inputStream
     * @param output OutPutStream
     * @param buffer buffer
     * @return 复制的字节数
     * @throws IOException
     */
    public static long copyWithBuffer(InputStream input, OutputStream output, byte[] buffer) throws IOException {
		//定义索引位置
		long count = 0;
		//从输入读取值读取这个缓冲区的位置
		int n ;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

	public static void copyToWriter(InputStream input, Writer output, Charset inputEncoding) throws IOException {
        InputStreamReader reader = new InputStreamReader(input, Charsets.toCharset(inputEncoding));
		//将字符的缓冲流操作
		copyChars(reader, output);
    }

    /**
	 * 将 reader 中 的字符拷贝到 writer
     * @param input
     * @param output
     * @return 拷贝的字符数，超过 Integer.MAX_VALUE 时返回 -1
     * @throws IOException
     */
    public static int copyChars(Reader input, Writer output) throws IOException {
        long count = copyCharsLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * @param input  读取到
     * @param output 写入到
     * @return 写入字符数 -- 写入个数
     * @throws IOException
     */
    public static long copyCharsLarge(Reader input, Writer output) throws IOException {
		// 获取一次写写入的个数，写依次将字节写入字符流
		return copyCharsWithBuffer(input, output, new char[BUFFER_SIZE]);
    }

    /**
	 * 通过缓冲流个数读取到writer，input 结束
     * @param input  读取到
	 * @param output 输入到
	 * @param buffer 字符缓冲区
	 * @return 写入个数
     * @throws IOException
     */
	public static long copyCharsWithBuffer(Reader input, Writer output, char[] buffer) throws IOException {
		//定义写入个数
        long count = 0;
		//接收每次读取到缓冲数字
		int in;
		//每次读入缓冲区 buffer 的 字符数使用下标来进行表示
        while (EOF != (in = input.read(buffer))) {
			//将Output 写入 0 ~ 读取到下标。
            output.write(buffer, 0, in);
			//统计每次写入的字符数
			count += in;
        }
        return count;
    }


    /**
	 * 字符串写入输出流
	 *
	 * @param data 写入字符串
	 * @param out  输出流
	 * @param encoding 字符串编码
	 * @throws IOException IO异常
     */
	public static void writeString(String data, OutputStream out, Charset encoding) throws IOException {
        if (data != null) {
			//getBytes 方法将字符串 转为 字节
			out.write(data.getBytes(Charsets.toCharset(encoding)));
        }
    }
}
