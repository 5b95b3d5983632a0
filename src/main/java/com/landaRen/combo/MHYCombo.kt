/*
 * Single entry point that hands out module instances and forwards init, interceptor registration
 * and cookie token requests to ComboInternal. Each public member first checks runtimeDirector for
 * its own slot number. If that slot is redirected, the member returns whatever invocationDispatch
 * gives instead of running its body. Module getters look up the real instance, mostly from
 * ComboInternal, with download coming through ModulesManager. They then ask the launch module for
 * isGlobalAutoTest on every call. When it is on, they return an AutoTestInvocationHandler proxy in
 * place of the real module.
 */
package com.landaren.combo

import android.text.TextUtils
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.IInvokeInterceptor
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IAttributionModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IDownloadModule
import com.landaren.combo.interf.IInfoModule
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.INoticeModule
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.IWaterMarkModule
import com.landaren.combo.interf.IWebViewModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object MHYCombo {

    /**
     * Shared by every member below. Each uses a distinct slot number from 0 to 19, including the
     * params getter (0) and setter (1).
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 账号模块
     */
    fun accountModule(): IChannelModule? {
        runtimeDirector?.takeIf { it.isRedirect(4) }?.let {
            return it.invocationDispatch(4, this, EmptyArgs.EMPTY) as IChannelModule?
        }
        var channel = ComboInternal.accountChannelInternal()

        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            // With no launch module the auto test check is skipped and the real instance is
            // returned. The flag is read on every call, so toggling it affects only later lookups.
            if (it.isGlobalAutoTest()) {
                channel = AutoTestInvocationHandler(channel).getProxyInstance() as IChannelModule
            }
        }
        return channel
    }

    /**
     * 广告分析模块
     */
    @Suppress("KDocUnresolvedReference")
    fun adAnalyticsModule(): IAdReportInternal? {
        runtimeDirector?.takeIf { it.isRedirect(13) }?.let {
            return it.invocationDispatch(13, this, EmptyArgs.EMPTY) as IAdReportInternal?
        }
        var adReport = ComboInternal.adReportInternal()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                // A null report stays null; only a present instance is wrapped.
                adReport = adReport?.let { report ->
                    AutoTestInvocationHandler(report).getProxyInstance() as IAdReportInternal
                }
            }
        }
        return adReport
    }

    /**
     * 归因模块, 处理归因相关功能
     */
    @Suppress("KDocUnresolvedReference")
    fun attributionModule(): IAttributionModule? {
        runtimeDirector?.takeIf { it.isRedirect(12) }?.let {
            return it.invocationDispatch(12, this, EmptyArgs.EMPTY) as IAttributionModule?
        }
        var attribution: IAttributionModule? = ComboInternal.attributionInternal()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                attribution = attribution?.let { attr ->
                    AutoTestInvocationHandler(attr).getProxyInstance() as IAttributionModule
                }
            }
        }
        return attribution
    }

    /**
     * 下载模块
     */
    @Suppress("KDocUnresolvedReference")
    fun downloadModule(): IDownloadModule? {
        runtimeDirector?.takeIf { it.isRedirect(6) }?.let {
            return it.invocationDispatch(6, this, EmptyArgs.EMPTY) as IDownloadModule?
        }
        // Loaded by the name "download" through ModulesManager rather than from ComboInternal. A
        // null result passes the nullable cast, but a non-null result of another type throws
        // ClassCastException.
        var download = ModulesManager.loadModule("download") as IDownloadModule?
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                download = download?.let { downloadItem ->
                    AutoTestInvocationHandler(downloadItem).getProxyInstance() as IDownloadModule
                }
            }
        }
        return download
    }

    /**
     * 获取Cookie Token from PassPortCloud
     * @param resultCallback 获取信息后回调
     */
    @Suppress("KDocUnresolvedReference")
    fun getCookieTokenCloud(resultCallback: (String) -> Unit) {
        runtimeDirector?.takeIf { it.isRedirect(18) }?.let {
            it.invocationDispatch(18, this, arrayOf(
                resultCallback
            )
            )
            return
        }
        // When no passport platform is available the request is dropped and resultCallback is
        // never invoked.
        ComboInternal.passportPlatformInternal()?.refreshCookieTokenCloud(resultCallback)
    }

    /**
     * 获取 Cookie Token from PassPortCloud for OS
     * @param resultCallback 获取信息后回调
     */
    @Suppress("KDocUnresolvedReference")
    fun getCookieTokenCloudOS(resultCallback: (String) -> Unit) {
        runtimeDirector?.takeIf { it.isRedirect(19) }?.let {
            it.invocationDispatch(19, this, arrayOf(
                resultCallback
            )
            )
            return
        }
        // Same as getCookieTokenCloud but goes through the OS passport platform. The callback is
        // likewise skipped when that platform is null.
        ComboInternal.passportPlatformOSInternal()?.refreshCookieTokenCloud(resultCallback)
    }

    /**
     * 信息模块
     */
    @Suppress("KDocUnresolvedReference")
    fun info(): IInfoModule? {
        runtimeDirector?.takeIf { it.isRedirect(11) }?.let {
            return it.invocationDispatch(11, this, EmptyArgs.EMPTY) as IInfoModule?
        }
        // Typed non-null, so unlike the other getters it is wrapped without a null check, and this
        // path never returns null.
        var info: IInfoModule = ComboInternal.info()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                info = AutoTestInvocationHandler(info).getProxyInstance() as IInfoModule
            }
        }
        return info
    }

    fun registerInvokeInterceptor(interceptor: IInvokeInterceptor) {
        runtimeDirector?.takeIf { it.isRedirect(16) }?.let {
            it.invocationDispatch(16, this, arrayOf(
                interceptor
            )
            )
            return
        }
        // Stored by ComboInternal; this object keeps no reference of its own.
        ComboInternal.registerInvokeInterceptor(interceptor)
    }

    fun registerCallbackInterceptor(interceptor: ICallbackInterceptor) {
        runtimeDirector?.takeIf { it.isRedirect(17) }?.let {
            it.invocationDispatch(17, this, arrayOf(
                interceptor
            )
            )
            return
        }
        ComboInternal.registerCallbackInterceptor(interceptor)
    }

    /**
     * Extra init parameters. init replaces the whole map with a copy of its extParams, so earlier
     * entries are discarded. A redirected setter leaves the field unchanged.
     */
    var params: HashMap<String, String> = HashMap()
        set(value) {
            runtimeDirector?.takeIf { it.isRedirect(1) }?.let {
                it.invocationDispatch(1, this, arrayOf(
                    value
                )
                )
                return
            }
            field = value
        }
        get() {
            runtimeDirector?.takeIf { it.isRedirect(0) }?.let {
                return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as HashMap<String, String>
            }
            return field
        }

    fun initDispatchModule(): IInitDispatchModule {
        runtimeDirector?.takeIf { it.isRedirect(14) }?.let {
            return it.invocationDispatch(14, this, EmptyArgs.EMPTY) as IInitDispatchModule
        }
        var dispatch = ComboInternal.initDispatchModule()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                dispatch = AutoTestInvocationHandler(dispatch).getProxyInstance() as IInitDispatchModule
            }
        }
        return dispatch
    }

    fun launchModule(): ILaunchModuleInternal? {
        runtimeDirector?.takeIf { it.isRedirect(15) }?.let {
            return it.invocationDispatch(15, this, EmptyArgs.EMPTY) as ILaunchModuleInternal?
        }
        var launch = ComboInternal.launchInternal()
        // launchInternal is read once for the value and again for the auto test check. Once
        // wrapped, isGlobalAutoTest on the returned proxy answers false, its Boolean default.
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                launch = launch?.let { launchItem ->
                    AutoTestInvocationHandler(launchItem).getProxyInstance() as ILaunchModuleInternal
                }
            }
        }

        return launch
    }

    /**
     * 公告模块
     */
    @Suppress("KDocUnresolvedReference")
    fun noticeModule(): INoticeModule? {
        runtimeDirector?.takeIf { it.isRedirect(7) }?.let {
            return it.invocationDispatch(7, this, EmptyArgs.EMPTY) as INoticeModule?
        }
        var notice: INoticeModule? = ComboInternal.noticeInternal()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                notice = notice?.let { noticeItem ->
                    AutoTestInvocationHandler(noticeItem).getProxyInstance() as INoticeModule
                }
            }
        }
        return notice
    }

    /**
     * 初始化行为，可以传入语言和environment
     * @param env 环境
     * @param lang 语言缩写
     */
    @Suppress("KDocUnresolvedReference")
    fun init(env: Int, gameBiz: String, lang: String, extParams: Map<String, String> = emptyMap()) {
        runtimeDirector?.takeIf { it.isRedirect(2) }?.let {
            it.invocationDispatch(2, this, arrayOf(
                env,
                gameBiz,
                lang,
                extParams
            )
            )
            return
        }
        // Resolved through initDispatchModule, so under global auto test the calls below go to the
        // proxy and never reach the real init module.
        val initModule = initDispatchModule()
        // For example, env 1 with an empty gameBiz calls setEnvironmentForInit("1"). With gameBiz
        // set, env is passed as an Int together with gameBiz.
        if (TextUtils.isEmpty(gameBiz)) {
            initModule.setEnvironmentForInit(env.toString())
        } else {
            initModule.setEnvironmentAndGameBizForInit(env, gameBiz)
        }

        initModule.setLanguageForInit(lang)

        // Goes through the params setter, so a redirect on slot 1 applies here. The copy keeps
        // later changes to the caller's map out of params.
        params = HashMap(extParams)
    }

    fun setGlobalAutoTest(isOpen: Boolean) {
        runtimeDirector?.takeIf { it.isRedirect(3) }?.let {
            it.invocationDispatch(3, this, arrayOf(
                isOpen
            )
            )
            return
        }
        // Passed as the string "true" or "false". Nothing happens when no launch module exists.
        // Instances fetched earlier keep their wrapped or unwrapped form.
        ComboInternal.launchInternal()?.setGlobalAutoTest(isOpen.toString())
    }

    /**
     * 分享模块, 分享相关
     */
    @Suppress("KDocUnresolvedReference")
    fun shareModule(): IShareModule? {
        runtimeDirector?.takeIf { it.isRedirect(8) }?.let {
            return it.invocationDispatch(8, this, EmptyArgs.EMPTY) as IShareModule?
        }
        var share = ComboInternal.shareInternal()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                // While wrapped, any IShareCallback argument is fired with code 0 and "share
                // succeed" instead of reaching the real module.
                share = share?.let { shareItem ->
                    AutoTestInvocationHandler(shareItem).getProxyInstance() as IShareModule
                }
            }
        }
        return share
    }

    /**
     * UA模块, 用户协议模块
     */
    @Suppress("KDocUnresolvedReference")
    fun uaModule(): IUAModule? {
        runtimeDirector?.takeIf { it.isRedirect(5) }?.let {
            return it.invocationDispatch(5, this, EmptyArgs.EMPTY) as IUAModule?
        }
        var ua: IUAModule? = ComboInternal.uaInternal()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                // While wrapped, an IUACallback argument gets onSkip("autotest") and the real
                // agreement module is not called.
                ua = ua?.let { uaItem ->
                    AutoTestInvocationHandler(uaItem).getProxyInstance() as IUAModule
                }
            }
        }
        return ua
    }

    fun watermarkModule(): IWaterMarkModule? {
        runtimeDirector?.takeIf { it.isRedirect(9) }?.let {
            return it.invocationDispatch(9, this, EmptyArgs.EMPTY) as IWaterMarkModule?
        }
        var water: IWaterMarkModule? = ComboInternal.waterMarkModuleInternal()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                // Same rule as the other getters: a null module is returned as is and only a
                // present one is wrapped.
                water = water?.let { waterItem ->
                    AutoTestInvocationHandler(waterItem).getProxyInstance() as IWaterMarkModule
                }
            }
        }
        return water
    }

    fun webViewModule(): IWebViewModule? {
        runtimeDirector?.takeIf { it.isRedirect(10) }?.let {
            return it.invocationDispatch(10, this, EmptyArgs.EMPTY) as IWebViewModule?
        }
        var webView: IWebViewModule? = ComboInternal.webViewInternal()
        // 全局自动化测试时使用动态代理
        ComboInternal.launchInternal()?.let {
            if (it.isGlobalAutoTest()) {
                // Same wrapping rule; a null web view module is returned unchanged.
                webView = webView?.let { webViewItem ->
                    AutoTestInvocationHandler(webViewItem).getProxyInstance() as IWebViewModule
                }
            }
        }
        return webView
    }

    const val EXT_KEY_UA_LANGUAGE = "userAgreementWebLanguage"
}
