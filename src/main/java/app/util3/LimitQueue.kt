/*
 * Keeps a bounded, newest-first list under the instance lock, and offerItem evicts from the tail
 * to stay within limit. Every operation catches and logs exceptions instead of throwing.
 */
package app.util3

import android.util.Log
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

class LimitQueue<E>(val limit: Int) {

    private val queue: LinkedList<E> = LinkedList()

    fun addAllUnique(elements : List<E>) {
        synchronized(this@LimitQueue) {
            try {
                for (velement in elements){
                    // Each new element goes to the head, so [a, b] added to an empty queue gives
                    // [b, a]. Equal elements, including repeats within the list, are skipped.
                    // Nothing is evicted here, so size can exceed limit.
                    if (!queue.contains(velement)){
                        queue.offerFirst(velement)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "addAll failed", e)
            }
        }
    }

    fun removeAllItems(elements : List<E>) {
        synchronized(this@LimitQueue) {
            try {
                queue.removeAll(elements)
            } catch (e: Exception) {
                Log.e(TAG, "delData failed", e)
            }
        }
    }



    fun queryFirst(queryCount : Int) : List<E> {
        synchronized(this@LimitQueue) {
            try {
                if (!queue.isEmpty()) {
                    // Returns a copy of up to queryCount newest elements, so callers can iterate
                    // after the lock is released; a negative count throws inside and gives an
                    // empty list.
                    val dataCount = if (queue.size <= queryCount) queue.size else queryCount
                    return CopyOnWriteArrayList(queue.subList(0, dataCount))
                }
            } catch (e: Exception) {
                Log.e(TAG, "fillData failed", e)
            }
            return emptyList()
        }
    }


    fun offerItem( element: E) {
        synchronized(this@LimitQueue) {
            try {
                // With limit 0 or less, removeLast runs on an empty list and throws, so the
                // element is logged and not added.
                while (queue.size >= limit) {
                    queue.removeLast();
                }
                queue.offerFirst(element)
            } catch (e: Exception) {
                Log.e(TAG, "offer failed", e)
            }
        }
    }

    val size: Int
        get() = synchronized(this@LimitQueue) { queue.size }


    companion object {
        private const val TAG = "LimitQueue"
    }
}
