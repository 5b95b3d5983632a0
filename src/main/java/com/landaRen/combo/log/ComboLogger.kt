/*
 * Sends five log levels to the shared LogUtils backend, tagged with the tag fixed at construction.
 * Every method first checks m__m. When it is set and isRedirect reports true for that method's
 * index (d 0, e 1, w 2, v 3, i 4), the message goes to invocationDispatch and nothing is logged
 * here.
 */
package com.landaren.combo.log

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ComboLogger : ILogger {

    override fun i(message: String) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, arrayOf(message))
                return
            }
        }
        // The tag is joined to the message with no separator, so tag "combo" and message "start"
        // log as "combostart".
        LogUtils.i("$tag$message")
    }

    override fun e(message: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(message))
                return
            }
        }
        LogUtils.e("$tag$message")
    }

    override fun w(message: String) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(message))
                return
            }
        }
        LogUtils.w("$tag$message")
    }

    override fun v(message: String) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf(message))
                return
            }
        }
        LogUtils.v("$tag$message")
    }

    override fun d(message: String) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(message))
                return
            }
        }
        // Unlike the other four levels, debug passes tag and message to the backend as separate
        // arguments.
        LogUtils.d(tag, message)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @JvmField
    val tag: String

    constructor(tag: String) {
        this.tag = tag
    }
}
