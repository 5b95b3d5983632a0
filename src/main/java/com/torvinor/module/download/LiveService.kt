/*
 * Keeps a foreground download-progress notification alive through LiveService and drives it with
 * four top-level helpers. start, updateServiceProgress, showFinish and stop each send an Intent
 * whose STATE extra carries an Action, and onStartCommand branches on that value to post, update,
 * finish or remove the notification under the single id NOTICE_ID. A partial wake lock, held in a
 * file-level variable, is taken on START_LIVE and released on FINISH or STOP_LIVE. Every function
 * first asks its RuntimeDirector whether its index is redirected and, if so, hands its arguments
 * to invocationDispatch and skips its own body.
 */
package com.torvinor.module.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.download.utils.getSmallIconId
import com.torvinor.module.download.utils.kibanaReport
import com.torvinor.support.base.utils.ActivityUtils
import com.torvinor.framework.utils.NotificationUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Consulted only by the top-level functions; inside LiveService the name m__m resolves to the
 * companion's field instead, so the two are set independently.
 */
@JvmField
var m__m: RuntimeDirector? = null

/**
 * Shared by releaseWakeLock and the service. It is created lazily in the START_LIVE branch and set
 * back to null only after a held lock is released.
 */
private var wakeLock: PowerManager.WakeLock? = null

fun releaseWakeLock() {
    if (m__m?.isRedirect(0) == true) {
        m__m?.invocationDispatch(0, null, emptyArray<Any>())
        return
    }

    // Only a held lock is released and cleared; a lock that was never held or has already timed
    // out is kept, so the next START_LIVE reuses it.
    if (wakeLock?.isHeld == true) {
        ComboLog.i("release wake")
        wakeLock?.release()
        wakeLock = null
    }
}

/**
 * Title and content become the ongoing notification's text in the START_LIVE branch.
 */
fun start(context: Context, title: String?, content: String?) {
    if (m__m?.isRedirect(1) == true) {
        m__m?.invocationDispatch(1, null, arrayOf<Any?>(context, title, content))
        return
    }

    ComboLog.d(" start ")
    val intent = Intent(context, LiveService::class.java)
    intent.putExtra("notification_title", title)
    intent.putExtra("notification_content", content)
    intent.putExtra(LiveService.STATE, Action.START_LIVE)
    // From Android O this path uses startForegroundService, which obliges the service to call
    // startForeground soon; each handled branch of onStartCommand does so. A failure to start is
    // logged and reported instead of being thrown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            context.startForegroundService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            kibanaReport("start failed: $e")
        }
    } else {
        context.startService(intent)
    }
}

/**
 * This is also sent through startForegroundService on O and later, so the service calls
 * startForeground briefly before it removes the notification.
 */
fun stop(context: Context) {
    if (m__m?.isRedirect(2) == true) {
        m__m?.invocationDispatch(2, null, arrayOf<Any?>(context))
        return
    }

    val intent = Intent(context, LiveService::class.java)
    intent.putExtra(LiveService.STATE, Action.STOP_LIVE)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            context.startForegroundService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            kibanaReport("stop failed: $e")
        }
    } else {
        context.startService(intent)
    }
}

/**
 * Replaces the ongoing notification with a dismissible one that shows title and content, then
 * stops the service.
 */
fun showFinish(context: Context, title: String?, content: String?) {
    if (m__m?.isRedirect(3) == true) {
        m__m?.invocationDispatch(3, null, arrayOf<Any?>(context, title, content))
        return
    }

    ComboLog.d(" show finish")
    val intent = Intent(context, LiveService::class.java)
    intent.putExtra("notification_title", title)
    intent.putExtra("notification_content", content)
    intent.putExtra(LiveService.STATE, Action.FINISH)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            context.startForegroundService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            kibanaReport("showFinish failed: $e")
        }
    } else {
        context.startService(intent)
    }
}

/**
 * update multiplies progress by 100 against a bar maximum of 100, so a fraction fills the bar:
 * 0.375 shows as 37.
 */
fun updateServiceProgress(context: Context, title: String?, content: String?, progress: Double?) {
    if (m__m?.isRedirect(4) == true) {
        m__m?.invocationDispatch(4, null, arrayOf<Any?>(context, title, content, progress))
        return
    }

    val intent = Intent(context, LiveService::class.java)
    intent.putExtra("notification_title", title)
    intent.putExtra("notification_content", content)
    intent.putExtra("notification_progress", progress)
    intent.putExtra(LiveService.STATE, Action.UPDATE_PROGRESS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            context.startForegroundService(intent)
        } catch (e: Exception) {
            // Unlike the other helpers, a failure here is only logged and not reported.
            LogUtils.d("download service update progress failed: $e")
        }
    } else {
        context.startService(intent)
    }
}

/**
 * 下载任务进度的service
 */
class LiveService : Service() {

