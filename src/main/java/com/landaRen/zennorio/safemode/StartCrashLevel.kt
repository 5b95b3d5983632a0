/*
 * Four ordered constants, LV0 to LV3, whose declaration order sets their ordinals.
 */
package com.landaren.zennorio.safemode

enum class StartCrashLevel {
    LV0, LV1, LV2, LV3;
}
