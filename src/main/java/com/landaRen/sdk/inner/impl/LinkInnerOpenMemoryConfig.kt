/*
 * Decides whether an activity's H5 page may open by comparing current free memory with
 * per-activity thresholds from a locally held config, and fetches that config from the network.
 * access fails closed. A missing config, a missing device list or no entry for the activityId
 * raises an alarm through WebViewActivityTracker and returns false. Otherwise the entry's
 * thresholds are checked against free Java heap and free system memory, after a report of the
 * measured values is sent. doRequest follows the same fetch-and-serialize path as the blacklist
 * fetch, but uses a different URL id and response type. As in the blacklist class, m__m can
 * redirect either method.
 */
package com.landaRen.sdk.inner.impl

import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.sdk.inner.WebViewActivityTracker
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.entry.DeviceConfigEntry
import com.landaRen.sdk.inner.impl.abtract.AbstractInnerLinkOpenConfig
import com.landaRen.sdk.inner.utils.MemTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.JsonHelper
import java.util.concurrent.TimeUnit

class LinkInnerOpenMemoryConfig(configName: String, configApi: IConfigInnerInterface) : AbstractInnerLinkOpenConfig(configName, configApi) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun access(accessInfo: AccessInfo): Boolean {
        // ret only changes at the final comparison, so any exception caught below leaves access
        // denied.
        var ret = false

        val runtimeDirector1 = m__m
        if (runtimeDirector1 != null && runtimeDirector1.isRedirect(1)) {
            return runtimeDirector1.invocationDispatch(1, this, arrayOf(accessInfo)) as Boolean
        }

        try {
            //判断配置
            val config = getConfigFromLocal()

            ComboLog.v("InnerOpen LinkInnerOpenMemoryConfig access config=${config}")
            if (config.isEmpty()) {
                //配置为空的时候，返回false
                WebViewActivityTracker.alarmActivityConfigEmpty(accessInfo.activityId,"all configs does not exist")
                return false
            }

            val deviceConfigEntry = JsonHelper.fromJSON(config, DeviceConfigEntry::class.java)
            // A null parsed entry and a null list both reach this empty check and return false.
            val list = deviceConfigEntry?.deviceConfigList
            if (list.isNullOrEmpty()) {
                WebViewActivityTracker.alarmActivityConfigEmpty(accessInfo.activityId,"device configs does not exist")
                return false
            }

            //用activityId找到对应的配置信息
            val deviceConfig =
                deviceConfigEntry?.deviceConfigList?.firstOrNull { it.id == accessInfo.activityId }
            if (deviceConfig == null) {
                WebViewActivityTracker.alarmActivityConfigEmpty(accessInfo.activityId,"activity config does not exist")
                return false
            }

            // Both thresholds at 0 means access is allowed without reading memory. A -1 in either
            // field forces denial, so sys 0 with heap -1 returns false at the next check.
            if (deviceConfig.minRequireSysMem == 0 && deviceConfig.minRequireJavaHeapMem == 0) {
                //两项内存配置都为0的时候，不进行当前内存判断
                return true
            }

            if (deviceConfig.minRequireSysMem == -1 || deviceConfig.minRequireJavaHeapMem == -1) {
                //当有-1强制关闭h5的配置时，直接返回false
                return false
            }
            val maxOriginMemd = Runtime.getRuntime().maxMemory()// 虚拟机最大占用内存 (单位：byte)
            // Integer division converts the heap limit from bytes to MiB, truncating. For example,
            // 536870912 bytes gives 512.
            val javaMemRequire = maxOriginMemd / (1024 * 1024)
            val appMemInfo = MemTools.appMemInfo

            // A javaHeap of -1 is treated as a failed reading and denies access.
            if (appMemInfo.javaHeap == -1) {
                //应用内java占用内存获取失败时，直接返回false
                return false
            }
            val sysMemInfo = MemTools.sysMemInfo

            // Free heap is the limit minus current heap use, for example 512 - 200 = 312. Free
            // system memory is available memory minus the low-memory limit.
            val javaCanUseMem = javaMemRequire - appMemInfo.javaHeap
            val systemCanUseMem = sysMemInfo.sysAvailMem - sysMemInfo.lowMemRuntimeMemLimit

            ComboLog.v("InnerOpen access javaCanUseMem=${javaCanUseMem} systemCanUseMem=${systemCanUseMem}")
            // The report carries the raw config string and both computed values, and it is sent
            // before the decision is made.
            val map = HashMap<String, Any>()
            map["activityId"] = accessInfo.activityId
            map["config"] = config
            map["javaCanUseMem"] = javaCanUseMem.toString()
            map["systemCanUseMem"] = systemCanUseMem.toString()
            WebviewH5Log.h5Report("webview_invoke_access_for_memory", "", map, WebviewType.WEBVIEW_TYPE_ACTIVITY)

            // Both comparisons are strict. A heap threshold of 300 against 312 free passes, but a
            // system threshold equal to the free amount fails. toInt narrows the Long heap value
            // before comparing.
            ret =
                deviceConfig.minRequireJavaHeapMem < javaCanUseMem.toInt() && deviceConfig.minRequireSysMem < systemCanUseMem
        } catch (e: Exception) {
            ComboLog.e("InnerOpen access exception: ${e.message}")
        }

        return ret
    }

    override fun doRequest(result: (String?) -> Unit) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1 != null && runtimeDirector1.isRedirect(0)) {
            runtimeDirector1.invocationDispatch(0, this, arrayOf(result))
            return
        }
        try {
            // Types 27 and 28 map to 2 as in the blacklist request. Here the value is sent only in
            // the header, with no "client" query.
            val client = if (SDKInfo.clientType == 28 || SDKInfo.clientType == 27)
                2
            else
                SDKInfo.clientType
            ComboNetClient.default()
                .requestWithUrlId("h5InnerOpenMemConfig")
                .withClientConfig {
                    it.connectTimeout(10, TimeUnit.SECONDS)
                    it.callTimeout(30, TimeUnit.SECONDS)
                }
                .withRequestConfig {
                    it.queries(
                        "game_biz" to SDKInfo.gameBiz()
                    )
                    it.header("x-rpc-client_type", client.toString())
                }
                .enqueue(object : ComboResponseCallback<DeviceConfigEntry>() {


                    // A non-null entry is re-serialized to JSON for the callback, and a null body
                    // yields null.
                    override fun onSuccess(it: DeviceConfigEntry?) {
                        ComboLog.d("InnerOpen onSuccess $it")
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
            // Exceptions while building or enqueuing the request also deliver null to the
            // callback.
            result(null)
        }
    }
}
