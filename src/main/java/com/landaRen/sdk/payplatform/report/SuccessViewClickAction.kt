/*
 * Lists click targets on the success view, each with its reported string value.
 */
package com.landaren.sdk.payplatform.report

enum class SuccessViewClickAction(val value: String) {

    /**
     * 回到游戏点击
     */
    BACK_GAME("back_game")
}
