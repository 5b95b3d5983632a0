/*
 * Holds one tracking record for a click on an info item while a player waits in a line, with
 * transaction, node, line position and link details. vendorId and the two values passed to
 * CommonTrackBodyInfo are read from WalletDataCenter when the object is built, so they reflect
 * state at construction time. equals, hashCode and toString each first ask the shared m__m
 * director whether to reroute the call, and run their own body only when it is null or declines.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The type Track player in line info click.
 *
 * @property transno 排队事务唯一标识
 * @property gameBiz 游戏编号
 * @property vendorId String 区服信息
 * @property nodeId String 地区信息
 * @property nodeLag Node的当前lag
 * @property nodeState Node的当前状态
 * @property lineType int32 排队类型
 * @property line_num 排队号
 * @property info_url 链接地址
 * @property info_id String ID
 * @property info_location int 位置信息
 * @property source int32 排队方式来源
 */
@Keep
data class TrackPlayerInLineInfoClick(
    val transno : String,
    val gameBiz : String,
    val vendorId : String = WalletDataCenter.getVendorId(),
    val nodeId : String,
    val nodeLag : Long,
    val nodeState : Int,
    val lineType : Int,
    val line_num : Long,
    val totalLineNum : Long,
    val info_url:String,
    val info_id:String,
    val info_location:Int,
    val source : Int = 2,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
){
    companion object {
        @kotlin.jvm.JvmField
        var m__m: RuntimeDirector? = null
    }
    /**
     * If m__m redirects index 29 under "8349107", the dispatcher's result is cast to Boolean, and
     * a non-Boolean result throws ClassCastException. Otherwise the thirteen constructor
     * properties are compared in turn, stopping at the first mismatch; the superclass values are
     * not compared.
     */
    override fun equals(other: Any?): kotlin.Boolean { val m__m = TrackPlayerInLineInfoClick.m__m; if (m__m != null && m__m.isRedirect("8349107", 29)) { return m__m.invocationDispatch("8349107", 29, this, other) as kotlin.Boolean }; if (this === other) return true
        if (other !is TrackPlayerInLineInfoClick) return false
        if(this.transno != other.transno) return false
        if(this.gameBiz != other.gameBiz) return false
        if(this.vendorId != other.vendorId) return false
        if(this.nodeId != other.nodeId) return false
        if(this.nodeLag != other.nodeLag) return false
        if(this.nodeState != other.nodeState) return false
        if(this.lineType != other.lineType) return false
        if(this.line_num != other.line_num) return false
        if(this.totalLineNum != other.totalLineNum) return false
        if(this.info_url != other.info_url) return false
        if(this.info_id != other.info_id) return false
        if(this.info_location != other.info_location) return false
        if(this.source != other.source) return false
        return true }

    /**
     * Redirects on index 28; otherwise it folds the same thirteen properties as equals, so equal
     * records hash equal. For example, if transno hashes to 1 and gameBiz to 2, the value after
     * the second step is 31 * 1 + 2 = 33. Int overflow wraps silently.
     */
    override fun hashCode(): kotlin.Int { val m__m = TrackPlayerInLineInfoClick.m__m; if (m__m != null && m__m.isRedirect("8349107", 28)) { return m__m.invocationDispatch("8349107", 28, this, *EmptyArgs.EMPTY) as kotlin.Int }; var result = transno.hashCode()
        result = 31 * result + gameBiz.hashCode()
        result = 31 * result + vendorId.hashCode()
        result = 31 * result + nodeId.hashCode()
        result = 31 * result + nodeLag.hashCode()
        result = 31 * result + nodeState.hashCode()
        result = 31 * result + lineType.hashCode()
        result = 31 * result + line_num.hashCode()
        result = 31 * result + totalLineNum.hashCode()
        result = 31 * result + info_url.hashCode()
        result = 31 * result + info_id.hashCode()
        result = 31 * result + info_location.hashCode()
        result = 31 * result + source.hashCode()
        return result }

    /**
     * Redirects on index 27; otherwise it lists every constructor property in declaration order
     * and leaves out the superclass values.
     */
    override fun toString(): kotlin.String { val m__m = TrackPlayerInLineInfoClick.m__m; if (m__m != null && m__m.isRedirect("8349107", 27)) { return m__m.invocationDispatch("8349107", 27, this, *EmptyArgs.EMPTY) as kotlin.String }; return "TrackPlayerInLineInfoClick(transno=${transno}, gameBiz=${gameBiz}, vendorId=${vendorId}, nodeId=${nodeId}, nodeLag=${nodeLag}, nodeState=${nodeState}, lineType=${lineType}, line_num=${line_num}, totalLineNum=${totalLineNum}, info_url=${info_url}, info_id=${info_id}, info_location=${info_location}, source=${source})" }
}
