/*
 * Runs an Android service that keeps one queue-progress notification on screen while the user
 * waits in a queue. Callers use the companion send helpers, which pack the display mode, rank,
 * total count, waiting time and fallback flag into intent extras and start the service.
 * onStartCommand reads the intent action and then rebuilds the notification, promotes the service
 * to the foreground, shows a success notice or tears the service down. The cached notification
 * field and the companion idle flag are the state shared between these steps, and buildContentText
 * decides which text the notification shows.
 */
package com.landaren.zennorio.commonlib.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.runtime.HtmlStyleConverter
import utils.colorToHex
import app.util.DeviceInfo2
import app.util.PushNotifier
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType

class EnqueueService : Service() {
    /**
     * Lazy, because the service has no usable Context while it is being constructed, so
     * NotificationManagerCompat.from(this) can only run after the framework has attached it.
     */
    private val notificationManager by lazy { NotificationManagerCompat.from(this@EnqueueService) }
    /**
     * The most recently built notification, which is the one startForeground and notify show. It
     * is set to null only by the stop action.
     */
    private var notification: Notification? = null

    /**
     * Called in onCreate and again at the top of every onStartCommand, so the default "in queue"
     * notification exists before any action branch reads the field. It never replaces a
     * notification that is already cached.
     */
    private fun ensureNotification() {
        SoraLog.verbose("checkNotification begin")
        if (this.notification == null) {
            SoraLog.verbose("checkNotification: createEnqueueNotification")
            this.notification = PushNotifier.buildNotification(
                context = this,
                smallIcon = if (DeviceInfo2.instance.isXiaomi) {
                    R.drawable.icon_push_xiaomi
                } else {
                    R.drawable.icon_push_logo
                },
                title = LanguageManager.getString("launcher_enqueue_service_notification_title"),
                content = LanguageManager.getString("launcher_enqueue_service_notification_content"),
                vibrate = true)
        }
    }

