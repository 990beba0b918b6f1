/*
 * Holds one process-wide log level and tag in static fields, and checks every level-specific
 * logging call against them before writing to android.util.Log. The level can be set by number, by
 * name, or through configure, which also stores each trimmed key/value pair in a shared cache that
 * getCachedValue reads back with a prefix fallback. A message is formatted with String.format only
 * when arguments are given, and it is tagged or prefixed with the calling class, method and line
 * taken from the stack. Until a level is set, the NO_LOG default suppresses all output.
 */
package cn.alletia.nga.shell.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ShellLogger {

    /**
     * Levels are ordered by number and compared with >= against logLevel, so a message passes when
     * its level is at or above the current one; for example, with WARN (8) set, warn and error
     * pass while info (4) is dropped.
     */
    private static final int LEVEL_NONE = 0;
    private static final int LEVEL_TRACE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 4;
    private static final int LEVEL_WARN = 8;
    private static final int LEVEL_ERROR = 16;
    private static final int LEVEL_FATAL = 32;
    /**
     * Being above FATAL (32), this value blocks every logging method.
     */
    private static final int LEVEL_NO_LOG = 255;

    private static final String TRACE_NAME = "TRACE";
    private static final String DEBUG_NAME = "DEBUG";
    private static final String INFO_NAME = "INFO";
    private static final String WARN_NAME = "WARN";
    private static final String ERROR_NAME = "ERROR";
    private static final String FATAL_NAME = "FATAL";
    private static final String NO_LOG_NAME = "NO_LOG";

    /**
     * Shared static state that every logging call reads without synchronization; the NO_LOG
     * default means nothing is written until a level is configured.
     */
    private static int logLevel = LEVEL_NO_LOG;
    private static String logTag = "ShellLogger";
    /**
     * Holds every non-empty trimmed pair passed to configure and is guarded by synchronizing on
     * the map itself; a later put overwrites an earlier value for the same key.
     */
    private static final Map<String, String> configCache = new HashMap<>();

    public static boolean isDebugEnabled() {
        // True for TRACE and DEBUG, and also for the -1 that nameToLevel returns for an
        // unrecognised name, since all of these are at or below 2.
        return logLevel <= LEVEL_DEBUG;
    }

    /**
     * 设置调试日志标签
     *
     * @param tag 新的日志标签
     */
    public static void setTag(String tag) {
        logTag = tag;
    }

    public static String getLevelName() {
        return levelToName(logLevel);
    }

    /**
     * 设置日志级别
     *
     * @param logLevelName 新的调试日志级别，TRACE|DEBUG|INFO|WARN|ERROR|FATAL|NO_LOG
     */
    public static void setLevelByName(String logLevelName) {
        logLevel = nameToLevel(logLevelName);
        // Written through Log.d directly, so this notice appears even when the new level would
        // suppress debug output.
        Log.d(logTag, "new log level = " + logLevelName);
    }

    /**
     * 设置日志级别
     *
     * @param newLevel 新的调试日志级别
     */
    public static void setLevel(int newLevel) {
        // Any int is accepted; a value that matches no constant still filters by number but is
        // reported with an empty name.
        logLevel = newLevel;
        Log.d(logTag, "new log level = " + levelToName(logLevel));
    }

    private static String levelToName(int logLevel) {
        // A number that matches no constant falls through to this empty name.
        String levelName = "";
        if (logLevel == LEVEL_NONE) {
            levelName = TRACE_NAME;
        } else if (logLevel == LEVEL_TRACE) {
            levelName = TRACE_NAME;
        } else if (logLevel == LEVEL_DEBUG) {
            levelName = DEBUG_NAME;
        } else if (logLevel == LEVEL_INFO) {
            levelName = INFO_NAME;
        } else if (logLevel == LEVEL_WARN) {
            levelName = WARN_NAME;
        } else if (logLevel == LEVEL_ERROR) {
            levelName = ERROR_NAME;
        } else if (logLevel == LEVEL_FATAL) {
            levelName = FATAL_NAME;
        } else if (logLevel == LEVEL_NO_LOG) {
            levelName = NO_LOG_NAME;
        }
        return levelName;
    }

    private static int nameToLevel(String logLevelTag) {
        // An unknown or null name leaves -1, which is below every level, so
        // setLevelByName("VERBOSE") enables all output; matching is exact and case-sensitive.
        int level = -1;
        if (TRACE_NAME.equals(logLevelTag)) {
            level = LEVEL_TRACE;
        } else if (DEBUG_NAME.equals(logLevelTag)) {
            level = LEVEL_DEBUG;
        } else if (INFO_NAME.equals(logLevelTag)) {
            level = LEVEL_INFO;
        } else if (WARN_NAME.equals(logLevelTag)) {
            level = LEVEL_WARN;
        } else if (ERROR_NAME.equals(logLevelTag)) {
            level = LEVEL_ERROR;
        } else if (FATAL_NAME.equals(logLevelTag)) {
            level = LEVEL_FATAL;
        } else if (NO_LOG_NAME.equals(logLevelTag)) {
            level = LEVEL_NO_LOG;
        }
        return level;
    }

    public static String getCachedValue(String key) {
        synchronized (configCache) {
            String value = configCache.get(key);
            // If the exact key is missing or its value is empty, the value of the first stored key
            // that starts with the requested key is returned. With several matches, the winner
            // depends on HashMap iteration order. For example, asking for "cn.alletia" can return
            // the value stored under "cn.alletia.nga".
            if (TextUtils.isEmpty(value)) {
                for (Map.Entry<String, String> entry : configCache.entrySet()) {
                    if (entry.getKey().startsWith(key)) {
                        value = entry.getValue();
                        break;
                    }
                }
            }
            return value;
        }
    }

    public static boolean configure(Map<String, String> config) {
        String logClassName = ShellLogger.class.getName();
        // A null or empty map changes nothing and returns false; otherwise the result is true even
        // if every entry was skipped.
        if (config != null && !config.isEmpty()) {
            for (Map.Entry<String, String> entry : config.entrySet()) {
                String key = entry.getKey().trim();
                String value = entry.getValue().trim();
                // Pairs that are blank after trimming are neither applied nor cached.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // A key equal to this class name or to any prefix of it, such as "cn.alletia",
                    // sets the log level. If several keys match, the last one in map order wins.
                    if (logClassName.startsWith(key)) {
                        setLevelByName(value);
                    }
                    synchronized (configCache) {
                        // Keys that set the level are cached as well, so getCachedValue can return
                        // them.
                        configCache.put(key, value);
                    }
                }
            }
            return true;
        }
        return false;
    }

    private static boolean isLoggable(int level) {
        return level >= logLevel;
    }

    /******************************************************************************************************************
     *********************************************** Debug Methods ****************************************************
     ******************************************************************************************************************/

    public static void debug(String format, Object... args) {
        if (isLoggable(LEVEL_DEBUG)) {
            // Formatting happens only after the level check, so suppressed calls do no
            // String.format work.
            format = formatMessage(format, args);
            Log.d(logTag, String.format("%s %s", getCallerLocation(), format));
        }
    }

    public static void info(String format, Object... args) {
        if (isLoggable(LEVEL_INFO)) {
            format = formatMessage(format, args);
            Log.i(logTag, String.format("%s %s", getCallerLocation(), format));
        }
    }

    public static void warn(String format, Object... args) {
        if (isLoggable(LEVEL_WARN)) {
            format = formatMessage(format, args);
            Log.w(logTag, String.format("%s %s", getCallerLocation(), format));
        }
    }

    public static void warn(Throwable throwable) {
        if (isLoggable(LEVEL_WARN)) {
            // Log.getStackTraceString renders the throwable's full stack trace after the caller
            // location.
            Log.w(logTag, String.format("%s Throwable:\n%s", getCallerLocation(), Log.getStackTraceString(throwable)));
        }
    }

    public static void warn(Throwable throwable, String format, Object... args) {
        if (isLoggable(LEVEL_WARN)) {
            format = formatMessage(format, args);
            Log.w(logTag, String.format("%s %s\nThrowable:\n%s", getCallerLocation(), format, Log.getStackTraceString(throwable)));
        }
    }

    public static void error(String format, Object... args) {
        if (isLoggable(LEVEL_ERROR)) {
            format = formatMessage(format, args);
            Log.e(logTag, String.format("%s %s", getCallerLocation(), format));
        }
    }

    public static void error(Throwable throwable) {
        if (isLoggable(LEVEL_ERROR)) {
            Log.e(logTag, String.format("%s Throwable:\n%s", getCallerLocation(), Log.getStackTraceString(throwable)));
        }
    }

    public static void error(Throwable throwable, String format, Object... args) {
        if (isLoggable(LEVEL_ERROR)) {
            format = formatMessage(format, args);
            Log.e(logTag, String.format("%s %s\nThrowable:\n%s", getCallerLocation(), format, Log.getStackTraceString(throwable)));
        }
    }

    public static void verbose(String format, Object... args) {
        if (isLoggable(LEVEL_TRACE)) {
            format = formatMessage(format, args);
            // Like trace and fatal, this passes the caller location as the tag instead of logTag,
            // so setTag does not affect these three methods.
            Log.v(getCallerLocation(), format);
        }
    }

    public static void trace(String format, Object... args) {
        if (isLoggable(LEVEL_TRACE)) {
            format = formatMessage(format, args);
            Log.v(getCallerLocation(), format);
        }
    }

    public static void fatal(String format, Object... args) {
        if (isLoggable(LEVEL_FATAL)) {
            format = formatMessage(format, args);
            Log.e(getCallerLocation(), format);
        }
    }

    private static String formatMessage(String format, Object... args) {
        // A null format becomes an empty message, and with no arguments the format is returned
        // untouched, so % signs need escaping only when arguments are passed.
        if (format == null) {
            format = "";
        } else {
            if (args != null && args.length > 0) {
                try {
                    format = String.format(format, args);
                } catch (Exception e) {
                    // On a bad pattern or mismatched arguments the exception is logged and the
                    // unformatted pattern is returned, so the message is still written.
                    Log.w(logTag, e);
                }
            }
        }
        return format;
    }

    // Index 4 skips getStackTrace, this method and the logging method to reach its caller.
    private static String getCallerLocation() {
        // This method must be reached directly from a public logging method; an extra call level
        // in between would report the wrong frame.
        StackTraceElement stackElement = Thread.currentThread().getStackTrace()[4];
        String className = stackElement.getClassName();
        String simpleName = className.substring(className.lastIndexOf(".") + 1);
        return simpleName + "." + stackElement.getMethodName() + "#" + stackElement.getLineNumber();
    }

}
