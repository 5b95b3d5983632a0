/*
 * Posts, cancels and clears status-bar notifications for the running app. show picks one of two
 * paths: when both the app's target SDK and the device are at API 26 or higher it calls
 * showNotificationV26, which creates a channel named after the app label and puts the sound on
 * that channel; otherwise showNotification puts the sound directly on the builder. Both paths find
 * the small icon from a drawable name, the large icon from an asset path and an optional sound
 * from a raw resource, falling back to the app icon or the default notification tone. Every method
 * first checks the static RuntimeDirector; when it reports a redirect for that method's index, the
 * arguments go to invocationDispatch and the local body is skipped.
 */
package com.torvinor.framework.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.IOException;
import java.io.InputStream;

public class NotificationUtils {

    /**
     * Static, so it defaults to null, and then every method runs its own body. Each method checks
     * its own index (0 to 11, none repeated), so a redirect can target one method without
     * affecting the others.
     */
    public static RuntimeDirector m__m;

    /**
     * Cancels every notification this app has posted; a null manager leaves the call doing
     * nothing.
     */
    public static void clearNotification(Context context) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, null, new Object[]{context});
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Cancels the single notification posted under this int, which is the same id that show passes
     * to notify.
     */
    public static void delNotification(Context context, int tag) {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, null, new Object[]{context, tag});
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(tag);
        }
    }

    /**
     * The label returned here is used as both the channel id and the channel name.
     */
    public static String getApplicationName(Context context) {
        if (m__m != null && m__m.isRedirect(8)) {
            return (String) m__m.invocationDispatch(8, null, new Object[]{context});
        }
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Because id and name are both the app label, every notification posted by this class on API
     * 26 and later goes into one shared channel.
     */
    public static String getChannelId(Context context) {
        if (m__m != null && m__m.isRedirect(6)) {
            return (String) m__m.invocationDispatch(6, null, new Object[]{context});
        }
        return getApplicationName(context);
    }

    public static String getChannelName(Context context) {
        if (m__m != null && m__m.isRedirect(7)) {
            return (String) m__m.invocationDispatch(7, null, new Object[]{context});
        }
        return getApplicationName(context);
    }

    /**
     * The asset is opened by path and closed by try-with-resources. An IOException is printed and
     * gives null, and BitmapFactory also returns null for data it cannot decode; callers skip
     * setLargeIcon on null.
     */
    private static Bitmap getLargeIcon(Context context, String fileName) {
        if (m__m != null && m__m.isRedirect(4)) {
            return (Bitmap) m__m.invocationDispatch(4, null, new Object[]{context, fileName});
        }
        AssetManager assets = context.getAssets();
        try (InputStream in = assets.open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in the app's package, and an
     * exception is logged and also leaves 0. In both cases the application icon from
     * ApplicationInfo is returned instead, so the small icon is never 0 from this method.
     */
    private static int getSmallIconId(String drawableName, Context context) {
        if (m__m != null && m__m.isRedirect(3)) {
            return (int) m__m.invocationDispatch(3, null, new Object[]{drawableName, context});
        }
        int drawId = 0;
        try {
            drawId = context.getResources().getIdentifier(drawableName, "drawable", context.getApplicationInfo().packageName);
        } catch (Exception e) {
            ComboLog.w("getSmallIconId error", e);
        }
        if (drawId == 0) {
            return context.getApplicationInfo().icon;
        } else {
            return drawId;
        }
    }

    /**
     * The android.resource URI is built only after getIdentifier confirms the raw resource exists.
     * A result of 0 leaves the URI null, and callers then use the default notification tone.
     */
    private static Uri getSound(Context context, String fileName) {
        if (m__m != null && m__m.isRedirect(5)) {
            return (Uri) m__m.invocationDispatch(5, null, new Object[]{context, fileName});
        }
        int id = 0;
        Uri uri = null;
        try {
            id = context.getResources().getIdentifier(fileName, "raw", context.getApplicationInfo().packageName);
        } catch (Exception e) {
            ComboLog.w("getSound error", e);
        }
        ComboLog.i("soundName " + fileName + " id " + id);
        if (id != 0) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + fileName);
        }
        return uri;
    }

    /**
     * Both conditions must hold, since O is API 26. For example, an app targeting API 25 on an API
     * 30 device returns false and takes the legacy path, and so does an app targeting 26 on an API
     * 24 device.
     */
    private static boolean isChannelRequired(Context context) {
        if (m__m != null && m__m.isRedirect(11)) {
            return (boolean) m__m.invocationDispatch(11, null, new Object[]{context});
        }
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 通过notify发出通知
     */
    public static void show(Context context, int id, String title, String body, boolean hasSound, String soundName, String notiIconName, String iconName, PendingIntent pendingIntent) throws Exception {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, new Object[]{context, id, title, body, hasSound, soundName, notiIconName, iconName, pendingIntent});
            return;
        }
        // This check is what keeps showNotificationV26, which is marked as needing API 26, from
        // running on older devices.
        if (isChannelRequired(context)) {
            showNotificationV26(context, title, body, hasSound, soundName, notiIconName, iconName, pendingIntent, id);
        } else {
            showNotification(context, title, body, hasSound, soundName, notiIconName, iconName, pendingIntent, id);
        }
    }

    /**
     * 发出通知(针对Android 8.0以下或targetSdkVersion低于26)
     */
    private static void showNotification(Context context, String title, String body, boolean hasSound, String soundName, String notiIconName, String iconName, PendingIntent pendingIntent, int id) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, null, new Object[]{context, title, body, hasSound, soundName, notiIconName, iconName, pendingIntent, id});
            return;
        }
        // With auto-cancel the notification is removed when tapped. On this path the content
        // intent is set even when it is null, which leaves no tap action.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(getSmallIconId(notiIconName, context))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(pendingIntent);
        // Only vibration comes from the defaults. Sound is added below only when hasSound is true,
        // so without it the notification only vibrates.
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        Bitmap largeIcon = getLargeIcon(context, iconName);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setFullScreenIntent(null, true);
        // If a sound is requested but the raw resource is missing, the system's default
        // notification tone is used rather than no sound.
        if (hasSound) {
            Uri sound = getSound(context, soundName);
            if (sound != null) {
                ComboLog.i("There is a sound named " + soundName);
                builder.setSound(sound);
            } else {
                ComboLog.i("There is not sound");
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }
        ComboLog.d("send Notification and id is" + id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the call logs and returns, and nothing is posted.
        if (manager == null) {
            ComboLog.e("NotificationManager is null");
            return;
        }
        try {
            // Errors from build() or notify() are logged and swallowed, so the caller never
            // receives them from this path.
            manager.notify(id, builder.build());
        } catch (Exception e) {
            ComboLog.w("show notification error!!,maybe icon is large", e);
        }

    }

    /**
     * 发出通知(针对Android 8.0及以上)
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void showNotificationV26(Context context, String title, String body, boolean hasSound, String soundName, String notiIconName, String iconName, PendingIntent pendingIntent, int id) throws Exception {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, null, new Object[]{context, title, body, hasSound, soundName, notiIconName, iconName, pendingIntent, id});
            return;
        }
        // The channel id given here, and again through setChannelId below, is the app label. It
        // has to match the channel created below, because on API 26 and later a notification whose
        // channel does not exist is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(context))
                .setSmallIcon(getSmallIconId(notiIconName, context))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        // Unlike the legacy path, the content intent is set only when one is given.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        Bitmap largeIcon = getLargeIcon(context, iconName);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setFullScreenIntent(null, true);

        ComboLog.d("send Notification and id is" + id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            ComboLog.e("NotificationManager is null");
            return;
        }

        // The channel is created on every call with high importance. Once a channel id exists, the
        // system keeps its original sound and importance, so those values chosen on a later call
        // do not replace the ones from the first call.
        NotificationChannel channel = new NotificationChannel(getChannelId(context),
                getChannelName(context),
                NotificationManager.IMPORTANCE_HIGH);
        // On API 26 and later the sound belongs to the channel, not the builder. The attributes
        // mark it as a notification event played on the notification stream, and without hasSound
        // the channel gets no sound at all.
        if (hasSound) {
            Uri sound = getSound(context, soundName);
            if (sound != null) {
                channel.setSound(sound,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                .build());
            } else {
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                .build());
            }
        } else {
            channel.setSound(null, null);
        }
        // Vibration is also enabled on the channel, because on this path channel settings govern
        // alerting rather than the builder's defaults.
        channel.enableVibration(true);
        // The channel must exist before notify is called; the notification is tied to it through
        // the matching id set next.
        manager.createNotificationChannel(channel);

        builder.setChannelId(getChannelId(context));
        try {
            manager.notify(id, builder.build());
        } catch (Exception e) {
            ComboLog.w("show notification error!!,maybe icon is large", e);
        }

    }


}
