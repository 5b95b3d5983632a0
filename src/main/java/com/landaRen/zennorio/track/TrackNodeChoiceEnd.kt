/*
 * Holds one tracking record comparing a chosen node with a recommended node; the base class gets
 * free time and coin count from TrackContext at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import tracking.TrackContext

@Keep
data class TrackNodeChoiceEnd(
    val gameBiz: String,
    val transno: String,
    val op: Int,
    val chooseNodeId: String,
    val chooseNodeLag: Long,
    val chooseNodeState: Int,
    val chooseVendorId: Long,
    val chooseLinenum: Int,
    val recoNodeId: String,
    val recoNodeLag: Long,
    val recoNodeState: Int,
    val recoVendorId: Long,
    val recoLinenum: Int
) : CommonTrackBodyInfo(TrackContext.currentFreeTime(), TrackContext.currentCoinCount()) {

    /**
     * Folds all thirteen constructor properties in declaration order with multiplier 31;
     * base-class values are left out, so records differing only there hash alike.
     */
    override fun hashCode(): Int {
        var result = gameBiz.hashCode()
        result = 31 * result + transno.hashCode()
        result = 31 * result + op
        result = 31 * result + chooseNodeId.hashCode()
        // Long fields go through hashCode to fit Int; Int fields are added as is, e.g. op 2 gives
        // 31 * result + 2.
        result = 31 * result + chooseNodeLag.hashCode()
        result = 31 * result + chooseNodeState
        result = 31 * result + chooseVendorId.hashCode()
        result = 31 * result + chooseLinenum
        result = 31 * result + recoNodeId.hashCode()
        result = 31 * result + recoNodeLag.hashCode()
        result = 31 * result + recoNodeState
        result = 31 * result + recoVendorId.hashCode()
        result = 31 * result + recoLinenum
        return result
    }
}
