/*
 * Lists launch outcomes, each with a fixed integer code: zero means no error, minus one marks an
 * instant home page launch, and positive codes mark failures.
 */
package com.landaren.gamecloud.playcenter.dispatch

/**
 * value differs from ordinal: NONE has ordinal 1 but value 0, and CLOUD_PATCH_UPDATED has ordinal
 * 25 but value 27.
 */
enum class LauncherError(val value: Int) {
    INSTANT_LAUNCH_HOME_PAGE(-1),
    NONE(0),
    CANCEL_LOGIN(1),
    GAME_TOKEN_FAIL(2),
    SDK_LOGIN_FAIL(3),      // SDK 登录失败
    TIME_NOT_ENOUGH(4),
    WALLET_REQUEST_ERROR(5),
    NOT_ALLOW_USE_MOBILE(6),
    FETCH_NODE_FAIL(7),
    DISPATCH_FAIL(8),
    GAME_MAINTAIN(9),           // 游戏维护
    BAD_NETWORK(10),
    SERVER_NOT_AVAILABLE(11),
    ENQUEUE_QUIT(12),       // 排队退出
    COST_NOTICE_CANCEL(13),
    NEED_UPGRADE(14),       // 需要升级
    WELINK_INIT_ERROR(15),
    SELECT_NODE_CANCEL(16),
    CHECK_STATUS_REQUEST_FAILED(17),
    ERROR_COIN_OWED(18),
    ERROR_REQUEST_TIME_OUT(19), // 接口请求超时
    ERROR_ENQUEUE_FAILED(20),
    ERROR_GET_NODES_INFO(21),
    ERROR_ACCOUNT_INVALID(22),
    ERROR_QUERY_LIMITED(23),
    /**
     * Values jump from 23 to 27 here.
     */
    CLOUD_PATCH_UPDATED(27),
    SELECT_COINS_QUEUE_CANCEL(28),
    PRE_DISPATCH_VERIFY(29),           // 预调度验证错误
    /**
     * Values jump from 29 to 31 here.
     */
    FILTER_RESOLUTION_FAILED(31),
    ERROR_AREA_INVALID(32),            // 分区错误
    GAME_DISPATCH_RATE_LIMIT(33),  // 游戏调度接口频控
    ERROR_ON_RETRY_GAME_DISPATCH(34)
    ;
}
