/*
 * Defines the result codes attached to tracking reports: 0 for success and negative integers -1 to
 * -8 for network and business failures, read through code.
 */
package com.torvinor.support.constants

/**
 * 埋点用户区分异常场景定义
 */
enum class KibanaAlarmCode(val code: Int) {

    /**
     * 任务成功
     */
    CODE_SUCCESS(0),

    /**
     * http响应状态码4xx
     */
    CODE_NET_4XX(-1),
    /**
     * http响应状态码5xx
     */
    CODE_NET_5XX(-2),
    /**
     * http响应状态码为其他无定义状态时
     */
    CODE_NET_OTHER(-3),
    /**
     * 网络遭遇异常
     */
    CODE_NET_EXCEPTION(-4),

    /**
     * 本地没有获取到多语言
     */
    CODE_CUSTOM_LOST_MULTI_LANGUAGE(-5),

    /**
     * 支付渠道商品列表获取失败
     */
    CODE_GET_CHANNEL_PRODUCT_FAILED(-6),


    /**
     * 申请订单平台请求失败
     */
    CODE_GOODS_PLAT_REQUEST_FAILED(-7),

    /**
     * 申请订单平台创建订单失败
     */
    CODE_GOODS_PLAT_CREATE_ORDER_FAILED(-8),

    /**
     * The semicolon closes the entry list; it is needed only when members follow, and none do
     * here.
     */
    ;
}
