/*
 * Lists the events reported through the AppsFlyer channel, each holding its reported name in
 * eventName. getEventName normally returns that field.
 */
package com.landaren.combo.attribution.appsFlyer.constant

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 *
 * 归因业务实现层 AppsFlyer 渠道特殊事件集合
 */
internal enum class InternalAppsFlyerEvent(@JvmField val eventName: String) {

    /**
     * AppsFlyer"激活"
     */
    EVENT_ACTIVE("event_active"),

    /**
     * AppsFlyer"登录"
     */
    EVENT_LOGIN("event_login"),

    /**
     * AppsFlyer"创建订单"
     */
    EVENT_CREATE_ORDER("event_create_order"),

    /**
     * AppsFlyer"支付成功"
     */
    EVENT_PAY_SUCCESS("event_pay_success"),

    /**
     * AppsFlyer"服务器进入"
     */
    EVENT_SERVER_ENTRY("event_server_entry"),

    /**
     * FireBase 数据
     */
    EVENT_FIREBASE_CONSENT("consent_agree_status"),

    /**
     * This semicolon closes the entry list so the enum can declare members after it.
     */
    ;
    fun getEventName(): String {
        val m__m = InternalAppsFlyerEvent.m__m
        if (m__m != null && m__m.isRedirect(0)) {
            return m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as String;
        }
        return eventName
    }

    companion object {
        /**
         * There is one director for the whole enum, shared by every entry.
         */
        @JvmField
        var m__m: RuntimeDirector? = null;
    }
}
