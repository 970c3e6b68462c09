/*
 * Sends tagged messages to logcat, prefixing each one with the caller's file name, line and method
 * found by walking the current thread's stack, and can also set up a java.util.logging file
 * handler under external storage. Every public logging method returns at once until
 * setLogEnabled(true) has been called. After that it hands its text to logInternal,
 * logInternalWithThrowable or logTraceInternal, which choose the Log priority from the integer
 * level. logLong cuts long text into 3 KB pieces, and JSON-level text is pretty-printed inside box
 * borders. The on/off switch, logger, file handler, date formatter and reused Date are static and
 * shared by all callers.
 */
package com.telrodex.framework.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志记录器,输出日志到logcat,可初始化日志文件处理器
 */
public class LogUtils {

    //LOG标签名称
    public static final String LOG_TAG = "TelroDex";

    //日志文件名形如: CssLog0.txt
    public static final String LOG_FILE_NAME = "CssLog%g.txt";

    //最多10M日志文件
    public static final int LOG_FILE_SIZE_LIMIT = 10 * 1024 * 1024;

    /**
     * Priority codes passed to the internal loggers; each switch there maps one of these values to
     * a Log call. The alias constants equal VERBOSE and WARN, so they select the same branches as
     * those levels.
     */
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_VERBOSE_ALIAS = LEVEL_VERBOSE;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    public static final int LEVEL_WTF = 6;
    /**
     * Not a logcat priority: text at this level is parsed as JSON and printed as a bordered block
     * instead of being appended to the caller prefix.
     */
    public static final int LEVEL_JSON  = 7;
    public static final int LEVEL_WARN_ALIAS  = LEVEL_WARN;

    //M-Log标签
    private static final String M_LOG_TAG = "MLog";

    /**
     * Set only by initFileLogger, together with fileHandler; a non-null fileHandler is what marks
     * the file logger as already initialised.
     */
    private static Logger logger;
    private static FileHandler fileHandler;
    private static final String EXECUTE_TAG = "execute";
    /**
     * Stamps each file record in the formatter; the pattern ends in a colon and a space so the
     * message follows directly on the same line.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss.SSS: ", Locale.getDefault());
    // avoid gc
    private static final Date currentDate = new Date();
    private static int sequence = 0;

    // 日志打印开关
    private static boolean logEnabled = false;

    private Context context;

    // The platform's line separator.
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");


    public LogUtils(Context context) {
        this.context = context;
    }

    /**
     * 仅初始化一次
     */
    public static void initFileLogger() {

        // The debug calls in this method reach logcat only when logging is already enabled, so
        // call setLogEnabled(true) first to see the init result. An IOException from creating the
        // handler is caught here and printed, and it leaves logger and fileHandler null.
        try {
            // /sdcard/TelroDex/Log/ 目录
            String logDir = Environment.getExternalStorageDirectory() + File.separator + "TelroDex/Log" + File.separator;
            debug(M_LOG_TAG, "PATH =" + logDir);
            File logPath = new File(logDir);
            // mkdirs creates the whole TelroDex/Log chain; its boolean result is only logged, and
            // a failure shows up later as an IOException from the FileHandler constructor.
            if (!logPath.exists()) {
                debug(M_LOG_TAG, "make file result = " + logPath.mkdirs());
            }
            // The pattern CssLog%g.txt with a count of 1 gives the single file CssLog0.txt, capped
            // at LOG_FILE_SIZE_LIMIT (10,485,760 bytes), and append true keeps earlier content
            // across restarts. A second call finds fileHandler set and only logs that it is
            // already initialised.
            if (fileHandler == null) {
                //初始化 文件handler
                fileHandler = new FileHandler(logDir + LOG_FILE_NAME, LOG_FILE_SIZE_LIMIT, 1, true);
                // Each record becomes the timestamp followed by the raw message, with no line
                // separator added, so messages without a trailing newline run together in the
                // file. The one shared Date is reset for each record instead of allocating a new
                // one.
                fileHandler.setFormatter(new Formatter() {

                    @Override
                    public String format(LogRecord record) {
                        currentDate.setTime(System.currentTimeMillis());
                        return DATE_FORMAT.format(currentDate) + record.getMessage();
                    }
                });

                // Logger.getLogger returns the same named logger on every call, and the handler is
                // attached only on this first pass. Level ALL lets every record through, and
                // turning off parent handlers keeps records out of the root logger's console
                // output.
                logger = Logger.getLogger(LogUtils.class.getName());
                logger.addHandler(fileHandler);
                logger.setLevel(Level.ALL);
                logger.setUseParentHandlers(false);
                debug(M_LOG_TAG, "init success");
            } else {
                debug(M_LOG_TAG, "already init");
            }

        } catch (IOException e) {
            debug(M_LOG_TAG, "init failure");
            e.printStackTrace();
        }
    }

