package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.main.MainActivity

// Debug-page hooks on the in-game activity, over its net-state mode (0: hidden, 1: simple, 2: detail).
fun MainActivity.onInputVisibilityChanged(visible: Boolean) = viewModel.getCountdown().postValue(if (visible) 1 else 0)

fun MainActivity.onPreviewSwitchChanged(visible: Boolean) = onInputVisibilityChanged(visible)

fun MainActivity.setDebugInfoVisible(visible: Boolean) = viewModel.getCountdown().postValue(if (visible) 2 else 0)
