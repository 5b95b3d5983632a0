/*
 * A single shared action that records a front-page button click and then starts the scan-code
 * login flow. start() is an alias for invoke.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerFrontPageButtonClick
import com.landaren.gamecloud.torvinor.TorviNorManager
import app.track3.trackWithBody

object ScanCodeLoginAction : () -> Unit {
    fun start() = invoke()

    override fun invoke() {
        ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK.trackWithBody(
            TrackPlayerFrontPageButtonClick(button = 4),
        )
        TorviNorManager.instance.loginInvoke("scan_code", "", -1)
    }
}
