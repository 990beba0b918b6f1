/*
 * Copies files and streams and closes resources quietly. copyFile moves the whole source through
 * file channels and always closes both sides, while copyStream leaves the streams open for the
 * caller and reports success as a boolean.
 */
package com.ixvotec.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * this is a file stream util, Please try and catch when use it.
 */
public class FileStreamUtil {
	
	public static void copyFile(File src, File dts) throws IOException {  
	    FileInputStream fis = new FileInputStream(src);  
	    FileOutputStream fos = new FileOutputStream(dts);  
	    FileChannel inFC = fis.getChannel();  
	    FileChannel outFC = fos.getChannel();  
	    try {  
	    	// Transfers from offset 0 for the source's size at call time; the destination was
	    	// truncated when opened.
	    	inFC.transferTo(0, inFC.size(), outFC);  
	    } finally {
	    	if (inFC != null) {
	    		inFC.close();
			}
	    	
	    	if (outFC != null) {
	    		outFC.close();
			}
	    	
	    	close(fis);  
	    	close(fos);  
	    }
	}  
	
	public static boolean copyStream(InputStream is, OutputStream os) {  
		boolean result = false;
		if (is != null && os != null) {
	    	try { 
		        // Reads in 1 KB chunks; a read of 0 or -1 ends the loop and marks success, while
		        // an IOException returns false after logging.
		        byte[] temp = new byte[1024]; 
		        while (true) {  
		            int len = is.read(temp);  
		            if (len > 0) {  
		            	os.write(temp, 0, len);  
		            } else {  
		            	result = true;
		                break;  
		            }  
		        }  
		    }  catch (IOException e) { 
		        e.printStackTrace(); 
		    } 
		}
	    return result;
	}  
		  
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
