/*
 * Gathers device and app fields into one shared parameter map for analytics reports. configure
 * sets the region, the extra-param providers and the appid. collect picks which InfoCollector
 * pieces to run from the ReportConfig, then hands the work to collectData on a background thread.
 * collectData has the pieces fill a fresh map, fills in a fallback deviceid by region, and merges
 * everything into params before calling onCollectDone. mergeParams and putParam read and write
 * that same params map.
 */
package app.analytics2

import aerial.init.AerialInitManager.ReportConfig
import android.content.Context
import app.analytics.InfoCollector
import app.analytics.isAllZeros
import app.analytics.orUnknown
import com.landaren.aerial.core.api.IExtraParamProvider
import com.landaren.aerial.core.utils.LogUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class AerialCollector {
    /**
     * A concurrent set, because collect adds to it on the caller's thread while collectData
     * iterates it on the executor thread; a piece added twice is kept once, and pieces are never
     * removed between runs.
     */
    private val pieces: MutableSet<InfoCollector> = ConcurrentHashMap.newKeySet<InfoCollector>()
    /**
     * Only the exact value "cn" takes the domestic deviceid branch; any other area string takes
     * the international one.
     */
    private var region: String = "cn"

    /**
     * Seeded with every key registered in CollectorHolder, so each key is present in params even
     * before any collection has run.
     */
    private val params: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>(
        CollectorHolder.collectors.keys.associateWith { "" }
    )
    /**
     * One worker thread, so collection runs happen one at a time in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val providers = mutableListOf<IExtraParamProvider>()

    /**
     * Names with no registered collector are silently ignored.
     */
    fun addPiece(pieceName: String) {
        val piece = CollectorHolder.collectors[pieceName] ?: return
        pieces.add(piece)
    }

    /**
     * Returns a new map and leaves params unchanged; when both maps hold a key, the value from
     * customParams wins.
     */
    fun mergeParams(customParams: Map<String, String>): Map<String, String> {
        return params + customParams
    }

    /**
     * 配置自定义参数
     */
    fun configure(
        providers: List<IExtraParamProvider>,
        appId: String,
        area: String
    ) {
        // collectData reads region and providers when it runs on the executor, so this must happen
        // before that run to take effect.
        region = area
        this.providers.clear()
        this.providers.addAll(providers)
        params += mapOf(
            "appid" to appId
        )
    }

    private fun ReportConfig.shouldReport(paramKey: String): Boolean {
        return this.isAllAllowed || this.allowedFields.contains(paramKey)
    }

    /**
     * An id counts as invalid when it is null, empty or the literal "Unknown".
     */
    private fun String?.isInvalidId() = isNullOrEmpty() || this == "Unknown"

    /**
     * 开始收集数据
     */
    internal fun collect(context: Context, reportConfig: ReportConfig, onCollectDone: () -> Unit) {
        // When everything is allowed, every registered collector is added; otherwise only the
        // allowed field names that match a registered collector are added.
        when {
            reportConfig.isAllAllowed -> pieces.addAll(CollectorHolder.collectors.values)
            else -> reportConfig.allowedFields.forEach { addPiece(it) }
        }

        // If the submission throws, the exception is dropped and onCollectDone is never called.
        try {
            executor.submit {
                collectData(reportConfig, onCollectDone, context)
            }
        } catch (e: Exception) {
        }
    }

    private fun collectData(
        reportConfig: ReportConfig,
        onCollectDone: () -> Unit,
        context: Context
    ) {
        try {
            // 收集通用字段
            val collectedData = mutableMapOf<String, String>()
            // The set has no fixed order, so if two pieces write the same key, which value
            // survives is not defined.
            pieces.forEach { it.collectInto(context, collectedData) }

            // 特殊处理 deviceId
            fun getDeviceIdFromProvider(key: String): String? {
                // When several providers share a key, the first one in the list is used.
                return providers.firstOrNull { it.getKey() == key }?.getValue()
            }

            fun handleDeviceId(isDomestic: Boolean) {
                // A fallback is computed only when deviceid is allowed and the collected value is
                // invalid.
                if (!reportConfig.shouldReport("deviceid") || !collectedData["deviceid"].isInvalidId()) {
                    return
                }

                val deviceId = if (isDomestic) {
                    val oaid = getDeviceIdFromProvider("oaid")
                    // For example, with region "cn" and a collected deviceid of "Unknown", an oaid
                    // provider value that passes isAllZeros makes deviceid take the collected
                    // androidid instead.
                    if (oaid.isAllZeros()) {
                        collectedData["androidid"].orUnknown()
                    } else {
                        oaid.orUnknown()
                    }
                } else {
                    val gaid = getDeviceIdFromProvider("gaid")
                    // GAID is used only if the "gaid" field is itself allowed, not just
                    // "deviceid".
                    if (reportConfig.shouldReport("gaid") && !gaid.isAllZeros()) {
                        gaid.orUnknown()
                    } else {
                        collectedData["androidid"].orUnknown()
                    }
                }

                collectedData["deviceid"] = deviceId
            }

            // 根据地区设置参数
            when (region) {
                "cn" -> handleDeviceId(isDomestic = true)  // 国内处理
                else -> handleDeviceId(isDomestic = false) // 国际处理
            }

            // 合并收集的数据到主参数
            params += collectedData

            // 设置默认事件参数
            params["isdefaultevent"] = "0"

            // 处理 Provider 参数，应用白名单过滤和 orUnknown 转换
            params += providers.associate { provider ->
                provider.getKey() to when {
                    // Provider values are merged after collectedData, so they replace any
                    // collected value under the same key; a whitelisted provider whose key is not
                    // allowed writes an empty string.
                    provider.isWhiteListEnable() -> {
                        if (reportConfig.shouldReport(provider.getKey())) provider.getValue().orUnknown() else ""
                    }
                    else -> provider.getValue().orEmpty()
                }
            }

            // Reached only when no exception was thrown; on failure the error is logged and the
            // callback is skipped.
            onCollectDone()
        } catch (e: Exception) {
            LogUtil.e("Exception when collecting data")
            e.printStackTrace()
        }
    }

    /**
     * A later collectData run can overwrite keys written here.
     */
    fun putParam(key: String, value: String) {
        params[key] = value
    }
}
