/*
 * Holds one tracking record for the end of the in-line info page, with transaction id, game, click
 * source, vendor and switchno. vendorId defaults to WalletDataCenter's current value, and the base
 * class receives free time and coin count read when the object is constructed. equals, hashCode
 * and toString follow the same redirect-then-fallback pattern as the click record, under
 * "6a24578b" with indexes 13, 12 and 11.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The type Track player in line info page end.
 *
 * @param transno [排队事务唯一标识]
 * @param gameBiz 游戏编号
 * @param source int32，点击来源
 * @param vendorId String，区服信息
 * @param switchno String，游戏耗时统计唯一标识
 */
@Keep
data class TrackPlayerInLineInfoPageEnd(
    val transno : String,
    val gameBiz : String,
    val source : Int,
    val vendorId : String = WalletDataCenter.getVendorId(),
    val switchno : String ) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
    ){
    /**
     * Static hook shared by all instances; while it stays null, each override below runs its
     * written body.
     */
    companion object {
        @kotlin.jvm.JvmField
        var m__m: RuntimeDirector? = null
    }
    /**
     * Without a redirect, it compares only the five constructor properties and returns false at
     * the first difference; free time and coin count do not affect equality.
     */
    override fun equals(other: Any?): kotlin.Boolean { val m__m = TrackPlayerInLineInfoPageEnd.m__m; if (m__m != null && m__m.isRedirect("6a24578b", 13)) { return m__m.invocationDispatch("6a24578b", 13, this, other) as kotlin.Boolean }; if (this === other) return true
        if (other !is TrackPlayerInLineInfoPageEnd) return false
        if(this.transno != other.transno) return false
        if(this.gameBiz != other.gameBiz) return false
        if(this.source != other.source) return false
        if(this.vendorId != other.vendorId) return false
        if(this.switchno != other.switchno) return false
        return true }

    /**
     * Folds the same five properties as equals, in the same order, multiplying by 31 before each
     * addition, which keeps hashes consistent with equality.
     */
    override fun hashCode(): kotlin.Int { val m__m = TrackPlayerInLineInfoPageEnd.m__m; if (m__m != null && m__m.isRedirect("6a24578b", 12)) { return m__m.invocationDispatch("6a24578b", 12, this, *EmptyArgs.EMPTY) as kotlin.Int }; var result = transno.hashCode()
        result = 31 * result + gameBiz.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + vendorId.hashCode()
        result = 31 * result + switchno.hashCode()
        return result }

    override fun toString(): kotlin.String { val m__m = TrackPlayerInLineInfoPageEnd.m__m; if (m__m != null && m__m.isRedirect("6a24578b", 11)) { return m__m.invocationDispatch("6a24578b", 11, this, *EmptyArgs.EMPTY) as kotlin.String }; return "TrackPlayerInLineInfoPageEnd(transno=${transno}, gameBiz=${gameBiz}, source=${source}, vendorId=${vendorId}, switchno=${switchno})" }
}
