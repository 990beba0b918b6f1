/*
 * Static helpers for the log classes: an external-storage writability check, current-time
 * formatting through DateFormatter, backtick joining of strings and of maps, and appending a stack
 * trace to a message.
 */
package cn.uc.gamesdk.log;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 日志内容的通用工具类
 *
 */
public class LogStrings {

	public static boolean isExternalStorageWritable(){
		String state = Environment.getExternalStorageState();
		boolean writable = false;
		// Writable only when storage is mounted and its root directory can be written.
		if(Environment.MEDIA_MOUNTED.equals(state)){
			File externalFilesDir = Environment.getExternalStorageDirectory();
			writable = externalFilesDir.canWrite();
		}
		return writable;
	}
	
	public static String formatDate(String format){
		CharSequence fd = DateFormatter.formatDate(format, new Date(System.currentTimeMillis()));
		// The cast holds because a String format is never Spanned, so DateFormatter returns a
		// String.
		return (String) fd;
	}
	
	/**
	 * Needs at least one argument, since the first element is read before the length is checked.
	 * Blank entries (null, empty or whitespace) become empty fields, also in the passed array:
	 * join("A", "m", null, "v") gives "A`m``v".
	 */
	public static String join(String... strings){
		StringBuilder builder = new StringBuilder();
		int i = 0;
		do {
			if(isBlank(strings[i])){
				strings[i] = "";
			}
			builder.append(strings[i]);
			i++;
			if(i<strings.length)
				builder.append('`');
		} while (i<strings.length);
		return builder.toString();
	}
	
	/**
	 * Writes each map's entries as key=value in iteration order, joined by backticks, and joins
	 * maps the same way. Null or empty maps are skipped, and a null or empty source gives "".
	 * Example: {a=1, b=2}, {c=3} gives "a=1`b=2`c=3".
	 */
	public static String joinMaps(Map<String, String>...source){
		StringBuilder builder = new StringBuilder();
		String str = "";
		if(source!=null&&source.length>0){
			for (Map<String, String> ms : source) {
				StringBuilder item = new StringBuilder();
				if(ms==null)
					continue;
				Iterator<String> it = ms.keySet().iterator();
				while(it.hasNext()){
					String k = it.next();
					item.append(String.format("%s=%s", k, ms.get(k)));
					if(it.hasNext()){
						item.append('`');
					}
					else{
						// A map's text is added only after its last key, so an empty map adds
						// neither text nor a stray separator.
						if(builder.length()>0)
							builder.append('`');
						builder.append(item);
						break;
					}
				}
			}
			str = builder.toString();
		}
		return str;
	}
	
	/**
	 * A null exception leaves the message unchanged; a blank message gives the trace alone;
	 * otherwise the result is message, CRLF, trace.
	 */
	public static final String appendStackTrace(String message, Exception e1){
		String msg = message;
		if(e1!=null){
			if(isBlank(message)){
				msg = stackTraceToString(e1);
			}
			else{
				msg = message+"\r\n"+stackTraceToString(e1);
			}
		}
		return msg;
	}
	
	private static String stackTraceToString(Exception e1){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out);
		e1.printStackTrace(ps);
		return out.toString();
	}
	
	public static final boolean isBlank(String str) {  
	    return (null == str || str.length() == 0 || str.trim().length() == 0);  
	}
}
