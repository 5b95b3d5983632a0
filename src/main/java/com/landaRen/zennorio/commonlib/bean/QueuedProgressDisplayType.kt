/*
 * Lists the ways queued progress can be displayed, pairing each constant with a fixed string in
 * value.
 */
package com.landaren.zennorio.commonlib.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * valueOf matches constant names such as TIME, not these value strings, so mapping a value back to
 * a constant needs a search over entries.
 */
enum class QueuedProgressDisplayType(val value: String) {
    UNSPECIFIED("QUEUED_PROGRESS_DISPLAY_UNSPECIFIED"),
    POSITION_LENGTH_TIME("QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH_TIME"),
    POSITION_LENGTH("QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH"),
    POSITION_TIME("QUEUED_PROGRESS_DISPLAY_POSITION_TIME"),
    LENGTH_TIME("QUEUED_PROGRESS_DISPLAY_LENGTH_TIME"),
    TIME("QUEUED_PROGRESS_DISPLAY_TIME");

    companion object {
        // Hotfix hook; when set, calls may be redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
