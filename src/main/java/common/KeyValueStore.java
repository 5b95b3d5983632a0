package common;

/**
 * String values by key, as the patch manager keeps its current patch.
 */
public interface KeyValueStore {
    String get(String key);

    void put(String key, String value);
}
