/*
 * Stores the login switch configuration as a JSON string through PreferenceUtils, under the store
 * name held in spName. setEnv changes that name, so obtain and saveOrUpdate read and write the
 * same store only if both run after the same setEnv call. Both methods do nothing, or return null,
 * when PorteInfo has no application context.
 */
package com.landaren.platform.account.sdk.config

import android.content.Context
import com.google.gson.Gson
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.entity.SwitchConfig
import com.landaren.platform.utilities.PreferenceUtils

object LoginConfigUtils {
    private const val SWITCH_CONFIG_KEY = "switch_config"

    private var spName: String = "porte_sdk_config"

    /** 获取登录能力的配置 */
    fun obtain(): SwitchConfig? {
        val context = PorteInfo.applicationContext ?: return null
        val configStr = PreferenceUtils.getString(context, spName, SWITCH_CONFIG_KEY)
        // A missing string, an empty string and malformed JSON all give null, so callers cannot
        // tell these cases apart.
        return if (configStr.isNullOrEmpty()) {
            null
        } else {
            try {
                Gson().fromJson(configStr, SwitchConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 保存或者更新登录能力的配置
     * 如果用户1的配置都是不可用的，就不进行信息对更新，确保登录能力的一直有效
     */
    fun saveOrUpdate(config: SwitchConfig?) {
        config ?: return
        if (!config.hasPwdLogin && !config.hasSmsLogin) {
            return
        }
        val context = PorteInfo.applicationContext ?: return
        // Overwrites any earlier value under the same key, so the latest accepted config wins.
        val value = Gson().toJson(config)
        PreferenceUtils.saveString(context, spName, SWITCH_CONFIG_KEY, value)
    }

    fun setEnv(env: PorteEnv) {
        // For example, an env whose string form is TEST gives "porte_sdk_config_TEST", and nothing
        // here restores the unsuffixed default.
        spName = "porte_sdk_config" + "_" + "$env"
    }
}
