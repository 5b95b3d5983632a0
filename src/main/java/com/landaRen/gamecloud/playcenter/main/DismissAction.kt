/*
 * Wraps a dialog so that invoking it as a plain function dismisses it.
 */
package com.landaren.gamecloud.playcenter.main

import app.dialog.MessageRemarkDialog

/**
 * 关闭动作。
 */
class DismissAction(
    private val dialog: MessageRemarkDialog,
) : () -> Unit {
    override fun invoke() { dialog.dismiss() }
}
