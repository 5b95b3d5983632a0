/*
 * Builds a tag for each line from the caller's class, method and line number taken from the stack,
 * optionally prefixed by a settable tag. init can switch the level flags on from a value read
 * through a content provider, and the same value can set isLogUp. Verbose and debug lines reach
 * logcat only while isLogUp is true, and then at INFO level; otherwise they go only to the
 * interceptor. Until init runs, the tag stays "TorviNor" and the flags keep their defaults.
 */
package com.torvinor.framework.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.landaRen.support.utils.LogInterceptor;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.StringUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * A static logger that writes to logcat. When an interceptor is set, it also passes each entry to
 * the interceptor. Each level is gated by its allow flag. Redirects through m__m work the same way
 * as in TorviNor.
 */
public class ComboLog {

    /**
     * When true, v and d output is raised to INFO both in logcat and for the interceptor; a
     * control value containing "all" or "up" sets it, and nothing in this class clears it.
     */
    public static boolean isLogUp;

    /**
     * Prefix for every generated tag; init replaces it, and when it is null generateTag returns
     * the caller part alone.
     */
    public static String tag = "TorviNor";
    /**
     * Verbose and debug start off and the other levels start on; setDebugLog only sets flags to
     * true, so init never turns a level off.
     */
    public static boolean allowV;
    public static boolean allowD;
    public static boolean allowI = true;
    public static boolean allowW = true;
    public static boolean allowE = true;
    public static boolean allowWtf = true;

    /**
     * Column read from the first row that the provider at PROVIDER_URI returns.
     */
    public static final String PROVIDER_COL = "combo_log";
    public static final String PROVIDER_URI = "content://com.torvinor.framework.control/info/1";
    /**
     * Receives every entry that passes its level flag; while null, entries go only to logcat, and
     * v and d lines without isLogUp go nowhere.
     */
    public static LogInterceptor interceptor;
    /**
     * Redirect hook with its own per-method indexes, separate from the ones in TorviNor.
     */
    public static RuntimeDirector m__m;

    private ComboLog() {
    }

