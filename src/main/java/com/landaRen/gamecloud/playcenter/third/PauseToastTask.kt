/*
 * Runnable that shows a toast with the localized text looked up by its language key.
 */
package com.landaren.gamecloud.playcenter.third

import app.language.LanguageManager
import utils.showToast

/**
 * 手柄暂停提示
 */
object PauseToastTask : Runnable {
    override fun run() {
        showToast(LanguageManager.getString("ios_gamdpad_pause_toast"))
    }
}
