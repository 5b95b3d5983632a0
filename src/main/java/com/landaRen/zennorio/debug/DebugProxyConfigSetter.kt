/*
 * Function object that takes seven launch settings and writes each one into the map returned by
 * LaunchCmdBuilder.getDefaultParams. DebugProxyDialogAction passes it to WLDeviceSelectDialog as
 * the dialog's second argument. The patch director in m__m can replace invoke as a whole, but
 * saveProxyConfig has no redirect check of its own.
 */
package com.landaren.zennorio.debug

import app.launch2.LaunchCmdBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DebugProxyConfigSetter : (
    String,
    Int,
    String,
    String,
    String,
    String,
    Int,
) -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Each line fetches the map again from getDefaultParams and overwrites its key, so earlier
     * values are replaced. config is stored under "cf", not under its own name. port and
     * connectType are stored as Int.
     */
    private fun saveProxyConfig(
        ip: String,
        port: Int,
        config: String,
        gamePath: String,
        wlEnv: String,
        gameId: String,
        connectType: Int,
    ) {
        LaunchCmdBuilder.getDefaultParams()["ip"] = ip
        LaunchCmdBuilder.getDefaultParams()["port"] = port
        LaunchCmdBuilder.getDefaultParams()["cf"] = config
        LaunchCmdBuilder.getDefaultParams()["gamePath"] = gamePath
        LaunchCmdBuilder.getDefaultParams()["wlEnv"] = wlEnv
        LaunchCmdBuilder.getDefaultParams()["gameId"] = gameId
        LaunchCmdBuilder.getDefaultParams()["connectType"] = connectType
    }

    override fun invoke(
        ip: String,
        port: Int,
        config: String,
        gamePath: String,
        wlEnv: String,
        gameId: String,
        connectType: Int,
    ) {
        m__m?.let {
            if (it.isRedirect("7823e977", 0)) {
                it.invocationDispatch("7823e977", 0, this, ip, port, config, gamePath, wlEnv, gameId, connectType)
                return@invoke
            }
        }
        saveProxyConfig(ip, port, config, gamePath, wlEnv, gameId, connectType)
    }
}
