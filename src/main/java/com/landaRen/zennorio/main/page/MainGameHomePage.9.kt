package com.landaren.zennorio.main.page

import utils.applySchedulers
import utils.gone
import app.util.gson
import app.util.mainHandler
import utils.show
import app.news.QueueNewsRowBinder
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.launch.GameLauncher
import app.dialog.MessageRemarkDialog
import app.dialog.TipDialog
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.landaren.zennorio.bean.AnnouncementInfo
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.image.RoundImageView
import com.landaren.zennorio.interfaces.NotifyMessage
import com.landaren.combo.MHYCombo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.cloudgames.Nap.R
import app.viewmodel.SharedViewModel
import io.reactivex.disposables.Disposable
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.util.ArrayList
import app.net.ApiErrorHandler
import app.net.CloudApiProvider
import app.lifecycle.disposeOnDestroyByContext
import app.blur.GarreTixCache
import app.log.SoraLog
import com.bumptech.glide.request.target.SimpleTarget
import com.landaren.zennorio.BuildConfig
import com.bumptech.glide.request.transition.Transition
import app.keys.AppPrefKeys
import analytics.EventTracker
import app.config3.UserSession
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.language.LanguageManager
import app.announcement.PageLifecycleListener

/**
 * Home page view for the game. Every shown method first asks m__m whether its index is redirected.
 * If it is, the call goes to the director and the body below is skipped, so a local change has no
 * effect while a redirect is active.
 */
