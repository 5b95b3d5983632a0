package com.landaren.caldelio.core

/**
 * Values rise from RELEASE (1) to DEV (3).
 */
enum class Mode(val value: Int) {
    /** app releases */
    RELEASE(1),

    /** 预发布 */
    EXP(2),

    /** 内测 */
    DEV(3)
}
