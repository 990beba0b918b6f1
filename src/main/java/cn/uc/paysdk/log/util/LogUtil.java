/*
 * Stores, names and uploads log files. Each record is a four-byte length followed by that many
 * UTF-8 bytes, appended to a file; readLogEntries and countEntriesInStream walk the same layout.
 * File names carry a type prefix and a date: getLogTypeName builds them, buildUploadName restamps
 * them with a sequence number, parseDateFromName reads the date back and getFormatter picks a
 * formatter from the prefix. uploadLogFile ties these together: it reads the records, formats them
 * by file name, posts them to CommonVars.LOG_SERVER and deletes the file after success when asked.
 * The static sequence counter is shared by all callers.
 */
package cn.uc.paysdk.log.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.DateUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.format.ActionLogFormatter;
import cn.uc.paysdk.log.format.AnrLogFormatter;
import cn.uc.paysdk.log.format.StackLogFormatter;
import cn.uc.paysdk.log.format.SysLogFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class LogUtil {

    //yyyy-MM-dd HH:mm:ss
    public static String formatDateTime(Date date) {
        return DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date, String format) {
        return DateUtil.format(date, format);
    }

    /**
     *
     * 读取日志
     *
     * @param stream
     * @return 日志记录列表
     */
    public static JSONArray readLogEntries(InputStream stream) {
        JSONArray array = new JSONArray();
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(stream);
            // Each pass reads one length prefix and then that many bytes, stopping when
            // available() reports nothing left. A short read only logs a warning, and the buffer
            // is still added. Any exception ends the loop but keeps the records already read, and
            // the stream is closed on every path.
            while (dis.available() > 0) {
                int len = dis.readInt();
                byte[] buf = new byte[len];
                if (dis.read(buf) != len) {
                    Log.w(TAG, "read log error");
                }
                String text = new String(buf, "UTF-8");
	            // Putting at index array.length() appends, so records keep their file order.
	            array.put(array.length(), text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(dis);
        }
        return array;
    }

    public static boolean writeLogFile(String path, String text) {
        boolean success = false;
        try {
            boolean validPath = true;
            File file = new File(path);
            // Parent directories are created only when the file does not exist yet. A path with no
            // parent, or a parent that cannot be made, returns false without writing.
            if(!file.exists()){
                File parentFile = file.getParentFile();
                if(parentFile == null){
                    validPath = false;
                    Log.e(TAG, "getParentFile result in null, path:" + path);
                }else if(!parentFile.exists() && !parentFile.mkdirs()){
                    validPath = false;
                    Log.e(TAG, "mkdir|createNewFile for " + "writeLog to path:" + path + " failed!");
                }
            }
            if(validPath){
                // Append mode keeps earlier records. The stream is not closed here, because
                // writeLogEntry passes it, wrapped, to StreamUtil.close.
                OutputStream os = new FileOutputStream(path, true);
                success = writeLogEntry(os, text);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return success;
    }

    public static boolean writeLogEntry(OutputStream stream, String text) {
        // Any failure returns false; dos, which wraps the caller's stream, goes to
        // StreamUtil.close on every path.
        boolean isWriteSuccess = true;
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(stream);
            // The prefix is the UTF-8 byte count, not the character count. For example, text of
            // two three-byte characters writes 6, then those 6 bytes.
            dos.writeInt(text.getBytes("UTF-8").length); // 写入消息长度
            dos.write(text.getBytes("UTF-8")); // 写入消息
        } catch (Throwable t) {
            t.printStackTrace();
            isWriteSuccess = false;
        } finally {
            StreamUtil.close(dos);
        }
        return isWriteSuccess;
    }
    
    /**
     * 获取指定文件里的日志记录数
     * 
     * @param filePath
     * @return
     */
    public static int countLogEntries(String filePath) {
        
        int count = 0;
        try {
            // A missing or unreadable file leaves the count at 0.
            FileInputStream fis = new FileInputStream(filePath);
            count = countEntriesInStream(fis);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return count;
    }

    public static int countEntriesInStream(InputStream stream) {
        int count = 0;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(stream);
            // Each record body is skipped rather than read, using the same length prefix as
            // writeLogEntry; an exception keeps the count reached so far.
            while (dis.available() > 0) {
                int len = dis.readInt();
                dis.skipBytes(len);
                count ++;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            StreamUtil.close(dis);
        }
        return count;
    }

    /**
     * 根据日志类型构建日志文件名
     *
     * @param logType
     * @return 日志文件名
     */
    public static String getLogTypeName(int logType) {
        // Unknown types keep the empty prefix. For example, type 4 gives "fatal_" + today's
        // yyyyMMdd + "_log", while type 9 gives "_" + date + "_log".
        String type = "";
        switch (logType) {
        case 1:
            type = SYS_TYPE;
            break;
        case 2:
            type = STAT_TYPE;
            break;
        case 3:
            type = MARK_TYPE;
            break;
        case 4:
            type = FATAL_TYPE;
            break;
        case 5:
            type = ANR_TYPE;
            break;
        }

        return type + '_' + DateUtil.format(new Date(), DATE_FORMAT) + '_' + "log";
    }

    /**
     * 根据源文件名构造上传临时文件名 <br />
     *
     * @param name
     * @return 上传临时文件名
     */
    public static String buildUploadName(String name){
        // Every match of eight consecutive digits, which is the date from getLogTypeName, is
        // replaced by a 14-digit yyyyMMddHHmmss stamp, and then "_upload" and the next sequence
        // number are added. For example, "sys_" + 8-digit date + "_log" becomes "sys_" + 14-digit
        // stamp + "_log_upload1" on the first call.
        return name.replaceAll("[0-9]{8}", formatDate(new Date(), DATE_TIME_FORMAT))
                    + UPLOAD_SUFFIX + nextSequence();
    }

    private static int nextSequence() {
        // Counting starts at 1; after MAX_SEQUENCE it wraps to 0, so the value stays a
        // non-negative int.
        sequence ++;
        if (sequence > MAX_SEQUENCE) {
            sequence = 0;
        }
        return sequence;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date parseDateFromName(String filename) {
        Date date = null;

        if (!TextUtils.isEmpty(filename)) {
            // The date is the second underscore-separated part. 14 characters parse as
            // yyyyMMddHHmmss (upload names) and 8 as yyyyMMdd (getLogTypeName names). Any other
            // length, fewer than two parts or a parse exception leaves null.
            String[] parts = filename.split("_");
            if (parts != null && parts.length >= 2) {
                String part = parts[1]; // 日期部分
                int len = 0; // 日期精度
                String format = null; // 日期解析格式

                if (part.length() == DATE_TIME_FORMAT_LENGTH) {
                    len = DATE_TIME_FORMAT_LENGTH;
                    format = DATE_TIME_FORMAT;
                } else if (part.length() == DATE_FORMAT_LENGTH) {
                    len = DATE_FORMAT_LENGTH;
                    format = DATE_FORMAT;
                }

                if (len > 0 && !TextUtils.isEmpty(format)) {
                    try {
                        date = DateUtil.parse(part.substring(0, len), format);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return date;
    }

    public static boolean uploadLogFile(String filePath, boolean deleteAfterUpload) {
        boolean ok = true;
        File file = new File(filePath);
        FileInputStream fis = null;

        // A missing file counts as done and returns true.
        if (file.exists()) {

            try {
                fis = new FileInputStream(file);
                JSONArray array = readLogEntries(fis);
                String message = formatUploadContent(filePath, array);

                // Empty formatted content returns true and leaves the file in place.
                if (TextUtils.isEmpty(message)) { // 格式转换失败则丢弃
                    return ok;
                }

                String url = CommonVars.LOG_SERVER;
                // err holds the server's host, or "" when the URL does not parse; the retry below
                // needs it to be non-empty.
                String err = LogUtil.getHost2(CommonVars.LOG_SERVER);
                // isHttps becomes true only when the first post throws IOException; any other
                // exception ends without a retry.
                boolean isHttps = false;
                boolean uploaded = false;
                if(!TextUtils.isEmpty(url)){
                    try {
                        Log.d("HTTPDNS_LOG", "Shell上传日志：" + url);
                        uploaded = LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, message);
                    }  catch (IOException e) {
                        isHttps = true;
                        Log.d("HTTPDNS_LOG", "Shell上传日志失败：" + url + e.getMessage());
                        err = LogUtil.getHost2(CommonVars.LOG_SERVER);
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                // One retry, again to CommonVars.LOG_SERVER, runs only after an IOException when a
                // host could be parsed.
                if(!TextUtils.isEmpty(err) && isHttps){// 失败后重新上传
                    try {
                        url = CommonVars.LOG_SERVER;
                        Log.d("HTTPDNS_LOG", "使用IP上传日志：" + url);
                        uploaded = LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(url, message);
                    }  catch (IOException e) {
                        e.printStackTrace();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                // The flag is shared in LogContext; the result of this call decides below whether
                // the file is deleted.
                if(uploaded){
                    Log.d("HTTPDNS_LOG", "上传日志成功");
                }
                // If both posts fail or return false, the file stays on disk.
                if (uploaded && deleteAfterUpload) {
                    file.delete();
                }

            } catch (JSONException e) {
                file.delete();
                ok = false;
            } catch (Throwable e) {
                e.printStackTrace();
                ok = false;
                Log.e(TAG, "upload failed:" + e.toString());
            }finally{
                StreamUtil.close(fis);
            }
        }
        return ok;
    }

    private static String formatUploadContent(String filePath, JSONArray array) throws JSONException {
        LogFormatter formatter = getFormatter(filePath);
        return formatter.formatBatch(LogContext.getInstance(), array);
    }

    private static LogFormatter getFormatter(String path) {
        LogFormatter formatter = null;
        String[] parts = path.split(File.separator);
        if (parts != null && parts.length > 0) {
            // The last path segment is the file name. The sys, stat, fatal and anr prefixes each
            // get their own formatter, while mark and any other name get null.
            String logName = parts[parts.length - 1];
            if (logName.startsWith(SYS_TYPE)) {
                formatter = new SysLogFormatter();
            } else if (logName.startsWith(STAT_TYPE)) {
                formatter = new ActionLogFormatter();
            } else if(logName.startsWith(FATAL_TYPE)){
                formatter = new StackLogFormatter();
            } else if (logName.startsWith(ANR_TYPE)) {
                formatter = new AnrLogFormatter();
            }
        }
        return formatter;
    }
    
    public static String getHost2(String url) {
        String host = "";
        java.net.URL aURL;
        try {
            // Only the host part is kept; a malformed URL returns "".
            aURL = new java.net.URL(url);
            host = aURL.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    public static final String UPLOAD_SUFFIX = "_upload";//日志分段上传结尾标题

    public static final String SYS_TYPE = "sys";

    public static final String STAT_TYPE = "stat";

    public static final String MARK_TYPE = "mark";

    public static final String FATAL_TYPE = "fatal";

    public static final String ANR_TYPE = "anr";

    static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";

    static final String DATE_FORMAT = "yyyyMMdd";

    static final int DATE_TIME_FORMAT_LENGTH = DATE_TIME_FORMAT.length();

    static final int DATE_FORMAT_LENGTH = DATE_FORMAT.length();

    /**
     * nextSequence wraps to 0 once the counter passes this bound.
     */
    static final int MAX_SEQUENCE = 1024 * 1024 * 1024; //2^30

    private static int sequence = 0;

    private static final String TAG = "LogUtil";

}