    /**
     * Global switch read by every output method; it starts false, so nothing is logged until this
     * is called with true.
     */
    public static void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    /**
     * Passes a null tag, so logInternal falls back to the caller's source file name as the logcat
     * tag.
     */
    public static void debugOkHttp(String message) {
        if (!logEnabled) return;
        logInternal(LEVEL_DEBUG, null, message);
        logPlaceholder("D", "OKHTTP", message);
    }

    public static void debug(String tag, String message) {
        if (!logEnabled) return;
        logInternal(LEVEL_DEBUG, tag, message);
        logPlaceholder("D", tag, message);
    }

    /**
     * Appends the formatted stack trace of tr to the message on a new line, then also passes tr
     * itself to the throwable-aware path.
     */
    public static void debugWithThrowable(String tag, String message, Throwable tr) {
        if (!logEnabled) return;
        message = message + "\n" + getStackTraceString(tr);
        logInternalWithThrowable(LEVEL_DEBUG, tag, message, tr);
        logPlaceholder("D", tag, message);
    }

    public static void debug(String tag, String message, Throwable tr) {
        debugWithThrowable(tag, message, tr);
    }

    public static void info(String tag, String message) {
        if (!logEnabled) return;
        logInternal(LEVEL_INFO, tag, message);
        logPlaceholder("I", tag, message);
    }

    public static void warn(String tag, String message) {
        if (!logEnabled) return;
        logInternal(LEVEL_WARN, tag, message);
        logPlaceholder("W", tag, message);
    }

