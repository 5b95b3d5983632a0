/*
 * Static helpers for the platform login module: naming client type codes, masking or shortening
 * user names, looking up localized strings, adding user and channel details to log events and
 * recording them, and building a request header map. Each method first checks the shared static
 * redirect field, and if it is set and reports that method's index (0 to 5) as redirected, it
 * passes the arguments there and skips the local body. kibanaReport relies on getKibanaData to
 * fill the map before recording it.
 */
package com.torvinor.module.platform.utils;

import android.text.TextUtils;

import com.torvinor.module.platform.data.SDKData;
import com.torvinor.module.platform.data.UserData;
import com.torvinor.support.base.H;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class PlatformTools {
    public final static String PLATFORM_HEADER_KEY = "platform";

    public final static String PLATFORM_HEADER_VALUE = "true";

    // 热修复补丁的方法重定向入口
    public static RuntimeDirector m__m;

    /**
     * 设备type
     *
     * @param clientType 客户类型
     * @return {@link String}
     */
    public static String clientTypeStr(int clientType) {
        // Copying the static field into a local makes the null check and the dispatch use the same
        // reference even if the field is reassigned in between.
        RuntimeDirector m__m = PlatformTools.m__m;
        if (m__m != null && m__m.isRedirect(5))
            return (String) m__m.invocationDispatch(5, null, new Object[]{clientType});
        if (clientType == 2) return "Android";
        if (clientType == 8) return "CloudAndroid";
        if (clientType == 14) return "WebAndroid";
        if (clientType == 20) return "CloudWebAndroid";
        // Any code other than 2, 8, 14 or 20 falls through here, so 3 gives "Unknown".
        return "Unknown";
    }

    //正则表达式
    public static final String pattern = "[0-9|a-f|A-F][0-9|a-f|A-F][0-9|a-f|A-F][0-9|a-f|A-F]";
    public static final String singlePattern = "[0-9|a-f|A-F]";

    public static String getAsteriskName(String userName, boolean limitLength) {
        RuntimeDirector m__m = PlatformTools.m__m;
        if (m__m != null && m__m.isRedirect(4))
            return (String) m__m.invocationDispatch(4, null, new Object[]{userName, limitLength});
        if (TextUtils.isEmpty(userName)) return "";
        // 去长模式
        if (limitLength) {
            // Names of six characters or fewer are returned unchanged, while "abcdefgh" becomes
            // "abcdef...".
            if (userName.length() <= 6) return userName;
            return userName.substring(0, 6) + "...";
        }
        // 保留首尾字符，中间用星号遮盖
        if (userName.length() <= 2) return userName;

        String start = userName.substring(0, 1);
        String end = userName.substring(userName.length() - 1);

        String mid = userName.substring(1, userName.length() - 1);

        StringBuilder stringBuilder = new StringBuilder();
        // One star per middle character up to four, then capped at four: "abc" gives "a*c", and
        // "abcdefgh" gives "a****h".
        if (mid.length() <= 4) {
            for (int i = 0; i < mid.length(); i++)
                stringBuilder.append("*");
        } else stringBuilder.append("****");

        return start + stringBuilder.toString() + end;
    }

    //获取字符串
    public static String getString(String key) {
        RuntimeDirector m__m = PlatformTools.m__m;
        if (m__m != null && m__m.isRedirect(1))
            return (String) m__m.invocationDispatch(1, null, new Object[]{key});
        // A null or empty key returns an empty string without querying the language manager.
        if (TextUtils.isEmpty(key)) return "";
        return MultiLangManager.INSTANCE.getString(key);
    }

    /**
     * Writes into the caller's map and returns that same instance, so the caller sees the added
     * keys too.
     */
    public static Map<String, Object> getKibanaData(Map<String, Object> map) {
        RuntimeDirector m__m = PlatformTools.m__m;
        if (m__m != null && m__m.isRedirect(2))
            return (Map) m__m.invocationDispatch(2, null, new Object[]{map});
        UserData userData = SDKData.Companion.getInstance().getUserData();
        //模块名称
        map.put("module", "combo_login");
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.getOpenId())) {
                map.put("open_id", userData.getOpenId());
            }
            // Heart beat and channel fields are added whenever user data exists, even if open_id
            // was skipped.
            map.put("heart_beat", userData.getHeartBeat());
            map.put("channel_id", SDKInfo.INSTANCE.getChannelId());
            map.put("channel_version", SDKInfo.INSTANCE.getChannelVersion());
            map.put("game_biz", SDKInfo.INSTANCE.gameBiz());
        }
        return map;
    }

    public static void kibanaReport(Map<String, Object> map) {
        RuntimeDirector m__m = PlatformTools.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, null, new Object[]{map});
            return;
        }
        // Calls getKibanaData through its own redirect check, so a patched version of that method
        // also changes what gets recorded here.
        H5LogProxy.INSTANCE.recordEvent(getKibanaData(map));
    }

    //获取header
    public static Map<String, String> getPlatformHeader() {
        RuntimeDirector m__m = PlatformTools.m__m;
        if (m__m != null && m__m.isRedirect(0))
            return (Map) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        Map<String, String> header = new HashMap<>();
        header.put(PLATFORM_HEADER_KEY, PLATFORM_HEADER_VALUE);
        // The base map holds only the platform=true entry, and the result is whatever
        // H.INSTANCE.getHeader returns for it.
        return H.INSTANCE.getHeader(header);
    }
}
