/*
 * Binds an element to a view; only TextViews are touched, other views are left unchanged.
 */
package com.landaren.combo.plugin.ui

import android.view.View
import android.widget.TextView
import org.json.JSONObject

private val EMPTY = JSONObject()

/**
 * UI的基础视图层api
 */
fun View.applyComboElement(element: ComboElement) {
    if (this is TextView) {
        this.visibility = if (!element.visible) View.GONE else View.VISIBLE
        // Clicks pass a shared empty JSONObject and no callback.
        this.setOnClickListener { element.invocation.invoke(EMPTY, null) }
        this.text = element.text
        this.hint = element.hintText
    }
}
