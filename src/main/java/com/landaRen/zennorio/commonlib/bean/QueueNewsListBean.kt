/*
 * Holds one page of queue news as Gson reads it: a list of rows plus an optional store page from
 * the JSON key store_page. Each of toString, hashCode and equals first asks the static m__m hook
 * whether to redirect. The built-in value logic runs only when the hook is unset or declines.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Keep
data class QueueNewsListBean(
    val rows: List<QueueNewsRow>,
    @SerializedName("store_page")
    val storePage: StorePage? = null
) {
    companion object {
        // Hotfix hook; when set, calls may be redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun toString(): String {
        m__m?.let {
            if (it.isRedirect("-359bd0c9", 5)) {
                return it.invocationDispatch("-359bd0c9", 5, this, *EmptyArgs.EMPTY) as String
            }
        }
        return "QueueNewsListBean(rows=$rows, storePage=$storePage)"
    }

    override fun hashCode(): Int {
        m__m?.let {
            if (it.isRedirect("-359bd0c9", 6)) {
                return it.invocationDispatch("-359bd0c9", 6, this, *EmptyArgs.EMPTY) as Int
            }
        }
        // Folds rows into the hash, and a null storePage adds 0. An empty rows list hashes to 1,
        // so with no store page the result is 31.
        var result = rows.hashCode()
        result = 31 * result + (storePage?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        m__m?.let {
            if (it.isRedirect("-359bd0c9", 7)) {
                return it.invocationDispatch("-359bd0c9", 7, this, other) as Boolean
            }
        }
        if (this === other) return true
        if (other !is QueueNewsListBean) return false
        if (rows != other.rows) return false
        if (storePage != other.storePage) return false
        return true
    }
}
