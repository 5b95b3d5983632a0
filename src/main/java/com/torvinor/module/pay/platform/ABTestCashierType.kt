/*
 * Three cashier variants, each paired with a lowercase string value.
 */
package com.torvinor.module.pay.platform

internal enum class ABTestCashierType(val value: String) {
    OLD("old"),
    NATIVE("native"),
    H5("h5");
}
