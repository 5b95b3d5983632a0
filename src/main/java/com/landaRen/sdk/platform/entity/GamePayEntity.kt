/*
 * Bundles the parameters of a game payment so they can be written to and read back from an Android
 * Parcel. The constructor copies its arguments into private fields, and the getters return them.
 * getAmountStr renders the integer amount with two decimal places, using addZero for padding.
 * writeToParcel and Creator.createFromParcel must keep the same field order, because a Parcel
 * stores values by position. Each method checks the static m__m hook, with indices 0–12 here and
 * 0–1 in Creator, and lets invocationDispatch answer when redirected.
 */
package com.landaRen.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The optional string parameters default to "" rather than null, so a field is null only when null
 * is passed in explicitly or read from a parcel. productName is non-null and is the one string
 * that the Creator unwraps with !!.
 */
class GamePayEntity(amount: Int, productName: String = "", productId: String? = "", productDesc: String? = "", orderId: String? = "", notifyUrl: String? = "", expend: String? = "", goodsPlat: String? = "", bizMeta: String? = "") : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GamePayEntity> = Creator()

        @JvmField
        var m__m:RuntimeDirector? = null
    }

    private val amount: Int
    private val productName: String
    private val productDesc: String?
    private val productId: String?
    private val notifyUrl: String?
    private val orderId: String?
    private val expend: String?
    private val goodsPlat: String?
    private val bizMeta: String?

    init {
        this.amount = amount
        this.productName = productName
        this.productId = productId
        this.productDesc = productDesc
        this.orderId = orderId
        this.notifyUrl = notifyUrl
        this.expend = expend
        this.goodsPlat = goodsPlat
        this.bizMeta = bizMeta
    }

    /**
     * Adds one leading zero per recursive call, and each level passes through the redirect check
     * at index 10 again. For example, addZero("5", 2) becomes addZero("05", 1), then
     * addZero("005", 0), which returns "005". A count of zero or less returns str unchanged.
     */
    private fun addZero(str:String,zeroCount:Int):String{
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(10)) runtimeDirector.invocationDispatch(
            10,
            this,
            arrayOf(str,zeroCount)
        ) as String else if(zeroCount>0) addZero("0$str",zeroCount-1) else str
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(11)) runtimeDirector.invocationDispatch(
            11,
            this,
            arrayOfNulls(0)
        ) as Int else 0
    }

    fun getAmount():Int{
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) runtimeDirector.invocationDispatch(0,this,arrayOfNulls(0)) as Int else
            amount
    }

    /**
     * Treats amount as hundredths and inserts a point before the last two digits.
     */
    fun getAmountStr():String{
        var runtimeDirector = m__m
        if(runtimeDirector!=null && runtimeDirector.isRedirect(9))return runtimeDirector.invocationDispatch(9,this,arrayOfNulls(0)) as String
        var amountStr:String=amount.toString()
        // Pads to at least three digits so one digit is left before the point. For example, 5
        // becomes "005" and then "0.05", while 1234 needs no padding and gives "12.34".
        if(amountStr.length<3) amountStr = addZero(amountStr,3-amountStr.length)
        return amountStr.substring(0,amountStr.length-2)+"."+amountStr.substring(amountStr.length-2)
    }

    fun getBizMeta(): String? {
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) runtimeDirector.invocationDispatch(
            8,
            this,
            arrayOfNulls(0)
        ) as String? else bizMeta
    }

    fun getExpend(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) runtimeDirector.invocationDispatch(
            6,
            this,
            arrayOfNulls(0)
        ) as String? else expend
    }

    fun getGoodsPlat(): String? {
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) runtimeDirector.invocationDispatch(
            7,
            this,
            arrayOfNulls(0)
        ) as String? else goodsPlat
    }

    fun getNotifyUrl(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) runtimeDirector.invocationDispatch(
            5,
            this,
            arrayOfNulls(0)
        ) as String? else notifyUrl
    }

    fun getOrderId(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector!=null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4,this,arrayOfNulls(0)) as String?
        } else orderId
    }

    fun getProductDesc(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector!=null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3,this,arrayOfNulls(0)) as String?
        } else productDesc
    }

    fun getProductId(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOfNulls(0)) as String?
        } else productId
    }

    fun getProductName(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOfNulls(0)) as String
        } else productName
    }

    /**
     * The write order is amount, then productName, productId, productDesc, orderId, notifyUrl,
     * expend, goodsPlat and bizMeta. createFromParcel reads in exactly this order, so reordering
     * or adding a field here needs the same change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            // flags is boxed so it fits the Object array passed to invocationDispatch.
            runtimeDirector.invocationDispatch(12, this, arrayOf(parcel, Integer.valueOf(flags)))
            return
        }
        parcel.writeInt(amount)
        parcel.writeString(productName)
        parcel.writeString(productId)
        parcel.writeString(productDesc)
        parcel.writeString(orderId)
        parcel.writeString(notifyUrl)
        parcel.writeString(expend)
        parcel.writeString(goodsPlat)
        parcel.writeString(bizMeta)
    }

    class Creator : Parcelable.Creator<GamePayEntity> {
        companion object{
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Feeds the values into the constructor in parameter order. readString()!! throws
         * NullPointerException if the productName slot holds null.
         */
        override fun createFromParcel(parcel: Parcel): GamePayEntity {
            var runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf(parcel)
            ) as GamePayEntity else GamePayEntity(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<GamePayEntity?> {
            var runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(Integer.valueOf(size))
            ) as Array<GamePayEntity?> else arrayOfNulls(size)
        }
    }
}
