/*
 * Declares a widget module contract whose refresh takes a widget type string.
 */
package com.landaren.combo.interf

interface IWidgetModule : IComboModuleInterfaceRoot, IGameLifecycle {
    object WidgetType {
        const val ALL = "all"
        const val HKRPG_BATTLE_CHRONICLE = "hkrpg_battle_chronicle"
        const val HKRPG_ACTIVITY_CALENDAR = "hkrpg_activity_calendar"
    }

    object WidgetInvokeName {
        const val REFRESH = "refresh_widget"
    }

    /**
     * Calling refresh without an argument uses ALL.
     */
    fun refresh(type: String? = WidgetType.ALL)
}
