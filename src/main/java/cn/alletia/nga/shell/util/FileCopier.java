package cn.alletia.nga.shell.util;

import com.ixvotec.util.FileStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件复制器
 * 提供两种形式的文件复制：
 * 1、使用file地址
 * 2、使用 {@link InputStream} 输入流 
 *
 */
public class FileCopier {
    private static final int ERROR_NONE = 1;
    private static final int ERROR_ALREADY_EXIST = 2;
    private static final int ERROR_IO = -3;
    private static final int ERROR_NO_FILE = -1;

    private static final int BUFFER_SIZE = 4096;

    /**
	 * 写输入流到输出流
     * @param input 传入输入流
     * @param out 传入输出路径
	 * @param isOverwrite 是否覆盖，true=覆盖，false=不覆盖
     * @return 1=success  2=文件地址原有相应文件  -3=IOException
     */
    private static int writeStream(InputStream input, String out, boolean isOverwrite) {
        FileOutputStream fileOutputStream = null;
        File outFile = new File(out);
        try {
			//判断outFile文件是否存在
			if (!isOverwrite && outFile.exists()) {
				//如果文件已存在，并且不进行覆盖操作则返回
                return ERROR_ALREADY_EXIST;
            }

			//定义输出流
            fileOutputStream = new FileOutputStream(outFile, false);
			//定义字节类型
            byte[] bytes = new byte[BUFFER_SIZE];
			//定义长度
            int count;
            while ((count = input.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, count);
            }
            return ERROR_NONE;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
			//打印IOException
            e.printStackTrace();
        } finally {
			//关闭所有流
            FileStreamUtil.close(fileOutputStream);
        }

        return ERROR_IO;
    }

    /**
	 * 复制文件
	 * @param src 待复制文件地址
	 * @param out 输出文件地址
	 * @param isOverwrite 是否覆盖，true=覆盖，false=不覆盖
	 * @return 1=success  2=文件地址原有相应文件  0=输入文件无法打开  -1=输入文件不存在  -3=IOException
     */
	public static int copyFile(String src, String out, boolean isOverwrite) {
		//定义file对象
        File srcFile = new File(src);
        int result = 0;
        if (srcFile.exists()) {
            InputStream fi = null;
            try {
				//获取InputStream
                fi = new FileInputStream(srcFile);
				//获取结果
				result = writeStream(fi, out, isOverwrite);
            } catch (FileNotFoundException e) {
				//捕获并打印FileNotFoundException
                e.printStackTrace();
            } finally {
				//关闭所有流
                FileStreamUtil.close(fi);
            }
        } else {
			//输入文件不存在
            return ERROR_NO_FILE;
        }
		//返回结果
        return result;
    }
}
