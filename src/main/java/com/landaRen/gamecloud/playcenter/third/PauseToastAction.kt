/*
 * Shows a toast whose text is looked up by key from LanguageManager each time it runs.
 */
package com.landaren.gamecloud.playcenter.third

import utils.showToast
import app.language.LanguageManager as StringResources

object PauseToastAction : Runnable {
    override fun run() {
        showToast(StringResources.getString("ios_gamdpad_pause_toast"))
    }
}
