/*
 * Abstract base for trace events carrying action id, name, type and stage.
 */
package com.landaren.combo.tracer

import com.landaren.combo.base.IComboTraceEvent

abstract class ComboTraceEvent(
    val actionId: Int,
    val actionName: String,
    val type: Int,
    val stage: Int,
) : IComboTraceEvent
