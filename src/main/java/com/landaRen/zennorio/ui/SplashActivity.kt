/*
 * Runs the launch screen. onCreate pulls the Box client config and then asks for the user's
 * agreement. Acceptance sets up the SDK, the account module and the app services, while refusal
 * exits the process. After acceptance, initAfterAgreement opens the main activity and finishes
 * this one in one of three ways: right away, after a delay that pads startup to about two seconds,
 * or (in the instant-launch build) once the fade-in chain started in onAttachedToWindow sets
 * readyLiveData to true. Every method and callback first asks the shared m__m director whether its
 * key and index are redirected; if so, it passes its arguments to invocationDispatch and skips its
 * own body.
 */
package com.landaren.zennorio.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData

import com.landaren.zennorio.BuildConfig
import channel.ChannelConfigReader
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import app.notch.NotchActivity
import app.service.ServiceRegistry
import app.keys.AppPrefKeys
import app.runtime.RuntimeConfigManager
import app.config3.WalletDataCenter
import app.util.LanguageManager
import utils.finishAndExitProcess
import app.util.getMainHandler
import app.util.putString
import app.util2.AppContextHolder
import app.util2.DeviceIdProvider
import announcement.AppInitializer
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.TrackHelper
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Locale

class SplashActivity : NotchActivity() {

    /**
     * Wall-clock time in milliseconds, recorded when the window attaches; it stays 0 until
     * onAttachedToWindow runs its own body.
     */
    var attachTime: Long = 0

    // 闪屏动画结束后置为 true
    private val readyLiveData = MutableLiveData<Boolean>()

    /**
     * Returns false, so this screen opts out of font application, unless the director redirects
     * the call and supplies the Boolean itself.
     */
    override fun allowApplyFont(): Boolean {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect("72c4d7e1", 8)) {
            return runtime.invocationDispatch("72c4d7e1", 8, this, *EmptyArgs.EMPTY) as Boolean
        }

