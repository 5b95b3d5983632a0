/*
 * Holds the single switch string nested inside an ABTestEntry's configs field.
 */
package com.landaRen.sdk.inner.entry

data class ABTestConfig(
    val `switch`: String,
)
