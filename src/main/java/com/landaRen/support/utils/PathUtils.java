package com.landaRen.support.utils;

import android.content.Context;

/**
 * The app's private files directory, ending with a separator.
 */
public class PathUtils {

    public static String getDataFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
