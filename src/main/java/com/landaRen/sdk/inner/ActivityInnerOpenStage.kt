/*
 * Declares four stage constants whose ordinals, zero to three, follow declaration order.
 */
package com.landaRen.sdk.inner

enum class ActivityInnerOpenStage {
    STAGE_BEFORE_INNER_OPEN,
    STAGE_USE_INNER_OPEN,
    STAGE_USE_INNER_OPEN_SUCCESS,
    STAGE_ACT_PAGE_CLOSE;
}
