package com.landaRen.support.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;

/**
 * String helpers of the SDK views: formatting that never throws, empty checks and colour strings.
 */
public class StringUtils {

    private StringUtils() {}

    /**
     * String.format that gives the format back unchanged when it is null or does not fit the args.
     */
    public static String safeFormat(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(Locale.getDefault(), format, args);
        } catch (Exception e) {
            return format;
        }
    }

    /**
     * True when any of the strings is null or empty.
     */
    public static boolean isEmpty(String... strs) {
        if (strs == null) {
            return true;
        }
        for (String str : strs) {
            if (TextUtils.isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A colour string such as "#FF8800" or "#80FF8800" as a number; six digits get an opaque alpha.
     */
    public static long str2Hex(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        String hex = str.startsWith("#") ? str.substring(1) : str;
        long value = Long.parseLong(hex, 16);
        return hex.length() <= 6 ? value | 0xFF000000L : value;
    }

    /**
     * The text of the view with line breaks put where it wraps at the view's width, so each line
     * breaks at the last character that fits.
     */
    public static String autoSplitText(TextView tv) {
        String rawText = tv.getText().toString();
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        if (width <= 0) {
            return rawText;
        }
        String[] lines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            if (tv.getPaint().measureText(line) <= width) {
                sb.append(line);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    lineWidth += tv.getPaint().measureText(String.valueOf(c));
                    if (lineWidth <= width) {
                        sb.append(c);
                    } else {
                        sb.append("\n");
                        lineWidth = tv.getPaint().measureText(String.valueOf(c));
                        sb.append(c);
                    }
                }
            }
            sb.append("\n");
        }
        if (!rawText.endsWith("\n")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
