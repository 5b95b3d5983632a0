/*
 * Holds the version section of a report: client version, SDK environment, SDK version and log
 * version, each exposed to Gson under a snake_case key. Every getter and setter first asks the
 * shared companion RuntimeDirector whether its index is redirected. If so, it returns or stores
 * through invocationDispatch instead of the backing field. Indices pair up as getter then setter
 * in declaration order, from 0 for clientVersion to 7 for the logVersion setter.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class VersionInfo {
    /**
     * Gson reads and writes fields reflectively, so serialization uses the backing fields directly
     * and does not go through these redirect checks.
     */
    companion object {
        // 热修复重定向器，非空且命中时方法调用被转发
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @SerializedName("client_version")
    @Expose
    var clientVersion: String = ""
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
                return
            }
        }
        field = value
    }

    /**
     * The only non-string property here; it defaults to 0, and a redirected getter's result is
     * cast to Int.
     */
    @SerializedName("sdk_env")
    @Expose
    var sdkEnv: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(2, this, args) as Int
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

    @SerializedName("sdk_version")
    @Expose
    var sdkVersion: String = ""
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


    @SerializedName("log_version")
    @Expose
    var logVersion: String = ""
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
}
