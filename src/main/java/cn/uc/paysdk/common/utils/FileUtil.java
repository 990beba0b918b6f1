/*
 * Static file helpers for recursive deletion, moving by rename, writing bytes, reading a file as
 * text or Base64, MD5 hashing and draining streams. Most errors are caught and printed, and the
 * method then returns a default: false, an empty string or null. moveFile calls delete to clear
 * the target before renaming.
 */
package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

	
	/**
     *  递归删除文件和文件夹
     *  
     */
	public static void delete(String pathName) {
		if (pathName != null) {
			File file = new File(pathName);		
			if (file != null && file.exists()) {
				// Children go first because a directory can only be removed once empty; a null
				// listing skips straight to the delete attempt.
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++){
							String path = files[i].toString();
							delete(path);
						}	
					}					
				}			
				file.delete();	
			}
		}
	}
	
	/**
	 * 移动文件
	 * @param sourcePathName 源文件路径
	 * @param destPathName 目标文件路径
	 * @return true - 移动成功，false - 移动失败
	 */
	public static boolean moveFile(String sourcePathName, String destPathName) {
		try {
			File file = new File(sourcePathName);
			if (file.exists()) {
				File destFile = new File(destPathName);
				File destDir = destFile.getParentFile();
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				
				if (destDir.exists()) {
					// Anything already at the destination, even a directory tree, is removed so
					// the rename has a free target; renameTo can still return false, for example
					// across file systems.
					delete(destPathName);
					return file.renameTo(destFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	//将指定byte数组以流的形式写入到本地文件中
	public static boolean writeFile(File file, byte[] buff) {
	    	boolean bRet = true;
	    	// A missing file or a null buffer writes nothing and still returns true, so true only
	    	// means no exception was thrown.
	    	if (file!=null && file.exists() && buff != null) {
	    		FileOutputStream fos = null;
	    		try {
	    			fos = new FileOutputStream(file);
	    			fos.write(buff);
	    			
				} catch (Throwable e) {
					e.printStackTrace();
					bRet = false;
				} finally {
					StreamUtil.close(fos);
				}
	    	}
	    	return bRet;
	}
	/*
	 * 文件到字符串
	 */
	public static String readFile2String(String path) {
		String strFileContent = "";
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				BufferedReader reader = null;				
				try {
					reader = new BufferedReader(new FileReader(file));
					StringBuilder sb = new StringBuilder();
					String tempString = null;
					// readLine strips line terminators and lines are joined with no separator, so
					// "a\nb" comes back as "ab".
					while ((tempString = reader.readLine()) != null) {
						sb.append(tempString);
					}
					strFileContent = sb.toString();		
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					StreamUtil.close(reader);
				}
			}
		}
		return strFileContent;
	}
	
	/**
	 * 从文件中读取二进制通过Base64转码转换为字符串
	 * @param path  文件路径
	 * @return 字符串
	 */
	public static String readbyteFiletoString(String path) {
	    String strFileContent = "";
	    if (!TextUtils.isEmpty(path)) {
	        File file = new File(path);
	        if (file != null && file.exists()) {
	            BufferedInputStream bis = null;             
	            try {
	                // The buffer is sized to the whole file and filled in one read call before
	                // Base64 encoding.
	                byte[] buffer = new byte[(int)file.length()]; 
	                bis = new BufferedInputStream(new FileInputStream(file));  
                    bis.read(buffer, 0, buffer.length);
                    bis.close();
                    strFileContent = Base64.encode(buffer);
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	                StreamUtil.close(bis);
	            }
	        }
	    }
	    return strFileContent;
	}	
	//计算文件内容的MD5字符串，失败时返回null
	public static String fileToMD5(String filePath) {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while (numRead != -1) {
				numRead = inputStream.read(buffer);
				// A read of zero bytes is skipped rather than fed to the digest; the loop ends
				// when read returns -1.
				if (numRead > 0) {
					digest.update(buffer, 0, numRead);
				}
			}
			byte[] md5Bytes = digest.digest();
			StringBuilder builder = new StringBuilder();
			builder.setLength(0);
			int tempUnsignedByte = 0;
			for (int j = 0; j < md5Bytes.length; j++) {
				// Masking maps the signed byte to 0 to 255, and values below 16 get a leading
				// zero, so 0x0A becomes "0a" and the 16 digest bytes give 32 hex characters.
				tempUnsignedByte = 0xFF & md5Bytes[j];
				if (tempUnsignedByte < 16) {
					builder.append('0');
				}
				builder.append(Integer.toHexString(tempUnsignedByte));
			}
			return builder.toString();
		} catch (Exception e) {
		
		} finally {
			StreamUtil.close(inputStream);
		}
		// Reached only after an exception, such as a missing file, has been swallowed.
		return null;
		
	}
	
	
	//关流操作
	
	public static void closeCloseable(Closeable stream) {
		// IOException from close is printed, not thrown, so this can sit in finally blocks.
		try {
			if (stream instanceof Closeable) {
				Closeable ca = stream;
				if (ca != null)
					ca.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 将inputStream流转化成字节数组
	 * img参数类型 InputStream
	 * 
	 */
	public static byte[] InputStreamTOByte(InputStream img) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len = 0;
		// Reads in 1024-byte chunks until end of stream; the stream is not closed here, so the
		// caller still owns it.
		while( (len=img.read(buff, 0, 1024)) != -1){ 
		outStream.write(buff, 0, len); 
		}
		byte[] data = outStream.toByteArray();
		return data;
	}
}
