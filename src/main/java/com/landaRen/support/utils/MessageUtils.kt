/*
 * Joins a result and an explanation with " | " into one message, optionally adding a throwable's
 * message; either overload may be handed to m__m.
 */
package com.landaRen.support.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object MessageUtils {
    @JvmField
    var m__m: RuntimeDirector? = null

    fun makeMessage(result: String, explain: String): String {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(result, explain)) as String
        }
        return "$result | $explain"
    }

    fun makeMessage(result: String, explain: String, throwable: Throwable): String {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf(result, explain, throwable)) as String
        }
        // With "fail", "load" and message "io" this gives "fail | load | io"; a null or empty
        // message leaves "fail | load".
        return throwable.message?.let {
            if (it.isNotEmpty()) {
                makeMessage(result, "$explain | $it")
            } else {
                makeMessage(result, explain)
            }
        } ?: makeMessage(result, explain)
    }
}
