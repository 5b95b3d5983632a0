// Stand-in for the members the app's own build of iQIYI xCrash adds on top of the released
// xcrash-android-lib 3.0.0 (custom key data and extra log sections); that vendor fork is served by
// no registry. Sections are written with the released TombstoneManager.appendSection.
package xcrash;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XCrashFork {
    private static final Map<String, String> keyData = new ConcurrentHashMap<>();

    public static void setKeyData(String key, String value) {
        if (key != null) keyData.put(key, value == null ? "" : value);
    }

    public static void setCustomKey(String key, String value) {
        setKeyData(key, value);
    }

    public static void appendSections(String logPath, Map<String, String> sections) {
        for (Map.Entry<String, String> e : sections.entrySet()) {
            TombstoneManager.appendSection(logPath, e.getKey(), e.getValue());
        }
    }
}