    /**
     * A single Builder is shared by the placeholder, start and update. Each call mutates it, so a
     * setProgress made by update stays on it for later builds. openIntent is read when the lazy
     * value is first used, which happens after onCreate has run initPendingIntent.
     */
    private val builderLazy by lazy {
        NotificationCompat.Builder(this, getChannel()).setSmallIcon(
            getSmallIconId(this@LiveService)
        ).setOngoing(true).setAutoCancel(false).setShowWhen(false)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT).setChannelId(getChannel())
            .setContentIntent(openIntent)

    }

    /**
     * 是否是一开始就是前台service
     */
    private var isForward = false

    /**
     * Holds the notification that startForeground is given. start, update and
     * buildFinishNotification replace it, and STOP_LIVE clears it.
     */
    private var foregroundNotification: Notification? = null

    /**
     * Builds the finish notification, which is not ongoing and is cancelled when tapped.
     */
    private val finishBuilderLazy by lazy {
        NotificationCompat.Builder(this, getChannel()).setSmallIcon(
            getSmallIconId(this@LiveService)
        ).setOngoing(false).setAutoCancel(true).setShowWhen(false)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT).setChannelId(getChannel())
            .setContentIntent(openIntent)
    }
    /**
     * Stays null when no launcher activity is found, which leaves both notifications without a
     * content intent.
     */
    private var openIntent: PendingIntent? = null

    /**
     * Binding returns null, so the service is driven only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (m__m?.isRedirect(0) == true) return m__m?.invocationDispatch(
            0, this, arrayOf<Any?>(intent)
        ) as IBinder?

        return null
    }


    override fun onCreate() {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, emptyArray<Any>())
            return
        }

        super.onCreate()
        ComboLog.d("onCreate")
        // The order matters. The channel must exist, and openIntent must be set, before
        // initForwardNotification first reads builderLazy, because the builder captures openIntent
        // at that moment.
        initChannel()
        initPendingIntent()
        initForwardNotification()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (m__m?.isRedirect(2) == true) return m__m?.invocationDispatch(
            2, this, arrayOf<Any?>(intent, flags, startId)
        ) as Int

        //保证有foreground
        initForwardNotification()
        // A null intent gets only the placeholder built above and no startForeground call.
        if (intent == null) {
            return START_NOT_STICKY
        }

        // State is compared by equality against each Action. An unknown or missing state falls
        // through to START_NOT_STICKY and nothing else happens.
        val state = intent.getSerializableExtra(STATE)
        if (state == Action.START_LIVE) {
            ComboLog.d("start live")
            //开启前台
            foregroundNotification?.let { startForeground(NOTICE_ID, it) }
            // This resolves to the member start, which builds from the shared builder and also
            // replaces foregroundNotification.
            start(
                intent.getStringExtra("notification_title"), intent.getStringExtra("notification_content")
            )
            //开启wake
            if (wakeLock == null) wakeLock =
                (getSystemService(POWER_SERVICE) as PowerManager).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, LiveService::class.java.simpleName
                )

            // If the lock is already held, the method returns without re-acquiring it, so later
            // START_LIVE intents do not extend its timeout.
            if (wakeLock?.isHeld == true) {
                return START_NOT_STICKY
            }
            // The timed acquire lets the system drop the lock by itself if no FINISH or STOP_LIVE
            // arrives; releaseWakeLock then finds it not held.
            ComboLog.i("start wake")

            //5分钟超时
            wakeLock?.acquire(WAKE_TIME)
        } else if (state == Action.UPDATE_PROGRESS) {
            // startForeground is called for every handled state to meet the startForegroundService
            // requirement, using the notification that the previous call left.
            foregroundNotification?.let { startForeground(NOTICE_ID, it) }
            update(
                intent.getStringExtra("notification_title"),
                intent.getStringExtra("notification_content"),
                intent.getDoubleExtra("notification_progress", 0.0)
            )
        } else if (state == Action.FINISH) {
            foregroundNotification?.let { startForeground(NOTICE_ID, it) }
            // Detaching leaves the current notification on screen but no longer owned by the
            // service. The notify below, under the same NOTICE_ID, then replaces it with the
            // dismissible finish notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) stopForeground(Service.STOP_FOREGROUND_DETACH) else stopForeground(false)
            // stopSelf only requests the stop; the remaining steps of this branch still run.
            stopSelf()
            showFinishNotification(
                intent.getStringExtra("notification_title"), intent.getStringExtra("notification_content")
            )
            releaseWakeLock()
        } else if (state == Action.STOP_LIVE) {
            foregroundNotification?.let { startForeground(NOTICE_ID, it) }
            //通知栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) stopForeground(Service.STOP_FOREGROUND_REMOVE)
            // Clearing this makes the next onStartCommand rebuild the placeholder in
            // initForwardNotification, which then reports the rebuild because isForward is already
            // true.
            foregroundNotification = null
            //停止service
            stopSelf()
            //关闭wake
            releaseWakeLock()
        }

        return START_NOT_STICKY
    }

    /**
     * The same id names the created channel and is set on both builders, so all of them must
     * match.
     */
    private fun getChannel(): String {
        if (m__m?.isRedirect(13) == true) return m__m?.invocationDispatch(
            13, this, emptyArray<Any>()
        ) as String


        return "download_live"
    }

    private fun getBuild(): NotificationCompat.Builder {
        if (m__m?.isRedirect(7) == true) return m__m?.invocationDispatch(
            7, this, emptyArray<Any>()
        ) as NotificationCompat.Builder

        return builderLazy
    }

    private fun getFinishBuild(): NotificationCompat.Builder {
        if (m__m?.isRedirect(8) == true) return m__m?.invocationDispatch(
            8, this, emptyArray<Any>()
        ) as NotificationCompat.Builder

        return finishBuilderLazy
    }

    private fun getNotifyManager(): NotificationManagerCompat {
        if (m__m?.isRedirect(6) == true) return m__m?.invocationDispatch(
            6, this, emptyArray<Any>()
        ) as NotificationManagerCompat

        return NotificationManagerCompat.from(this)
    }

    /**
     * 创建通知渠道
     */
    private fun initChannel() {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, emptyArray<Any>())
            return
        }

        // Channels exist only from Android O. Its sound is removed, so posts on this channel play
        // no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(getChannel(), "download live", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(null, null)
            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(channel)
        }
    }

    private fun initForwardNotification() {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, emptyArray<Any>())
            return
        }

        // The placeholder is built only when no notification exists, so repeated calls from
        // onStartCommand keep the current one.
        if (foregroundNotification == null) {
            //第一次进入的
            if (isForward) {
                // When isForward is true here, a notification existed earlier and was cleared, and
                // that rebuild is reported.
                kibanaReport("onStartCommand init forward notification")
            }
            // The title falls back to the localized downloading text when the application name is
            // null.
            foregroundNotification =
                getBuild().setContentTitle(
                    NotificationUtils.getApplicationName(this)
                        ?: MultiLangManager.getString("combo_download_downloading")
                )
                    .setContentText(MultiLangManager.getString("combo_download_downloading")).build()

            isForward = true
        }
    }

    private fun initPendingIntent() {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, emptyArray<Any>())
            return
        }

        val activity = ActivityUtils.getLauncherActivity(this)
        if (activity != null) {
            val intent = Intent(this, activity)
            // CLEAR_TOP together with SINGLE_TOP reuses an existing launcher instance instead of
            // stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            openIntent = PendingIntent.getActivity(
                this, 0, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // FLAG_IMMUTABLE is available only from API 23, hence the version check.
                    // UPDATE_CURRENT keeps one PendingIntent for request code 0.
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
        }
    }

    private fun buildFinishNotification(title: String?, content: String?): Notification {
        if (m__m?.isRedirect(11) == true) return m__m?.invocationDispatch(
            11, this, arrayOf<Any?>(title, content)
        ) as Notification

        // The result is also stored as foregroundNotification, so a later startForeground in this
        // instance uses the finish notification.
        return getFinishBuild().setContentTitle(title).setContentText(content)
            .setChannelId(getChannel()).build().also {
                foregroundNotification = it
            }
    }

    private fun showFinishNotification(title: String?, content: String?) {
        if (m__m?.isRedirect(10) == true) {
            m__m?.invocationDispatch(10, this, arrayOf<Any?>(title, content))
            return
        }

        getNotifyManager().notify(NOTICE_ID, buildFinishNotification(title, content))
    }

    private fun start(title: String?, content: String?) {
        if (m__m?.isRedirect(12) == true) {
            m__m?.invocationDispatch(12, this, arrayOf<Any?>(title, content))
            return
        }

        ComboLog.d("service start")
        // Posting under NOTICE_ID replaces whichever notification currently holds that id.
        val notification = getBuild().setContentTitle(title).setContentText(content).build()
        foregroundNotification = notification
        getNotifyManager().notify(
            NOTICE_ID, notification
        )
    }

    /**
     * Draws a determinate bar with a maximum of 100 from progress * 100, truncated toward zero, so
     * 0.999 shows 99.
     */
    private fun update(title: String?, content: String?, progress: Double) {
        if (m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, arrayOf<Any?>(title, content, progress))
            return
        }

        //todo 现在怎么更新通知？
        val notification = getBuild().setContentTitle(title).setContentText(content)
            .setProgress(100, (progress * 100).toInt(), false).build()
        foregroundNotification = notification
        getNotifyManager().notify(NOTICE_ID, notification)
    }

    companion object {
        /**
         * One id is shared by the ongoing and finish notifications, so each post replaces the
         * previous one.
         */
        const val NOTICE_ID = 2
        const val STATE = "state"
        const val BUNDLE_STATE = "bundle_state"

        /**
         * Its dispatch indices are numbered separately from the file-level director's.
         */
        @JvmField
        var m__m: RuntimeDirector? = null


        //5分钟超时
        const val WAKE_TIME = 300000L

    }
}
