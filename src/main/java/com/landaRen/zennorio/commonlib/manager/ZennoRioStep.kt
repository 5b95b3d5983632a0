/*
 * Names the steps of a cloud game session, from view creation through start, messaging, bitrate,
 * pause, resume and exit, each with a lowercase string key matching its name.
 */
package com.landaren.zennorio.commonlib.manager

/**
 * 云游戏相关的步骤
 */
enum class ZennoRioStep(val step: String) {

    /**
     * 游戏容器生成的时候
     */
    GAME_VIEW_CREATE("game_view_create"),

    START_GAME("start_game"),

    START_GAME_SUCCESS("start_game_success"),

    /**
     * 游戏内部出现错误
     */
    GAME_ERROR("game_error"),

    /**
     * 重连成功
     */
    RECONNECT_SUCCESS("reconnect_success"),

    /**
     * Separate from CHOICE_BITRATE, which is documented below as choosing a bitrate.
     */
    SET_BITRATE("set_bitrate"),

    /**
     * 向游戏发送消息
     */
    SEND_MSG_TO_GAME("send_msg_to_game"),

    /**
     * 游戏向客户端发送消息
     */
    GAME_SEND_MSG_TO_APP("game_send_msg_to_app"),

    GET_NODE_SUCCESS("get_node_success"),

    /**
     * 退出游戏
     */
    EXIT_GAME("exit_game"),

    /**
     * 暂停游戏
     */
    PAUSE_GAME("pause_game"),

    /**
     * 恢复游戏
     */
    RESUME_GAME("resume_game"),

    /**
     * Failure counterpart of GET_NODE_SUCCESS above.
     */
    GET_NODE_ERROR("get_node_error"),

    /**
     * 选择码率
     */
    CHOICE_BITRATE("choice_bitrate"),

    /**
     * 后台，记录代码等待到前台再进行
     */
    RECORD_CODE_WAIT_TO_DISPATCH_WHEN_BACKGROUND("record_code_wait_to_dispatch_when_background"),

    /**
     * Foreground counterpart of the background wait step above.
     */
    RECORD_CODE_GO_TO_DISPATCH_WHEN_FOREGROUND("record_code_go_to_dispatch_when_foreground"),

    DISPATCH_GAME_WITH_CLOUD_PASS_BY_CODE("dispatch_game_with_cloud_pass_by_code")

    /**
     * The semicolon closes the entry list, so members could follow.
     */
    ;
}
