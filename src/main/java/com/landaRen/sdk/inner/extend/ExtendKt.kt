/*
 * Adds null and empty checks, iteration and first-match search to org.json JSONArray. Each
 * function first asks m__m whether its own index, 0 to 4, is redirected, and if so returns
 * invocationDispatch's result for the receiver and lambda instead of running its body.
 */
@file:JvmName("ExtendKt")

package com.landaRen.sdk.inner.extend

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONArray
import java.util.NoSuchElementException

// Hotfix hook: when set, it may take over calls by their index
@JvmField
var m__m: RuntimeDirector? = null

fun JSONArray?.isNullOrEmpty(): Boolean {
    if (m__m != null && m__m!!.isRedirect(0)) {
        // The cast fails if the dispatcher returns anything but a Boolean.
        return m__m!!.invocationDispatch(0, null, arrayOf(this)) as Boolean
    }
    // A null receiver counts as empty, so null and a zero-length array both give true.
    return this==null || this.length()==0
}

fun JSONArray.isEmpty(): Boolean {
    if (m__m != null && m__m!!.isRedirect(1)) {
        return m__m!!.invocationDispatch(1, null, arrayOf(this)) as Boolean
    }
    return this.length()==0
}

fun JSONArray.forEach(action: (käjson: Any) -> Unit) {
    if (m__m != null && m__m!!.isRedirect(2)) {
        m__m!!.invocationDispatch(2, null, arrayOf(this,action))
        return
    }
    for(i in 0 until this.length()){
        action(this.get(i))
    }
}

fun JSONArray.firstOrNull(predicate: (käjson: Any) -> Boolean): Any? {
    if (m__m != null && m__m!!.isRedirect(3)) {
        return m__m!!.invocationDispatch(3, null, arrayOf(this,predicate))
    }
    // Scans in index order and stops at the first match, so later elements are never tested.
    for(i in 0 until this.length()){
        val json=this.get(i)
        if(predicate(json)){
            return json
        }
    }
    return null
}

fun JSONArray.first(predicate: (käjson: Any) -> Boolean): Any? {
    if (m__m != null && m__m!!.isRedirect(4)) {
        return m__m!!.invocationDispatch(4, null, arrayOf(this,predicate))
    }
    for(i in 0 until this.length()){
        val json=this.get(i)
        if(predicate(json)){
            return json
        }
    }
    // Reached both for an empty array and when no element matches.
    throw NoSuchElementException("List is empty.")
}