    /**
     * Picks the notification body from the display mode. Modes that include the position fall back
     * to the rank text when no waiting time is given, and time-only modes keep the default
     * content. For example, POSITION_TIME with waitingTime (false, "5") and inFallback false gives
     * the formatted waiting-time text with "5". The same call with an empty or null time gives the
     * rank text for the given rank.
     */
    private fun buildContentText(
        enqueueProgressDisplay: String?,
        waitingTime: Pair<Boolean, String?>,
        rank: Long,
        totalCount: Long,
        inFallback: Boolean
    ): CharSequence {
        // Stays the result when LENGTH_TIME or TIME arrive without a waiting time.
        var notificationContent: CharSequence = LanguageManager.getString("launcher_enqueue_service_notification_content")
        // Handled before the when. Unlike the other rank branches, it returns the result of
        // fromHtmlIncludeBody as it is, without calling toString on it.
        if (enqueueProgressDisplay == QueuedProgressDisplayType.POSITION_LENGTH.value) {
            // The rank string is formatted with the brand colour, passed as a hex string, and with
            // the rank, then run through the HTML converter.
            notificationContent = HtmlStyleConverter.fromHtmlIncludeBody(
                LanguageManager.getStringWithArgs(
                    "launcher_enqueue_service_notification_content_rank",
                    colorToHex(
                        ContextCompat.getColor(
                            this,
                            R.color.text_brand_2
                        )
                    ),
                    rank
                )
            )
        } else when (enqueueProgressDisplay) {
            // Shows the rank only when waitingTime.second is null or empty; otherwise it shows a
            // time text instead of the rank.
            QueuedProgressDisplayType.POSITION_TIME.value -> {
                notificationContent = if (waitingTime.second.isNullOrEmpty()) {
                    HtmlStyleConverter.fromHtmlIncludeBody(
                        LanguageManager.getStringWithArgs(
                            "launcher_enqueue_service_notification_content_rank",
                            colorToHex(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_brand_2
                                )
                            ),
                            rank
                        )
                    ).toString()
                } else {
                    // waitingTime.first marks an estimate that has been exceeded, so the over-time
                    // text is used with the raw time string and inFallback is ignored.
                    if (waitingTime.first) {
                        LanguageManager.getStringWithArgs(
                            "enqueue_estimated_over_time_text",
                            waitingTime.second ?: ""
                        )
                    } else {
                        WaitingTimeFormatter(waitingTime.second ?: "", inFallback)
                    }
                }
            }

            // LENGTH_TIME and TIME never show the rank. With no time string they leave the default
            // content unchanged.
            QueuedProgressDisplayType.LENGTH_TIME.value -> {
                if (!waitingTime.second.isNullOrEmpty()) {
                    notificationContent = if (waitingTime.first) {
                        LanguageManager.getStringWithArgs(
                            "enqueue_estimated_over_time_text",
                            waitingTime.second ?: ""
                        )
                    } else {
                        WaitingTimeFormatter(waitingTime.second ?: "", inFallback)
                    }
                }
            }

            QueuedProgressDisplayType.TIME.value -> {
                if (!waitingTime.second.isNullOrEmpty()) {
                    notificationContent = if (waitingTime.first) {
                        LanguageManager.getStringWithArgs(
                            "enqueue_estimated_over_time_text",
                            waitingTime.second ?: ""
                        )
                    } else {
                        WaitingTimeFormatter(waitingTime.second ?: "", inFallback)
                    }
                }
            }

            // Uses the same logic as POSITION_TIME: rank when there is no time, otherwise the
            // over-time text or the formatted waiting time.
            QueuedProgressDisplayType.POSITION_LENGTH_TIME.value -> {
                notificationContent = if (waitingTime.second.isNullOrEmpty()) {
                    HtmlStyleConverter.fromHtmlIncludeBody(
                        LanguageManager.getStringWithArgs(
                            "launcher_enqueue_service_notification_content_rank",
                            colorToHex(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_brand_2
                                )
                            ),
                            rank
                        )
                    ).toString()
                } else {
                    if (waitingTime.first) {
                        LanguageManager.getStringWithArgs(
                            "enqueue_estimated_over_time_text",
                            waitingTime.second ?: ""
                        )
                    } else {
                        WaitingTimeFormatter(waitingTime.second ?: "", inFallback)
                    }
                }
            }

