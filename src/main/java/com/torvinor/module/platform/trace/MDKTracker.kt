/*
 * Collects the SDK's trace logging behind static entry points, each of which builds one typed
 * ComboTraceEvent and hands it to ComboTracker.log with the current role and account identity.
 * Every method first checks the shared director and, when that director reports a redirect for the
 * method's own index, passes its arguments to invocationDispatch and returns without running its
 * own body. Public methods pick the event class and extra fields, then funnel into traceInternal,
 * which is the only place that reads SDKData and the account module. The nested event classes fix
 * each event's numeric id, name and sometimes type, and their companion constants list the type
 * and stage values callers pass in.
 */
package com.torvinor.module.platform.trace

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object MDKTracker {
    /**
     * Shared by all thirteen methods: while it is null every method runs its own body, and when
     * set each method asks isRedirect with its own fixed index, 0 through 12, so no two methods
     * share an index.
     */
    @JvmField
    var director: RuntimeDirector? = null

    /**
     * Uses index 0 with a null receiver, like the other static entry points. Because no ext is
     * passed, traceInternal's default fresh empty map is used.
     */
    @JvmStatic
    fun trace(event: ComboTraceEvent) {
        director?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0,
                    null,
                    arrayOf(event)
                )
                return
            }
        }
        traceInternal(event = event)
    }

    /**
     * 新统计日志方法，除了传入一部分必填数据，直接传入ext数据即可
     */
    private fun traceInternal(event: ComboTraceEvent, ext: HashMap<String, Any>? = hashMapOf()) {
        // All event building ends here. It uses index 12 and passes this as the receiver, as the
        // other private method does. The default ext is evaluated on each call, so callers that
        // omit it never share one map, but a caller may still pass null explicitly.
        director?.let {
            if (it.isRedirect(12)) {
                it.invocationDispatch(
                    12,
                    this,
                    arrayOf(event, ext)
                )
                return
            }
        }
        // The role id is read from SDKData at log time, not when the event was built. Account type
        // and account id fall back to an empty string when accountModule() returns null or the
        // value it returns is null.
        ComboTracker.log(
            event = event,
            userId = SDKData.instance.gameData.roleId,
            accountType = MHYCombo.accountModule()?.getAccountType().orEmpty(),
            openId = MHYCombo.accountModule()?.getAccountId().orEmpty(),
            ext = ext
        )
    }

    /**
     * Uses index 7. When type is omitted it is -1. For example, trackAppsFlyerReport(stage = 2)
     * logs AppsFlyerReportEvent(-1, 2) with an empty ext.
     */
    @JvmStatic
    fun trackAppsFlyerReport(type: Int = -1, stage: Int, ext: HashMap<String, Any>? = hashMapOf()) {
        director?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(
                    7,
                    null,
                    arrayOf(type, stage, ext)
                )
                return
            }
        }
        val appsFlyerEvent = AppsFlyerReportEvent(type, stage)
        traceInternal(appsFlyerEvent, ext)
    }

    /**
     * This overload uses index 1 and passes no ext. The overload below uses index 2, so each
     * overload can be redirected on its own.
     */
    @JvmStatic
    fun tracePay(type: Int, stage: Int) {
        director?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(
                    1,
                    null,
                    arrayOf(type, stage)
                )
                return
            }
        }
        traceInternal(event = PayEvent(type, stage))
    }

    /**
     * Unlike the other ext parameters, this ext is non-null, so a caller cannot pass null through
     * this path.
     */
    @JvmStatic
    fun tracePay(type: Int, stage: Int, ext: HashMap<String, Any>) {
        director?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(
                    2,
                    null,
                    arrayOf(type, stage, ext)
                )
                return
            }
        }
        traceInternal(event = PayEvent(type, stage), ext = ext)
    }

    /**
     * Uses index 3. The type and stage are expected to come from the RestrictionEvent constants,
     * such as TYPE_PAY_LIMIT with STAGE_SHOW_ALTER.
     */
    @JvmStatic
    fun traceRestriction(type: Int, stage: Int) {
        director?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(
                    3,
                    null,
                    arrayOf(type, stage)
                )
                return
            }
        }
        traceInternal(event = RestrictionEvent(type, stage))
    }

    /**
     * 新统计日志方法，除了传入一部分必填数据，直接传入ext数据即可
     */
    @JvmStatic
    fun traceOAID(stage: Int, ext: HashMap<String, Any>? = hashMapOf()) {
        // Uses index 5. Only the stage varies, because OAIDInitComboEvent always passes -1 as the
        // type.
        director?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(
                    5,
                    null,
                    arrayOf(stage, ext)
                )
                return
            }
        }

        val falconEvent = OAIDInitComboEvent(stage)
        traceInternal(event = falconEvent, ext = ext)
    }

    /**
     * Uses index 4. It differs from trackAttributionReport only in the event class it builds and
     * in its redirect index.
     */
    @JvmStatic
    fun trackAttributionInit(type: Int, stage: Int, ext: HashMap<String, Any>? = hashMapOf()) {
        director?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(
                    4,
                    null,
                    arrayOf(type, stage, ext)
                )
                return
            }
        }
        val attributionEvent = AttributionInitEvent(type, stage)
        traceInternal(attributionEvent, ext)
    }

    /**
     * Uses index 6 and builds AttributionReportEvent with the same type, stage and ext handling as
     * the init variant.
     */
    @JvmStatic
    fun trackAttributionReport(type: Int, stage: Int, ext: HashMap<String, Any>? = hashMapOf()) {
        director?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(
                    6,
                    null,
                    arrayOf(type, stage, ext)
                )
                return
            }
        }
        val attributionEvent = AttributionReportEvent(type, stage)
        traceInternal(attributionEvent, ext)
    }

    /**
     * @param errorCode 请求失败error_code
     */
    @JvmStatic
    fun traceGoodsPlatform(stage: Int, errorCode: Int? = null) {
        // Uses index 8. The stage is normally one of the GoodsPlatformEvent constants, and
        // errorCode is only meaningful for a failed request.
        director?.let {
            if (it.isRedirect(8)) {
                it.invocationDispatch(
                    8,
                    null,
                    arrayOf(stage, errorCode)
                )
                return
            }
        }
        // With an error code, ext holds a single Int entry: traceGoodsPlatform(3, 500) logs
        // {"error_code": 500}. With null, the run branch logs an empty map instead, so no key is
        // added.
        errorCode?.let {
            traceInternal(GoodsPlatformEvent(stage), hashMapOf(Pair("error_code", it)))
        } ?: run {
            traceInternal(GoodsPlatformEvent(stage), hashMapOf())
        }
    }

    /**
     * 上报成功
     */
    @JvmStatic
    fun traceGoodsPlatformRecordSuccess(serverDuration: Long) {
        // Uses index 10, and the result code "1" marks success. A redirect here skips the inner
        // method entirely.
        director?.let {
            if (it.isRedirect(10)) {
                it.invocationDispatch(
                    10,
                    null,
                    arrayOf(serverDuration)
                )
                return
            }
        }
        // 目前success的算法和fail一样，so:
        traceGoodsPlatformRecordInner("1", serverDuration)
    }

    /**
     * 上报失败
     */
    @JvmStatic
    fun traceGoodsPlatformRecordFailed(serverDuration: Long) {
        // Uses index 9, and the result code "2" marks failure. Apart from that code, success and
        // failure take the same path.
        director?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(
                    9,
                    null,
                    arrayOf(serverDuration)
                )
                return
            }
        }
        traceGoodsPlatformRecordInner("2", serverDuration)
    }

    /**
     * 结构原因写到一起，业务上成功和失败分别修改result
     * @param result 1 是 成功， 2 是失败, 目前成败相同上报逻辑，所以写到一起
     */
    private fun traceGoodsPlatformRecordInner(result: String, serverDuration: Long) {
        // Uses index 11 with this as the receiver. This check runs after the success or failure
        // method's own check has already let the call through.
        director?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(
                    11,
                    this,
                    arrayOf(result, serverDuration)
                )
                return
            }
        }
        // Always logs stage STAGE_REQUEST_FINISH_RECORD, and every value in ext is a String. For
        // example, serverDuration 250 gives server_duration "250", total_duration "250",
        // thirdparty_duration "0" and is_cache_hit "0", so total_duration always equals
        // server_duration.
        traceInternal(
            GoodsPlatformEvent(GoodsPlatformEvent.STAGE_REQUEST_FINISH_RECORD),
            hashMapOf(
                Pair("result", result),
                Pair("server_duration", "$serverDuration"),
                Pair("thirdparty_duration", "0"),
                Pair("total_duration", "$serverDuration"),
                Pair("is_cache_hit", "0")
            )
        )
    }

    //***********************************************TrackerDataContract***********************************************

    /**
     *    入账实时监控
     */
    class PayEvent(type: Int, stage: Int) : ComboTraceEvent(1008, "pay", type, stage) {
        /**
         * The TYPE values 0 to 3 identify the payment method. STAGE values 1 to 16 follow the
         * flow: fetching price details, calling the pay interface and counter, creating the order,
         * paying, the channel SDK steps and the last two timing stages.
         */
        companion object {

            /**
             * 无
             */
            const val TYPE_NONE = 0

            /**
             * 支付宝
             */
            const val TYPE_ALIPAY = 1

            /**
             * 微信
             */
            const val TYPE_WECHAT = 2

            /**
             * 花呗
             */
            const val TYPE_HUABEI = 3

            /**
             * 拉取商品详情
             */
            const val STAGE_FETCH_PRICE = 1

            /**
             * 商品详情拉取成功
             */
            const val STAGE_FETCH_PRICE_SUCCESS = 2

            /**
             * 商品详情拉取失败
             */
            const val STAGE_FETCH_PRICE_FAILED = 3

            /**
             * 调用支付接口
             */
            const val STAGE_PAY_INTERFACE = 4

            /**
             * 唤起收银台
             */
            const val STAGE_COUNTER_REVEAL = 5

            /**
             * 开始请求创建订单
             */
            const val STAGE_CREATE_ORDER = 6

            /**
             * 创建订单成功
             */
            const val STAGE_CREATE_ORDER_SUCCESS = 7

            /**
             * 创建订单失败
             */
            const val STAGE_CREATE_ORDER_FAILED = 8

            /**
             * 支付成功
             */
            const val STAGE_PAY_SUCCESS = 9

            /**
             * 支付失败
             */
            const val STAGE_PAY_FAILED = 10

            /**
             * 开始请求渠道创建订单
             */
            const val STAGE_PAY_CHANNEL_CREATE_ORDER = 11

            /**
             * 开始调用渠道sdk支付接口
             */
            const val STAGE_PAY_CHANNEL_START_CHANNEL_PAY = 12

            /**
             * 渠道sdk支付成功
             */
            const val STAGE_PAY_THIRD_PAY_SUCCESS = 13

            /**
             * 渠道sdk支付失败
             */
            const val STAGE_PAY_THIRD_PAY_FAILED = 14

            /**
             * 抖小钛内购：
             * “支付风控获取耗时”STAGE
             * 这段远端时长和IAA能够区分
             */
            const val STAGE_PAY_DOUYIN_GET_RISK_INFO = 15

            /**
             * 拉起抖小钛支付耗时
             */
            const val STAGE_PAY_DOUYIN_PAY = 16

        }
    }

    /**
     *      限制框
     */
    class RestrictionEvent(type: Int, stage: Int) :
        ComboTraceEvent(1020, "restriction", type, stage) {
        /**
         * The type, 1 or 2, says which limit raised the dialog. The stage, 1 to 4, records showing
         * it and the button the user pressed.
         */
        companion object {
            /**
             * 充值限制原因 =1
             */
            const val TYPE_PAY_LIMIT = 1

            /**
             * 游戏时间限制原因=2
             */
            const val TYPE_PLAY_TIME_LIMIT = 2

            /**
             * 展示提示框
             */
            const val STAGE_SHOW_ALTER = 1

            /**
             * 点击关闭
             */
            const val STAGE_CLICK_CLOSE = 2

            /**
             * 点击继续支付
             */
            const val STAGE_CLICK_PAY_CONTINUE = 3

            /**
             * 点击继续支付和不再提示
             */
            const val STAGE_CLICK_PAY_CONTINUE_AND_NO_MORE_TIP = 4

        }
    }

    /**
     *  OAID 获取日志监控
     */
    class OAIDInitComboEvent(stage: Int) : ComboTraceEvent(1034, "get_oaid", -1, stage) {
        /**
         * These stages start at 5 rather than 1 and come in pairs, a value logged before each OAID
         * call followed by a value for its result.
         */
        companion object {

            /**
             * 调用OAIDSDK之前
             */
            const val OAID_SDK_INIT = 5

            /**
             * OAID SDK 初始化结果
             */
            const val OAID_INIT_RESULT = 6

            /**
             * 调用 isSupport 之前
             */
            const val GET_IS_SUPPORTED = 7

            /**
             * 调用 isSupport 结果
             */
            const val IS_SUPPORTED_RESULT = 8

            /**
             * 调用 getOAID 之前
             */
            const val GET_OAID = 9

            /**
             * 调用 getOAID 结果
             */
            const val GET_OAID_RESULT = 10

        }


    }

    /**
     *      Attribution实时监控
     */
    class AttributionInitEvent(type: Int, stage: Int) :
        ComboTraceEvent(200, "init", type, stage)

    /**
     *      Attribution上报实时监控
     */
    class AttributionReportEvent(type: Int, stage: Int) :
        ComboTraceEvent(201, "reported", type, stage)

    /**
     * 使用方式：traceGoodsPlatform()
     */
    class GoodsPlatformEvent(stage: Int) :
        ComboTraceEvent(1030, "goods_platform", -1, stage) {
        /**
         * Stages 1 to 3 cover one goods list request and traceGoodsPlatform takes them directly.
         * Stage 4 is used only by traceGoodsPlatformRecordInner, which puts the success or failure
         * result in ext.
         */
        companion object {
            /**
             * 拉取商品
             */
            const val STAGE_REQUEST_LIST_GOODS = 1

            /**
             * 拉取商品成功
             */
            const val STAGE_REQUEST_SUCCESS = 2

            /**
             * 拉取商品失败
             *
             */
            const val STAGE_REQUEST_FAILED = 3

            /**
             * 上传服务端接口数据
             *  只要发起上报就可以了，可以在发起上报前上报这个事件，success/failed写在ext里
             */
            const val STAGE_REQUEST_FINISH_RECORD = 4
        }
    }

    /**
     * Unlike the event classes above, it has no companion constants, so the type and stage values
     * come straight from callers of trackAppsFlyerReport.
     */
    class AppsFlyerReportEvent(type: Int, stage: Int) :
        ComboTraceEvent(109, "appsflyer", type, stage)
}
