/*
 * Decides from the remote h5log_filter_config JSON whether a report map should be dropped. The
 * map's module string selects a rule object, and the map is filtered when any rule field's String
 * value appears in that field's list.
 */
package com.landaren.combo.trace

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import org.json.JSONObject

/**
 * h5log 过滤器配置
 * 通过线上下发配置进行过滤匹配，指定过滤的场景
 * 配置模型 json string，没有则不过滤
 * 1. key 为要过滤的 module 名
 * 2. value 为对象：key 为上报数据中的字段名，value 为要过滤的该字段取值列表
 * 例子
 * {
 *   "assist": {
 *     "key": [
 *       "value1",
 *       "value2"
 *     ]
 *   }
 * }
 */
internal object H5LogReportFilterConfig {

    const val CONFIG_VALUE = "h5log_filter_config"

    const val MODULE_KEY_WORD = "module"

    /**
     * Example: with the documented config, {"module":"assist","key":"value2"} returns true. A
     * "key" of 2 (not a String), a missing module or an unparsable config each return false.
     */
    fun needFilter(reportDataMap: Map<String, Any?>): Boolean {
        ConfigCenter.prodConfig().config[CONFIG_VALUE]?.toString()?.let { filterConfigStr ->
            val reportModule = (reportDataMap[MODULE_KEY_WORD] as? String) ?: return false
            try {
                return JSONObject(filterConfigStr).optJSONObject(reportModule)?.let { filterJObj ->
                    for (entry in GsonUtils.toMaps<Any>(filterJObj.toString())) {
                        val filterKey = entry.key
                        // A rule value that is not a list throws here, and the catch below turns
                        // that into false for the whole map.
                        val filterValueList = (entry.value) as List<Any?>
                        val value = (reportDataMap[filterKey] as? String)
                        if (value != null && filterValueList.contains(value)) {
                            return true
                        }
                    }
                    false
                } ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
}
