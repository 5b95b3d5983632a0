/*
 * Request body naming which news types to fetch, sent as QueueNewsType ordinals under the key
 * news_type. Its toString, hashCode and equals defer to the m__m hook when it reports a redirect,
 * and otherwise work on that one list.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The default sends the ordinal of QUEUE_NEWS, which is 1 because INVALID is declared first.
 * Reordering QueueNewsType changes what a default body requests.
 */
@Keep
data class QueueNewsReqBody(
    val news_type: List<Int> = listOf(QueueNewsType.QUEUE_NEWS.ordinal)
) {
    companion object {
        // Hotfix hook; when set, calls may be redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun toString(): String {
        m__m?.let {
            if (it.isRedirect("-4739eb89", 3)) {
                return it.invocationDispatch("-4739eb89", 3, this, *EmptyArgs.EMPTY) as String
            }
        }
        return "QueueNewsReqBody(news_type=$news_type)"
    }

    override fun hashCode(): Int {
        m__m?.let {
            if (it.isRedirect("-4739eb89", 4)) {
                return it.invocationDispatch("-4739eb89", 4, this, *EmptyArgs.EMPTY) as Int
            }
        }
        return news_type.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        m__m?.let {
            if (it.isRedirect("-4739eb89", 5)) {
                return it.invocationDispatch("-4739eb89", 5, this, other) as Boolean
            }
        }
        if (this === other) return true
        if (other !is QueueNewsReqBody) return false
        if (news_type != other.news_type) return false
        return true
    }
}
