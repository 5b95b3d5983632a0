/*
 * Declares create and destroy hooks and a stack-trace flag; NONE does nothing and returns false.
 */
package com.landaren.combo.plugin.ui

interface IUILifecycle {
    fun onCreate()
    fun onDestroy()
    fun needTraceUIStack(): Boolean

    object NONE : IUILifecycle {
        override fun onCreate() {}
        override fun onDestroy() {}
        override fun needTraceUIStack() = false
    }
}
