/*
 * Declares a one-method contract that implementers fulfil to process a joypad close event,
 * returning a Boolean result.
 */
package com.torvinor.support.basewebview.joypad

interface IJoyPadCloseEventProcessor {

    fun onJoyPadCloseEvent(): Boolean
}
