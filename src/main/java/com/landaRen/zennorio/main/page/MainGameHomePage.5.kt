package com.landaren.zennorio.main.page

import app.util.ScreenUtils2
import app.util.StickyLiveData
import utils.applySchedulers
import utils.gone
import utils.isVisible
import app.util.putString2
import utils.show
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landaRen.cloudgames.Nap.R
import app.launch2.LaunchCmdBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.StrokeTextView
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.NotifyMessage
import com.landaren.zennorio.interfaces.blacklist.BlackListUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackApiSlowLoading
import app.service.ServiceRegistry
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import app.service3.NotifyMessageApi
import app.service3.RetrofitClient
import app.lifecycle.disposeOnDestroy
import app.log.SoraLog
import com.landaren.zennorio.BuildConfig
import app.keys.AppPrefKeys
import app.track3.trackWithBody
import animation.AnimatedDrawable
import app.config3.UserSession
import app.config4.CustomizeConfigStore
import app.language.LanguageManager
import app.error.ToastErrorHandler
import app.announcement.PageLifecycleListener

class MainGameHomePage @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PageLifecycleListener {

    private var currentState = 0
    private var blurry = false
    private lateinit var activity: AppCompatActivity
    private lateinit var loginStateFlow: StickyLiveData<Boolean>