class MainGameHomePage @JvmOverloads constructor(context: Context) : FrameLayout(context),
    PageLifecycleListener {

    private var lastUpdateTime: Long = 0
    private lateinit var viewModel: SharedViewModel
    private var hasLoadedWallet: Boolean = false

    private var lastExecuteTime: Long = 0

    private val activity: AppCompatActivity

    private var currentState: Int = DEFAULT_STATE
    private val endOffset2: Int
    private val bottomOffset: Int
    private val animDuration: Int

    private var popupWindow: PopupWindow? = null

    private val blurRadiusSmall: Int

    private var backgroundChanged: Boolean = false

    private var announcementIds: List<String>? = null
    private val bannerAdapter: QueueNewsRowBinder


    fun showAnnouncement(announcementInfo: AnnouncementInfo?) {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 19)) {

            director.invocationDispatch("77205232", 19, this, announcementInfo)
        } else {

            // While this config key is enabled, the tip is hidden and the method returns. This
            // happens before any null or id check, so no icon, tag or stored id is touched.
            if (CloudConfig.instance.isKeyEnabled(
                    context,
                    "cg.key_function_announcement"
                )
            ) {
                this.findViewById<TextView>(R.id.tvAnnouncementTip).gone()
                return
            }

            // A null argument only re-checks the announcement already tagged on btnMsg. endTime is
            // in seconds, so with endTime 1000 the reset runs once the current time in seconds
            // reaches 1000, not one second later.
            if (announcementInfo == null) {
                val tag =
                    this.findViewById<Group>(R.id.btnMsg).getTag(R.id.tag_announcement_info)
                if (tag != null) {
                    val curAnnouncement = tag as? AnnouncementInfo
                    if (curAnnouncement != null && System.currentTimeMillis() / 1000 >= curAnnouncement.endTime) {
                        this.findViewById<TextView>(R.id.tvAnnouncementTip).gone()
                        setAnnouncementIconState(DEFAULT_STATE)
                        this.findViewById<RoundImageView>(R.id.ivMsg)
                            .setImageResource(R.drawable.selector_btn_nav_message)
                    }
                }
                return
            }

            // Id 0 only marks the announcement read. It sets no tag, icon or tip.
            if (announcementInfo.id == 0L) {
                markAnnouncementRead()
            } else {
                // 已读就不再显示
                val json =
                    SPUtils.getSharedPreferences2().getString("key_set_of_announcement_id_json", "")
                // The pref defaults to an empty string. A null parse result falls back to an empty
                // list, so a missing or unreadable entry counts as nothing read.
                val idList: MutableList<String> = if (json != null) {
                    gson.fromJson<MutableList<String>>(json, object : TypeToken<MutableList<String>>() {}.type)
                        ?: ArrayList()
                } else {
                    ArrayList()
                }

                // Ids are stored as strings, so id 42 matches the entry "42".
                if (idList.contains(announcementInfo.id.toString())) {
                    return
                }
                // The tag is set only for unread announcements. A later call with null reads it
                // back to check expiry.
                this.findViewById<Group>(R.id.btnMsg)
                    .setTag(R.id.tag_announcement_info, announcementInfo)

                Glide.with(activity).load(announcementInfo.icon)
                    .K0(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object :
                        SimpleTarget<Drawable>() {
                        // On load failure the default message icon is restored and the
                        // minimum-height state is applied.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            applyState(this@MainGameHomePage, getMinHeightDp())
                            this@MainGameHomePage.findViewById<RoundImageView>(R.id.ivMsg)
                                .setImageResource(
                                    R.drawable.selector_btn_nav_message
                                )
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // The image can arrive after the activity has finished. Views are left
                            // alone in that case.
                            if (!activity.isDestroyed && !activity.isFinishing) {
                                applyState(this@MainGameHomePage, getFreeTimeStyle())
                                val cgDrawable = resource as? GifDrawable
                                if (cgDrawable != null) {
                                    cgDrawable.q(-1)
                                    this@MainGameHomePage.findViewById<RoundImageView>(R.id.ivMsg)
                                        .setImageDrawable(cgDrawable)
                                    cgDrawable.start()
                                } else {
                                    this@MainGameHomePage.findViewById<RoundImageView>(R.id.ivMsg)
                                        .setImageDrawable(resource)
                                }
                            }
                        }
                    })
                // A blank text hides the tip. fontStyle 0 gives the black label with brand text,
                // and any other value gives the yellow label with gray text.
                if (announcementInfo.words.isNotBlank()) {
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).background =
                        if (announcementInfo.fontStyle == 0) ContextCompat.getDrawable(
                            context,
                            R.drawable.lable_home_receive_black
                        ) else ContextCompat.getDrawable(
                            context,
                            R.drawable.lable_home_receive_yellow
                        )
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).setTextColor(
                        if (announcementInfo.fontStyle == 0) ContextCompat.getColor(
                            context,
                            R.color.text_brand_2
                        ) else ContextCompat.getColor(context, R.color.gray_gray01)
                    )
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).show()
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).text =
                        announcementInfo.words
                } else {
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).gone()
                }
            }
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 4)) {

            return director.invocationDispatch("77205232", 4, this, ev) as Boolean
        } else {

            // Only ACTION_UP dismisses a showing popup. Every event, including that one, still
            // reaches super, so children get the touch as usual.
            when (ev.action) {
                MotionEvent.ACTION_UP -> {
                    popupWindow?.takeIf { it.isShowing }?.also {
                        popupWindow?.dismiss()
                    }
                    return super.dispatchTouchEvent(ev)
                }
            }

            return super.dispatchTouchEvent(ev)
        }
    }




    private var blurry: Boolean = false

    fun blurWalletView() {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 59)) {

            director.invocationDispatch("77205232", 59, this, *EmptyArgs.EMPTY)
        } else {
            // The Throwable is built only to log the caller's stack trace.
            SoraLog.verbose(
                "call blurryWalletView  ".plus(
                    Log.getStackTraceString(
                        Throwable()
                    )
                )
            )
            // The flag is set before either branch, so it stays true even when the plain
            // background is used instead of the blur.
            this.blurry = true
            // With the config off or no cached blurred bitmap, the plain background is used.
            // Otherwise the blur is queued on the wallet view and runs later on the UI thread.
            if (!Box.getBoolean("home_bg_blurry", true)) {
                this.updateWalletViewBackground()
            } else {
                val bitmap = GarreTixCache.getHomeBlurredBitmap()
                if (bitmap != null) {
                    SoraLog.verbose("call blurryWalletView: has cache, call blurryBackground")
                    this.findViewById<ConstraintLayout>(R.id.areaWalletInfo)
                        .post(BlurWalletRunnable(this))
                } else {
                    this.updateWalletViewBackground()
                }
            }

        }
    }


    /**
     * Shows the first message of the list in a dialog; with an empty list the callback runs at once.
     */
    fun showNotifyMessageDialog(
        messageList: List<NotifyMessage>,
        finishCallback: () -> Unit
    ) {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 32)) {

            director.invocationDispatch(
                "77205232", 32, this,
                messageList,
                finishCallback
            )
        } else {
            SoraLog.verbose("showNotifyMessageDialog: messageList.count = ${messageList.size}")

            // Only the first message is shown here. An empty list skips the dialog and invokes
            // finishCallback at once.
            val message = messageList.firstOrNull()

            if (message != null) {
                val messageDialog = MessageRemarkDialog(activity)
                messageDialog.setTitle(message.title)
                messageDialog.setMessage(
                    LanguageManager.formatContent(
                        message.content,
                        *message.holderValues.toTypedArray()
                    )
                )
                messageDialog.setConfirmText(message.ack_button.text)
                messageDialog.setCloseButton(message.close_button)
                // Hiding the close button and making the dialog non-cancelable leaves confirm as
                // the way out of it.
                messageDialog.setCloseVisible(false)
                messageDialog.setCancelable(false)
                val newFinishCallback = MainGameHomePageListGuard(
                    message,
                    this,
                    messageList,
                    finishCallback
                )
                messageDialog.setOnConfirmListener(
                    ExternalLinkOpener(
                        messageDialog,
                        newFinishCallback,
                        message,
                        this,
                        messageList,
                        finishCallback
                    )
                )
                // Cancel runs the same wrapped callback as the confirm path, not the raw
                // finishCallback.
                messageDialog.setOnCancelListener(CallbackInvoker(newFinishCallback))
                messageDialog.show()
            } else {
                finishCallback.invoke()
            }

        }
    }


    fun enterZennoRio(entrance: Int) {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 11)) {
            director.invocationDispatch(
                "77205232",
                11, this,
                entrance
            )
        } else {
            // The flag is cleared before the launch begins.
            AppPrefKeys.state.setFlag(false)
            // If the user never chose, recommended selection defaults to on.
            val recommend =
                SPUtils.getSharedPreferences2().getBoolean("key_auto_select_recommend_checked", true)

            // The attribution event is always reported. The tracker event is only sent on oversea
            // builds.
            MHYCombo.attributionModule()?.reportAttribution("cloud_event_1", emptyMap())
            if (BuildConfig.isOversea) {
                EventTracker.SHARED_INSTANCE.logEvent("cloud_event_1", null)
            }

            GameLauncher.startGame(
                activity,
                "nap_cn",
                recommend,
                entrance,
                viewModel = viewModel
            ) {
                // The home defaults are restored 100 ms after the launcher's callback, through
                // this view's queue.
                postDelayed({
                    showHomeWithDefaults()
                }, 100L)
            }
        }
    }


    /**
     * Posted to the main handler by [rescheduleRefresh].
     */
    private val autoRefreshTask: AutoRefreshTask

    private val lifecycleObserver: LifecycleObserver

    fun rescheduleRefresh() {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 67)) {

            director.invocationDispatch("77205232", 67, this, *EmptyArgs.EMPTY)
        } else {
            // Removing first keeps at most one pending refresh, so repeated calls do not stack
            // runs.
            mainHandler.removeCallbacks(autoRefreshTask)
            mainHandler.post(autoRefreshTask)
        }
    }

    /** Calls the login API when a user id is present and ties the subscription to the context. */
    fun fetchHomeData() {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 69)) {

            director.invocationDispatch("77205232", 69, this, *EmptyArgs.EMPTY)
        } else {
            // Without a user id no request is made.
            if (UserSession.hasUserId()) {
                CloudApiProvider().loginCall()
                    .applySchedulers()
                    .subscribe(
                        GameLoginConsumer
                        ,
                        ApiErrorHandler(
                            showToast = false,
                            errorBlock = LogMessageHandler
                        )
                    )
                    ?.disposeOnDestroyByContext(context)
            }
        }
    }

    /** Register the custom lifecycle observer. */
    fun addLifecycleObserver() {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 68)) {

            director.invocationDispatch("77205232", 68, this, *EmptyArgs.EMPTY)
        } else {
            // This observes the whole process lifecycle, not the activity's. Adding the same
            // observer again is ignored by the lifecycle registry.
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        }
    }

    fun getLastExecuteTime(): Long {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 46)) {
            // The director's result is cast to the return type, so it must be a non-null Long
            // here.
            return director.invocationDispatch("77205232", 46, this, *EmptyArgs.EMPTY) as Long
        }
        return lastExecuteTime
    }

    fun getMCloudSdkPatchUpdateDialog(): MessageRemarkDialog? {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 53)) {
            return director.invocationDispatch("77205232", 53, this, *EmptyArgs.EMPTY) as MessageRemarkDialog?
        }
        return cloudSdkPatchUpdateDialog
    }

    fun getMTipOfFreeTimeDialog(): TipDialog? {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 0)) {
            return director.invocationDispatch("77205232", 0, this, *EmptyArgs.EMPTY) as TipDialog?
        }
        return tipOfFreeTimeDialog
    }

    fun getViewModel(): SharedViewModel {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 2)) {
            return director.invocationDispatch("77205232", 2, this, *EmptyArgs.EMPTY) as SharedViewModel
        }
        return viewModel
    }

    /**
     * While m__m is null, every method runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        @JvmField
        val DEFAULT_STATE: Int = 0
    }

    private var tipOfFreeTimeDialog: TipDialog? = null
    private var disposable2: Disposable? = null


    private var cloudSdkPatchUpdateDialog: MessageRemarkDialog? = null

}
