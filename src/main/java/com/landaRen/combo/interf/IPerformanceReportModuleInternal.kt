/*
 * Times named events in pairs. A caller opens an event with onActionStart and closes it with
 * onActionEnd using the same actionName string. The nested objects hold the known names, types and
 * end reasons as string constants. onActionEnd defaults endType to EndType.DEFAULT and waitTime to
 * 0, so a plain successful finish needs only the name.
 */
package com.landaren.combo.interf

interface IPerformanceReportModuleInternal : IComboModuleInterfaceRoot {
    /**
     * 标记一个事件开始
     * @param actionName 事件名称，请使用[ActionName]类现有枚举值；或直接使用非枚举的字符串作为自定义事件名称；
     * @param actionType 事件类型，本地耗时、网络耗时、UI耗时，请使用[ActionType]类现有枚举值；必须和actionName对应上
     */
    fun onActionStart(actionName: String, actionType: String)

    /**
     * 标记一个事件结束，与[onActionStart]方法配对使用；
     * @param actionName 事件名称，请使用[ActionName]类现有枚举值；或直接使用非枚举的字符串作为自定义事件名称；
     * @param endType 事件结束方式，请使用[EndType]类现有枚举值；该参数缺省时，使用默认值[EndType.DEFAULT]；
     * @param waitTime 需要计算的等待耗时；有时某个事件需要等待另外一个事件完成后，才能完成，可以用该参数来设置需要计算的等待耗时
     */
    fun onActionEnd(actionName: String, endType: String = EndType.DEFAULT, waitTime:Long= 0)


    /**
     * These are only string constants. Because actionName is a String, a custom name outside this
     * list is also accepted, as long as start and end use the same text.
     */
    object ActionName {
        /**热更模块初始化 */
        const val HOTFIX_INIT = "HOTFIX_INIT"
        /** 登录 */
        const val LOGIN = "LOGIN"
        /** 登出 */
        const val LOGOUT = "LOGOUT"
        /** 是否成年事件 */
        const val ATTR_INIT = "ATTR_INIT"
        /** 是否第一次登录 */
        const val ATTR_FIRST_TIME = "ATTR_FIRST_TIME"
        /** 支付模块初始化 */
        const val PAY_INIT = "PAY_INIT"
        /** Porte模块初始化 */
        const val PORTE_INIT = "PORTE_INIT"
        /** 进入游戏模块初始化 */
        const val ENTER_GAME = "ENTER_GAME"
        /** 即将进入游戏模块初始化 */
        const val WILL_ENTER_GAME = "WILL_ENTER_GAME"
        /** 切换大区和角色 */
        const val SWITCH_ROLE = "SWITCH_ROLE"
        /** App加载Combo耗时 */
        const val COMBO_INIT = "COMBO_INIT"
        /** 切换语音包耗时 */
        const val SET_LANGUAGE = "SET_LANGUAGE"
        /** 设置环境耗时 */
        const val SET_ENV = "SET_ENV"
        /** 设置水印耗时 */
        const val SET_WATER_MART = "SET_WATER_MARK"
        /** 水印初始化耗时 */
        const val WATER_MARK_INIT = "WATER_MARK_INIT"
    }

    /**
     * Per the onActionStart doc, the type passed there must agree with the event named by
     * actionName.
     */
    object ActionType {
        const val LOCAL = "LOCAL"
        const val NET = "NET"
        const val UI = "UI"
    }

    /**
     * DEFAULT can serve as onActionEnd's default argument because it is a compile-time constant.
     * The WEG_ values record an event that ended on the age, guardian or real-name check rather
     * than finishing normally.
     */
    object EndType {
        /* 事件默认完成：未取消、未失败、未遇到防沉迷 */
        const val DEFAULT = "DEFAULT"
        /* 事件被取消 */
        const val CANCEL = "CANCEL"
        /* 事件失败 */
        const val FAILURE = "FAILURE"

        /* 事件结束：因未满18岁被拦截 */
        const val WEG_ANTI_INDULGENCE = "WEG_ANTI_INDULGENCE"
        /* 事件结束：需要监护人授权 */
        const val WEG_GUARDIAN = "WEG_GUARDIAN"
        /* 事件结束：需要实名认证 */
        const val WEG_REAL_NAME = "WEG_REAL_NAME"
    }
}
