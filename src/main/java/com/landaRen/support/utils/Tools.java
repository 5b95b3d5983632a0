package com.landaRen.support.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small helpers of the SDK views: phone check, keyboard, asset reading, and input filtering.
 */
public class Tools {

    private Tools() {}

    /**
     * Exactly eleven ASCII digits, as the account SDK checks a mainland phone number.
     */
    public static boolean isPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        return Pattern.compile("^[0-9]{11}+$").matcher(phoneNumber).find();
    }

    /**
     * Hides the soft keyboard of the activity's focused view, if any.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String readByIs(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return out.toString("UTF-8");
    }

    /**
     * Removes every match of the regular expression from the string.
     */
    public static String stringFilter(String str, String reg) {
        return Pattern.compile(reg).matcher(str).replaceAll("");
    }

    /**
     * Shows the text of the view, or of every text view inside it, in the italic style of its
     * current typeface.
     */
    public static void changeButtonTextItalic(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeButtonTextItalic(group.getChildAt(i));
            }
        }
    }

    /**
     * Request sign: the keys sorted, "key=value" joined with "&", then HMAC-SHA256 keyed by the
     * app key, as lowercase hex. For example {b=2, a=1} signs "a=1&b=2".
     */
    public static String sign(Map<String, ?> params, String appKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(params.get(key));
        }
        return HMACUtils.sha256HMAC(content.toString(), appKey);
    }

    /**
     * The sign of the newer request bodies; computed as {@link #sign}.
     */
    public static String signNew(Map<String, ?> params, String appKey) {
        return sign(params, appKey);
    }
}
