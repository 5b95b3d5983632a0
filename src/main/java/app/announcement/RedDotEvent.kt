/*
 * Wraps a RedDotResp so it can travel as a Callback2 event.
 */
package app.announcement

import app.util.Callback2
import com.landaren.zennorio.bean.RedDotResp

data class RedDotEvent(
    val redDotResp: RedDotResp
): Callback2
