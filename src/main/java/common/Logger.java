package common;

import app.log.SoraLog;

/**
 * Static log calls for Java callers; the lines go to SoraLog.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(Object contents) {
        SoraLog.INSTANCE.debug(contents);
    }

    public static void warn(Object contents) {
        SoraLog.INSTANCE.warn(contents);
    }

    public static void error(Object contents) {
        SoraLog.INSTANCE.error(contents);
    }
}
