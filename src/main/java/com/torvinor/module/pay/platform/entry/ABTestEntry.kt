/*
 * Models one A/B test entry as two integers, three optional strings and an optional nested
 * ABPayPlatConfig, with hand-written data-class style members. Each accessor and method checks the
 * companion hook m__m with its own fixed index. When a redirect is reported, it returns the cast
 * result of invocationDispatch instead of running the local code. The nested configs value is
 * compared, hashed and printed through ABPayPlatConfig's own methods, which can be redirected by
 * that class's hook.
 */
package com.torvinor.module.pay.platform.entry

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * All six values are required constructor arguments with no defaults; only code and type are
 * non-null.
 */
class ABTestEntry(
    code: Int,
    type: Int,
    configId: String?,
    periodId: String?,
    version: String?,
    configs: ABPayPlatConfig?
) {
    /**
     * The cast to Int unboxes the dispatcher's result, so a null or non-Integer return throws here
     * instead of producing a default.
     */
    val code: Int = code
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, arrayOf<Any?>()) as Int
            }
            return field
        }

    val type: Int = type
        get() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, arrayOf<Any?>()) as Int
            }
            return field
        }

    /**
     * The annotation lands on the backing field, which Gson reads directly, so the JSON key
     * config_id fills configId without going through the getter.
     */
    @SerializedName("config_id")
    val configId: String? = configId
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, arrayOf<Any?>()) as String?
            }
            return field
        }

    val periodId: String? = periodId
        get() {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                return director.invocationDispatch(3, this, arrayOf<Any?>()) as String?
            }
            return field
        }

    val version: String? = version
        get() {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, arrayOf<Any?>()) as String?
            }
            return field
        }

    /**
     * The constructor stores the given reference without copying, so changes to the nested
     * object's mutable flags show through this entry and alter its hashCode.
     */
    val configs: ABPayPlatConfig? = configs
        get() {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                return director.invocationDispatch(5, this, arrayOf<Any?>()) as ABPayPlatConfig?
            }
            return field
        }

    /**
     * Each component returns through the matching getter, so destructuring sees getter redirects
     * as well as its own.
     */
    operator fun component1(): Int {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, arrayOf<Any?>()) as Int
        }
        return code
    }

    operator fun component2(): Int {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, arrayOf<Any?>()) as Int
        }
        return type
    }

    operator fun component3(): String? {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, arrayOf<Any?>()) as String?
        }
        return configId
    }

    operator fun component4(): String? {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, arrayOf<Any?>()) as String?
        }
        return periodId
    }

    operator fun component5(): String? {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, this, arrayOf<Any?>()) as String?
        }
        return version
    }

    operator fun component6(): ABPayPlatConfig? {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, arrayOf<Any?>()) as ABPayPlatConfig?
        }
        return configs
    }

    /**
     * copy is shallow: when configs is left at its default, the new entry shares the same
     * ABPayPlatConfig object as this one.
     */
    fun copy(
        code: Int = this.code,
        type: Int = this.type,
        configId: String? = this.configId,
        periodId: String? = this.periodId,
        version: String? = this.version,
        configs: ABPayPlatConfig? = this.configs
    ): ABTestEntry {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            return director.invocationDispatch(
                12, this,
                arrayOf<Any?>(code, type, configId, periodId, version, configs)
            ) as ABTestEntry
        }
        return ABTestEntry(code, type, configId, periodId, version, configs)
    }

    /**
     * Compares field by field through the getters and stops at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            return director.invocationDispatch(15, this, arrayOf<Any?>(other)) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is ABTestEntry) {
            return false
        }
        if (code != other.code) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (configId != other.configId) {
            return false
        }
        if (periodId != other.periodId) {
            return false
        }
        if (version != other.version) {
            return false
        }
        // Delegates to ABPayPlatConfig.equals, so distinct config objects with the same five
        // fields count as equal, as do two null configs.
        if (configs != other.configs) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            return director.invocationDispatch(14, this, arrayOf<Any?>()) as Int
        }
        // Starts from code and folds in each field with multiplier 31, with nulls as 0; for code
        // 1, type 2 and everything else null, the steps are 1, 33, 1023, 31713, 983103, 30476193.
        // Larger inputs wrap around silently in Int arithmetic.
        var result = code
        result = result * 31 + type
        result = result * 31 + (configId?.hashCode() ?: 0)
        result = result * 31 + (periodId?.hashCode() ?: 0)
        result = result * 31 + (version?.hashCode() ?: 0)
        result = result * 31 + (configs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            return director.invocationDispatch(13, this, arrayOf<Any?>()) as String
        }
        return "ABTestEntry(code=$code, type=$type, configId=$configId, periodId=$periodId" +
            ", version=$version, configs=$configs)"
    }

    /**
     * Independent of the slot in ABPayPlatConfig; setting one does not redirect the other class.
     */
    companion object {

        // Hotfix hook: when set, redirected calls are dispatched to the patch instead.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
