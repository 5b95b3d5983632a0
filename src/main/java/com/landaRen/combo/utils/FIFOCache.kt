/*
 * Bounded queue over a linked list: add evicts the oldest item once full, and remove and peek
 * return the oldest item or null.
 */
package com.landaren.combo.utils

import java.util.LinkedList

/**
 * @title 先进先出队列
 */
class FIFOCache<T>(@JvmField val capacity: Int) {

    @JvmField
    val list: LinkedList<T> = LinkedList()

    fun add(item: T) {
        // With capacity 2 holding [a, b], adding c drops a and leaves [b, c].
        if (list.size >= capacity)
            list.removeFirst()
        list.addLast(item)
    }

    fun remove(): T? {
        return if (list.isEmpty()) {
            null
        } else {
            list.removeFirst()
        }
    }

    fun size(): Int {

        return list.size
    }

    fun peek(): T? {
        return list.peekFirst()
    }
}
