/*
 * Persists string pairs in one properties file, loading it once in the constructor and rewriting
 * the whole file on each put. A missing or unreadable file starts empty; a failed write is only
 * logged, and the value stays set in memory. get returns an empty string for an absent key and put
 * stores null as an empty string, so callers cannot tell absent from empty.
 */
package patch.store;

import android.content.Context;

import common.KeyValueStore;
import common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The patch manager's values, kept in a properties file in the supervisor's cache dir.
 */
public class PatchStore implements KeyValueStore {
    private final File file;
    private final Properties values = new Properties();

    private PatchStore(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                Logger.warn("patch store unreadable: " + e);
            }
        }
    }

    public static PatchStore create(Context context, String cacheDir) {
        File dir = new File(cacheDir);
        dir.mkdirs();
        return new PatchStore(new File(dir, "patch_store.properties"));
    }

    @Override
    public synchronized String get(String key) {
        return values.getProperty(key, "");
    }

    @Override
    public synchronized void put(String key, String value) {
        values.setProperty(key, value == null ? "" : value);
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            Logger.warn("patch store not written: " + e);
        }
    }
}
