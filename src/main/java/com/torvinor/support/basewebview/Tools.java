package com.torvinor.support.basewebview;

import com.landaren.combo.language.MultiLangManager;

/**
 * The file chooser's texts, looked up by key in the SDK's language table.
 */
public class Tools {

    public static String getString(String key) {
        return MultiLangManager.INSTANCE.getString(key);
    }
}
