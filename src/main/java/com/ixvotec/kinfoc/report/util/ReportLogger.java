/*
 * Sends messages to logcat and appends them to a text file on external storage, with static
 * boolean flags deciding each path. The short d and e methods print only when debugModel is set
 * through setDebugModel, and store to file when storeDebug is set. The verbose, debug, info, warn,
 * error, msgLst and printStackTrace methods use their own log and store flags. Stored messages
 * pass through storeLog, which stamps each line with timeFormat and appends it to android.log in
 * the IxvoTecSDK/Log folder.
 */
package com.ixvotec.kinfoc.report.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class ReportLogger {

    /**
     * These are compile-time constants: DEBUG follows isTest and isReportCrash follows isMobile,
     * so changing a base flag changes both.
     */
    public static final boolean isMobile = true;
    public static final boolean isTest = false;
    public static final boolean DEBUG = isTest;
    public static final boolean isReportCrash = isMobile;
    /**
     * The pattern gives a 19-character stamp, year first, on a 24-hour clock, and it is shared by
     * every timeFormat call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    /**
     * These level flags start false and nothing in this class sets them, so the tagged level
     * methods write nothing unless these values are edited.
     */
    private static boolean logVerbose = false;
    private static boolean storeVerbose = false;
    private static boolean logInfo = false;
    private static boolean storeInfo = false;
    private static boolean logWarn = false;
    private static boolean storeWarn = false;
    // 是否打印Error
    private static boolean logError = false;
    // 是否存储Error
    private static boolean storeError = false;
    // 是否打印Debug
    private static boolean logDebug = false;
    // 是否存储Debug
    private static boolean storeDebug = false;
    // 是否是调试模式
    private static boolean debugModel = false;

    /**
     * 设置是否是debug模式
     */
    public static void setDebugModel(boolean isDebug) {
        debugModel = isDebug;
    }

    /**
     * 当前是否处于debug模式
     */
    public static boolean isDebugModel() {
        return debugModel;
    }

    // //////////////不需要添加TAG的方法/////////////
    public static void d(String s) {
        // Untagged messages use the fixed tag "zzb" for both logcat and the stored line.
        if (debugModel) {
            Log.d("zzb", s);
        }
        if (storeDebug) {
            storeLog("d", "zzb", s);
        }
    }

    // 按size切割text分段打印
    public static void d(String type, String text) {
        // The text is split into 4000-character chunks so long messages print whole in logcat. For
        // example, 9500 characters log as three entries tagged type___index:0, type___index:4000
        // and type___index:8000, the last holding 1500 characters. Empty text logs nothing, and
        // each chunk is trimmed first.
        if (debugModel) {
            final int size = 4000;
            int textLength = text.length();
            int start;
            int end;
            String fixText;
            for (start = 0; start < textLength; start += size) {
                // When the rest of the text fits in one chunk, everything from start to the end is
                // taken.
                if (textLength <= start + size) {
                    fixText = text.substring(start);
                } else {
                    end = start + size;
                    fixText = end <= textLength ? text.substring(start, end)
                            : text.substring(start, textLength);
                }
                Log.d(type + "___index:" + start, fixText.trim());
            }
        }
        if (storeDebug) {
            // The file gets the whole untrimmed text in one entry, not the chunks.
            storeLog("d", type, text);
        }
    }

    public static void e(String s) {
        if (debugModel) {
            Log.e("zzb", s);
        }
        if (storeDebug) {
            storeLog("e", "zzb", s);
        }
    }

    public static void e(String type, String msg) {
        if (debugModel) {
            Log.e(type, msg);
        }
        if (storeDebug) {
            storeLog("e", type, msg);
        }
    }

    public static long timeLogS() {
        // Returning 0 when debug mode is off pairs with timeLogE, which also checks debugModel. If
        // debug mode is turned on between the two calls, the logged value is the full current time
        // in milliseconds, because the start was 0.
        return debugModel ? System.currentTimeMillis() : 0;
    }

    public static void timeLogE(long startTime, String takeWhat) {
        if (debugModel) {
            // This goes through d(String, String), so a short message appears under the tag
            // use_time___index:0.
            d("use_time", takeWhat + " 耗时："
                    + (System.currentTimeMillis() - startTime));
        }
    }

    public static void verbose(String tag, String text) {
        if (logVerbose) {
            Log.v(tag, " " + text);
        }
        if (storeVerbose) {
            storeLog("v", tag, text);
        }
    }

    public static void verbose(String tag, String pattern, Object... args) {
        String text = pattern;
        // Formatting only when arguments are given keeps a literal '%' in a plain message from
        // being read as a format specifier. For example, "100%" with no args logs unchanged.
        if (0 < args.length) {
            text = String.format(pattern, args);
        }
        verbose(tag, text);
    }

    public static void debug(String tag, String text) {
        if (logDebug) {
            Log.d(tag, " " + text);
        }
        if (storeDebug) {
            storeLog("d", tag, text);
        }
    }

    public static void debug(String tag, String pattern, Object... args) {
        String text = pattern;
        if (0 < args.length) {
            text = String.format(pattern, args);
        }
        debug(tag, text);
    }

    /**
     * Logcat gets only the throwable's toString, at info level. The file gets the full stack
     * trace, captured through a StringWriter.
     */
    public static void printStackTrace(String tag, Throwable throwable) {
        if (logError) {
            Log.i(tag, " " + throwable);
        }
        if (storeError) {
            StringWriter output = new StringWriter();
            PrintWriter writer = new PrintWriter(output);
            throwable.printStackTrace(writer);
            // The flush moves the PrintWriter's buffered text into the StringWriter before
            // toString reads it.
            writer.flush();
            storeLog("e", tag, output.toString());
        }
    }

    public static void info(String tag, String text) {
        if (logInfo) {
            Log.i(tag, " " + text);
        }
        if (storeInfo) {
            storeLog("i", tag, text);
        }
    }

    public static void info(String tag, String pattern, Object... args) {
        String text = pattern;
        if (0 < args.length) {
            text = String.format(pattern, args);
        }
        info(tag, text);
    }

    public static void warn(String tag, String text) {
        if (logWarn) {
            Log.w(tag, " " + text);
        }
        if (storeWarn) {
            storeLog("w", tag, text);
        }
    }

    public static void warn(String tag, String pattern, Object... args) {
        String text = pattern;
        if (0 < args.length) {
            text = String.format(pattern, args);
        }
        warn(tag, text);
    }

    /**
     * Logcat receives the throwable's stack trace through Log.w, but the stored line holds only
     * the text.
     */
    public static void warn(String tag, String text, Throwable throwable) {
        if (logWarn) {
            Log.w(tag, " " + text, throwable);
        }
        if (storeWarn) {
            storeLog("w", tag, text);
        }
    }

    /**
     * msgLst does the same as error(tag, text), under the same logError and storeError flags.
     */
    public static void msgLst(String tag, String text) {
        if (logError) {
            Log.e(tag, " " + text);
        }
        if (storeError) {
            storeLog("e", tag, text);
        }
    }

    public static void error(String tag, String text) {
        if (logError) {
            Log.e(tag, " " + text);
        }
        if (storeError) {
            storeLog("e", tag, text);
        }
    }

    public static void error(String tag, String pattern, Object... args) {
        String text = pattern;
        if (0 < args.length) {
            text = String.format(pattern, args);
        }
        error(tag, text);
    }

    public static void error(String tag, String text, Throwable throwable) {
        if (logError) {
            Log.e(tag, " " + text, throwable);
        }
        if (storeError) {
            storeLog("e", tag, text);
        }
    }

    /**
     * 打印log内容到文件中
     */
    public static void storeLog(String logtype, String strModule,
            String strErrMsg) {
        // Each call opens, appends to and closes the file on its own; no handle is kept between
        // calls.
        FileOutputStream objFileOutputStream = null;
        PrintWriter objPrintWriter = null;
        try {
            // getLogFile returns null when external storage is not mounted or the folder cannot be
            // created, and the message is then dropped.
            File objLogFile = getLogFile("android.log");
            // 如果获取不到文件路径就不打印日志内容
            if (objLogFile == null) {
                return;
            }
            // The true flag opens the file in append mode, so earlier entries are kept.
            objFileOutputStream = new FileOutputStream(objLogFile, true);
            if (objFileOutputStream != null) {
                objPrintWriter = new PrintWriter(objFileOutputStream);
            }
            if (objPrintWriter != null) {
                // Passing 0 makes timeFormat stamp the current time.
                String strBuffer = timeFormat(0);
                // A line reads timestamp, level word, module between >> and <<, then the message,
                // with "\r" added before println's own line end. Info, Warning, Verbose and File
                // put three spaces after the module. An unknown logtype writes nothing.
                if (logtype.equals("e")) {
                    strBuffer += " Error:>>" + strModule + "<<  " + strErrMsg
                            + "\r";
                    objPrintWriter.println(strBuffer);
                } else if (logtype.equals("d")) {
                    strBuffer += " Debug:>>" + strModule + "<<  " + strErrMsg
                            + "\r";
                    objPrintWriter.println(strBuffer);
                } else if (logtype.equals("i")) {
                    strBuffer += " Info:>>" + strModule + "<<   " + strErrMsg
                            + "\r";
                    objPrintWriter.println(strBuffer);
                } else if (logtype.equals("w")) {
                    strBuffer += " Warning:>>" + strModule + "<<   "
                            + strErrMsg + "\r";
                    objPrintWriter.println(strBuffer);
                } else if (logtype.equals("v")) {
                    strBuffer += " Verbose:>>" + strModule + "<<   "
                            + strErrMsg + "\r";
                    objPrintWriter.println(strBuffer);
                } else if (logtype.equals("f")) {
                    strBuffer += " File:>>" + strModule + "<<   " + strErrMsg
                            + "\r";
                    objPrintWriter.println(strBuffer);
                }
            }
            objPrintWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the stream and the writer are closed here, so the file handle is released even
            // when writing throws.
            try {
                if (objFileOutputStream != null) {
                    objFileOutputStream.close();
                }
                if (objPrintWriter != null) {
                    objPrintWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 时间显示格式化
     *
     * @param iTime 时间
     * @return 时间格式为yyyy-MM-dd HH:mm:ss
     */
    public static String timeFormat(long iTime) {
        Date date = null;
        // Any value of zero or less, including the 0 that storeLog passes, means the current time.
        if (iTime > 0) {
            date = new Date(iTime);
        } else {
            date = new Date();
        }
        return dateFormat.format(date);
    }

    private static File getLogFile(String s) {
        String FILE_PATH = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Appending a String to the File from getExternalStorageDirectory uses its path,
            // giving a folder under the external storage root.
            FILE_PATH = Environment.getExternalStorageDirectory()
                    + "/IxvoTecSDK/Log";
        }
        if (FILE_PATH != null) {
            File fileDir = new File(FILE_PATH);
            // mkdirs also creates missing parent folders. If it fails, null is returned and
            // storeLog skips writing.
            if (fileDir != null && !fileDir.exists()) {
                Log.i("Log", "fileDir is no exists!");
                if (fileDir != null) {
                    if (!fileDir.mkdirs()) {
                        return null;
                    }
                }
            }
            return new File(FILE_PATH, s);
        }
        return null;
    }
}
