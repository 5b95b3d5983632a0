package com.landaren.gamecloud.playcenter.main

import wallet2.WalletViewModel

/**
 * Reads the channel of the running app for MainActivity.
 */
class ChannelHelper(private val activity: MainActivity, private val viewModel: WalletViewModel) {
    fun getChannel(): String = app.util.ChannelHelper.getChannel(activity)
}
