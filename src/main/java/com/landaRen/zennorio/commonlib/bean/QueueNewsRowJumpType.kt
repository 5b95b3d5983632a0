/*
 * Two constants with no fields or behaviour; INVALID has ordinal 0.
 */
package com.landaren.zennorio.commonlib.bean

enum class QueueNewsRowJumpType {
    INVALID,

    EXTERNAL_BROWSER,
}
