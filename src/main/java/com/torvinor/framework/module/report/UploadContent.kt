/*
 * Holds one report package (event time, device, user, version and log sections plus a launch trace
 * id) as a Gson-annotated object whose annotations map properties to JSON keys. Every accessor
 * first checks the shared companion RuntimeDirector. When it is set and isRedirect is true for
 * that accessor's index, the call goes through invocationDispatch and the backing field is neither
 * read nor written. Indices follow declaration order, with the getter on an even number and the
 * setter on the next odd one, from 0 for eventTimeMs to 11 for the launchTraceId setter.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.combo.framework.LaunchTrace
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 上报包裹格式
 */
class UploadContent {
    /**
     * Shared by all instances, so one assignment changes accessor behavior for every UploadContent
     * at once; while it is null, every accessor uses its backing field.
     */
    companion object {
        // 热修复重定向器，非空且命中时方法调用被转发
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Defaults to the wall-clock time in milliseconds as a decimal string, taken when the object
     * is constructed rather than when it is serialized.
     */
    @SerializedName("eventTimeMs")
    @Expose
    var eventTimeMs: String = System.currentTimeMillis().toString()
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    val args = EmptyArgs.EMPTY
                    // The dispatch result is cast straight to the property type, so a redirected
                    // getter has to supply a value of that type.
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
                // Returning here skips the assignment, so the backing field keeps its previous
                // value.
                return
            }
        }
        field = value
    }

    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo? = null
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(2, this, args) as DeviceInfo?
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


    @SerializedName("user_info")
    @Expose
    var userInfo: UserInfo? = null
        get() {
            m__m?.let {
                if (it.isRedirect(4)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(4, this, args) as UserInfo?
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


    @SerializedName("version_info")
    @Expose
    var versionInfo: VersionInfo? = null
        get() {
            m__m?.let {
                if (it.isRedirect(6)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(6, this, args) as VersionInfo?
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


    @SerializedName("log_info")
    @Expose
    var logInfo: LogInfo? = null
        get() {
            m__m?.let {
                if (it.isRedirect(8)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(8, this, args) as LogInfo?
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

    @SerializedName("launchTraceId")
    var launchTraceId: String = LaunchTrace.launchTraceId
        get() {
            m__m?.let {
                if (it.isRedirect(10)) {
                    val args = EmptyArgs.EMPTY
                    return  it.invocationDispatch(10, this, args) as String
                }
            }
            return  field
        }
    set(value) {
        m__m?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(11, this,
                    arrayOf(value))
                return
            }
        }
        field = value
    }



}
