// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package storage;

import java.util.HashMap;
import java.util.Map;

public class ConfigStorage {

    private static final Map<String, String> VALUES = new HashMap<>();

    public static synchronized String getString(String key, String defaultValue) {
        return VALUES.containsKey(key) ? VALUES.get(key) : defaultValue;
    }

    public static synchronized void putString(String key, String value) {
        VALUES.put(key, value);
    }
}
