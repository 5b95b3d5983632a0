/*
 * Groups three switch configs under fixed keys and orders their requests. request() asks only the
 * AB test config. That child reports back through innerInterface, and an AB test report starts the
 * requests for the block-device and memory-limit configs. Reports from those two are only logged,
 * and whether a child reports at all depends on that child. access() grants entry only when all
 * three children agree, and it stops at the first one that refuses.
 */
package com.landaRen.sdk.inner.impl.proxy

import com.torvinor.framework.utils.ComboLog
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.api.IInnerLinkConfigController
import com.landaRen.sdk.inner.impl.LinkInnerOpenABTestConfig
import com.landaRen.sdk.inner.impl.LinkInnerOpenBlockDeviceConfig
import com.landaRen.sdk.inner.impl.LinkInnerOpenMemoryConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/***
 *
 * 超内开关配置统一聚合代理类：
 *      - 内部包含一系列业务需求的超内开关配置
 *      - 子配置的请求结果 通过本类中的 notifyRequestResult 接口 回调通知
 *
 */
class LinkInnerOpenConfigProxy : IInnerLinkConfigController {

    companion object { //  LinkInnerOpenConfigProxy$Companion
        /**
         * AB测试
         */
        const val CONFIG_AB_TEST: String   = "ab_test"

        /**
         * 设备黑名单
         */
        const val CONFIG_BLOCK_DEVICE: String = "block_device"

        /**
         * 内存拦截
         */
        const val CONFIG_MEMORY_LIMIT: String = "memory_limit"

        public var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * 超内开关聚合配置代理调用类：每个子给到具体的回调通知
     */
    private val innerInterface = object : IConfigInnerInterface {
        // The AB test config must report before the other two are fetched. A report from any other
        // key ends here with a log line.
        override fun notifyRequestResult(form: String, result: String) {
            if (form == CONFIG_AB_TEST) {
                requestConfig(CONFIG_BLOCK_DEVICE)

                requestConfig(CONFIG_MEMORY_LIMIT)
            } else {
                ComboLog.v("LinkInnerOpenConfigProxy notifyRequestResult from=$form result=$result")
            }
        }
    }

    /**
     * This property must stay declared after innerInterface, because Kotlin runs property
     * initializers in order. Moved above it, the children would be built with a null callback.
     */
    private val configs: Map<String, IInnerLinkConfigController> = mapOf(
        CONFIG_AB_TEST          to LinkInnerOpenABTestConfig(CONFIG_AB_TEST, innerInterface),
        CONFIG_BLOCK_DEVICE     to LinkInnerOpenBlockDeviceConfig(CONFIG_BLOCK_DEVICE, innerInterface),
        CONFIG_MEMORY_LIMIT     to LinkInnerOpenMemoryConfig(CONFIG_MEMORY_LIMIT, innerInterface),
    )

    /**
     * 所有开关策略均满足访问条件
     */
    private fun accessAll(accessInfo: AccessInfo) : Boolean {
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector!!.invocationDispatch(4, this, arrayOf<Any?>(accessInfo)) as Boolean
        }
        // Checks run in a fixed order. If the AB test refuses, the block-device and memory-limit
        // configs are never asked.
        if (!accessOne(CONFIG_AB_TEST, accessInfo)) return false

        if (!accessOne(CONFIG_BLOCK_DEVICE, accessInfo)) return false

        if (!accessOne(CONFIG_MEMORY_LIMIT, accessInfo)) return false

        return true
    }

    /**
     * 需所有开关策略均满足访问条件
     */
    override fun access(accessInfo: AccessInfo): Boolean {
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>(accessInfo)) as Boolean
        }
        return accessAll(accessInfo)
    }

    /**
     * 单个业务开关个别处理
     */
    fun accessOne(key : String, accessInfo: AccessInfo): Boolean {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>(key, accessInfo)) as Boolean
        }
        // An unknown key gives null, which compares unequal to true, so an unrecognised switch
        // denies access.
        return configs[key]?.access(accessInfo) == true
    }

    override fun request() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }
        requestConfig(CONFIG_AB_TEST)
    }

    fun requestConfig(configName: String) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector!!.invocationDispatch(3, this, arrayOf<Any?>(configName))
            return
        }
        // A name with no entry in configs is ignored without error.
        configs[configName]?.request()
    }
}
