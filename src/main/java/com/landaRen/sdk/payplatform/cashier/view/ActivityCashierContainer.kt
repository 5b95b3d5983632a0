/*
 * Hosts the payment cashier in one activity that swaps fragments inside a single container view,
 * driven by LiveData from VMContainer. onCreate may finish at once when CashierConfig asks for an
 * interrupt. Otherwise it registers itself in CashierConfig, adds the loading dialog, locks
 * orientation and parses the launching intent into the view model. It then goes full screen, wires
 * observers and places the first fragment. Observers switch between the H5, native, QR and success
 * fragments, show or hide loading, and close the activity. On destroy a lifecycle observer
 * delivers the stored pay result or reports failure 7300, unless the activity is only being
 * rebuilt for a configuration change.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.landaren.platform.utilities.JsonHelper
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.lasion.databinding.ActivityLasionPayContainerBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringWriter

class ActivityCashierContainer : AppCompatActivity() {

    /**
     * Activity-scoped view model, so parsed params and LiveData values outlive a
     * configuration-change rebuild while the fragments and lazy fields below are created again.
     */
    private val containerVM: VMContainer by viewModels()

    private val containerLayout by lazy {
        ActivityLasionPayContainerBinding.inflate(layoutInflater)
    }
    /**
     * Lazily built once per activity instance; initFragments adds it hidden, and the userH5Cashier
     * observer later only calls show on this same instance.
     */
    private val h5Cashier by lazy {
        FragmentH5Cashier()
    }
    private val nativeCashier by lazy {
        FragmentNativeCashier()
    }
    private val resultSuccessFragment by lazy {
        FragmentPaySuccess()
    }
    /**
     * One tag is used both to find a leftover loading fragment in onCreate and to show the dialog
     * in the showLoading observer, so the two places must keep the same value.
     */
    private val loadingDialogTag = "LOADING_FRAGMENT"
    private val loadingDialog by lazy {
        DialogLoading()
    }

    /**
     * 关闭收银台页面并上报 close
     */
    fun finish(finishType: String) {
        // Reports before finishing so the close type is tracked; callers pass "external" for the
        // interrupt path in onCreate and "internal" for the closeActivity observer.
        EventTrack.reportCashierClose(finishType)
        this.finish()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LasionLog.v("onAttachedToWindow")
    }

    /**
     * super is not called, so a back press only logs: it neither finishes the activity nor pops
     * the QR fragment pushed onto the back stack.
     */
    override fun onBackPressed() {

        LasionLog.d("onBackPressed")
    }

    /**
     * Kept so onDestroy can unregister the same instance; it stays null below API 33 and on the
     * interrupt path in onCreate.
     */
    private var backInvokedCallback: OnBackInvokedCallback? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LasionLog.d("onConfigurationChanged")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One-shot flag, cleared before finishing so the next launch goes ahead. Returning here
        // skips everything below, so cashierActivity is never set and no destroy observer is
        // added, and no pay result callback fires for this instance.
        if (CashierConfig.needInterruptPayProcess) {
            CashierConfig.needInterruptPayProcess = false
            finish("external")
            return
        }
        // On API 33+ a default-priority callback that only logs is registered, matching the no-op
        // onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //  返回键处理
            val callback = OnBackInvokedCallback {
                LasionLog.i("onBackInvoked in Activity")
            }
            this.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                callback
            )
            backInvokedCallback = callback
        }

        CashierConfig.cashierActivity = this
        LasionLog.d("onCreate")

        // A loading fragment restored from saved state under the same tag is removed before the
        // fresh lazy instance is added, so only one dialog fragment carries the tag; the dialog is
        // present from creation.
        val loadingFragment = supportFragmentManager.findFragmentByTag(loadingDialogTag)
        supportFragmentManager.beginTransaction().apply {
            if (loadingFragment != null) {
                this.remove(loadingFragment)
            }
            this.add(loadingDialog, loadingDialogTag)
        }.commitAllowingStateLoss()

        ContextUtils.setCurrentActivity(this)
        //锁定当前屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
        }
        // Runs before observers are wired and before initFragments asks needShowH5(), so both see
        // the parsed intent.
        containerVM.parseCurrentParam(this.intent)
        setBarFullTransparent()
        setContentView(containerLayout.root)
        // Observers bound to this activity get values only once it reaches STARTED, so the first
        // emissions arrive after initFragments has queued the initial fragment.
        configViewModel()
        initFragments()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cleared on every destroy, including configuration rebuilds, where the new instance sets
        // it again in its own onCreate.
        CashierConfig.cashierActivity = null
        LasionLog.d("onDestroy")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backInvokedCallback?.let {
                this.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it)
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LasionLog.v("onDetachedFromWindow")
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LasionLog.w("onNewIntent")
    }

    override fun onPause() {
        super.onPause()
        LasionLog.v("onPause")
    }

    override fun onRestart() {
        super.onRestart()
        LasionLog.v("onRestart")
    }

    override fun onResume() {
        LasionLog.v("onResume")
        // A failure in super.onResume is caught and reported, not rethrown, so the activity keeps
        // running.
        val result = runCatching {
            super.onResume()
        }
        if (result.isFailure) {
            val map = mutableMapOf<String, Any>()
            map["pay_platform_stage"] = "cashier_catch_exception"
            val jsonObject = JSONObject()
            // The runCatching result is dropped and jsonObject.toString() is always stored, so a
            // failed put still sends what was written. A null e.message makes put remove
            // "message", so the key is simply absent.
            map["stage_param"] = runCatching {
                jsonObject.put("pay_platform_block_h5_cashier", containerVM.userH5Cashier.value ?: false)
                jsonObject.put("location", "ActivityCashierContainer#onResume")
                result.exceptionOrNull()?.also { e ->
                    val sw = StringWriter()
                    val pw = PrintWriter(sw)
                    e.printStackTrace(pw)
                    jsonObject.put("stack", sw.toString())
                    jsonObject.put("message", e.message)
                }
            }.let { jsonObject.toString() }
            H5LogTrack.reportH5Log(map)
        }
    }


    override fun onStart() {
        super.onStart()
        LasionLog.v("onStart")
    }

    override fun onStop() {
        super.onStop()
        LasionLog.v("onStop")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive flags are reapplied whenever the window regains focus, for example after a
        // dialog closes.
        if (hasFocus) {
            setBarFullTransparent()
        }
        LasionLog.d("onWindowFocusChanged")
    }

    private fun configViewModel() {
        LasionLog.v("configViewModel")
        val container = this

        // true makes the container transparent and reveals the H5 fragment that initFragments
        // added hidden; false replaces whatever is in the container with the native cashier.
        containerVM.userH5Cashier.observe(this) {
            LasionLog.i("userH5Cashier observe $it")
            if (it) {
                container.containerLayout.fragmentContainerView.setBackgroundColor(
                    Color.TRANSPARENT
                )
                supportFragmentManager.beginTransaction().apply {
                    this.show(container.h5Cashier)
                }.commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().apply {
                    this.replace(container.containerLayout.fragmentContainerView.id, nativeCashier)
                }.commitAllowingStateLoss()
            }
        }

        // showNow commits synchronously, so isAdded is true right after and a repeated true does
        // not add the dialog twice.
        containerVM.showLoading.observe(container) {
            LasionLog.d("showLoading observe $it")
            val result = runCatching {
                when (it) {
                    true -> {
                        if (!loadingDialog.isAdded) {
                            this.loadingDialog.showNow(supportFragmentManager, loadingDialogTag)
                        }
                    }
                    false -> {
                        if (loadingDialog.isAdded) {
                            loadingDialog.dismiss()
                        } else {
                            val dialog = loadingDialog.dialog
                            if (!loadingDialog.isAdded && dialog != null && dialog.isShowing) {
                                loadingDialog.dialog?.dismiss()
                                //  增加上报处理
                                val map = mutableMapOf<String, Any>()
                                map["pay_platform_stage"] = "cashier_catch_error"
                                val jsonObject = JSONObject()
                                map["stage_param"] = runCatching {
                                    jsonObject.put("pay_platform_block_h5_cashier", containerVM.userH5Cashier.value ?: false)
                                    jsonObject.put("location", "containerVM.showLoading.observe")
                                    jsonObject.put("cause", "fragment stage failed")
                                    jsonObject.put("dialogNull", false)
                                }.let { jsonObject.toString() }
                                H5LogTrack.reportH5Log(map)
                            } else if (!loadingDialog.isAdded && dialog != null && !dialog.isShowing) {
                                //  增加上报处理
                                val map = mutableMapOf<String, Any>()
                                map["pay_platform_stage"] = "cashier_catch_error"
                                val jsonObject = JSONObject()
                                map["stage_param"] = runCatching {
                                    jsonObject.put("pay_platform_block_h5_cashier", containerVM.userH5Cashier.value ?: false)
                                    jsonObject.put("location", "containerVM.showLoading.observe")
                                    jsonObject.put("dialogNull", false)
                                }.let { jsonObject.toString() }
                                H5LogTrack.reportH5Log(map)
                            } else if (loadingDialog.dialog == null) {
                                //  增加上报处理
                                val map = mutableMapOf<String, Any>()
                                map["pay_platform_stage"] = "cashier_catch_error"
                                val jsonObject = JSONObject()
                                map["stage_param"] = runCatching {
                                    jsonObject.put("pay_platform_block_h5_cashier", containerVM.userH5Cashier.value ?: false)
                                    jsonObject.put("location", "containerVM.showLoading.observe")
                                    jsonObject.put("dialogNull", true)
                                }.let { jsonObject.toString() }
                                H5LogTrack.reportH5Log(map)
                            }
                        }
                    }
                }
            }
            // Any exception thrown while showing or dismissing is reported with its stack trace
            // instead of crashing the observer.
            if (result.isFailure) {
                val map = mutableMapOf<String, Any>()
                map["pay_platform_stage"] = "cashier_catch_exception"
                val jsonObject = JSONObject()
                map["stage_param"] = runCatching {
                    jsonObject.put("pay_platform_block_h5_cashier", containerVM.userH5Cashier.value ?: false)
                    jsonObject.put("location", "containerVM.showLoading.observe")
                    result.exceptionOrNull()?.also { e ->
                        val sw = StringWriter()
                        val pw = PrintWriter(sw)
                        e.printStackTrace(pw)

                        jsonObject.put("stack", sw.toString())
                        jsonObject.put("message", e.message)
                    }
                }.let { jsonObject.toString() }
                H5LogTrack.reportH5Log(map)
            }
        }

        // The emitted value is only logged; the success fragment replaces the container once, and
        // later emissions are ignored while it is added.
        containerVM.paySuccessFragment.observe(container) {
            LasionLog.d("paySuccessFragment observe $it")
            if (!resultSuccessFragment.isAdded) {
                supportFragmentManager.beginTransaction().apply {
                    this.replace(containerLayout.fragmentContainerView.id, resultSuccessFragment)
                }.commitAllowingStateLoss()
            }
        }

        containerVM.closeActivity.observe(container) {
            LasionLog.i("closeActivity observe $it")
            if (it) {
                container.finish("internal")
                // A zero transition right after finish removes the close animation.
                container.overridePendingTransition(0, 0)
            }
        }

        /**
         * 拉起支付
         */
        containerVM.arPayFragment.observe(container) {
            // Each non-null value builds a new FragmentQRPay whose "payPlat" argument holds the
            // value serialized to JSON, then pushes it onto the back stack; exceptions here are
            // swallowed without a report.
            if (it != null) {
                runCatching {
                    supportFragmentManager.beginTransaction().apply {
                        val qrPay = FragmentQRPay()
                        val payPlatJson = JsonHelper.toJSONString(it)

                        val bundle = Bundle()
                        bundle.putString("payPlat", payPlatJson)
                        qrPay.arguments = bundle
                        this.replace(containerLayout.fragmentContainerView.id, qrPay)
                        this.addToBackStack(null)
                    }.commitAllowingStateLoss()
                }
            }
        }

        // On ON_DESTROY the branches are checked in order. A configuration rebuild that is not
        // finishing only reports the rebuild and skips the callback, leaving payResultFunc for the
        // next instance. Otherwise a missing result fails with code 7300, and a present one is
        // invoked.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    when {
                        this@ActivityCashierContainer.isChangingConfigurations && !this@ActivityCashierContainer.isFinishing -> {
                            //  增加上报处理
                            val map = mutableMapOf<String, Any>()
                            map["pay_platform_stage"] = "cashier_activity_rebuild"
                            map["stage_param"] = JSONObject().apply {
                                put("pay_platform_block_h5_cashier", containerVM.userH5Cashier.value ?: false)
                            }.toString()
                            H5LogTrack.reportH5Log(map)
                        }
                        containerVM.payResultFunc.value == null -> {
                            LasionLog.i("pay call back cancel duo to pay result null")
                            CashierConfig.callBackResultFailed(
                                7300,
                                "have not receive pay result,maybe destroy due to singleTask"
                            )
                        }
                        else -> {
                            LasionLog.i("pay call back with result")
                            containerVM.payResultFunc.value?.invoke()
                        }
                    }
                }
            }
        })
    }

    private fun initFragments() {
        LasionLog.v("initFragments")
        // The H5 fragment is attached but hidden, so it is set up invisibly until userH5Cashier
        // emits true and the observer shows it.
        if (containerVM.needShowH5()) {
            this.supportFragmentManager.beginTransaction().apply {
                this.replace(
                    containerLayout.fragmentContainerView.id,
                    h5Cashier
                ).hide(h5Cashier)
            }.commitAllowingStateLoss()
        } else {
            this.supportFragmentManager.beginTransaction().apply {
                this.replace(containerLayout.fragmentContainerView.id, nativeCashier)
            }.commitAllowingStateLoss()
        }
    }

    /**
     * 设置全透明状态栏
     */
    private fun setBarFullTransparent() {
        LasionLog.v("setStatusBarFullTransparent")
        val decorView = this.window.decorView
        // Lays content out behind the status and navigation bars and hides both; sticky immersive
        // lets a swipe reveal them only briefly.
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = option
        // From API 28 content may extend into display cutouts on the short edges, so the
        // full-screen layout is not letterboxed around them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = this.window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            this.window.attributes = lp
        }
    }
}
