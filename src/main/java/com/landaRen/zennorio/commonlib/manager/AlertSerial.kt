/*
 * Numbers alert kinds with fixed integer serials; the serials are not contiguous, jumping from 4
 * to 7.
 */
package com.landaren.zennorio.commonlib.manager

enum class AlertSerial(val serial: Int) {
    GAME_EXCEPTION_ERROR(1),

    /**
     * LaunchGame 失败
     */
    LAUNCH_GAME_ERROR(2),

    /**
     * 支付过程出错
     */
    CLOUD_GAME_PAY_ERROR(3),

    /**
     * 云游戏排队过程出错
     */
    CLOUD_GAME_ENQUEUE_ERROR(4),

    /**
     * 拉取 APPID 失败
     */
    CLOUD_GAME_GET_APPID_ERROR(7)
    ;
}
