/*
 * Holds a shared mutable map that ComboTracker merges into each cBody.
 */
package com.landaren.combo.tracer

/**
 * param provider
 */
internal object CommonParamsProvider {

    val trackCommonParams = HashMap<String, Any>()
}
