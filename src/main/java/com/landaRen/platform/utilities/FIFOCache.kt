/*
 * Keeps a bounded queue in insertion order. Adding past capacity drops the oldest item first, and
 * peek, remove and getAll read from that oldest end.
 */
package com.landaren.platform.utilities

import java.util.LinkedList

class FIFOCache<T>(private val capacity: Int) {

    private val list = LinkedList<T>()

    fun add(item: T) {
        // With capacity 3 holding [a, b, c], add(d) evicts a, leaving [b, c, d].
        if (list.size >= capacity) {
            list.removeFirst()
        }
        list.addLast(item)
    }

    fun addAll(items: List<T>) {
        items.forEach {
            add(it)
        }
    }

    fun clear() {
        list.clear()
    }

    fun getAll(): List<T> {
        return list.toList()
    }

    fun peek(): T? {
        return list.peekFirst()
    }

    fun remove(): T? {
        if (list.isNotEmpty()) {
            return list.removeFirst()
        }
        return null
    }

    fun size(): Int {
        return list.size
    }
}
