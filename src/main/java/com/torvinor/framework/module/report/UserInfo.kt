/*
 * Holds the user section of a report as five string properties that all default to empty, with
 * only accountType and openId given JSON keys through @SerializedName and @Expose. Each accessor
 * asks the companion RuntimeDirector first. If isRedirect is true for its index, the call is
 * forwarded through invocationDispatch; otherwise the backing field is used. Indices go getter
 * then setter per property in declaration order, from 0 and 1 for uid to 8 and 9 for tag.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class UserInfo {
    /**
     * Class-wide rather than per instance, so one assignment redirects accessors on every
     * UserInfo.
     */
    companion object {
        // 热修复重定向器，非空且命中时方法调用被转发
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var uid: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(0, this, args) as String
                }
            }
            return  field
        }
    set(value) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this,
                    arrayOf(value))
                // A redirected setter hands the value only to invocationDispatch and leaves the
                // backing field unchanged.
                return
            }
        }
        field = value
    }


    var level: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(2, this, args) as String
                }
            }
            return  field
        }
    set(value) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this,
                    arrayOf(value))
                return
            }
        }
        field = value
    }

    @SerializedName("account_type")
    @Expose
    var accountType: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(4)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(4, this, args) as String
                }
            }
            return  field
        }
    set(value) {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this,
                    arrayOf(value))
                return
            }
        }
        field = value
    }

    @SerializedName("open_id")
    @Expose
    var openId: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(6)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(6, this, args) as String
                }
            }
            return  field
        }
    set(value) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this,
                    arrayOf(value))
                return
            }
        }
        field = value
    }

    var tag: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(8)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(8, this, args) as String
                }
            }
            return  field
        }
    set(value) {
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this,
                    arrayOf(value))
                return
            }
        }
        field = value
    }
}
