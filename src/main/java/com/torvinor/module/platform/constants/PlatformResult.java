/*
 * A deprecated set of negative result codes grouped by operation. Each code is BASE minus its own
 * offset from 1 to 19, so all nineteen codes are distinct and run from -101 down to -119.
 */
package com.torvinor.module.platform.constants;

/**
 * @Description PlatformResult负责处理出现在用户端的一些错误码
 */
@Deprecated
public interface PlatformResult {

    // 回调函数用的result基础值
    public static final int BASE = -100;

    // 登录
    public static final int LOGIN_FAILED = BASE - 1;        // -101
    /**
     * In the login, logout and pay groups, the codes follow the order failed, cancel, error, with
     * consecutive offsets.
     */
    public static final int LOGIN_CANCEL = BASE - 2;        // -102
    public static final int LOGIN_ERROR = BASE - 3;         // -103
    // 登出
    public static final int LOGOUT_FAILED = BASE - 4;       // -104
    public static final int LOGOUT_CANCEL = BASE - 5;       // -105
    public static final int LOGOUT_ERROR = BASE - 6;        // -106
    // 支付
    public static final int PAY_FAILED = BASE - 7;          // -107
    public static final int PAY_CANCEL = BASE - 8;          // -108
    public static final int PAY_ERROR = BASE - 9;           // -109
    // 退出
    public static final int EXIT_FAILED = BASE - 10;        // -110
    public static final int EXIT_NO_DIALOG = BASE - 11;     // -111
    public static final int EXIT_CANCEL = BASE - 12;        // -112
    public static final int EXIT_ERROR = BASE - 13;         // -113
    // 初始化
    public static final int INIT_FAILED = BASE - 14;        // -114
    public static final int INIT_ERROR = BASE - 15;         // -115
    // 获取游戏币价格层级的错误码
    public static final int PAY_UNKONWEN = BASE - 16;
    /**
     * Evaluates to -117. PAY_UNKONWEN above is -116, the product-list code below is -118, and the
     * promotional-message code is -119.
     */
    public static final int PAY_PRICE_TIER_FAILED = BASE - 17;
    public static final int PAY_GET_PRODUCT_LIST_FAILED = BASE - 18;
    // 展示宣发语的错误码
    public static final int SHOW_PROMOTIONAL_MESSAGE_FAILED = BASE - 19;
}
