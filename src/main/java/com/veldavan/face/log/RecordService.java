package com.veldavan.face.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Records the face flow's events under one session id: each goes to logcat and is kept until
 * flush, which appends them to a file when file logging is on.
 */
public class RecordService {
    private static final String TAG = "RecordService";

    public static boolean NEED_FILE_LOG = false;

    private static final RecordService INSTANCE = new RecordService();

    private final List<String> pending = new ArrayList<>();
    private Context context;
    private String appName;
    private String guardToken;
    private String sessionId = UUID.randomUUID().toString();
    private File logFile;

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public synchronized void initSDK(Context context, String appName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appName = appName;
    }

    /** Starts a new session for one verify. */
    public synchronized void init(Context context, String guardToken) {
        initSDK(context, context.getPackageName());
        this.guardToken = guardToken;
        this.sessionId = UUID.randomUUID().toString();
    }

    public synchronized void initLogEnv() {
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "face_record");
        if (dir.isDirectory() || dir.mkdirs()) {
            logFile = new File(dir, "record.log");
        }
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized void recordEvent(int level, String eventName, String... params) {
        StringBuilder line = new StringBuilder();
        line.append(System.currentTimeMillis()).append('|').append(sessionId).append('|')
                .append(level).append('|').append(eventName);
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                line.append('|').append(params[i]).append('=').append(params[i + 1]);
            }
            if (params.length % 2 == 1) {
                line.append('|').append(params[params.length - 1]);
            }
        }
        if (level >= RecordLevel.LOG_ERROR) {
            Log.e(TAG, line.toString());
        } else {
            Log.i(TAG, line.toString());
        }
        pending.add(line.toString());
    }

    public void recordException(Throwable tr) {
        recordEvent(RecordLevel.LOG_ERROR, "exception", "stack", getStackTraceString(tr));
    }

    /** Writes the kept events to the log file when file logging is on, then drops them. */
    public synchronized void flush() {
        if (NEED_FILE_LOG && logFile != null && !pending.isEmpty()) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                for (String line : pending) {
                    writer.write(line);
                    writer.write('\n');
                }
            } catch (Exception e) {
                Log.e(TAG, "flush failed", e);
            }
        }
        pending.clear();
    }

    /** There is no log server in this app: the events are only flushed. */
    public void reportLogs() {
        flush();
    }

    /** Ends the session: flushes its events and forgets its token. */
    public synchronized void zimEnd() {
        flush();
        guardToken = null;
    }
}
