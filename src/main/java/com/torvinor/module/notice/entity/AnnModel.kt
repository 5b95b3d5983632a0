/*
 * Represents one popup announcement as an id, a reminder version and a consumed flag, with the
 * members of a Kotlin data class written out by hand. Each member checks the class-wide
 * runtimeDirector first and sends the call to invocationDispatch when its index is redirected.
 * Index 0 is the annId getter; 1 to 4 are the remindVer and isConsumed getters and setters; 5 to 7
 * are the components; then 8 is copy, 9 toString, 10 hashCode and 11 equals.
 */
package com.torvinor.module.notice.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 弹窗公告用来代表一个公告的实体类
 *
 * @property annId 公告ID
 * @property remindVer 提醒版本号
 * @property isConsumed 该公告是否已消费
 */
class AnnModel(
    annId: Int,
    remindVer: Int,
    isConsumed: Boolean
) {
    /**
     * annId is fixed at construction; only remindVer and isConsumed can change afterwards.
     */
    val annId: Int = annId
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }

    /**
     * Both mutable fields take part in hashCode and equals. Changing one while the model sits in a
     * HashSet, or serves as a HashMap key, leaves it stored under its old hash.
     */
    var remindVer: Int = remindVer
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, arrayOf(value))
            } else {
                field = value
            }
        }

    var isConsumed: Boolean = isConsumed
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                return runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(4, this, arrayOf(value))
            } else {
                field = value
            }
        }

    /**
     * component1 to component3 allow val (id, ver, consumed) = model, and each reads through its
     * property getter.
     */
    operator fun component1(): Int {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as Int
        } else {
            annId
        }
    }

    operator fun component2(): Int {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
        } else {
            remindVer
        }
    }

    operator fun component3(): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY) as Boolean
        } else {
            isConsumed
        }
    }

    /**
     * Each default reads the current value through its getter, so redirected getters feed their
     * results into the copy.
     */
    fun copy(
        annId: Int = this.annId,
        remindVer: Int = this.remindVer,
        isConsumed: Boolean = this.isConsumed
    ): AnnModel {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            // arrayOf<Any> boxes the Int and Boolean arguments before dispatch.
            runtimeDirector.invocationDispatch(8, this, arrayOf<Any>(annId, remindVer, isConsumed)) as AnnModel
        } else {
            AnnModel(annId, remindVer, isConsumed)
        }
    }

    override fun toString(): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY) as String
        } else {
            "AnnModel(annId=$annId, remindVer=$remindVer, isConsumed=$isConsumed)"
        }
    }

    override fun hashCode(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as Int
        }
        // This uses the 31-multiplier pattern: annId 5, remindVer 2 and consumed true give
        // (5*31+2)*31 + 1 = 4868. Large ids wrap around silently in Int arithmetic.
        val result = (annId * 31 + remindVer) * 31
        return result + if (isConsumed) 1 else 0
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return runtimeDirector.invocationDispatch(11, this, arrayOf<Any?>(other)) as Boolean
        }
        // Checks identity first, then the type, then the fields in the order annId, remindVer,
        // isConsumed, returning false at the first mismatch.
        if (this === other) {
            return true
        }
        if (other !is AnnModel) {
            return false
        }
        if (annId != other.annId) {
            return false
        }
        if (remindVer != other.remindVer) {
            return false
        }
        return isConsumed == other.isConsumed
    }

    companion object {
        // 热修复补丁的方法分发器，非空时可接管方法调用
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