            else -> {
                // Any display value that matches none of the listed types shows the rank text.
                notificationContent = HtmlStyleConverter.fromHtmlIncludeBody(
                    LanguageManager.getStringWithArgs(
                        "launcher_enqueue_service_notification_content_rank",
                        colorToHex(
                            ContextCompat.getColor(
                                this,
                                R.color.text_brand_2
                            )
                        ),
                        rank
                    )
                ).toString()
            }
        }

        return notificationContent
    }

    /**
     * Replaces the cached progress notification with a vibrating success notification. Because it
     * is posted under the same notificationId, it takes the place of the progress notification
     * instead of adding a second one.
     */
    private fun showSuccessNotification() {
        this.notification = PushNotifier.buildNotification(
            context = this,
            smallIcon = if (DeviceInfo2.instance.isXiaomi) {
                R.drawable.icon_push_xiaomi
            } else {
                R.drawable.icon_push_logo
            },
            title = LanguageManager.getString("launcher_enqueue_service_notification_success_title"),
            content = LanguageManager.getString("launcher_enqueue_service_notification_success_content"),
            vibrate = true)
        notificationManager.notify(
            notificationId,
            this.notification!!
        )
    }

    /**
     * Rebuilds the whole notification from the given values each time, without vibration, and
     * stores it in the field. needNotify decides whether it is posted now or left for
     * startForeground to show.
     */
    private fun updateProgress(
        enqueueProgressDisplay: String?,
        waitingTime: Pair<Boolean, String?>,
        rank: Long,
        totalCount: Long,
        inFallback: Boolean,
        needNotify: Boolean = true
    ) {
        SoraLog.verbose("updateProgress: enqueueProgressDisplay=$enqueueProgressDisplay, waitingTime=$waitingTime, rank=$rank, totalCount=$totalCount")
        this.notification = PushNotifier.buildNotification(
            context = this,
            smallIcon = if (DeviceInfo2.instance.isXiaomi) {
                R.drawable.icon_push_xiaomi
            } else {
                R.drawable.icon_push_logo
            },
            title = LanguageManager.getString("launcher_enqueue_service_notification_title"),
            content = buildContentText(enqueueProgressDisplay, waitingTime, rank, totalCount, inFallback),
            vibrate = false)
        // The start action passes false, because the startForeground call that follows posts this
        // same notification.
        if (needNotify) {
            notificationManager.notify(
                notificationId,
                this.notification!!
            )
        }
    }

    /**
     * Returning null means the service cannot be bound; it is driven only by start intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        SoraLog.verbose("onCreate")
        ensureNotification()
    }

    /**
     * A null intent skips every action, so the service only makes sure a notification exists. An
     * unknown action also leaves the service running and unchanged.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SoraLog.verbose("onStartCommand")
        ensureNotification()
        if (intent != null) {
            SoraLog.verbose("onStartCommand: action = ${intent.action}")
            when (intent.action) {
                actionStart -> {
                    // Rank and count default to 0, and both booleans default to false, when their
                    // extras are missing.
                    updateProgress(
                        intent.getStringExtra(extraProgressDisplay),
                        Pair(
                            intent.getBooleanExtra(EnqueueService.extraWaitingTimeOver, false),
                            intent.getStringExtra(extraWaitingTime)
                        ),
                        intent.getLongExtra(EnqueueService.extraRank, 0),
                        intent.getLongExtra(EnqueueService.extraCount, 0),
                        intent.getBooleanExtra(extraInFallback, false),
                        needNotify = false
                    )
                    // Shows the notification just built and moves the service to the foreground.
                    startForeground(notificationId, notification)
                    // idle is false after start, update and finish, and true after stop, task
                    // removal and timeout.
                    idle = false
                }

                actionUpdate -> {
                    if (this.notification == null) {
                        stopSelf()
                    } else {
                        // The send helpers use startForegroundService on Android O and later, and
                        // such a start must be followed by startForeground. So each branch that
                        // does not stop the service calls it before updating.
                        startForeground(notificationId, notification)
                        idle = false
                        updateProgress(
                            intent.getStringExtra(extraProgressDisplay),
                            Pair(
                                intent.getBooleanExtra(EnqueueService.extraWaitingTimeOver, false),
                                intent.getStringExtra(extraWaitingTime)
                            ),
                            intent.getLongExtra(extraRank, 0),
                            intent.getLongExtra(extraCount, 0),
                            intent.getBooleanExtra(extraInFallback, false)
                        )
                    }
                }

                actionStop -> {
                    if (notification != null) {
                        // Satisfies the same startForeground requirement for a stop intent before
                        // the service is torn down.
                        startForeground(notificationId, notification)
                    }
                    notification = null
                    // Passing true also removes the notification, so the queue notice disappears
                    // when the service stops.
                    stopForeground(true)
                    stopSelf()
                    EnqueueService.idle = true
                }

                // Keeps the service in the foreground and replaces the progress text with the
                // success notice. idle stays false until a stop action arrives.
                actionFinish -> {
                    if (notification == null) {
                        stopSelf()
                    } else {
                        startForeground(notificationId, notification)
                        idle = false
                        showSuccessNotification()
                    }
                }
            }
        }
        // The system will not recreate the service with a null intent after killing it; callers
        // must send start again.
        return Service.START_NOT_STICKY
    }

    /**
     * Removing the app's task from recents drops the foreground state and ends the service,
     * marking it idle.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        SoraLog.verbose("onTasksRemoved $rootIntent")
        idle = true
        stopForeground(true)
        stopSelf()
    }

    /**
     * System callback for when the foreground service has used up its allowed running time. The
     * service marks itself idle and stops.
     */
    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        idle = true
        stopSelf()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        SoraLog.verbose("onUnbind $intent")
        return super.onUnbind(intent)
    }

    /**
     * A singleton that works as a (String, Boolean) -> String function, so it is called like
     * WaitingTimeFormatter(time, inFallback). With inFallback true it ignores the time and returns
     * the default estimate text; with false it puts the time into the waiting-time string.
     */
    object WaitingTimeFormatter : (String, Boolean) -> String {
        override fun invoke(waitingTime: String, inFallback: Boolean): String {
            return if (inFallback) {
                LanguageManager.getString("enqueue_content_estimated_time_default")
            } else {
                LanguageManager.getStringWithArgs("launcher_enqueue_service_notification_content_waitingtime", waitingTime)
            }
        }
    }

    companion object {
        /**
         * One id for every notification this service posts, so each notify or startForeground call
         * replaces the previous one.
         */
        private const val notificationId = 1

        /**
         * Intent actions that onStartCommand dispatches on; the send helpers set them.
         */
        const val actionStart = "com.landaren.cloudgames.ys.action_start"
        const val actionUpdate = "com.landaren.cloudgames.ys.action_update"
        const val actionFinish = "com.landaren.cloudgames.ys.action_finish"
        const val actionStop = "com.landaren.cloudgames.ys.action_stop"
        /**
         * Extra keys written by sendStart and sendUpdate and read back in onStartCommand. They
         * must stay identical on both sides.
         */
        private const val extraRank = "enqueue_rank"
        private const val extraCount = "enqueue_count"
        private const val extraProgressDisplay = "enqueue_progress_display"
        private const val extraWaitingTime = "enqueue_waiting_time"
        private const val extraWaitingTimeOver = "enqueue_waiting_time_over"
        private const val extraInFallback = "enqueue_in_fallback"

        /**
         * Process-wide flag that this service updates as it starts and stops.
         */
        var idle: Boolean = true

        /**
         * Starts the service with the first progress values. The waiting-time string may be null,
         * and onStartCommand then treats it as missing.
         */
        fun sendStart(
            context: Context,
            enqueueProgressDisplay: String,
            waitingTime: Pair<Boolean, String?>,
            rank: Long,
            totalCount: Long,
            inFallback: Boolean
        ) {
            val intent = Intent(context, EnqueueService::class.java).apply {
                action = actionStart
                putExtra(extraRank, rank)
                putExtra(extraCount, totalCount)
                putExtra(extraProgressDisplay, enqueueProgressDisplay)
                putExtra(extraWaitingTimeOver, waitingTime.first)
                putExtra(extraWaitingTime, waitingTime.second)
                putExtra(extraInFallback, inFallback)
            }
            // Android O and later require startForegroundService for a service that will call
            // startForeground; earlier versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Sends a fresh snapshot of the queue state. Every field is sent again, because the
         * notification is rebuilt from scratch, not merged with earlier values.
         */
        fun sendUpdate(
            context: Context,
            enqueueProgressDisplay: String,
            waitingTime: Pair<Boolean, String?>,
            rank: Long,
            totalCount: Long,
            inFallback: Boolean
        ) {
            val intent = Intent(context, EnqueueService::class.java).apply {
                action = actionUpdate
                putExtra(extraRank, rank)
                putExtra(extraCount, totalCount)
                putExtra(extraProgressDisplay, enqueueProgressDisplay)
                putExtra(extraWaitingTimeOver, waitingTime.first)
                putExtra(extraWaitingTime, waitingTime.second)
                putExtra(extraInFallback, inFallback)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }

        }
        /**
         * Carries no extras; the service switches the existing notification to the success
         * message.
         */
        fun sendFinish(context: Context) {
            val intent = Intent(context, EnqueueService::class.java).apply {
                action = actionFinish
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Starts the service only to stop it. The stop branch still calls startForeground first,
         * which the startForegroundService start requires.
         */
        fun sendStop(context: Context) {
            val intent = Intent(context, EnqueueService::class.java).apply {
                action = actionStop
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
