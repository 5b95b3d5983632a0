package com.landaren.gamecloud.playcenter.bean

/**
 * NEW and QUEUEING both mean still waiting, unlike the end results.
 */
enum class QueueResultCode {
    UNKNOWN,
    NEW, //排队状态
    QUEUEING, //排队状态
    SUCCESS, //排队结束后成功
    FAILED, //排队结束后失败
    GAME_MAINTENANCE, //游戏维护
    DEVICE_CONFLICT, //发生设备冲突
    OP_KICK_OUT, //被运营踢下线
    TIMEOUT
}
