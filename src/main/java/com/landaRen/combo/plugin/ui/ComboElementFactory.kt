/*
 * Builds a ComboElement, optionally wrapping its invocation in a throttle that drops calls
 * arriving too soon after the last accepted one.
 */
package com.landaren.combo.plugin.ui

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.interf.INormalCallback
import kotlin.jvm.internal.Ref
import org.json.JSONObject

object ComboElementFactory {

    @JvmOverloads
    fun baseElement(
        id: String, invocation: (JSONObject, INormalCallback?) -> Unit,
        text: String, visible: Boolean, hintText: String? = null, throttling: Long = 500
    ): ComboElement {

        val element = ComboElement(id)
        if (throttling == 0L) {
            element.invocation = invocation
        } else {
            // Shared across calls of this wrapper; starting at 0, the first call passes.
            val invokeTime = Ref.LongRef()
            element.invocation = { args, callback ->
                val cur = System.currentTimeMillis()
                if (cur - invokeTime.element > throttling) {
                    invokeTime.element = cur
                    invocation.invoke(args, callback)
                } else {
                    LogUtils.i("throttling ${invokeTime.element}, $cur avoid bypass invocation")
                }
            }
        }
        element.text = text
        element.visible = visible
        element.hintText = hintText
        return element
    }

}
