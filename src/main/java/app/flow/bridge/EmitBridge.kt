package app.flow.bridge

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/**
 * [FlowCollector.emit] seen as a plain three-argument function
 * (collector, value, continuation) returning the raw result.
 */
@Suppress("UNCHECKED_CAST")
val emitFun: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
