package com.landaren.gamecloud.playcenter.main

import app.notch.PlayCenterViewModel

/**
 * Reads the channel of the running app for MainActivity.
 */
class ChannelHelper(private val activity: MainActivity, private val viewModel: PlayCenterViewModel) {
    fun getChannel(): String = app.util.ChannelHelper.getChannel(activity)
}
