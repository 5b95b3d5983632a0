/*
 * Builds and posts Android status-bar notifications through one shared channel, which is created
 * the first time a builder is made on API 26 or newer. Both show and buildNotification follow the
 * same path: createBuilder, then applyStyle, then createContentIntent, then applyContentIntent.
 * Only show posts the notification; it also records the manager, the last notification and its id
 * in the object's fields, which persist across calls. Ids posted with wantClear are kept in
 * notifyIds so that cancelAll can remove them later.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.log.SoraLog
import java.net.URISyntaxException
import java.util.Random

object PushNotifier {
    /**
     * Used both when the channel is created and in every setChannelId call on API 26 or newer, so
     * these always match.
     */
    private const val CHANNEL_ID = "_channel_mihoyo_push_"
    private const val CHANNEL_NAME = "Cloud Game Push Channel"
    /**
     * Created at most once per process, with the importance of whichever call creates it first;
     * this code does not apply later importance values to it.
     */
    private var channel: NotificationChannel? = null
    private var manager: NotificationManager? = null
    private var lastNotification: Notification? = null
    /**
     * Set only by show; it stays 0 until show has posted something.
     */
    private var lastNotifyId: Int? = 0
    /**
     * Ids that show posted with wantClear set; cancelAll empties this list.
     */
    private val notifyIds = ArrayList<Int>()

    /**
     * 创建通知信息builder
     */
    private fun createBuilder(ctx: Context, nm: NotificationManager, importance: Int): NotificationCompat.Builder {
        // From API 26 every notification needs a channel; older versions use the channel-less
        // builder.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                val ch = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
                channel = ch
                nm.createNotificationChannel(ch)
            }
            NotificationCompat.Builder(ctx, this.CHANNEL_ID)
        } else {
            NotificationCompat.Builder(ctx)
        }
    }

    fun buildNotification(
        context: Context,
        smallIcon: Int,
        title: String,
        content: CharSequence,
        vibrate: Boolean
    ): Notification {
        // Builds but never posts the notification. IMPORTANCE_HIGH takes effect only if this call
        // is the one that creates the channel.
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = PushNotifier.createBuilder(context, nm, NotificationManager.IMPORTANCE_HIGH)
        // Re-posting under the same id updates the notification silently instead of alerting
        // again.
        builder.setOnlyAlertOnce(true)
        PushNotifier.applyStyle(builder, smallIcon, null, title, content, null,vibrate)
        // Tapping the notification fires the cloudnap enqueue URI as a VIEW intent.
        val contentIntent = PushNotifier.createContentIntent(context, "cloudnap://enqueue")
        PushNotifier.applyContentIntent(builder, contentIntent)
        return builder.build()
    }


    /**
     * 生成通知的id
     */
    private fun generateNotifyId(): Int {
        // Ids fall in 0..499999; if one matches a live notification, posting with it replaces that
        // notification.
        return Random().nextInt(500000)
    }

    private fun createContentIntent(context: Context, action: String): PendingIntent? {
        // An empty page yields no PendingIntent, so the notification has no tap action.
        if (TextUtils.isEmpty(action)) return null

        SoraLog.verbose("use action set action --> $action")

        var intent = Intent()
        val isMiHoYoUri = action.startsWith("cloudnap")
        val isWeburl = action.startsWith("http") || action.startsWith("https")
        var status = true
        if (isMiHoYoUri) {
            try {
                intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                status = false
            }
        } else if (isWeburl) {
            try {
                intent = Intent.parseUri("cloudnap://webview?link=$action", Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                status = false
            }
        } else {
            status = false
        }

        // Any other scheme, or a parse failure, falls back to a plain intent whose data is the raw
        // action string.
        if (!status) {
            intent.data = Uri.parse(action)
        }
        // Overwrites any action that came from the parsed URI.
        intent.action = Intent.ACTION_VIEW
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The random request code (0..4999) keeps PendingIntents apart. FLAG_CANCEL_CURRENT
            // drops a matching earlier one, and FLAG_IMMUTABLE is added from API 23.
            PendingIntent.getActivity(
                context,
                Random().nextInt(5000),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                Random().nextInt(5000),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }
    }

    /**
     * 获取最后一条通知
     *
     * @return 最后一条通知
     */
    fun getLastNotification(): Notification? {
        return this.lastNotification
    }

    /**
     * 获取最后一条通知的id
     *
     * @return 最后一条通知的id
     */
    fun getLastNotifyId(): Int? {
        return this.lastNotifyId
    }

    /**
     * 获取通知栏服务
     *
     * @return NotificationManager
     */
    fun getManager(): NotificationManager? {
        // Null until show has run at least once.
        return this.manager
    }


    private fun applyContentIntent(builder: NotificationCompat.Builder, pendingIntent: PendingIntent?) {
        pendingIntent?.let {
            builder.setContentIntent(it)
        }
    }

    private fun applyExtras(builder: NotificationCompat.Builder, largeIcon: Bitmap?, contentInfo: String?) {
        largeIcon?.let { builder.setLargeIcon(it) }

        // A null or empty contentInfo leaves the builder unchanged.
        if (!TextUtils.isEmpty(contentInfo)) {
            builder.setContentInfo(contentInfo)
        }
    }

    private fun applyStyle(
        builder: NotificationCompat.Builder,
        smallIcon: Int,
        largeIcon: Bitmap?,
        title: String,
        content: CharSequence,
        contentView: RemoteViews? = null,
        isVibrateEnable: Boolean = true
    ) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID)
        }

        // The notification dismisses itself when tapped, and lights blink green at 100 ms on and
        // 100 ms off.
        builder.setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle(title)
            .setContentText(content)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setLights(Color.GREEN, 100, 100)
        if (isVibrateEnable) {
            // Waits 500 ms, then alternates 500 ms of vibration with 500 ms pauses.
            builder.setVibrate(longArrayOf(500, 500, 500, 500, 500))
        }
        if (contentView != null) {
            builder.setCustomContentView(contentView)
        }
    }

    fun cancelAll(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels only ids recorded with wantClear; other posted notifications stay visible.
        val iterator = this.notifyIds.iterator()
        while (iterator.hasNext()) {
            val notifyId = iterator.next() as Int
            manager.cancel(notifyId)
        }
        this.notifyIds.clear()
    }

    /**
     * 展示通知栏
     */
    fun show(
        context: Context,
        smallIcon: Int,
        largeIcon: Bitmap?,
        title: String,
        content: String,
        page: String,
        importance: Int = NotificationManager.IMPORTANCE_HIGH,
        contentView: RemoteViews? = null,
        isVibrateEnable: Boolean = true,
        mId: Int = 0,
        wantClear: Boolean = false
    ): Int {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager = nm
        val builder = createBuilder(context, nm, importance)
        var mdNotifyId = mId
        // An mId of 0 picks a random id. Any other value reuses that id, so posting again replaces
        // the earlier notification.
        if (mId == 0) {
            mdNotifyId = generateNotifyId()
        }
        applyStyle(builder, smallIcon, largeIcon, title, content, contentView, isVibrateEnable)
        val contentIntent = createContentIntent(context, page)
        applyContentIntent(builder, contentIntent)
        this.lastNotification = builder.build()
        nm.notify(mdNotifyId, builder.build())
        this.lastNotifyId = mdNotifyId
        if (wantClear) {
            // Records the id only after it has been posted, so cancelAll can reach it.
            notifyIds.add(mdNotifyId)
        }
        // Callers can pass this back as mId to update the notification, or use it to cancel it.
        return mdNotifyId
    }

}
