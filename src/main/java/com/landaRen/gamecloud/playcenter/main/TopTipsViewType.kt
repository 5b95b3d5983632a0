/*
 * Lists the two top tips kinds, Normal and PlayCardFastLaunch.
 */
package com.landaren.gamecloud.playcenter.main

/**
 * 顶部提示的类型。
 */
enum class TopTipsViewType {
    Normal,

    PlayCardFastLaunch,
}
