package com.landaRen.support.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Resource helpers for share images.
 */
public class Utility {

    /** Writes the Base64 content (a bare string or a data URI) to the file; false on failure. */
    public static boolean convertBase64ToFile(String base64, String path) {
        if (base64 == null || path == null) {
            return false;
        }
        int comma = base64.indexOf(',');
        try {
            byte[] bytes = Base64.decode(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNetworkResource(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
