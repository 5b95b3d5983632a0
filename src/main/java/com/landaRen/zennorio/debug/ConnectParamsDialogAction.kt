/*
 * Debug action that opens a device-selection dialog on the current activity. It stores every value
 * the dialog returns into the shared launch configuration's launchParams under a key of the same
 * name.
 */
package com.landaren.zennorio.debug

import debugtools.WLDeviceSelectDialog as DeviceSelectDialog
import app.launch2.LaunchCmdBuilder as LaunchConfig
import app.util.CurrentActivityHolder

/**
 * Each read of this getter builds a new lambda, and the !! throws if no current activity is held.
 */
internal val connectParamsDialogAction: () -> Unit
    get() = {
        DeviceSelectDialog(
            CurrentActivityHolder.getInstance().getCurrentActivity()!!
        ) { ip, port, cf, gamePath, wlEnv, gameId, connectType ->
            LaunchConfig.instance.also {
                it.launchParams.put("ip", ip)
                it.launchParams.put("port", port)
                it.launchParams.put("cf", cf)
                it.launchParams.put("gamePath", gamePath)
                it.launchParams.put("wlEnv", wlEnv)
                it.launchParams.put("gameId", gameId)
                it.launchParams.put("connectType", connectType)
            }
        }.show()
    }
