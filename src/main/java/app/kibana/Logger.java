package app.kibana;

import android.util.Log;

/**
 * Wrapper around Android's Log apis that tags messages with the class and method they are logged from.
 * Verbose and debug levels only build the tag and write nothing.
 */
public class Logger {
  /**
   * The prefix that will be added to the auto generated tag.
   */
  public static String tagPrefix;

  /**
   * Verbose logging level, lowest level.
   */
  public static boolean verboseEnabled = true;

  /**
   * Logging level for debug messages.
   */
  public static boolean debugEnabled = true;

  /**
   * Logging level for info messages.
   */
  public static boolean infoEnabled = true;

  /**
   * Logging level for warn messages.
   */
  public static boolean warnEnabled = true;

  /**
   * Logging level for error messages.
   */
  public static boolean errorEnabled = true;

  /**
   * Logging level for critical messages (wtf).
   */
  public static boolean wtfEnabled = true;

  public static void debug(String msg) {
    if (debugEnabled) {
      callerTag();
    }
  }

  public static void debug(String msg, Throwable exception) {
    if (debugEnabled) {
      callerTag();
    }
  }

  public static void error(String msg) {
    if (errorEnabled) {
      Log.e(callerTag(), msg);
    }
  }

  public static void error(String msg, Throwable exception) {
    if (errorEnabled) {
      Log.e(callerTag(), msg, exception);
    }
  }

  public static String callerTag() {
    StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
    String clazz = stackTraceElement.getClassName();
    String method = stackTraceElement.getMethodName();
    String tag = String.format("%s.%s(L:%d)", clazz.substring(clazz.lastIndexOf(".") + 1), method, stackTraceElement.getLineNumber());

    return tagPrefix != null ? tagPrefix + " " + tag : tag;
  }

  public static void info(String message) {
    if (infoEnabled) {
      Log.i(callerTag(), message);
    }
  }

  public static void info(String message, Throwable exception) {
    if (infoEnabled) {
      Log.i(callerTag(), message, exception);
    }
  }

  public static void setTagPrefix(String prefix) {
    tagPrefix = prefix;
  }

  public static void verbose(String msg) {
    if (verboseEnabled) {
      callerTag();
    }
  }

  public static void verbose(String msg, Throwable exception) {
    if (verboseEnabled) {
      callerTag();
    }
  }

  public static void warn(String msg) {
    if (warnEnabled) {
      Log.w(callerTag(), msg);
    }
  }

  public static void warn(String msg, Throwable exception) {
    if (warnEnabled) {
      Log.w(callerTag(), msg, exception);
    }
  }

  public static void warn(Throwable exception) {
    if (warnEnabled) {
      Log.w(callerTag(), exception);
    }
  }

  public static void wtf(String msg) {
    if (wtfEnabled) {
      Log.wtf(callerTag(), msg);
    }
  }

  public static void wtf(String msg, Throwable exception) {
    if (wtfEnabled) {
      Log.wtf(callerTag(), msg, exception);
    }
  }
}
