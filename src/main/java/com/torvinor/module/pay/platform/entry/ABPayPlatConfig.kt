/*
 * Holds five cashier settings as a value object with data-class style members (component
 * functions, copy, equals, hashCode, toString) written out by hand. Every accessor and method
 * first reads the shared companion hook m__m. When the hook is set and reports a redirect for that
 * member's fixed index, the call goes to invocationDispatch with this instance and the arguments,
 * and the cast result replaces the local logic. With no hook, or no redirect for that index, the
 * class behaves like a plain Kotlin data class.
 */
package com.torvinor.module.pay.platform.entry

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Only cardType and cashierId must be passed; the three flags default to foldOther true,
 * disableMarket false and cashierPreload false.
 */
class ABPayPlatConfig(
    cardType: String?,
    cashierId: String?,
    foldOther: Boolean = true,
    disableMarket: Boolean = false,
    cashierPreload: Boolean = false
) {
    /**
     * Read-only after construction; the backing field keeps the constructor value, but a
     * redirected getter can return something else without touching it.
     */
    val cardType: String? = cardType
        get() {
            val director = m__m
            // The hook is copied into a local first so the null check, isRedirect and
            // invocationDispatch all use the same reference even if m__m is reassigned between
            // them; the cast expects a String or null back.
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, arrayOf<Any?>()) as String?
            }
            return field
        }

    val cashierId: String? = cashierId
        get() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, arrayOf<Any?>()) as String?
            }
            return field
        }

    /**
     * Mutable flag; because equals and hashCode read it, changing it on an instance used as a hash
     * key or set element changes its hash.
     */
    var foldOther: Boolean = foldOther
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, arrayOf<Any?>()) as Boolean
            }
            return field
        }
        set(value) {
            val director = m__m
            // A redirected setter returns before writing, so the backing field keeps its old value
            // and later unredirected reads still see that old value.
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    var disableMarket: Boolean = disableMarket
        get() {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, arrayOf<Any?>()) as Boolean
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    var cashierPreload: Boolean = cashierPreload
        get() {
            val director = m__m
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, arrayOf<Any?>()) as Boolean
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * Returns through the public getter rather than the field, so a getter redirect also affects
     * destructuring even when this component is not redirected itself.
     */
    operator fun component1(): String? {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, arrayOf<Any?>()) as String?
        }
        return cardType
    }

    operator fun component2(): String? {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, arrayOf<Any?>()) as String?
        }
        return cashierId
    }

    operator fun component3(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, this, arrayOf<Any?>()) as Boolean
        }
        return foldOther
    }

    operator fun component4(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, arrayOf<Any?>()) as Boolean
        }
        return disableMarket
    }

    operator fun component5(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            return director.invocationDispatch(12, this, arrayOf<Any?>()) as Boolean
        }
        return cashierPreload
    }

    /**
     * The default arguments are read through the getters, so copy() with no arguments carries any
     * redirected getter values into the new instance.
     */
    fun copy(
        cardType: String? = this.cardType,
        cashierId: String? = this.cashierId,
        foldOther: Boolean = this.foldOther,
        disableMarket: Boolean = this.disableMarket,
        cashierPreload: Boolean = this.cashierPreload
    ): ABPayPlatConfig {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            return director.invocationDispatch(
                13, this,
                arrayOf<Any?>(cardType, cashierId, foldOther, disableMarket, cashierPreload)
            ) as ABPayPlatConfig
        }
        // Builds a fresh instance and leaves this one unchanged.
        return ABPayPlatConfig(cardType, cashierId, foldOther, disableMarket, cashierPreload)
    }

    /**
     * Reads every property through its getter on both sides, so getter redirects apply to this and
     * to other alike.
     */
    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(16)) {
            return director.invocationDispatch(16, this, arrayOf<Any?>(other)) as Boolean
        }
        if (this === other) {
            return true
        }
        // An instance of any other type, and null, is never equal.
        if (other !is ABPayPlatConfig) {
            return false
        }
        // String comparison with == is null-safe: two null values are equal, while null and a
        // non-null value are not.
        if (cardType != other.cardType) {
            return false
        }
        if (cashierId != other.cashierId) {
            return false
        }
        if (foldOther != other.foldOther) {
            return false
        }
        if (disableMarket != other.disableMarket) {
            return false
        }
        return cashierPreload == other.cashierPreload
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            return director.invocationDispatch(15, this, arrayOf<Any?>()) as Int
        }
        // Null strings count as 0 and each flag as 1 or 0, folded with multiplier 31; for example
        // null, null, true, false, false gives 0, 0, 1, 31, 961. It uses the same fields as
        // equals, so equal instances hash equally.
        var result = cardType?.hashCode() ?: 0
        result = result * 31 + (cashierId?.hashCode() ?: 0)
        result = result * 31 + (if (foldOther) 1 else 0)
        result = result * 31 + (if (disableMarket) 1 else 0)
        result = result * 31 + (if (cashierPreload) 1 else 0)
        return result
    }

    /**
     * Unredirected output lists the five fields in constructor order, with null strings printed as
     * null.
     */
    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            return director.invocationDispatch(14, this, arrayOf<Any?>()) as String
        }
        return "ABPayPlatConfig(cardType=$cardType, cashierId=$cashierId, foldOther=$foldOther" +
            ", disableMarket=$disableMarket, cashierPreload=$cashierPreload)"
    }

    /**
     * One static slot shared by all instances of this class and separate from the hook in
     * ABTestEntry, so each class is redirected on its own.
     */
    companion object {

        // Hotfix hook: when set, redirected calls are dispatched to the patch instead.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
