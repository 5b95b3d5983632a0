/*
 * Receives the value returned by the page's script after an event is published; the value may be
 * null.
 */
package com.torvinor.support.basewebview.js.notifyevent

interface JSCallback {

    fun onResult(value: String?)
}
