/*
 * Declares six tier constants; the numbers appear only in their names.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

enum class GoodItemTier {
    Tier_1,
    Tier_5,
    Tier_15,
    Tier_30,
    Tier_50,
    Tier_60,
}
