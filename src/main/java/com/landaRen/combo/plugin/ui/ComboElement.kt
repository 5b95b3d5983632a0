/*
 * Holds one UI element's state under its id: text, visibility, check state, type, hint and a no-op
 * default invocation.
 */
package com.landaren.combo.plugin.ui

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

open class ComboElement(
    val id: String
) {

    /**
     * Setter is module-internal; callers elsewhere get a wrapped invocation through the factory.
     */
    @Transient
    open var invocation: (JSONObject, INormalCallback?) -> Unit = { _: JSONObject, _: INormalCallback? -> }
        internal set

    open var text: String? = null

    open var visible: Boolean = false

    open var isChecked: Boolean = false

    open var type: Int = 0

    open var hintText: String? = null
        internal set

    // any element with some invocations
    @Transient
    open var subInvocations = mutableMapOf<String, (JSONObject, INormalCallback?) -> Unit>()
    @Transient
    open var subActions = mutableMapOf<Int, String>()
}
