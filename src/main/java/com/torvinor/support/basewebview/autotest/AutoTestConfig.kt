/*
 * Stores baseline values recorded when a measurement begins (memory, Java heap size and a time),
 * so that later readings can be compared with them. Each getter and setter is synchronized on the
 * object, so accesses through them run one at a time across threads. The backing fields are public
 * @JvmField, so code that reads or writes them directly bypasses that lock. Every value is 0 until
 * it is set. Each accessor first hands the call to m__m when m__m redirects its index.
 */
package com.torvinor.support.basewebview.autotest

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object AutoTestConfig {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Read and written through getBeginMemory and setBeginMemory, with redirect indices 0 and 1.
     */
    @JvmField
    var _beginMemory: Int = 0

    @JvmField
    var _beginJavaHeapMemory: Int = 0

    /**
     * Used by getBeginTime and setBeginTime; no unit is applied here, so callers must agree on
     * one.
     */
    @JvmField
    var _beginTime: Long = 0

    @Synchronized
    fun getBeginMemory(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
        } else {
            return _beginMemory
        }
    }

    @Synchronized
    fun setBeginMemory(value: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(value))
        } else {
            _beginMemory = value
        }
    }

    @Synchronized
    fun getBeginTime(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Long
        } else {
            return _beginTime
        }
    }

    @Synchronized
    fun setBeginTime(value: Long) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(value))
        } else {
            _beginTime = value
        }
    }

    /**
     * 开始计算内存使用时的Java堆大小
     */
    @Synchronized
    fun getBeginJavaHeapMemory(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
        } else {
            return _beginJavaHeapMemory
        }
    }

    @Synchronized
    fun setBeginJavaHeapMemory(value: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(value))
        } else {
            _beginJavaHeapMemory = value
        }
    }
}