    fun setupInstantLaunchView() {
        findViewById<FrameLayout>(R.id.flInstantLaunch).show()

        // Returning true consumes every touch, so views under the overlay never receive one. Login
        // starts only on ACTION_UP, with no user ID and no blacklist dialog showing.
        findViewById<FrameLayout>(R.id.flInstantLaunch).setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                if (!UserSession.hasUserId() && !BlackListUtils.isDialogShowing()) {
                    handleUserLogin()
                }
            }
            true
        }
        if (BuildConfig.module_instantLaunch) {
            Glide.with(context)
                 .load(com.landaRen.cloudgames.Nap.R.drawable.animation_loading_bangbu_run)
                 .into(object : SimpleTarget<Drawable>() {
                     override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?) {
                         findViewById<ImageView>(R.id.iv_loading).setImageDrawable(resource)
                         (resource as AnimatedDrawable).let {
                             it.setLoopCount(0)
                             it.start()
                         }
                     }
                 })
        }
    }

    fun hideSplashLogo(showLoading: Boolean, onEnd: (() -> Unit)?) {
        // The fade runs only while the overlay is not GONE and the logo is fully opaque. Otherwise
        // onEnd runs at once, so callers get their callback on both paths.
        if (findViewById<FrameLayout>(R.id.flInstantLaunch).visibility != View.GONE
            && findViewById<ImageView>(R.id.vSplashBgLogo).alpha == 1f
        ) {
            if (disposable?.isDisposed?.not() == true) {
                disposable?.dispose()
            }
            val alphaAni = ValueAnimator.ofFloat(1f, 0f)
            alphaAni.duration = 250L
            ServiceRegistry.getService(ComboCompact::class.java)?.hideLoginSuccessMessageWithDuration()
            alphaAni.start()
            alphaAni.addUpdateListener {
                val value = it.animatedValue as Float
                findViewById<ImageView>(R.id.vSplashBgLogo).alpha = value
                findViewById<ImageView>(R.id.ivPlateNumber).alpha = value
            }
            alphaAni.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // 需要时显示加载动画，并记录开始显示的时间
                    if (showLoading) {
                        // Start time of the loading animation; onLoadFinished turns the time since
                        // this into seconds for the slow-loading event.
                        lastUpdateTime = System.currentTimeMillis()
                        findViewById<ImageView>(R.id.iv_loading).show()
                    }
                    onEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            return
        }
        onEnd?.invoke()
    }

    private var disposable: Disposable? = null

    private var lastUpdateTime = 0L

    fun fadeOutInstantLaunch() {
        if (findViewById<FrameLayout>(R.id.flInstantLaunch).visibility != View.VISIBLE) {
            return
        }
        // Posted to the overlay's queue, so the start-up cost is measured when the post runs, not
        // when this method is called.
        findViewById<FrameLayout>(R.id.flInstantLaunch).post {
            val showSplash: () -> Unit = {
                val alphaAni = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flInstantLaunch), "alpha", 1f, 0f)
                alphaAni.apply {
                    duration = 500L
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<FrameLayout>(R.id.flInstantLaunch).gone()
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                    })
                    start()
                }
            }
            val startUpCost = System.currentTimeMillis() - CloudApplication.app.mTimeOfAttachBase

            SoraLog.verbose("MainGameHomePage: startUpCost : ${startUpCost}")

            // Keeps the overlay up for at least 2000 ms after mTimeOfAttachBase: a start-up cost
            // of 800 ms delays the fade by 1200 ms, while 2500 ms fades at once.
            if (startUpCost >= 2000L) {
                showSplash()
            } else {
                postDelayed(showSplash, 2000L - startUpCost)
            }
        }
    }

    fun isLaunchFinished(): Boolean {
        return blurry
    }

    fun onLoadFinished() {
        // These flags are set on every call, even when the overlay is already hidden and the
        // method returns early.
        AppPrefKeys.dispatchLinkFlagValue = false
        AppPrefKeys.dispatchLinkFlag = true
        if (findViewById<FrameLayout>(R.id.flInstantLaunch).visibility != View.VISIBLE) {
            return
        }
        if (disposable?.isDisposed?.not() == true) {
            disposable?.dispose()
        }
        // 如果加载动画仍在显示，则记录慢加载埋点
        if (findViewById<ImageView>(R.id.iv_loading).isVisible) {
            ActionType.API_SLOW_LOADING.trackWithBody(TrackApiSlowLoading(
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastUpdateTime)
            ))
        }
        fadeOutInstantLaunch()
    }

    private var disposable2: Disposable? = null


    /**
     * 处理分辨率变化
     */
    fun isResolutionChanged(): Boolean {
        // Taking the longer side as width and the shorter as height means a rotation alone does
        // not count as a change, for example 2400x1080 either way.
        val resolutionWidth = ScreenUtils2.getMaxWindowSide(activity)
        val resolutionHeight = ScreenUtils2.getMinWindowSide(activity)
        SoraLog.verbose("isResolutionChange: resolutionWidth = $resolutionWidth, resolutionHeight = $resolutionHeight")
        // A side of zero or less returns false and leaves the stored value untouched.
        if (resolutionWidth > 0 && resolutionHeight > 0) {
            val sp = SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_DEFAULT)
            val oldResolution = sp.getString(KEY_OLD_RESOLUTION, "")
            val resolution = "${resolutionWidth}x${resolutionHeight}"

            // 旧分辨率为空时，则表示首次启动，更新缓存。
            if (oldResolution.isNullOrEmpty()) {
                // On first launch the current size is stored and reported as unchanged.
                sp.putString2(KEY_OLD_RESOLUTION, resolution)
                return false
            }

            val changed = resolution != oldResolution
            if (changed) {
                sp.putString2(KEY_OLD_RESOLUTION, resolution)
            }
            return changed
        }

        return false
    }

    private val KEY_OLD_RESOLUTION = "key_old_resolution"
    fun checkLoginNotifyMessages(elseAction: () -> Unit) {
        // elseAction runs whenever no login message can be applied: the module is off, the list is
        // null or empty, or the request fails.
        if (!BuildConfig.module_listNotifyMessage) {
            elseAction()
            return
        }
        val api = RetrofitClient.getOrCreate(NotifyMessageApi::class.java)
        val disposable = api.listNotifyMessage().applySchedulers().subscribe({
            val messages: List<NotifyMessage>? = it.data?.message
            if (messages == null) {
                elseAction()
                return@subscribe
            }
            if (messages.isEmpty()) {
                elseAction()
                return@subscribe
            }

            // The full list is stored before filtering; only messages with LOGIN timing go on to
            // applyMessages.
            LaunchCmdBuilder.setNotifyMessages(messages)

            val loginMessages = messages.filter {
                SoraLog.verbose("Checking message timing: ${it.timing}")
                it.timing == NotifyMessage.NotifyTiming.LOGIN.name
            }

            SoraLog.verbose("Filtered messages size: ${loginMessages.size}")

            applyMessages(loginMessages.toMutableList(), elseAction)
        }, ToastErrorHandler(false, false) {
            elseAction()
        })

        // Tied to the activity's lifecycle so the subscription does not outlive it.
        disposable.disposeOnDestroy(activity)
    }

    fun setLoginButtonVisible(needShow: Boolean) {
        if (needShow) {
            findViewById<TextView>(R.id.btnLogin).show()
            if (!BuildConfig.module_instantLaunch && !BuildConfig.module_speedUpStart) {
                return
            }
            // The tap hint shows only while the splash is still fully visible, meaning
            // hideSplashLogo has not faded it yet.
            if (findViewById<FrameLayout>(R.id.flInstantLaunch).visibility == View.VISIBLE && findViewById<ImageView>(R.id.vSplashBgLogo).alpha == 1f) {

                fun animation() {
                    // Pulses between full and 30% alpha, reversing forever, at 1000 ms per cycle.
                    ObjectAnimator.ofFloat(findViewById<StrokeTextView>(R.id.tvStartGame), "alpha", 1f, 0.3f, 1f).apply {
                        duration = 1000L
                        repeatCount = ObjectAnimator.INFINITE
                        repeatMode = ObjectAnimator.REVERSE
                        start()
                    }
                }

                findViewById<StrokeTextView>(R.id.tvStartGame).setText(LanguageManager.getString("instant_launch_click_tip"))
                findViewById<StrokeTextView>(R.id.tvStartGame).show()

                CustomizeConfigStore.instance.getConfig()?.let { config ->
                    val logoBtnConfig = config.logoStartGameBtn
                    // The stroke is turned off only when a config entry exists and sets stroke to
                    // false. A missing config keeps the view's default.
                    if (logoBtnConfig != null && !logoBtnConfig.stroke) {
                        findViewById<StrokeTextView>(R.id.tvStartGame).strokeEnable = false
                    }
                }

                animation()
            }
        } else {
            findViewById<TextView>(R.id.btnLogin).gone()
            if (!BuildConfig.module_instantLaunch && !BuildConfig.module_speedUpStart) {
                return
            }
            // btnLogin is always hidden, but the tap hint only in instant-launch or speed-up-start
            // builds.
            findViewById<StrokeTextView>(R.id.tvStartGame).gone()
        }
    }
}
