/*
 * Holds the payment channels that Gson parses from JSON and that Android components pass to each
 * other as a Parcel, and derives the Alipay marketing flag, text and key from them.
 * CheckPayWayEntity owns a list of PayPlat, and each PayPlat owns one Event and a list of PayType.
 * At every level, writeToParcel writes fields in the same order that the Parcel constructor reads
 * them back, and each CREATOR builds instances through that constructor. Every accessor and
 * Parcelable method first asks its class's companion runtimeDirector whether its index is
 * redirected, and if so returns the invocationDispatch result instead of running its own body.
 */
package com.landaRen.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Payment channels available to the user, including the marketing event shown for Alipay.
 */
class CheckPayWayEntity() : Parcelable {
    /**
     * Serialized under the JSON key pay_plats. The three Alipay getters scan this list, so an
     * empty list makes all of them return their defaults.
     */
    @Expose
    @SerializedName("pay_plats")
    var payPlats: List<PayPlat> = emptyList()
        get() {
            // The companion field is read once into a local, so the null check and both calls
            // below use the same director.
            val runtimeDirector = runtimeDirector
            // Index 0 belongs to this getter. The cast checks only that the result is a List, so a
            // non-List throws ClassCastException here, while wrong element types fail only later,
            // where elements are used.
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                @Suppress("UNCHECKED_CAST")
                return runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>()) as List<PayPlat>
            }
            return field
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            // When index 1 is redirected, the dispatch replaces the assignment, and the backing
            // field is not written here.
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /** Whether the Alipay marketing option is checked; false when there is no Alipay channel. */
    val aliPayChecked: Boolean
        get() {
            runtimeDirector?.let {
                val arguments = arrayOf<Any?>()
                // Index 6 belongs to this getter, and the dispatched result must be a Boolean or
                // the cast throws.
                if (it.isRedirect(6)) {
                    return it.invocationDispatch(6, this, arguments) as Boolean
                }
            }

            // The scan reads through the payPlats getter and uses only the first channel named
            // exactly alipay. Example: [wechat, alipay with checked "true"] gives true, while
            // checked "TRUE" or "1" gives false, because the comparison is literal and
            // case-sensitive.
            for (payPlat in payPlats) {
                if (payPlat.name == "alipay") {
                    return payPlat.event.checked == "true"
                }
            }
            // Reached when no channel is named alipay, including when the list is empty.
            return false
        }

    /** Marketing text of the Alipay channel, or empty when there is none. */
    val aliPayMarketingContent: String
        get() {
            runtimeDirector?.let {
                val arguments = arrayOf<Any?>()
                if (it.isRedirect(5)) {
                    return it.invocationDispatch(5, this, arguments) as String
                }
            }

            // The same first-match scan as aliPayChecked, returning the Event's content unchanged,
            // so the result may still be empty.
            for (payPlat in payPlats) {
                if (payPlat.name == "alipay") {
                    return payPlat.event.content
                }
            }
            return ""
        }


    /** Marketing key of the Alipay channel, or empty when there is none. */
    val aliPayMarketingKey: String
        get() {
            val runtimeDirector = runtimeDirector
            val arguments = arrayOf<Any?>()
            // Index 4 belongs to this getter, and the empty arguments array is passed to the
            // dispatch.
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, arguments) as String
            }

            // The first alipay match wins, and its key is returned even if empty, so callers
            // cannot tell a missing channel from an empty key.
            for (payPlat in payPlats) {
                if (payPlat.name == "alipay") {
                    return payPlat.event.key
                }
            }
            return ""
        }

    /**
     * One payment channel: a name that the outer getters compare with "alipay", its marketing
     * Event and its list of PayType. Its members use their own index sequence 0–7 on PayPlat's
     * companion runtimeDirector, apart from the outer class.
     */
    class PayPlat() : Parcelable {
        /**
         * The getter uses index 0 and the setter index 1. The empty default never matches
         * "alipay".
         */
        var name = ""
            get() {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>()) as String
                }
                return field
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                    return
                }
                field = value
            }

        /**
         * Defaults to a fresh Event with empty strings, so a default-built PayPlat still gives the
         * outer getters a non-null event to read.
         */
        var event: Event = Event()
            get() {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>()) as Event
                }
                return field
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
                    return
                }
                field = value
            }

        /**
         * Serialized under the JSON key pay_type. Each PayType carries only a name.
         */
        @Expose
        @SerializedName("pay_type")
        var payTypes: List<PayType> = emptyList()
            get() {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                    @Suppress("UNCHECKED_CAST")
                    return runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>()) as List<PayType>
                }
                return field
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(value))
                    return
                }
                field = value
            }

        /**
         * Reads name, event and payTypes in exactly the order writeToParcel writes them, so
         * changing either side alone shifts every later read. The values go through the setters,
         * so redirected setter indices also apply while unparceling.
         */
        constructor(parcel: Parcel) : this() {
            name = parcel.readString() ?: ""
            // The class loader of the Event creator class is passed so the nested Parcelable can
            // be resolved, and a null result becomes an empty Event.
            event = parcel.readParcelable<Event>(Event.CREATOR.javaClass.classLoader) ?: Event()
            // createTypedArrayList returns null when a null list was written, which is mapped to
            // an empty list.
            payTypes = parcel.createTypedArrayList(PayType.CREATOR) ?: emptyList()
        }

        /**
         * When index 6 is redirected, nothing is written here, and the dispatched code must
         * produce the layout that the Parcel constructor reads, or PayPlat(parcel) misreads it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val runtimeDirector = runtimeDirector
            val arguments = arrayOf<Any?>(parcel, flags)
            if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, arguments)
            } else {
                parcel.writeString(name)
                parcel.writeParcelable(event, flags)
                parcel.writeTypedList(payTypes)
            }
        }

        /**
         * Returns 0, the Parcelable value for contents without file descriptors, unless index 7 is
         * redirected.
         */
        override fun describeContents(): Int {
            val runtimeDirector = runtimeDirector
            val arguments = arrayOf<Any?>()
            return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, arguments) as Int
            } else {
                0
            }
        }

        companion object CREATOR : Parcelable.Creator<PayPlat> {
            /** Hotfix hook for the methods of [PayPlat]. */
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            /** Hotfix hook for the methods of this creator. */
            @JvmField
            var creatorRuntimeDirector: RuntimeDirector? = null

            /**
             * Checks index 0 of creatorRuntimeDirector, not of runtimeDirector, and otherwise
             * builds the object through the Parcel constructor.
             */
            override fun createFromParcel(parcel: Parcel): PayPlat {
                val runtimeDirector = creatorRuntimeDirector
                val arguments = arrayOf<Any?>(parcel)
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arguments) as PayPlat
                } else {
                    PayPlat(parcel)
                }
            }

            /**
             * Returns an array of size nulls, so size 0 gives an empty array, and a redirected
             * result must be an Array<PayPlat?>.
             */
            override fun newArray(size: Int): Array<PayPlat?> {
                val runtimeDirector = creatorRuntimeDirector
                val arguments = arrayOf<Any?>(size)
                @Suppress("UNCHECKED_CAST")
                return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arguments) as Array<PayPlat?>
                } else {
                    arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Marketing data attached to a channel: the outer getters compare checked with "true" and
     * return content and key unchanged. The getters and setters use indices 0–5, and the
     * Parcelable methods use 6–7.
     */
    class Event() : Parcelable {
        var checked = ""
            get() {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>()) as String
                }
                return field
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                    return
                }
                field = value
            }

        var content = ""
            get() {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>()) as String
                }
                return field
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
                    return
                }
                field = value
            }

        var key = ""
            get() {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                    return runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>()) as String
                }
                return field
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(value))
                    return
                }
                field = value
            }

        /**
         * Reads checked, content and key in the same order writeToParcel writes them, and a null
         * string becomes empty.
         */
        constructor(parcel: Parcel) : this() {
            checked = parcel.readString() ?: ""
            content = parcel.readString() ?: ""
            key = parcel.readString() ?: ""
        }

        /**
         * Writes the three strings in constructor order, and when index 6 is redirected nothing is
         * written here.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val runtimeDirector = runtimeDirector
            val arguments = arrayOf<Any?>(parcel, flags)
            if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, arguments)
            } else {
                parcel.writeString(checked)
                parcel.writeString(content)
                parcel.writeString(key)
            }
        }

        /**
         * Returns 0 unless index 7 is redirected.
         */
        override fun describeContents(): Int {
            val runtimeDirector = runtimeDirector
            val arguments = arrayOf<Any?>()
            return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, arguments) as Int
            } else {
                0
            }


        }

        /**
         * Follows the same creator pattern as PayPlat's, dispatching on creatorRuntimeDirector
         * indices 0 and 1.
         */
        companion object CREATOR : Parcelable.Creator<Event> {
            /** Hotfix hook for the methods of [Event]. */
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            /** Hotfix hook for the methods of this creator. */
            @JvmField
            var creatorRuntimeDirector: RuntimeDirector? = null

            /**
             * A redirected result must be an Event, and otherwise the three strings are read
             * through Event(parcel).
             */
            override fun createFromParcel(parcel: Parcel): Event {
                val runtimeDirector = creatorRuntimeDirector
                val arguments = arrayOf<Any?>(parcel)
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arguments) as Event
                } else {
                    Event(parcel)
                }
            }

            override fun newArray(size: Int): Array<Event?> {
                val runtimeDirector = creatorRuntimeDirector
                val arguments = arrayOf<Any?>(size)
                @Suppress("UNCHECKED_CAST")
                return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arguments) as Array<Event?>
                } else {
                    arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * A payment type inside a channel that holds only a name. The getter and setter use indices 0
     * and 1, writeToParcel uses 2 and describeContents uses 3.
     */
    class PayType() : Parcelable {
        var name = ""
            get() {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>()) as String
                }
                return field
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                    return
                }
                field = value
            }

        /**
         * Reads the single string that writeToParcel writes, and null becomes empty.
         */
        constructor(parcel: Parcel) : this() {
            name = parcel.readString() ?: ""
        }

        /**
         * Writes only the name, and when index 2 is redirected nothing is written here.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val runtimeDirector = runtimeDirector
            val arguments = arrayOf<Any?>(parcel, flags)
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, arguments)
            } else {
                parcel.writeString(name)
            }
        }

        override fun describeContents(): Int {

            val runtimeDirector = runtimeDirector
            val arguments = arrayOf<Any?>()
            return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arguments) as Int
            } else {
                0
            }
        }

        /**
         * Follows the same creator pattern, with creatorRuntimeDirector indices 0 and 1.
         */
        companion object CREATOR : Parcelable.Creator<PayType> {
            /** Hotfix hook for the methods of [PayType]. */
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            /** Hotfix hook for the methods of this creator. */
            @JvmField
            var creatorRuntimeDirector: RuntimeDirector? = null

            override fun createFromParcel(parcel: Parcel): PayType {
                val runtimeDirector = creatorRuntimeDirector
                val arguments = arrayOf<Any?>(parcel)
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arguments) as PayType
                } else {
                    PayType(parcel)
                }
            }

            override fun newArray(size: Int): Array<PayType?> {
                val runtimeDirector = creatorRuntimeDirector
                val arguments = arrayOf<Any?>(size)
                @Suppress("UNCHECKED_CAST")
                return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arguments) as Array<PayType?>
                } else {
                    arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Rebuilds payPlats through the PayPlat creator, which reads each channel's Event and PayType
     * list in turn, matching the single writeTypedList call in writeToParcel. A null list becomes
     * empty.
     */
    constructor(parcel: Parcel) : this() {
        payPlats = parcel.createTypedArrayList(PayPlat.CREATOR) ?: emptyList()
    }

    /**
     * Index 2 belongs to this method. writeTypedList calls writeToParcel on each PayPlat, so the
     * whole tree is written through nested calls.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val runtimeDirector = runtimeDirector
        val arguments = arrayOf<Any?>(parcel, flags)
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arguments)
        } else {
            parcel.writeTypedList(payPlats)
        }
    }

    /**
     * Returns 0 unless index 3 is redirected.
     */
    override fun describeContents(): Int {
        val runtimeDirector = runtimeDirector
        val arguments = arrayOf<Any?>()
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arguments) as Int
        } else {
            0
        }
    }

    /**
     * The outer creator, dispatching createFromParcel and newArray on creatorRuntimeDirector
     * indices 0 and 1.
     */
    companion object CREATOR : Parcelable.Creator<CheckPayWayEntity> {
        /** Hotfix hook for the methods of [CheckPayWayEntity]. */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /** Hotfix hook for the methods of this creator. */
        @JvmField
        var creatorRuntimeDirector: RuntimeDirector? = null

        /**
         * A redirected index 0 must return a CheckPayWayEntity, or the cast throws
         * ClassCastException.
         */
        override fun createFromParcel(parcel: Parcel): CheckPayWayEntity {
            val runtimeDirector = creatorRuntimeDirector
            val arguments = arrayOf<Any?>(parcel)
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, arguments) as CheckPayWayEntity
            } else {
                CheckPayWayEntity(parcel)
            }
        }

        /**
         * Returns an array of size nulls unless index 1 is redirected.
         */
        override fun newArray(size: Int): Array<CheckPayWayEntity?> {
            val runtimeDirector = creatorRuntimeDirector
            val arguments = arrayOf<Any?>(size)
            @Suppress("UNCHECKED_CAST")
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arguments) as Array<CheckPayWayEntity?>
            } else {
                arrayOfNulls(size)
            }
        }
    }
}
