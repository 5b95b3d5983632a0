/*
 * Application subclass that wires app-wide singletons and tracks the foreground activity.
 * attachBaseContext runs first, before onCreate. It publishes this instance to several holders and
 * records a startup session and timestamp. onCreate then loads a native library, installs a crash
 * handler and configures logging. In the main process only, it initializes the patch service. It
 * then calls initOnCreate, which splits setup between the main process and the other processes,
 * and finally registers the router services. Every method first asks a companion RuntimeDirector
 * whether its key and index are redirected, and if so the dispatched call replaces the whole body.
 */
package com.landaren.zennorio.app

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.core.ActivityTracker
import app.core.AppHolder
import app.debug.DebugErrorBus
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import app.log.SoraLogManager
import app.router.CloudRouterService
import app.runtime.RuntimeConfigManager
import safemode.SafeModeManager
import app.service.ServiceRegistry
import app.process.ActivityLifecycleHandler as ActivityLifecycleListener
import app.util.DeviceInfo2
import app.util.FontApplier
import app.util.ForegroundTracker
import app.util.NetworkMonitor
import app.util.isDebugPanelEnabled
import utils.isMainProcess
import utils.setApplication
import app.util2.AppContextHolder
import app.util2.DeviceIdProvider
import app.util2.JsonParser2
import app.util2.JsonParserHolder
import app.webview.UniWebViewRouterImpl
import app.config3.WalletDataCenter
import app.config4.CustomizeConfigStore
import announcement.AppInitializer
import debugtools.DebugToolsManager
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.landaren.zennorio.commonlib.web.UniWebViewRouterService
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.interfaces.router.RouterService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type

class CloudApplication : ComboApplication() {
    /**
     * Set on every start and resume, and cleared on destroy only when the destroyed activity is
     * this same instance.
     */
    private var mTopActivity: Activity? = null
    /**
     * Only updated for AppCompatActivity instances, so a plain Activity coming to the front leaves
     * the previous compat activity here.
     */
    private var mTopCompatActivity: AppCompatActivity? = null
    /**
     * Holds System.currentTimeMillis() captured in attachBaseContext and stays 0 until then. The
     * getter and setter use indices 0 and 1 under the class key.
     */
    var mTimeOfAttachBase = 0L
        get() {
            val dr = CloudApplication.runtimeDirector
            return if (dr != null && dr.isRedirect("59ffb7f7", 0)) dr.invocationDispatch("59ffb7f7", 0, this, *EmptyArgs.EMPTY) as Long else field
        }
        set(value) {
            val dr = CloudApplication.runtimeDirector
            if (dr != null && dr.isRedirect("59ffb7f7", 1)) {
                dr.invocationDispatch("59ffb7f7", 1, this, value)
            } else {
                field = value
            }
        }

    /**
     * Returns the most recently started or resumed activity that has not been destroyed. It is
     * null before the first start and after that activity is destroyed.
     */
    fun getTopActivity(): Activity? {
        val dr = CloudApplication.runtimeDirector
        return if (dr != null && dr.isRedirect("59ffb7f7", 7)) dr.invocationDispatch("59ffb7f7", 7, this, *EmptyArgs.EMPTY) as Activity? else this.mTopActivity
    }

    /**
     * Can differ from getTopActivity: if a plain Activity is on top, this still returns the last
     * AppCompatActivity seen.
     */
    fun getTopAppCompatActivity(): AppCompatActivity? {
        val dr = CloudApplication.runtimeDirector
        return if (dr != null && dr.isRedirect("59ffb7f7", 8)) dr.invocationDispatch("59ffb7f7", 8, this, *EmptyArgs.EMPTY) as AppCompatActivity? else this.mTopCompatActivity
    }

