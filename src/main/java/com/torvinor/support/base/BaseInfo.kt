/*
 * Process-wide holder for the game resource map read from config_combo.json, plus a flag set once
 * the game has initialised.
 */
package com.torvinor.support.base

import android.content.Context

class BaseInfo {

    /**
     * Starts empty and is replaced, not merged, by init.
     */
    var gameResource: Map<String, String> = mutableMapOf()

    var isInit: Boolean = false

    fun init(activity: Context) {
        gameResource = Tools.getConfigMapJson(activity, "config_combo.json")
    }


    fun gameInit() {
        // Only sets the flag; the resource map is unaffected.
        isInit = true
    }

    /**
     * The Holder object creates the single BaseInfo when it is first accessed, through instance.
     */
    object Holder {
        val holder = BaseInfo()
    }

    companion object {
        val instance: BaseInfo = Holder.holder
    }
}
