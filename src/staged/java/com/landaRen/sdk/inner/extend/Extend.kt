/*
 * Adds collection-style helpers to org.json JSONArray; each walks indices 0 until length() and
 * passes raw get(i) elements to a lambda.
 */
package com.landaRen.sdk.inner.extend

import java.util.NoSuchElementException
import org.json.JSONArray

/** 检查给定的JSONArray是null还是空数据 */
fun JSONArray?.isNullOrEmpty() =
    this == null || this.length() == 0

/** 检查给定的JSONArray是否是空的 */
fun JSONArray.isEmpty() =
    this.length() == 0

fun JSONArray.forEach(action: (Any) -> Unit) {
    for (i in 0 until this.length()) {
        val element = this.get(i)
        action(element)
    }
}

fun JSONArray.firstOrNull(predicate: (Any) -> Boolean): Any? {
    for (i in 0 until this.length()) {
        val element = this.get(i)
        if (predicate(element)) return element
    }
    // Null when no element matches, including an empty array.
    return null
}

fun JSONArray.first(predicate: (Any) -> Boolean): Any? {
    for (i in 0 until this.length()) {
        val element = this.get(i)
        if (predicate(element)) return element
    }
    // Thrown whenever no element matches, whether or not the array is empty.
    throw NoSuchElementException("List is empty.")
}