    /**
     * Copies the bundled zh-cn.ttf asset into FontApplier's font directory at most once. An
     * existing file returns early, and any exception is printed and swallowed.
     */
    private fun copyAssetFontToSdkPath() {
        val dr = CloudApplication.runtimeDirector
        if (dr != null && dr.isRedirect("59ffb7f7", 5)) {
            dr.invocationDispatch("59ffb7f7", 5, this, *EmptyArgs.EMPTY)
        } else {
            try {
                // The file name is appended with no separator, so the path relies on the directory
                // string already ending in one.
                val filePath = FontApplier.getFontDirPath(this) + "zh-cn.ttf"
                val outFile = File(filePath)
                if (outFile.exists()) return
                val fo = FileOutputStream(outFile)
                val ips = this.assets.open("zh-cn.ttf")
                ips.copyTo(fo)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Installs a Gson-backed JsonParser2 into JsonParserHolder. Each call builds a fresh Gson.
     * Each method checks jsonParserRuntimeDirector under key "2d98cc31", with toJson at index 0
     * and the two fromJson overloads at 1 and 2.
     */
    private fun initJsonParser() {
        val dr = CloudApplication.runtimeDirector
        if (dr != null && dr.isRedirect("59ffb7f7", 6)) {
            dr.invocationDispatch("59ffb7f7", 6, this, *EmptyArgs.EMPTY)
        } else {
            JsonParserHolder.jsonParser = object : JsonParser2 {
                override fun <T> fromJson(json: String, clazz: Class<T>): T {
                    val dr = CloudApplication.jsonParserRuntimeDirector
                    return if (dr != null && dr.isRedirect("2d98cc31", 1)) dr.invocationDispatch("2d98cc31", 1, this, json, clazz) as T else Gson().fromJson<T>(json, clazz)
                }

                override fun toJson(src: Any): String {
                    val dr = CloudApplication.jsonParserRuntimeDirector
                    return if (dr != null && dr.isRedirect("2d98cc31", 0)) dr.invocationDispatch("2d98cc31", 0, this, src) as String else Gson().toJson(src)
                }

                override fun <T> fromJson(json: String, typeOfT: Type): T {
                    val dr = CloudApplication.jsonParserRuntimeDirector
                    return if (dr != null && dr.isRedirect("2d98cc31", 2)) dr.invocationDispatch("2d98cc31", 2, this, json, typeOfT) as T else Gson().fromJson<T>(json, typeOfT)
                }
            }
        }
    }

    /**
     * Registers the listener that keeps mTopActivity and mTopCompatActivity current. It is called
     * only from the main-process branch of initOnCreate.
     */
    private fun initLifecycleCall(application: Application) {
        val dr = CloudApplication.runtimeDirector
        if (dr != null && dr.isRedirect("59ffb7f7", 9)) {
            dr.invocationDispatch("59ffb7f7", 9, this, application)
        } else {
            application.registerActivityLifecycleCallbacks(object : ActivityLifecycleListener() {
                // Both started and resumed update the fields, so whichever activity reached either
                // state last becomes the top.
                override fun onActivityStarted(activity: Activity) {
                    val dr = CloudApplication.lifecycleRuntimeDirector
                    if (dr != null && dr.isRedirect("-7e9db7e8", 0)) {
                        dr.invocationDispatch("-7e9db7e8", 0, this, activity)
                    } else {
                        this@CloudApplication.mTopActivity = activity
                        if (activity is AppCompatActivity) {
                            this@CloudApplication.mTopCompatActivity = activity
                        }

                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    val dr = CloudApplication.lifecycleRuntimeDirector
                    if (dr != null && dr.isRedirect("-7e9db7e8", 1)) {
                        dr.invocationDispatch("-7e9db7e8", 1, this, activity)
                    } else {
                        super.onActivityResumed(activity)
                        this@CloudApplication.mTopActivity = activity
                        if (activity is AppCompatActivity) {
                            this@CloudApplication.mTopCompatActivity = activity
                        }

                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    val dr = CloudApplication.lifecycleRuntimeDirector
                    if (dr != null && dr.isRedirect("-7e9db7e8", 2)) {
                        dr.invocationDispatch("-7e9db7e8", 2, this, activity)
                    } else {
                        // A destroyed activity is no longer tracked as the top activity.
                        if (this@CloudApplication.mTopActivity == activity) {
                            this@CloudApplication.mTopActivity = null
                        }
                        // Checked separately because the compat field can point at an older
                        // activity than mTopActivity.
                        if (this@CloudApplication.mTopCompatActivity == activity) {
                            this@CloudApplication.mTopCompatActivity = null
                        }

                    }
                }
            })
        }
    }

    /**
     * Runs before onCreate, so every holder set here is ready for the rest of startup.
     */
    override fun attachBaseContext(base: Context?) {
        val dr = CloudApplication.runtimeDirector
        if (dr != null && dr.isRedirect("59ffb7f7", 2)) {
            dr.invocationDispatch("59ffb7f7", 2, this, base)
        } else {
            super.attachBaseContext(base)
            AppHolder.setApplication(this)
            // Backs the companion's lateinit app; reading it before this line throws
            // UninitializedPropertyAccessException.
            app = this
            AppContextHolder.setContext(this)
            setApplication(this)
            // The session is the device id, an underscore and the current millis, for example
            // "id_12345".
            WalletDataCenter.setStartupSession(DeviceInfo2.instance.getDeviceId(this) + "_" + System.currentTimeMillis())
            // A second clock read, so this can be a few milliseconds later than the value inside
            // the session string.
            this.mTimeOfAttachBase = System.currentTimeMillis()
            // Agreement is required exactly while privacy is not yet agreed: false from
            // isPrivacyAgreed gives true here.
            DeviceIdProvider.setAgreementRequired(!DeviceInfo2.instance.isPrivacyAgreed)
            ForegroundTracker.register(this)
        }
    }

    override fun onCreate() {
        val dr = CloudApplication.runtimeDirector
        if (dr != null && dr.isRedirect("59ffb7f7", 3)) {
            dr.invocationDispatch("59ffb7f7", 3, this, *EmptyArgs.EMPTY)
        } else {
            super.onCreate()
            // Loaded before any other setup. If the library is missing, System.loadLibrary throws
            // UnsatisfiedLinkError and the rest of onCreate never runs.
            System.loadLibrary("damocles")
            SafeModeManager.instance.installCrashHandler()

            // Configuring only when there are no printers avoids replacing or stacking a
            // configuration that is already present.
            if (SoraLogManager.getPrinters().isEmpty()) {
                SoraLogManager.configure(CGSoraLogConfig())
            }

            // The patch service is looked up, initialized and loaded only in the main process,
            // with init before load. An unregistered service is skipped.
            if (isMainProcess(this)) {
                val p = ServiceRegistry.getService<IPatchService>(IPatchService::class.java)
                if (p != null) {
                    p.init(this)
                    p.load()
                }
            }
            // Runs after the patch load, so in the main process the rest of the setup comes after
            // patches are loaded.
            this.initOnCreate()

            CustomizeConfigStore.load(this)

            // These registrations and the RichTap SDK init happen in every process, after
            // initOnCreate.
            ServiceRegistry.registerService(RouterService::class.java, CloudRouterService())
            ServiceRegistry.registerService(UniWebViewRouterService::class.java, UniWebViewRouterImpl())
            RichTapManager.initSdk(baseContext)
        }
    }

    /**
     * ActivityTracker and the Rx error handler are set up in every process. Non-main processes get
     * only AppInitializer.init. The main process gets the lifecycle listener, debug tools, network
     * monitoring, the JSON parser, runtime config loading and the post-agreement initializer, in
     * that order.
     */
    private fun initOnCreate() {
        val dr = CloudApplication.runtimeDirector
        if (dr != null && dr.isRedirect("59ffb7f7", 4)) {
            dr.invocationDispatch("59ffb7f7", 4, this, *EmptyArgs.EMPTY)
        } else {
            ActivityTracker.instance.registerLifecycle()
            if (!isMainProcess(this)) {
                AppInitializer.init(this)
            } else {
                this.initLifecycleCall(this)
                DebugToolsManager.init(this)
                NetworkMonitor.register()
                this.initJsonParser()
                // The loaded string is handed straight to setConfigFromJson, null included. This
                // callback's redirect key is "5c831305".
                RuntimeConfigManager.loadConfig(this, object : (String?) -> Unit {
                    override fun invoke(s: String?) {
                        val dr = CloudApplication.lambdaRuntimeDirector
                        if (dr != null && dr.isRedirect("5c831305", 0)) {
                            dr.invocationDispatch("5c831305", 0, this, s)
                        } else {
                            RuntimeConfigManager.setConfigFromJson(s)
                        }
                    }
                })
                SoraLog.v("CloudApplication call initAfterUserAgreement")
                AppInitializer.initAfterUserAgreement(this, true)
            }
            // Replaces RxJava's global error handler. Errors are posted to DebugErrorBus only when
            // the debug panel is enabled and are otherwise dropped.
            RxJavaPlugins.setErrorHandler(object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    val dr = CloudApplication.consumerRuntimeDirector
                    if (dr != null && dr.isRedirect("5c831306", 0)) {
                        dr.invocationDispatch("5c831306", 0, this, e)
                    } else if (isDebugPanelEnabled(this@CloudApplication)) {
                        DebugErrorBus.post(e)
                    }

                }
            })
        }
    }

    companion object {

        lateinit var app: CloudApplication

        /**
         * Redirects the class's own methods under key "59ffb7f7", indices 0 to 9.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Used by the activity lifecycle listener under key "-7e9db7e8".
         */
        @JvmField
        var lifecycleRuntimeDirector: RuntimeDirector? = null

        /**
         * Used by the Rx error consumer under key "5c831306".
         */
        @JvmField
        var consumerRuntimeDirector: RuntimeDirector? = null

        /**
         * Used by the JSON parser object under key "2d98cc31".
         */
        @JvmField
        var jsonParserRuntimeDirector: RuntimeDirector? = null

        /**
         * Used by the runtime-config callback under key "5c831305".
         */
        @JvmField
        var lambdaRuntimeDirector: RuntimeDirector? = null
    }
}
