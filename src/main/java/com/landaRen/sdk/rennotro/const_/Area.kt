package com.landaren.sdk.rennotro.const_

/**
 * Where the package is published.
 */
enum class Area {
    MAINLAND, OVERSEA
}
