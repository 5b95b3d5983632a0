/*
 * Sets up the debug-tool UI kernel and exposes its operations. init stores the config and hands
 * its items to WolfUiKernel along with a callback that opens DebugPage. createPageList builds the
 * tool entries, and openPage and getTopActivity pass straight through to the kernel. Every method
 * first offers its call to runtimeDirector and, on a redirect, uses the dispatched result instead.
 */
package ui.wolf

import android.app.Activity
import android.app.Application
import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.wolf.ui.WolfUiKernel
import debugpanel.ToolEntry
import debugpanel.UiConfig
import com.landaren.hotfix.runtime.patch.EmptyArgs
import kernel.KernelSetup
import utils.APPLICATION
import app.brasator.BrasaTor
import wolfpage.DebugPage
import wolfpage.ExceptionLogPage
import app.wolf.httplog.HttpLogPage
import com.landaRen.cloudgames.Nap.R

object WolfUiManager {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Starts as a default UiConfig and is replaced by each init call.
     */
    var config = UiConfig()

    /**
     * 打开页面动作
     */
    private object OpenPageAction : () -> Unit {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        // Passed as onOpenPage in init; when invoked it opens DebugPage unless its own
        // runtimeDirector redirects the call.
        override operator fun invoke() {
            if (runtimeDirector?.isRedirect("-c49c34b", 0) == true) {
                runtimeDirector?.invocationDispatch("-c49c34b", 0, this, *EmptyArgs.EMPTY)
                return
            }
            WolfUiKernel.openPage(DebugPage::class.java)
        }
    }

    /**
     * 初始化
     */
    fun init(app: Application, config: UiConfig) {
        if (runtimeDirector?.isRedirect("-439df774", 2) == true) {
            runtimeDirector?.invocationDispatch("-439df774", 2, this, app, config)
            return
        }

        // Assigned before KernelSetup is built, because the items are read back through
        // this.config.
        this.config = config

        //设置Kernel相关信息
        WolfUiKernel.init(
                app,
                KernelSetup(
                        app = app,
                        items = this.config.items,
                        onOpenPage = OpenPageAction
                )
        )

        BrasaTor.info("WolfUi init success!!")
    }

    /**
     * 页面列表
     */
    fun createPageList(application: Application): ArrayList<ToolEntry> {
        if (runtimeDirector?.isRedirect("-439df774", 3) == true) {
            return runtimeDirector?.invocationDispatch(
                    "-439df774",
                    3,
                    this,
                    application
            ) as ArrayList<ToolEntry>
        }
        // Builds a fresh list on each call, with the network log first and the crash log second.
        // Entry names are read through APPLICATION resources.
        val list = ArrayList<ToolEntry>()

        // 网络日志
        list.add(
                ToolEntry(
                        name = APPLICATION.resources.getString(R.string.wolf_net_title),
                        icon = R.drawable.wolf_icon_http,
                        pageClass = HttpLogPage::class.java
                )
        )

        // 崩溃日志
        list.add(
                ToolEntry(
                        name = APPLICATION.resources.getString(R.string.wolf_exception_title3),
                        icon = R.drawable.wolf_icon_exception,
                        pageClass = ExceptionLogPage::class.java
                )
        )

        return list
    }

    /**
     * 打开页面
     *
     * @param pageClass 页面类名
     * @param params entry参数
     */
    fun openPage(pageClass: Class<out View>?, params: Any? = null) {
        if (runtimeDirector?.isRedirect("-439df774", 4) == true) {
            runtimeDirector?.invocationDispatch("-439df774", 4, this, pageClass, params)
            return
        }

        // pageClass and params are forwarded unchanged, nulls included.
        WolfUiKernel.openPage(pageClass, params)
    }

    /**
     * Get当前TopActivity
     *
     * @return 返回当前TopActivity，可能为null
     */
    fun getTopActivity(): Activity? {
        if (runtimeDirector?.isRedirect("-439df774", 5) == true) {
            return runtimeDirector?.invocationDispatch(
                    "-439df774",
                    5,
                    this,
                    *EmptyArgs.EMPTY
            ) as Activity?
        }

        // Null when the kernel holds no current activity or its reference no longer yields one.
        return WolfUiKernel.currentActivity?.get()
    }
}
