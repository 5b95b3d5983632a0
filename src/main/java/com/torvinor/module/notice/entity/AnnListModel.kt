/*
 * Wraps a nullable list of AnnModel and gives it the members a Kotlin data class would generate,
 * written out by hand so that each one can be redirected. The property getter uses index 0.
 * component1, copy, toString, hashCode and equals use indices 1 to 5 in that order.
 */
package com.torvinor.module.notice.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 弹窗公告列表的实体类
 *
 * @property annList 公告列表
 */
class AnnListModel(
    annList: ArrayList<AnnModel>?
) {
    val annList: ArrayList<AnnModel>? = annList
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as ArrayList<AnnModel>?
            } else {
                return field
            }
        }

    /**
     * Lets callers destructure with val (list) = model; it delegates to the annList getter, so a
     * redirect on index 0 also reaches it.
     */
    operator fun component1(): ArrayList<AnnModel>? {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as ArrayList<AnnModel>?
        } else {
            annList
        }
    }

    /**
     * The default argument reads annList through its getter, and the new instance stores that same
     * list reference, so both models share one mutable ArrayList.
     */
    fun copy(annList: ArrayList<AnnModel>? = this.annList): AnnListModel {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(annList)) as AnnListModel
        } else {
            AnnListModel(annList)
        }
    }

    override fun toString(): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as String
        } else {
            "AnnListModel(annList=$annList)"
        }
    }

    override fun hashCode(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
        }
        // Reads the getter once into a local; a null list hashes to 0.
        val annList = this.annList
        return annList?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(other)) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is AnnListModel) {
            return false
        }
        // Nullable == is true when both lists are null. Otherwise it compares element by element
        // through AnnModel.equals, as ArrayList equality does.
        return annList == other.annList
    }

    companion object {
        // 热修复补丁的方法分发器，非空时可接管方法调用
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
