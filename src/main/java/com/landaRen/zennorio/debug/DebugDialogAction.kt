/*
 * Opens a device-selection dialog over the top activity and hands it SaveConnectConfigAction,
 * which writes the seven chosen connection values into the launch parameters.
 */
package com.landaren.zennorio.debug

import debugtools.WLDeviceSelectDialog as WlDeviceSelectDialog
import app.launch2.LaunchCmdBuilder as LaunchConfig
import lifecycle.ActivityStack as ActivityTracker

object DebugDialogAction : () -> Unit {

    override fun invoke() {
        // 获取当前活动 activity
        val curActivity = ActivityTracker.topActivity()!!
        // 打开调试窗口
        WlDeviceSelectDialog(
            curActivity,
            SaveConnectConfigAction
        ).show()
    }

    /**
     * Parameter order must match what the dialog passes; invoke only forwards to
     * saveConnectConfig.
     */
    object SaveConnectConfigAction : (String, Int, String, String, String, String, Int) -> Unit {

        override fun invoke(
            ip: String,
            port: Int,
            cf: String,
            gamePath: String,
            wlEnv: String,
            gameId: String,
            connectType: Int
        ) {
            saveConnectConfig(ip, port, cf, gamePath, wlEnv, gameId, connectType)
        }

        fun saveConnectConfig(
            ip: String,
            port: Int,
            cf: String,
            gamePath: String,
            wlEnv: String,
            gameId: String,
            connectType: Int
        ) {
            // Each value goes under a key equal to its parameter name, with port and connectType
            // stored as Int.
            LaunchConfig.getLaunchParams()["ip"] = ip
            LaunchConfig.getLaunchParams()["port"] = port
            LaunchConfig.getLaunchParams()["cf"] = cf
            LaunchConfig.getLaunchParams()["gamePath"] = gamePath
            LaunchConfig.getLaunchParams()["wlEnv"] = wlEnv
            LaunchConfig.getLaunchParams()["gameId"] = gameId
            LaunchConfig.getLaunchParams()["connectType"] = connectType
        }
    }
}