    public static void error(String tag, String message) {
        if (!logEnabled) return;
        logInternal(LEVEL_ERROR, tag, message);
        logPlaceholder("E", tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        errorWithThrowable(tag, message, tr);
    }

    /**
     * 记录异常日志
     */
    public static void errorWithThrowable(String tag, String message, Throwable tr) {
        if (!logEnabled) return;
        message = message + "\n" + getStackTraceString(tr);
        logInternalWithThrowable(LEVEL_ERROR, tag, message, tr);
        logPlaceholder("E", tag, message);
    }

    /**
     * 记录异常日志
     */
    public static void errorWithException(String tag, Throwable tr) {
        // Logcat receives only tr.getLocalizedMessage() at error level; the full trace text built
        // above goes only to logPlaceholder. tr must be non-null because both calls dereference
        // it.
        if (!logEnabled) return;
        String message = getStackTraceString(tr);
        logInternal(LEVEL_ERROR, tag, tr.getLocalizedMessage());
        logPlaceholder("E", tag, message);
    }

    /**
     * 记录异常日志
     */
    public static void errorWithException(String tag, String message, Throwable tr) {
        errorWithThrowable(tag, message, tr);
    }

    public static void verbose(String tag, String message) {
        if (!logEnabled) return;
        logInternal(LEVEL_VERBOSE, tag, message);
        logPlaceholder("V", tag, message);
    }

    /**
     * Only the first line of message is kept. xxoo becomes the line below it and coreMessage the
     * last line, all framed by borders at verbose level.
     */
    public static void verboseOkHttp(String message, String coreMessage, String xxoo) {
        if (!logEnabled) return;
        logTraceInternal(null, message, coreMessage, xxoo);
        logPlaceholder("V", "OKHTTP", coreMessage);
    }

    private static void logPlaceholder(String level, String tag, String message) {
    }

    /**
     * Renders tr's stack trace into a string; closing the PrintWriter flushes it into the
     * StringWriter before toString reads it.
     */
    private static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();  
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    // 输出到logcat, 附带调用处的文件名、行号和方法名
    private static void logInternal(int priority, String tag, Object message) {
        // Checked again here because logLong and logTraceInternal call in directly without going
        // through a public method's check.
        if(!logEnabled){return;}
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String fileName = trace[4].getFileName();
        String methodName = trace[4].getMethodName();
        int lineNumber = trace[4].getLineNumber();
        tag = (tag == null) ? fileName : tag;
        // Capitalises only the first letter, so onCreate becomes OnCreate.
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

        StringBuilder builder = new StringBuilder();
        builder.append("[ (").append(fileName).append(":").append(lineNumber).append(")#").append(methodName).append(" ]");

        // A null message is replaced by fixed text rather than failing. Content is appended
        // straight after the closing bracket with no space, except at JSON level, where it is
        // printed separately below.
        String content = (message == null) ? "log with null object" : message.toString();
        if (content != null && priority != LEVEL_JSON) {
            builder.append(content);
        }
        String logMsg = builder.toString();

        switch (priority) {
            case LEVEL_VERBOSE:
                Log.v(tag, logMsg);

                break;
            case LEVEL_DEBUG:
                Log.d(tag, logMsg);
                break;
            case LEVEL_INFO:
                Log.i(tag, logMsg);
                break;
            case LEVEL_WARN:
                Log.w(tag, logMsg);
                break;
            case LEVEL_JSON:
                // Empty JSON text logs a fixed notice and returns without printing the caller
                // prefix.
                if (TextUtils.isEmpty(content)) {
                    Log.d(tag, "Empty or null json content");

                    return;
                }
                String prettyJson = null;
                try {
                    // Only text starting with "{" or "[" is parsed. Anything else leaves prettyJson
                    // null and is logged at debug level.
                    if (content.startsWith("{")) {
                        JSONObject jsonObject = new JSONObject(content);
                        prettyJson = jsonObject.toString(4);  // 最重要的方法，就一行，返回格式化的json字符串，其中的数字4是缩进字符数
                    } else if (content.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(content);
                        prettyJson = jsonArray.toString(4);
                    }
                } catch (JSONException e) {
                    // On a parse failure, error level gets the cause's message followed by the raw
                    // text, and no other output is produced.
                    error(tag, "" + e.getCause().getMessage() + "\n" + content);
                    return;
                }
                if (prettyJson != null) {
                    StringBuilder jsonBuilder = new StringBuilder();
                    appendBorder(jsonBuilder, "top");
                    // Each pretty-printed line is prefixed with "|| " between the top and bottom
                    // borders. The block then goes through logLong, so output over 3072 characters
                    // is split across several verbose entries.
                    String[] lines = prettyJson.split(LINE_SEPARATOR);
                    for (String line : lines) {
                        jsonBuilder.append("|| ").append(line).append(LINE_SEPARATOR);
                    }
                    appendBorder(jsonBuilder, "bottom");
                    prettyJson = jsonBuilder.toString();
                    logLong(tag, prettyJson);
                } else {
                    // 不是json格式, 按debug级别输出
                    logInternal(LEVEL_DEBUG, tag, content);
                }
                break;
            case LEVEL_ERROR:
                Log.e(tag, logMsg);
                break;
            case LEVEL_WTF:
                // WTF-level messages go to Log.d, the same call used for debug.
                Log.d(tag, logMsg);
                break;
        }

    }

    // 带异常输出到logcat, 附带调用处的文件名、行号和方法名
    private static void logInternalWithThrowable(int priority, String tag, Object message, Throwable extra) {
        if(!logEnabled){return;}

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Starts at the same frame as logInternal but keeps stepping while the frame still belongs
        // to LogUtils, so wrapper chains of any depth are skipped. Example: error(tag, msg, tr)
        // calls errorWithThrowable, which calls this method, leaving error at index 4; the loop
        // moves on to index 5, the app's caller. The bound length - 1 stops the walk at the last
        // frame.
        int callerIndex = 4;
        while (callerIndex < trace.length - 1 && LogUtils.class.getName().equals(trace[callerIndex].getClassName())) {
            callerIndex++;
        }
        String fileName = trace[callerIndex].getFileName();
        String methodName = trace[callerIndex].getMethodName();
        int lineNumber = trace[callerIndex].getLineNumber();
        tag = (tag == null) ? fileName : tag;
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

        StringBuilder builder = new StringBuilder();
        builder.append("[ (").append(fileName).append(":").append(lineNumber).append(")#").append(methodName).append(" ]");

        String content = (message == null) ? "log with null object" : message.toString();
        if (content != null && priority != LEVEL_JSON) {
            builder.append(content);
        }
        String logMsg = builder.toString();

        switch (priority) {
            case LEVEL_VERBOSE:
                Log.v(tag, logMsg, extra);
                break;
            case LEVEL_DEBUG:
                Log.d(tag, logMsg, extra);
                break;
            case LEVEL_INFO:
                Log.i(tag, logMsg, extra);
                break;
            case LEVEL_WARN:
                Log.w(tag, logMsg, extra);
                break;
            case LEVEL_JSON:
                if (TextUtils.isEmpty(content)) {
                    Log.d(tag, "Empty or null json content");

                    return;
                }
                String prettyJson = null;
                try {
                    if (content.startsWith("{")) {
                        JSONObject jsonObject = new JSONObject(content);
                        prettyJson = jsonObject.toString(4);  // 最重要的方法，就一行，返回格式化的json字符串，其中的数字4是缩进字符数
                    } else if (content.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(content);
                        prettyJson = jsonArray.toString(4);
                    }
                } catch (JSONException e) {
                    error(tag, "" + e.getCause().getMessage() + "\n" + content);
                    return;
                }
                if (prettyJson != null) {
                    StringBuilder jsonBuilder = new StringBuilder();
                    appendBorder(jsonBuilder, "top");
                    // Unlike logInternal's JSON branch, the caller prefix becomes the first
                    // bordered line, and the block is sent in one Log.d call with the throwable
                    // instead of being split by logLong.
                    String[] lines = (logMsg + LINE_SEPARATOR + prettyJson).split(LINE_SEPARATOR);
                    for (String line : lines) {
                        jsonBuilder.append("|| ").append(line).append(LINE_SEPARATOR);
                    }
                    Log.d(tag, jsonBuilder.toString(), extra);
                    appendBorder(jsonBuilder, "bottom");
                    return;
                } else {
                    // 不是json格式, 按debug级别输出
                    logInternalWithThrowable(LEVEL_DEBUG, tag, content, extra);
                }
                break;
            case LEVEL_ERROR:
                Log.e(tag, logMsg, extra);
                break;
            case LEVEL_WTF:
                Log.d(tag, logMsg, extra);
                break;
        }

    }

    /**
     * <p>获取当前方法执行的堆栈信息</p>
     * <p>没有错误信息,而是跟踪记录程序中当前执行的函数</p>
     * <p>注意：Exception只有在new()方法时才会对堆栈信息进行扫描。所以在插入多处跟踪的时可以只new()一次，再通过getStackTrace()获取多处堆栈信息进行输出。</p>
     * @param tag 日志标签
     * @return 日志未开启时返回-1, 否则返回0
     */
    public static int printStackTrace(String tag) {
        // Returns -1 without printing when logging is off. A new Exception captures the stack at
        // this point, and index 0 is this method, so the loop starts at 1 and prints each caller
        // frame as its own debug entry, innermost first.
        if(!logEnabled){return -1;}

        StackTraceElement[] trace = new Exception().getStackTrace();
        if (trace != null) {
            Log.d(tag, "printStackTrace:");
            for (int i=1; i<trace.length; i++){//不打印本函数栈
                Log.d(tag, trace[i].toString());
            }
        }
        return 0;
    }

    /**
     * Only top, center and bottom are recognised, and any other type appends nothing. The top
     * border starts with a line separator so the box begins on a fresh line, and every variant
     * ends with one.
     */
    private static void appendBorder(StringBuilder builder, String type) {
        switch (type) {
            case "top":
                builder.append(LINE_SEPARATOR).append("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550").append(LINE_SEPARATOR);
                break;
            case "center":
                builder.append("---------------------------").append(LINE_SEPARATOR);
                break;
            case "bottom":
                builder.append("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550").append(LINE_SEPARATOR);
                break;
        }
    }

    /**
     * Returns silently on a null or empty tag or message. Text is cut into 3072-character pieces,
     * each logged at verbose level: for 7000 characters the loop logs 3072, leaves 3928, logs
     * 3072, leaves 856 and exits, and the final call logs the 856.
     */
    public static void logLong(String tag, String message) {
        if (tag == null || tag.length() == 0 || message == null || message.length() == 0) {
            return;
        }

        long strLength = message.length();
        int maxLogLength = 3 * 1024;

        if (strLength <= maxLogLength) {
            logInternal(LEVEL_VERBOSE_ALIAS, tag, message);
            return;
        }
        while (message.length() > maxLogLength) {
            String logContent = message.substring(0, maxLogLength);
            message = message.substring(maxLogLength);
            logInternal(LEVEL_VERBOSE_ALIAS, tag, logContent);
        }
        // 最后剩于的内容一定要记录
        logInternal(LEVEL_VERBOSE_ALIAS, tag, message);
    }

    /**
     * Reads trace[4] only to get a file name for a null tag; when called from verboseOkHttp, this
     * is the file of verboseOkHttp's caller.
     */
    private static void logTraceInternal(String tag, String message, String footer, String extra) {
        if(!logEnabled){return;}

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String fileName = trace[4].getFileName();

        tag = (tag == null) ? fileName : tag;

        // 详细格式未开启, 只输出首行
        final boolean detailed = false;
        String urlLine = "";

        if (detailed) {
            StringBuilder builder = new StringBuilder();
            appendBorder(builder, "top");
            String[] lines = message.split(LINE_SEPARATOR);
            for (String line : lines) {
                builder.append("|| ").append(line).append(LINE_SEPARATOR);
            }
            builder.append("|| ").append(extra).append(LINE_SEPARATOR);
            appendBorder(builder, "center");
            lines = urlLine.split(LINE_SEPARATOR);
            for (String line : lines) {
                builder.append("|| ").append(line).append(LINE_SEPARATOR);
            }
            builder.append("|| ").append(footer).append(LINE_SEPARATOR);
            appendBorder(builder, "bottom");
            logInternal(LEVEL_VERBOSE_ALIAS, tag, builder.toString());
        } else {
            StringBuilder builder = new StringBuilder();
            appendBorder(builder, "top");
            String[] lines = message.split(LINE_SEPARATOR);
            // split returns at least one element, so lines[0] exists even for an empty message;
            // all later lines are dropped.
            builder.append("|| ").append(lines[0]).append(LINE_SEPARATOR);
            builder.append("|| ").append(extra).append(LINE_SEPARATOR);
            builder.append("|| ").append(footer).append(LINE_SEPARATOR);
            appendBorder(builder, "bottom");
            // The prefix that logInternal adds here names verboseOkHttp, because logTraceInternal
            // puts a second LogUtils frame on the stack.
            logInternal(LEVEL_VERBOSE_ALIAS, tag, builder.toString());
        }
    }

}
