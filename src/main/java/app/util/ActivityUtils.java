/*
 * Static Android device and environment queries: network type and mobile generation, IPv4 text
 * helpers, screen size, density and cutout insets, a phone-or-tablet guess, CPU and memory
 * figures, model and name, a numeric language code, and a small SharedPreferences string store.
 * Each static method first reads the static runtimeDirector. When it is set and isRedirect reports
 * true for that method's id and index, the arguments go to invocationDispatch and its cast result
 * is returned instead of running the body. getResolution and getDeviceType build on getLongSide
 * and getShortSide, and the CPU methods read from DeviceInfo2.instance. Total memory and device
 * model are cached in static fields after the first successful read.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.log.SoraLog;
import com.landaren.hotfix.runtime.patch.EmptyArgs;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.Locale;
import java.util.regex.Pattern;

public class ActivityUtils {

    /**
     * Read by every static method of the class; while it is null, each method always runs its own
     * body.
     */
    public static RuntimeDirector runtimeDirector;

    public final static String[] IP_SERVICES = {

            "http://ipinfo.io/ip",
            "http://icanhazip.com",
            "http://ifconfig.me",
            "http://curlmyip.com",
            "http://ip.appspot.com",
            "https://ipecho.net/plain",
            "http://www.trackip.net/ip",
    };


    /**
     * File name shared by putStoredString and getStoredString, so values written by one are
     * visible to the other.
     */
    public final static String PREFS_NAME = "device_info";

    public final static int PREFS_MODE = Context.MODE_PRIVATE;

    // Accepts only entries named "cpu" followed by digits
    public final static FileFilter CPU_DIR_FILTER = new FileFilter() {
        // Separate from the class-level runtimeDirector; accept consults only this one.
        public static RuntimeDirector runtimeDirector;

        @Override
        public boolean accept(File pathname) {
            RuntimeDirector director = runtimeDirector;
            if (director != null && director.isRedirect("-68cc02f8", 0)) {
                return (Boolean) director.invocationDispatch("-68cc02f8", 0, this, pathname);
            }
            // Only the last path component is tested, so where the directory sits does not matter.
            String path = pathname.getName();
            if (!path.startsWith("cpu")) {
                return false;
            }
            // Digits are checked from index 3 on. "cpu7" and "cpu12" pass, "cpufreq" fails at 'f',
            // and a bare "cpu" passes because the loop never runs.
            for (int i = 3; i < path.length(); i++) {
                if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                    return false;
                }
            }
            return true;
        }
    };
    public static Object LOCK = new Object();
    public static String cachedIp = null;

    /**
     * Returns "WIFI", a generation label from getGenerationName, or "NONE". Without an active
     * network that reports itself available, the result is "NONE" and neither Wi-Fi nor mobile
     * state is read.
     */
    public static String getNetworkType(Context context) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 0)) {
            return (String) director.invocationDispatch("6f3ddb3b", 0, null, context);
        } else {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isAvailable()) {
                // Wifi is checked first, so it wins when both are up.
                android.net.NetworkInfo.State wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifi == android.net.NetworkInfo.State.CONNECTED || wifi == android.net.NetworkInfo.State.CONNECTING) {
                    return "WIFI";
                } else {
                    // A mobile link counts only while CONNECTED or CONNECTING. Its subtype is then
                    // mapped, so for example NETWORK_TYPE_LTE gives "4G" and any other state gives
                    // "NONE".
                    android.net.NetworkInfo.State mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                    return mobile != android.net.NetworkInfo.State.CONNECTED && mobile != android.net.NetworkInfo.State.CONNECTING ? "NONE" : getGenerationName(conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype());
                }
            } else {
                return "NONE";
            }
        }
    }

    /**
     * Any TelephonyManager network type not listed, including newer types, yields "UNKNOWN".
     */
    public static String getGenerationName(int networkType) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 1)) {
            return (String) director.invocationDispatch("6f3ddb3b", 1, null, networkType);
        } else {
            // LTE is the only type that yields "4G"; the EVDO, HSxPA and eHRPD variants all count
            // as "3G".
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "UNKNOWN";
            }
        }
    }

    public static String intToIp(int ip) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 2)) {
            return (String) director.invocationDispatch("6f3ddb3b", 2, null, ip);
        } else {
            return (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "."
                    + (ip >> 24 & 255);
        }
    }

    public static boolean isIpAddress(String ip) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 3)) {
            return (Boolean) director.invocationDispatch("6f3ddb3b", 3, null, ip);
        } else if (ip == null) {
            return false;
        } else {
            String regex =
                    "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            return Pattern.matches(regex, ip);
        }
    }

    /**
     * The cast to Activity is unconditional, so a plain Context throws ClassCastException. These
     * metrics come from getMetrics, not from getRealMetrics as the size methods below use.
     */
    public static int getDensityDpi(Context context) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 4)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 4, null, context);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.densityDpi;
        }
    }

    /**
     * The long side always comes first whatever the orientation, so a 1080 by 2400 portrait screen
     * gives "2400x1080".
     */
    public static String getResolution(Context context) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        return director != null && director.isRedirect("6f3ddb3b", 9) ? (String) director.invocationDispatch("6f3ddb3b", 9, null, context) : getLongSide(context) + "x"
                + getShortSide(context);
    }

    /**
     * Returns 1 when long side divided by short side reaches the ratio, else 2. The ratio is read
     * from Box under "ratio_android_phone_or_pad" with 1.4 given as the second argument. For
     * 2400x1080, 2.22 >= 1.4 gives 1; for 2048x1536, 1.33 < 1.4 gives 2.
     */
    public static int getDeviceType(Activity activity) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 11)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 11, null, activity);
        } else {
            double ratio = Box.INSTANCE.getDouble("ratio_android_phone_or_pad", 1.4D);
            int width = getLongSide(activity);
            int height = getShortSide(activity);
            // If either side reads 0, both are fetched again through getScreenWidth and
            // getScreenHeight and ordered so width holds the larger. If height is still 0, the
            // double division gives Infinity (result 1), or NaN for 0/0, which fails >= and gives
            // 2.
            if (width == 0 || height == 0) {
                width = ActivityUtils.getScreenWidth(activity);
                height = ActivityUtils.getScreenHeight(activity);
                int temp = Math.max(width, height);
                height = Math.min(width, height);
                width = temp;
            }

            // 1 for phone-like aspect ratios, 2 otherwise
            return (double) width / height >= ratio ? 1 : 2;
        }
    }

    /**
     * The Rect's left, top, right and bottom fields carry the cutout's safe insets. Below API 28,
     * when root insets are null, when no cutout exists, or when any call throws, an all-zero Rect
     * comes back instead; a thrown exception is also logged at verbose level.
     */
    public static Rect getSafeInsetRect(Activity activity) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 10)) {
            return (Rect) director.invocationDispatch("6f3ddb3b", 10, null, activity);
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                    if (insets == null) {
                        return new Rect(0, 0, 0, 0);
                    }

                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        return new Rect(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                    }
                }
            } catch (Exception e) {
                SoraLog.INSTANCE.verbose("getSafeInsetRect error: " + e.getMessage());
                return new Rect(0, 0, 0, 0);
            }

            return new Rect(0, 0, 0, 0);
        }
    }

    /**
     * getRealMetrics counts the whole display including system bar areas, and widthPixels follows
     * the current orientation, so this value swaps with getScreenHeight on rotation.
     */
    public static int getScreenWidth(Context context) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 5)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 5, null, context);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels;
        }
    }

    public static int getScreenHeight(Context context) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 6)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 6, null, context);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        }
    }

    /**
     * Orientation-independent: the larger real dimension, so portrait and landscape give the same
     * number.
     */
    public static int getLongSide(Context context) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 7)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 7, null, context);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            return Math.max(dm.widthPixels, dm.heightPixels);
        }
    }

    /**
     * Counterpart of getLongSide giving the smaller real dimension; getResolution and
     * getDeviceType always pair the two.
     */
    public static int getShortSide(Context context) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 8)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 8, null, context);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            return Math.min(dm.widthPixels, dm.heightPixels);
        }
    }

    public static String getAndroidApiLevelText() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        return director != null && director.isRedirect("6f3ddb3b", 14) ? (String) director.invocationDispatch("6f3ddb3b", 14, null, EmptyArgs.EMPTY) : "Android OS API-" + Build.VERSION.SDK_INT;
    }

    /**
     * Without an active redirect this always returns the constant 0.
     */
    public static int getZero() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        return director != null && director.isRedirect("6f3ddb3b", 15) ? (Integer) director.invocationDispatch("6f3ddb3b", 15, null, EmptyArgs.EMPTY) : 0;
    }

    public static int totalMemoryGb = 0;

    public static int getCpuCores() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        return director != null && director.isRedirect("6f3ddb3b", 16) ? (Integer) director.invocationDispatch("6f3ddb3b", 16, null, EmptyArgs.EMPTY) : DeviceInfo2.instance.getCpuCoreCount();
    }

    /**
     * A -1 from DeviceInfo2 passes through unchanged. Any other value is integer-divided by 1000,
     * so 2400000 becomes 2400 and 999 becomes 0.
     */
    public static int getCpuMaxFreqMhz() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 17)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 17, null, EmptyArgs.EMPTY);
        } else {
            int maxFreqHz = DeviceInfo2.instance.getCpuMaxFreq();
            if (maxFreqHz == -1) {
                return maxFreqHz;
            } else {
                maxFreqHz = maxFreqHz / 1000;
                return maxFreqHz;
            }
        }
    }

    public static String getCpuName() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        return director != null && director.isRedirect("6f3ddb3b", 18) ? (String) director.invocationDispatch("6f3ddb3b", 18, null, EmptyArgs.EMPTY) : DeviceInfo2.instance.getHardwareName();
    }

    /**
     * The result is cached in totalMemoryGb, where 0 means not yet read, so a failed read is
     * retried on the next call.
     */
    public static int getTotalMemoryGb() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 19)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 19, null, EmptyArgs.EMPTY);
        } else if (totalMemoryGb != 0) {
            return totalMemoryGb;
        } else {
            // memTotal stays null when the file cannot be opened, is empty (readLine gives null
            // and split throws) or its first line has one field. The exception is printed and
            // totalMemoryGb stays 0.
            String memTotal = null;

            try {
                FileReader fstream = new FileReader("/proc/meminfo");
                BufferedReader in = new BufferedReader(fstream, 8192);
                // Only the first line of /proc/meminfo is read, the MemTotal line on Linux, and
                // its second whitespace-separated token is the figure.
                memTotal = in.readLine().split("\\s+")[1];
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (memTotal != null) {
                // kB to GB rounds up, so 7812340 becomes 8 (7.45 rounded up).
                float sub = Float.valueOf(memTotal) / 1024.0F / 1024.0F;
                totalMemoryGb = (int) Math.ceil(new Float(sub).doubleValue());
            }

            return totalMemoryGb;
        }
    }

    /**
     * Without an active redirect this always returns the constant 6.
     */
    public static int getSampleCount() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        return director != null && director.isRedirect("6f3ddb3b", 20) ? (Integer) director.invocationDispatch("6f3ddb3b", 20, null, EmptyArgs.EMPTY) : 6;
    }

    public static String getOsVersion() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        return director != null && director.isRedirect("6f3ddb3b", 21) ? (String) director.invocationDispatch("6f3ddb3b", 21, null, EmptyArgs.EMPTY) : Build.VERSION.RELEASE;
    }

    /**
     * An empty string means not yet built; getDeviceModel fills it once as BRAND, a space and
     * MODEL, then reuses it.
     */
    public static String mDeviceModel = "";

    public static String getDeviceModel() {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 12)) {
            return (String) director.invocationDispatch("6f3ddb3b", 12, null, EmptyArgs.EMPTY);
        } else {
            if (mDeviceModel.isEmpty()) {
                mDeviceModel = Build.BRAND + " " + Build.MODEL;
            }

            return mDeviceModel;
        }
    }

    /**
     * Tries the Secure setting "device_name", then "bluetooth_name". A null or empty value moves
     * to the next step, and "<unknown>" comes back when both are missing. Only a thrown exception
     * gives MANUFACTURER and MODEL joined by an underscore.
     */
    public static String getDeviceName(Context pContext) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 22)) {
            return (String) director.invocationDispatch("6f3ddb3b", 22, null, pContext);
        } else {
            try {
                String name = Settings.Secure.getString(pContext.getContentResolver(), "device_name");
                if (name != null && !name.isEmpty()) {
                    return name;
                } else {
                    name = Settings.Secure.getString(pContext.getContentResolver(), "bluetooth_name");
                    return name != null && !name.isEmpty() ? name : "<unknown>";
                }
            } catch (Exception e) {
                return Build.MANUFACTURER + "_" + Build.MODEL;
            }
        }
    }

    /**
     * On API 24 and up the first locale of the configuration's list is used; earlier versions read
     * the single legacy locale field.
     */
    public static int getLanguageCode(Context pContext) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 13)) {
            return (Integer) director.invocationDispatch("6f3ddb3b", 13, null, pContext);
        } else {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = pContext.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = pContext.getResources().getConfiguration().locale;
            }
            // Codes: en 1, zh with country CN 2, any other zh 3, fr 4, de 5, es 6, pt 7, ru 8, ja
            // 9, ko 10, th 11, vi 12, id 13. Every unlisted language also gets 2, the same as
            // zh-CN. So zh-TW gives 3 and it-IT gives 2.
            return !locale.getLanguage().equals("zh") ? (locale.getLanguage().equals("en") ? 1 : (locale.getLanguage().equals("fr") ? 4 : (locale.getLanguage().equals("de") ? 5 : (locale.getLanguage().equals("es") ? 6 : (locale.getLanguage().equals("pt") ? 7 : (locale.getLanguage().equals("ru") ? 8 : (locale.getLanguage().equals("ja") ? 9 : (locale.getLanguage().equals("ko") ? 10 : (locale.getLanguage().equals("th") ? 11 : (locale.getLanguage().equals("vi") ? 12 : (locale.getLanguage().equals("id") ? 13 : 2))))))))))) : ((locale.getCountry().equals("CN")) ? 2 : 3);
        }
    }

    /**
     * commit writes the preference synchronously before returning, so a following getStoredString
     * sees the value.
     */
    public static void putStoredString(Context pContext, String pKey, String pValue) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        if (director != null && director.isRedirect("6f3ddb3b", 24)) {
            director.invocationDispatch("6f3ddb3b", 24, null, pContext, pKey, pValue);
        } else {
            pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(pKey, pValue).commit();
        }
    }

    /**
     * Returns "" when the key was never stored in this file.
     */
    public static String getStoredString(Context pContext, String pKey) {
        RuntimeDirector director = app.util.ActivityUtils.runtimeDirector;
        return director != null && director.isRedirect("6f3ddb3b", 23)
                ? (String) director.invocationDispatch("6f3ddb3b", 23, null, pContext, pKey)
                : pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(pKey, "");
    }
}