        return false
    }

    /**
     * Reports the agreement result to callback as a status code and a message. showUserAgreement
     * treats status 5 as accepted and any other status as refusal, which is why the oversea branch
     * below passes 5 directly.
     */
    fun checkUserAgreement(callback: (Int, String) -> Unit) {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect("72c4d7e1", 6)) {
            runtime.invocationDispatch("72c4d7e1", 6, this, callback)

            return
        }

        // 非国内版，不请求数据协议，直接传递同意状态
        val isOversea = BuildConfig.isOversea
        if (isOversea) {
            SoraLog.verbose("It's oversea , no need to show UserAgreement before login")
            callback(5, "oversea")
        } else {
            // Domestic builds delegate to the login manager, which decides when the callback fires
            // and with what status.
            SdkLoginManager.instance.callUserAgreement(this, callback)
        }


    }

    /**
     * Runs after the user accepts: it sets up the post-agreement services, then picks how long the
     * splash stays before coreAction replaces it with the main activity.
     */
    private fun initAfterAgreement() {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect("72c4d7e1", 7)) {
            runtime.invocationDispatch("72c4d7e1", 7, this, *EmptyArgs.EMPTY)

            return
        }

        // If the activity is already finishing, the whole step is skipped, so no services or main
        // activity are started from a splash that is going away.
        if (isFinishing) return
        DeviceIdProvider.setUserAgreed(true)
        SoraLog.verbose("SplashActivity call initAfterUserAgreement")

        val application = this.application
        AppInitializer.initAfterUserAgreement(application, false)

        // 中轴添加cps渠道参数
        val channel = ChannelConfigReader.readChannelConfig(this)?.channel ?: "mihoyo"
        // If the attribution module is absent, no CPS info is set. Otherwise the one channel value
        // fills both arguments; for example, a config channel "x" gives setCpsInfo("x", "x").
        MHYCombo.attributionModule()?.apply {
            setCpsInfo(channel, channel)
        }

        // Local helper shared by all three timing paths. It opens the main activity with no
        // transition animation and finishes the splash so that Back does not return to it.
        fun coreAction() {
            val runtime = m__m
            if (runtime != null && runtime.isRedirect("7c87d9a6", 0)) {
                runtime.invocationDispatch("7c87d9a6", 0, this, *EmptyArgs.EMPTY)

                return
            }

            SoraLog.verbose("SplashActivity: MiHoYoCloudMainActivity.start")
            MiHoYoCloudMainActivity.startMainActivity(this)
            overridePendingTransition(0, 0)
            finish()
        }
        // Instant launch waits for the fade-in chain from onAttachedToWindow. LiveData replays its
        // latest value to a new observer, so a true posted before this observe call still triggers
        // coreAction once the activity is started.
        if (BuildConfig.module_instantLaunch) {
            readyLiveData.observe(this, {
                val runtime = m__m
                if (runtime != null && runtime.isRedirect("79f7d45b", 0)) {
                    runtime.invocationDispatch("79f7d45b", 0, this, it)

                    return@observe
                }

                // Only a true value moves on to the main activity.
                if (it) {
                    coreAction()
                }
            })
        } else {
            val speedUpStart = BuildConfig.module_speedUpStart
            if (speedUpStart) {
                coreAction()
            } else {
                // Milliseconds elapsed since the application's mTimeOfAttachBase; used to pad the
                // splash to about two seconds in total.
                val startUpCost = System.currentTimeMillis() - CloudApplication.app.mTimeOfAttachBase
                SoraLog.verbose("SplashActivity: startUpCost : $startUpCost")
                // The delay is 2000 minus startUpCost, but never under 500 ms. A 1200 ms startup
                // waits 800 ms; an 1800 ms startup would give 200 and is raised to 500, as is any
                // startup over 1500 ms.
                getMainHandler().postDelayed({
                    val runtime = m__m
                    if (runtime != null && runtime.isRedirect("79f7d45c", 0)) {
                        runtime.invocationDispatch("79f7d45c", 0, this, *EmptyArgs.EMPTY)

                        return@postDelayed
                    }

                    coreAction()
                }, (2_000 - startUpCost).coerceAtLeast(500))
            }
        }
    }

    /**
     * The instant-launch fade-in starts only once the window exists, so the animated views are in
     * place; other builds just log and record attachTime.
     */
    override fun onAttachedToWindow() {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect("72c4d7e1", 3)) {
            runtime.invocationDispatch("72c4d7e1", 3, this, *EmptyArgs.EMPTY)

            return
        }

        super.onAttachedToWindow()

        SoraLog.verbose("SplashActivity: onAttachedToWindow")
        attachTime = System.currentTimeMillis()

        val instantLaunch = BuildConfig.module_instantLaunch
        if (instantLaunch) {
            // Timeline: at about 100 ms the logo fades in over 250 ms; 150 ms later the plate
            // number fades in over 250 ms, and its end posts true to readyLiveData. Readiness
            // therefore comes roughly 500 ms after attach.
            this.findViewById<FrameLayout>(R.id.mSplashRootLayout).postDelayed({
                val runtime = m__m
                if (runtime != null && runtime.isRedirect("2ab3cdfe", 0)) {
                    runtime.invocationDispatch("2ab3cdfe", 0, this, *EmptyArgs.EMPTY)

                    return@postDelayed
                }

                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.vSplashBgLogo), "alpha", 0f, 1f)
                    .apply {
                        duration = 250
                        start()
                    }

                findViewById<ImageView>(R.id.ivPlateNumber).postDelayed({
                    val runtime = m__m
                    if (runtime != null && runtime.isRedirect("4cf84b0b", 0)) {
                        runtime.invocationDispatch("4cf84b0b", 0, this, *EmptyArgs.EMPTY)

                        return@postDelayed
                    }

                    // This fade starts while the logo fade still has about 100 ms left, so the two
                    // fades overlap.
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivPlateNumber), "alpha", 0f, 1f)
                        .apply {
                            duration = 250
                            addListener(object : Animator.AnimatorListener {
                                // Repeat, cancel and start do no work beyond the director check.
                                override fun onAnimationRepeat(animator: Animator) {
                                    val runtime = m__m
                                    if (runtime != null && runtime.isRedirect(
                                            "cb0dfb",
                                            0
                                        )
                                    ) {
                                        runtime.invocationDispatch("cb0dfb", 0, this, animator)

                                        return
                                    }
                                }

                                // Only the end of the plate-number fade signals readiness, posted
                                // through readyLiveData for the observer registered in
                                // initAfterAgreement.
                                override fun onAnimationEnd(animator: Animator) {
                                    val runtime = m__m
                                    if (runtime != null && runtime.isRedirect(
                                            "cb0dfb",
                                            1
                                        )
                                    ) {
                                        runtime.invocationDispatch("cb0dfb", 1, this, animator)

                                        return
                                    }

                                    readyLiveData.postValue(true)
                                }

                                override fun onAnimationCancel(animator: Animator) {
                                    val runtime = m__m
                                    if (runtime != null && runtime.isRedirect(
                                            "cb0dfb",
                                            2
                                        )
                                    ) {
                                        runtime.invocationDispatch("cb0dfb", 2, this, animator)

                                        return
                                    }
                                }

                                override fun onAnimationStart(animator: Animator) {
                                    val runtime = m__m
                                    if (runtime != null && runtime.isRedirect(
                                            "cb0dfb",
                                            3
                                        )
                                    ) {
                                        runtime.invocationDispatch("cb0dfb", 3, this, animator)

                                        return
                                    }
                                }
                            })
                            start()
                        }
                }, 150)
            }, 100)
        }
    }

    /**
     * Only forwards to the superclass; this screen adds no handling of its own for configuration
     * changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect("72c4d7e1", 4)) {
            runtime.invocationDispatch("72c4d7e1", 4, this, newConfig)

            return
        }

        super.onConfigurationChanged(newConfig)

    }

    /**
     * Sets up the splash layout and starts the config pull, whose callback leads to the agreement
     * step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect("72c4d7e1", 2)) {
            runtime.invocationDispatch("72c4d7e1", 2, this, savedInstanceState)

            return
        }

        // AppPrefKeys.isStarted is set even when the launcher check below finishes this instance.
        AppPrefKeys.isStarted = true
        super.onCreate(savedInstanceState)

        // A launcher MAIN intent that arrives while this activity is not the task root means the
        // app already has a task. Finishing here leaves that task's screens in place instead of
        // running the splash again over them.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()

                return
            }
        }

        // Orientation listening stays off until the agreement is accepted; showUserAgreement turns
        // it back on.
        mEnableCallOrientationEventListener = false

        setContentView(R.layout.activity_splash)

        val instantLaunch = BuildConfig.module_instantLaunch
        // Instant launch starts both images at alpha 0 so the fades in onAttachedToWindow can
        // reveal them.
        if (instantLaunch) {
            findViewById<ImageView>(R.id.vSplashBgLogo).alpha = 0f
            findViewById<ImageView>(R.id.ivPlateNumber).alpha = 0f
        }

        SoraLog.verbose("SplashActivity onCreate: begin pull box config")
        // Everything after this point (enabling Box, the version check, login setup and the
        // agreement) runs only when this callback fires.
        Box.pullClientConfig(application, 5) {
            val runtime = m__m
            if (runtime != null && runtime.isRedirect("-1e7a41d4", 0)) {
                runtime.invocationDispatch("-1e7a41d4", 0, this, *EmptyArgs.EMPTY)

                return@pullClientConfig
            }

            SoraLog.verbose("SplashActivity onCreate: Box.pullClientConfig complete")
            Box.enabled = true
            AppInitializer.checkDispatchVersion()
            // After the login manager's onCreate, the ComboCompact service is pointed at this
            // activity, if that service is registered.
            SdkLoginManager.instance.onCreate(this).also {
                ServiceRegistry.getService(ComboCompact::class.java)?.updateActivity(this)
            }
            // Posting to the root layout defers the agreement flow to the main thread's queue,
            // after the layout set above is in place.
            findViewById<FrameLayout>(R.id.mSplashRootLayout).post {
                val runtimeX = m__m
                if (runtimeX != null && runtimeX.isRedirect("-68f11847", 0)) {
                    runtimeX.invocationDispatch("-68f11847", 0, this, *EmptyArgs.EMPTY)

                    return@post
                }

                showUserAgreement()
            }
        }
    }

    /**
     * Handles the agreement result. Refusal schedules a process exit; acceptance stores the
     * first-run flag, marks agreement, turns on orientation events, sets up the SDK and account
     * module, then calls initAfterAgreement.
     */
    private fun showUserAgreement() {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect("72c4d7e1", 5)) {
            runtime.invocationDispatch("72c4d7e1", 5, this, *EmptyArgs.EMPTY)

            return
        }

        SoraLog.verbose("SplashActivity: showTorviNorUserAgreement, begin call UserAgreement")
        checkUserAgreement { status, msg ->
            val runtime1 = m__m
            if (runtime1 != null && runtime1.isRedirect("-59fd3820", 0)) {
                runtime1.invocationDispatch("-59fd3820", 0, this, status, msg)

                return@checkUserAgreement
            }

            // Any status other than 5 is handled as refusal.
            if (status != 5) {
                // 如果用户拒绝，延时后强制退出App
                getMainHandler().postDelayed({
                    val runtime12 = m__m
                    if (runtime12 != null && runtime12.isRedirect("3070546e", 0)) {
                        runtime12.invocationDispatch("3070546e", 0, this, *EmptyArgs.EMPTY)

                        return@postDelayed
                    }

                    finishAndExitProcess(this)
                }, 300L)

            } else {
                SoraLog.verbose("Call torviNor realInit")

                val sPrefKey = "comm_app_first_run_dia_agree_new"
                val sPrefTable = SPUtils.SpName.SP_TABLE_COMMON
                SPUtils.getSharedPreferences(sPrefTable).putString(
                    sPrefKey,
                    AppContextHolder.getFirstRunFlag()
                )
                DeviceIdProvider.setUserAgreed(true)

                TrackHelper.updateDeviceId(this)

                mEnableCallOrientationEventListener = true
                enableOrientationEventListener()

                // The SDK language is the app's language code in oversea builds and zh-CN
                // otherwise, lowercased with the default locale; for example, zh-CN becomes zh-cn.
                val lang = when {
                    BuildConfig.isOversea -> LanguageManager
                        .getLanguageCode(this).lowercase(Locale.getDefault())
                    else -> "zh-CN".lowercase(Locale.getDefault())
                }

                // The agreement web page follows the system language instead, passed separately
                // through extParams.
                val curLangCode =
                    LanguageManager.getSystemLanguageStandardCode(this, true)
                        .lowercase(Locale.getDefault())
                val extParams = mapOf(
                    "userAgreementWebLanguage" to curLangCode
                )
                SoraLog.verbose("MHYCombo.init: lang = $lang, extParams = $extParams")

                // Uses the runtime config's SDK environment, a fixed game tag and the language
                // chosen above.
                MHYCombo.init(
                    RuntimeConfigManager.getConfig().miHoYoSdkEnv,
                    "nap_cn",
                    lang,
                    extParams
                )
                // If no account module is available, realInit is skipped. Neither callback gates
                // initAfterAgreement below, so startup continues regardless of the outcome.
                MHYCombo.accountModule()?.realInit(object :
                    IAccountModule.IAccountModuleInitCallback {
                    override fun onSuccess(message: String) {
                        val runtime2 = m__m
                        if (runtime2 != null && runtime2.isRedirect("3070546d", 1)) {
                            runtime2.invocationDispatch("3070546d", 1, this, message)

                            return
                        }

                        // Missing SDK info or a missing device id is stored as an empty string.
                        WalletDataCenter
                            .setSdkDeviceId(MHYCombo.info()?.deviceId ?: "")
                    }

                    // No work beyond the director check; startup still goes on through
                    // initAfterAgreement.
                    override fun onFailed(failCode: Int, e: java.lang.Exception) {
                        val runtime2 = m__m
                        if (runtime2 != null && runtime2.isRedirect("3070546d", 0)) {
                            runtime2.invocationDispatch(
                                "3070546d",
                                0,
                                this,
                                failCode,
                                e
                            )

                            return
                        }
                    }
                })

                SPUtils.getSharedPreferences(sPrefTable).putString(
                    sPrefKey,
                    AppContextHolder.getFirstRunFlag()
                )
                DeviceIdProvider.setUserAgreed(true)

                TrackHelper.updateDeviceId(this)

                // Hands off to the timing paths that open the main activity and finish this one.
                initAfterAgreement()
            }
        }
    }

    /**
     * m__m is a static director, exposed as a JvmField and shared by every instance; while it is
     * null, each method runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Launches the splash from the given context with a plain explicit Intent.
         */
        fun start(context: Context) {
            val runtime = m__m
            if (runtime != null && runtime.isRedirect("3a751de9", 0)) {
                runtime.invocationDispatch("3a751de9", 0, this, context)

                return
            }

            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }
}