    public static void logIntercept(LogInterceptor logInterceptor) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, null, new Object[]{logInterceptor});
            return;
        }
        // Replaces any earlier interceptor; passing null stops delivery.
        interceptor = logInterceptor;
    }

    public static boolean init(Context context, String str) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (Boolean) director.invocationDispatch(1, null, new Object[]{context, str});
        }

        // The tag is set first so that the "init log" line below already carries it.
        tag = str;

        i("init log");

        // context must be non-null. A failed query is logged as a warning and leaves the cursor
        // null, which ends in a return of false.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = null;
        try {
            query = contentResolver.query(Uri.parse(PROVIDER_URI), null, null, null, null);
        } catch (Exception e) {
            w("init client log Exception: " + e.toString());
        }
        if (query != null && query.getCount() > 0) {
            String value = "";
            // Only the first row is read; if it lacks the column or the value is empty, init
            // returns false and the flags keep their defaults.
            if (query.moveToNext()) {
                int index = query.getColumnIndex(PROVIDER_COL);
                if (index >= 0) {
                    value = query.getString(index);
                }
            }
            // The cursor is closed here before returning, and also on the zero-row path below, so
            // both exits release it.
            query.close();
            // Logged before the value is applied, so with the default flags this debug line is
            // dropped.
            d("client logcontrol info: " + value);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            return setDebugLog(value);

        }
        if (query != null) {
            query.close();
        }
        return false;
    }

    private static boolean setDebugLog(String logControl) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Boolean) director.invocationDispatch(2, null, new Object[]{logControl});
        }
        // The checks are plain substring tests on the raw value: "all" turns on v, d, i, w, e and
        // isLogUp, while "dw" turns on only allowD and allowW.
        if (logControl.contains("all")) {
            allowV = true;
            ComboLog.allowV = true;

            allowD = true;
            ComboLog.allowD = true;

            allowI = true;
            ComboLog.allowI = true;

            allowW = true;
            ComboLog.allowW = true;

            allowE = true;
            ComboLog.allowE = true;

            isLogUp = true;
        } else {
            if (logControl.contains("v")) {
                allowV = true;
                ComboLog.allowV = true;
            }
            if (logControl.contains("d")) {
                allowD = true;
                ComboLog.allowD = true;
            }
            if (logControl.contains("i")) {
                allowI = true;
                ComboLog.allowI = true;
            }
            if (logControl.contains("w")) {
                allowW = true;
                ComboLog.allowW = true;
            }
            if (logControl.contains("e")) {
                allowE = true;
                ComboLog.allowE = true;
            }
        }
        // "up" is checked after either branch, so "iup" sets allowI and isLogUp.
        if (logControl.contains("up")) {
            isLogUp = true;
        }

        // The result reflects allowV alone, so "dw" returns false even though debug and warning
        // were enabled, and init passes that value on.
        return allowV;
    }

    private static String generateTag() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (String) director.invocationDispatch(3, null, EmptyArgs.EMPTY);
        }
        // Index 4 skips the frames used to take the trace, generateTag and the public log method,
        // so it names the code that called the log method; calling generateTag from one frame
        // deeper would name the wrong caller.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String tag = caller.getClassName();
        String callerClazzName = tag.substring(tag.lastIndexOf(".") + 1);
        tag = StringUtils.safeFormat("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        if (ComboLog.tag == null) {
            return tag;
        } else {
            return ComboLog.tag + " " + tag;
        }
    }

    public static void i(String str) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, null, new Object[]{str});
            return;
        }
        // The tag is built only when the level is on, so the stack is not walked for suppressed
        // lines.
        if (allowI) {
            String generatedTag = generateTag();
            Log.i(generatedTag, str);
            saveLog(Log.INFO, generatedTag, str, null);
        }
    }

    public static void w(String str) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, null, new Object[]{str});
            return;
        }
        if (allowW) {
            String generatedTag = generateTag();
            Log.w(generatedTag, str);
            saveLog(Log.WARN, generatedTag, str, null);
        }
    }

    public static void e(String str) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, null, new Object[]{str});
            return;
        }
        if (allowE) {
            String generatedTag = generateTag();
            Log.e(generatedTag, str);
            saveLog(Log.ERROR, generatedTag, str, null);
        }
    }

    public static void w(Throwable throwable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, null, new Object[]{throwable});
            return;
        }
        if (allowW) {
            String generatedTag = generateTag();
            Log.w(generatedTag, throwable);
            // An empty message is passed, so the interceptor gets a newline followed by the stack
            // trace.
            saveLog(Log.WARN, generatedTag, "", throwable);
        }
    }

    public static void i(String str, Throwable throwable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, null, new Object[]{str, throwable});
            return;
        }
        if (allowI) {
            String generatedTag = generateTag();
            Log.i(generatedTag, str, throwable);
            saveLog(Log.INFO, generatedTag, str, throwable);
        }
    }

    public static void w(String str, Throwable throwable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, null, new Object[]{str, throwable});
            return;
        }
        if (allowW) {
            String generatedTag = generateTag();
            Log.w(generatedTag, str, throwable);
            saveLog(Log.WARN, generatedTag, str, throwable);
        }
    }

    public static void e(String str, Throwable throwable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, null, new Object[]{str, throwable});
            return;
        }
        if (allowE) {
            String generatedTag = generateTag();
            Log.e(generatedTag, str, throwable);
            saveLog(Log.ERROR, generatedTag, str, throwable);
        }
    }

    private static void saveLog(int priority, String tag, String msg, Throwable throwable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, null, new Object[]{priority, tag, msg, throwable});
            return;
        }
        // Without an interceptor the entry stops here, after logcat has already been written.
        if (null == interceptor) {
            return;
        }
        // Log.getStackTraceString returns an empty string for null, so a plain message arrives as
        // its text plus a trailing newline.
        interceptor.logDeliver(System.currentTimeMillis(), priority, tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void v(String msg) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, null, new Object[]{msg});
            return;
        }
        if (allowV) {
            String generatedTag = generateTag();
            // With isLogUp the line is raised to INFO in logcat; without it nothing reaches logcat
            // and only the interceptor sees the VERBOSE entry.
            if (isLogUp) {
                Log.i(generatedTag, msg);
                saveLog(Log.INFO, generatedTag, msg, null);
            } else {
                saveLog(Log.VERBOSE, generatedTag, msg, null);
            }
        }
    }

    public static void v(String msg, Throwable throwable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, null, new Object[]{msg, throwable});
            return;
        }
        if (allowV) {
            String generatedTag = generateTag();
            if (isLogUp) {
                Log.i(generatedTag, msg, throwable);
                saveLog(Log.INFO, generatedTag, msg, throwable);
            } else {
                saveLog(Log.VERBOSE, generatedTag, msg, throwable);
            }

        }
    }

    public static void d(String msg) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, null, new Object[]{msg});
            return;
        }
        if (allowD) {
            String generatedTag = generateTag();
            if (isLogUp) {
                Log.i(generatedTag, msg);
                saveLog(Log.INFO, generatedTag, msg, null);
            } else {
                saveLog(Log.DEBUG, generatedTag, msg, null);
            }
        }
    }

    /**
     * Debug line under the caller's own tag instead of the generated one.
     */
    public static void d(String tag, String msg) {
        // This overload has no redirect check; when isLogUp is false, the line reaches only the
        // interceptor.
        if (allowD) {
            if (isLogUp) {
                Log.i(tag, msg);
                saveLog(Log.INFO, tag, msg, null);
            } else {
                saveLog(Log.DEBUG, tag, msg, null);
            }
        }
    }

    public static void d(String msg, Throwable throwable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, null, new Object[]{msg, throwable});
            return;
        }
        if (allowD) {
            String generatedTag = generateTag();
            if (isLogUp) {
                Log.i(generatedTag, msg, throwable);
                saveLog(Log.INFO, generatedTag, msg, throwable);
            } else {
                saveLog(Log.DEBUG, generatedTag, msg, throwable);
            }
        }
    }

    public static void wtf(String str) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, null, new Object[]{str});
            return;
        }
        // Gated by allowWtf, which setDebugLog never changes, so it stays on unless set directly.
        if (allowWtf) {
            String generatedTag = generateTag();
            Log.wtf(generatedTag, str);
            // The interceptor receives wtf lines at WARN priority, not at a level of their own.
            saveLog(Log.WARN, generatedTag, str, null);
        }
    }

    public static void wtf(String str, Throwable throwable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, null, new Object[]{str, throwable});
            return;
        }
        if (allowWtf) {
            String generatedTag = generateTag();
            Log.wtf(generatedTag, str, throwable);
            saveLog(Log.WARN, generatedTag, str, throwable);
        }
    }

}
