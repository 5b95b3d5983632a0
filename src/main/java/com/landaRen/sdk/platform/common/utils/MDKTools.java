/*
 * Static helpers for the SDK: localized string lookup, two flags read from the product config, a
 * check for a current activity, tolerant integer parsing, toast-or-log messaging and event
 * reporting enriched with account data. Every method first reads the shared static
 * RuntimeDirector; when it is non-null and reports that method's index as redirected, the call
 * goes to invocationDispatch and the method's own body is skipped. toastOrLog relies on
 * isActivityEmpty to choose between a log line and a toast. kibanaReport passes its map through
 * getKibanaData before recording it.
 */
package com.landaRen.sdk.platform.common.utils;

import android.text.TextUtils;

import com.landaRen.sdk.platform.MiHoYoSDKProxy;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.module.passport.MDKAccountManager;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class MDKTools {
    /**
     * Shared dispatch hook for all methods below; while it is null every method runs its own body.
     * Each method uses its own index, 0 to 7, so two methods never share a redirect.
     */
    public static RuntimeDirector m__m;
    public static String getString(String key) {
        // Copied into a local so the null check, isRedirect and invocationDispatch all use the
        // same reference even if the static field changes meanwhile.
        RuntimeDirector m__m = MDKTools.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, null, new Object[]{key});
        }
        // Looks the key up in the multi-language manager.
        return MultiLangManager.INSTANCE.getString(key);
    }

    public static boolean hasEmailRegister() {
        RuntimeDirector m__m = MDKTools.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return ((Boolean) m__m.invocationDispatch(6, null, EmptyArgs.EMPTY)).booleanValue();
        }
        ConfigCenter center = ConfigCenter.INSTANCE;
        // Registration by email is shown by default: an absent key gives true. Only the exact,
        // case-sensitive string "true" hides it, so "true" gives false while "false" or "TRUE"
        // gives true.
        if (center.prodConfig().getConfig().containsKey("email_register_hide")) {
            return !"true".equals(center.prodConfig().getConfig().get("email_register_hide").toString());
        }
        return true;
    }

    public static boolean hasModifyRealNameOtherVerify() {
        RuntimeDirector m__m = MDKTools.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return ((Boolean) m__m.invocationDispatch(7, null, EmptyArgs.EMPTY)).booleanValue();
        }
        ConfigCenter center = ConfigCenter.INSTANCE;
        boolean z = false;
        // Unlike hasEmailRegister, this defaults to false: an absent key or any value other than
        // the exact string "true" gives false.
        if (center.prodConfig().getConfig().containsKey("modify_real_name_other_verify")) {
            if ("true".equals(center.prodConfig().getConfig().get("modify_real_name_other_verify").toString())) {
                z = true;
            }
            return z;
        }
        return false;
    }

    public static boolean isActivityEmpty() {
        RuntimeDirector m__m = MDKTools.m__m;
        boolean hasActivity = true;
        if (m__m != null && m__m.isRedirect(3)) {
            return ((Boolean) m__m.invocationDispatch(3, null, EmptyArgs.EMPTY)).booleanValue();
        }
        // Reports true only when MDKConfig currently holds no activity.
        if (MDKConfig.getInstance().getActivity() == null) {
            hasActivity = false;
        }
        return !hasActivity;
    }

    public static int string2IntSafely(String text, int defaultValue) {
        RuntimeDirector m__m = MDKTools.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return ((Number) m__m.invocationDispatch(4, null, new Object[]{text, Integer.valueOf(defaultValue)})).intValue();
        }
        // Falls back to defaultValue for null, empty, non-integer or out-of-range text and logs a
        // warning. For example, ("42", 0) gives 42 and ("2147483648", -1) gives -1.
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            ComboLog.w(e);
            return defaultValue;
        }
    }

    public static void toastOrLog(String message) {
        RuntimeDirector m__m = MDKTools.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, null, new Object[]{message});
        } else if (isActivityEmpty()) {
            ComboLog.d(message);
        } else {
            ReplaceableUIManager.INSTANCE.showToast(message);
        }
    }

    public static Map<String, Object> getKibanaData(Map<String, Object> map) {
        RuntimeDirector m__m = MDKTools.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Map) m__m.invocationDispatch(1, null, new Object[]{map});
        }
        // Writes into the caller's map and returns that same map, overwriting any existing aid,
        // game_biz, mdk_version or module entries. Account fields are added only when an account
        // is logged in; aid and game_biz are also skipped when empty. For example, with no account
        // the map gains only module=mdk.
        Account account = MDKAccountManager.getCurrentAccount();
        if (account != null) {
            if (!TextUtils.isEmpty(account.getUid())) {
                map.put("aid", account.getUid());
            }
            if (!TextUtils.isEmpty(MDKConfig.getInstance().getGameConfig().getGameKey())) {
                map.put("game_biz", MDKConfig.getInstance().getGameConfig().getGameKey());
            }
            map.put("mdk_version", MiHoYoSDKProxy.getInstance().getVersion());
        }
        // Set in every case, with or without an account.
        map.put("module", "mdk");
        return map;
    }

    public static void kibanaReport(Map<String, Object> map) {
        RuntimeDirector m__m = MDKTools.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, null, new Object[]{map});
        } else {
            // The enriched map is what gets recorded, not a copy of the caller's map.
            H5LogProxy.INSTANCE.recordEvent(getKibanaData(map));
        }
    }
}
