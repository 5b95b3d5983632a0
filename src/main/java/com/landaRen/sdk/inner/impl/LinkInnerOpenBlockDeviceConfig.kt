/*
 * Decides whether this device may open inner links by checking a locally held device blacklist,
 * and fetches that blacklist from the network. access reads the stored config string with
 * getConfigFromLocal and parses it into a BlackDeviceEntry. Only when the switch is on and entries
 * exist does it pass them with accessInfo to isInBlacklist. doRequest hands the fetched entry,
 * serialized back to JSON, or null on failure, to the caller's callback. Each method first checks
 * m__m, and if that reports a redirect for the method's index, it returns the dispatched result
 * instead of running its own body.
 */
package com.landaRen.sdk.inner.impl

import com.torvinor.framework.utils.ComboLog
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.entry.BlackDeviceEntry
import com.landaRen.sdk.inner.entry.BlackListItem
import com.landaRen.sdk.inner.impl.abtract.AbstractInnerLinkOpenConfig
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.JsonHelper
import java.util.concurrent.TimeUnit

class LinkInnerOpenBlockDeviceConfig(configName: String, configApi: IConfigInnerInterface) : AbstractInnerLinkOpenConfig(configName, configApi) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    /**
     * Access fails open: an empty config, unparsable JSON, a disabled switch or an empty list all
     * return true, and only a blacklist match returns false.
     */
    override fun access(accessInfo: AccessInfo): Boolean {
        val runtimeDirector1 = m__m
        if (runtimeDirector1 != null && runtimeDirector1.isRedirect(1)) {
            return runtimeDirector1.invocationDispatch(1, this, arrayOf(accessInfo)) as Boolean
        }

        //判断配置
        val deviceConfigString = getConfigFromLocal()

        ComboLog.v("InnerOpen LinkInnerOpenBlockDeviceConfig access config=${deviceConfigString}")
        if (deviceConfigString.isEmpty()) {
            //没有配置， 默认能够访问
            return true
        }

        //设备黑名单配置
        val blackDeviceEntry = JsonHelper.fromJSON(deviceConfigString, BlackDeviceEntry::class.java)
            ?: return true

        // The switch is compared with `!= true`, so a missing (null) switch counts as off and
        // allows access.
        if (blackDeviceEntry.switch != true) {
            //开关未打开, 默认能够访问, 不进行黑名单判断
            return true
        }

        if (blackDeviceEntry.deviceBlackConfigs.isNullOrEmpty()) {
            //当前没有黑名单配置
            return true
        }

        // The raw blacklist field goes through a second conversion into BlackListItem objects, and
        // an empty result still allows access.
        val blackListItems: List<BlackListItem> =
            JsonHelper.toList(blackDeviceEntry.deviceBlackConfigs, BlackListItem::class.java)

        if (blackListItems.isEmpty()) {
            return true
        }

        return !isInBlacklist(blackListItems, accessInfo)
    }

    private fun isInBlacklist(blackConfigs: List<BlackListItem>, accessInfo: AccessInfo): Boolean {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
            return runtimeDirector2.invocationDispatch(2, this, arrayOf(blackConfigs, accessInfo))
                    as Boolean
        }
        // Matching uses exact equality, with "*" as a wildcard on either field. An item with
        // device "A" and osVersion "*" blocks model A on every system version. An item with "*" in
        // both fields blocks every device.
        val result = blackConfigs.find {
            (it.device == accessInfo.deviceModel && it.osVersion == accessInfo.systemVersion)
                    || (it.osVersion == "*" && it.device == accessInfo.deviceModel) // 设备匹配所有OS
                    || (it.osVersion == accessInfo.systemVersion && it.device == "*") // OS匹配所有设备
                    || (it.osVersion == "*" && it.device == "*") // 匹配所有
        }
        val match = result != null
        ComboLog.v("InnerOpen LinkInnerOpenBlockDeviceConfig isInBlacklist result=${match}")
        return match
    }

    override fun doRequest(result: (String?) -> Unit) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1 != null && runtimeDirector1.isRedirect(0)) {
            runtimeDirector1.invocationDispatch(0, this, arrayOf(result))
            return
        }
        try {
            // Client types 27 and 28 are sent as 2, and every other type is sent unchanged. This
            // value goes into both the "client" query and the client-type header.
            val client = if (SDKInfo.clientType == 28 || SDKInfo.clientType == 27)
                2
            else
                SDKInfo.clientType
            ComboNetClient.default()
                .requestWithUrlId("h5InnerOpenBlackDeviceConfig")
                .withClientConfig {
                    it.connectTimeout(10, TimeUnit.SECONDS)
                    it.callTimeout(30, TimeUnit.SECONDS)
                }
                .withRequestConfig {
                    it.queries(
                        "client" to client.toString(),
                        "game_biz" to SDKInfo.gameBiz()
                    )
                    it.header("x-rpc-client_type", client.toString())
                }
                .enqueue(object : ComboResponseCallback<BlackDeviceEntry>() {

                    // A body-less success is reported as null, the same way a failure is, so
                    // callers cannot tell the two apart.
                    override fun onSuccess(it: BlackDeviceEntry?) {
                        ComboLog.i("InnerOpen requestBlockList onSuccess $it")
                        if (it != null) {
                            result(JsonHelper.toJSONString(it))
                        } else {
                            result(null)
                        }
                    }

                    override fun onFailure(errCode: Int, t: Throwable) {
                        result(null)
                    }
                })
        } catch (e: Exception) {
            // The callback also receives null if building or enqueuing the request throws.
            result(null)
        }
    }
}
