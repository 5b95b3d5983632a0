/*
 * Loads the environment list and runtime settings from bundled asset JSON and selects the active
 * environment by env number, and optionally by game biz. init must run first. It stores the
 * context, selects the default environment, seeds the prod config from its cache and publishes the
 * package config JSON. The lateinit accessors throw if they are read before init.
 */
package com.landaren.combo.config

import android.content.Context
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.utils.PackageAreaEnvUtils
import org.json.JSONObject

internal object ConfigCenter {

    private lateinit var applicationContext: Context

    private var configs: List<EnvConfig> = ArrayList()

    private lateinit var runtimeConfig: RuntimeConfig

    private lateinit var currentConfig: EnvConfig

    private val prodConfig = ComboProdConfig()

    /**
     * This is lazy so it is built only after init has stored applicationContext.
     */
    private val packageConfig by lazy { PackageConfig(applicationContext) }

    fun currentConfig(): EnvConfig = currentConfig

    fun setEnv(env: Int) {
        currentConfig = loadConfig(env)
    }

    fun setEnv(env: Int, gameBiz: String) {
        currentConfig = loadConfig(env, gameBiz)
    }

    fun configurations(): List<EnvConfig> = configs

    fun runtimeConfig(): RuntimeConfig = runtimeConfig

    fun prodConfig() = prodConfig

    fun packageConfig() = packageConfig

    fun packageConfigJSONObject(): JSONObject {
        return packageConfig.packageConfig()
    }

    private fun loadEnvConfiguration(context: Context): List<EnvConfig> =
        context.assets.open("server_env_config.json")
            .bufferedReader()
            .use {
                Gson().fromJson<List<EnvConfig>>(
                    it.readText(),
                    object : TypeToken<List<EnvConfig>>() {}.type
                )
            }

    private fun loadRuntimeConfiguration(context: Context) =
        context.assets.open("runtime_config.json")
            .bufferedReader()
            .use { RuntimeConfig(it.readText()) }

    private fun showErrorToast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    fun loadConfig(env: Int, gameBiz: String): EnvConfig {
        if (gameBiz.isEmpty())
            return loadConfig(env)
        // Returns the first entry in file order that matches both fields, so later duplicates are
        // ignored. If nothing matches, a toast is shown and the existing selection is returned,
        // which must already be set.
        return configs.firstOrNull { it.env == env && it.gameBiz == gameBiz }
            ?: run {
                showErrorToast("cannot find env=$env && biz=$gameBiz in runtime configurations.")
                currentConfig
            }
    }

    fun loadConfig(env: Int): EnvConfig {
        return configs.firstOrNull { it.env == env } ?: run {
            showErrorToast("cannot find env: $env in runtime configurations.")
            currentConfig
        }
    }

    fun init(context: Context) {

        applicationContext = context
        configs = loadEnvConfiguration(context)
        runtimeConfig = loadRuntimeConfiguration(context)
        currentConfig =
            loadConfig(env = PackageAreaEnvUtils.getDefaultConfigEnv(context))

        prodConfig.init(context)

        // Reading the package config here creates the lazy PackageConfig, now that the context is
        // stored.
        ExternModulesManager.getComboExternContext().packageConfig = packageConfigJSONObject()
    }

}
