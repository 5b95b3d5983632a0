/*
 * Static helpers for the dialog views: one checks that every listed element id is visible through
 * an elements manager, and one looks up a localized string by key. When the m__m director is set
 * and asks for a redirect, each helper hands the call to it under its own index instead of running
 * its own body.
 */
package com.torvinor.module.ua.utils

import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object UPTools {
    @JvmField
    var m__m: RuntimeDirector? = null

    fun checkElementVisibility(
        elementsManager: IElementsManager?,
        vararg idArray: String
    ): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, arrayOf(elementsManager, idArray)) as Boolean
        }
        // With no ids the loop never runs, so the result is true even for a null manager; with one
        // or more ids, a null manager gives false.
        for (id in idArray) {
            elementsManager ?: return false
            if (!elementsManager.getElement(id).visible) {
                return false
            }
        }
        return true
    }

    fun getString(key: String): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf(key)) as String
        }
        return MultiLangManager.getString(key)
    }
}
