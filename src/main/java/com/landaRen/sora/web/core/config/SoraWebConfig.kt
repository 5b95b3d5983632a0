/*
 * Base configuration whose open properties each return a default: the system web core, no extra
 * user-agent text, no cookies, a fresh WebOption on every read and no core-init listener, so
 * subclasses override only what differs.
 */
package com.landaren.sora.web.core.config

import android.content.Context
import com.landaren.sora.web.core.webconfig.WebOption

/**
 * 配置项全部都是有默认实现的，因为用作配置类的作用
 */
open class SoraWebConfig {

    enum class WebCore {
        WEB_CORE_SYS,
        //集成x5内核
        WEB_CORE_X5
    }

    interface CoreInitListener {
        fun onCoreInit(context: Context)
    }

    open val webCore: WebCore
        get() = WebCore.WEB_CORE_SYS

    open val appUA: String
        get() = ""

    open val cookieMap: Map<String, String>
        get() = mapOf()

    open val webOption: WebOption
        get() = WebOption()

    open val coreInitInterf: CoreInitListener?
        get() = null

}
