package collection

import java.util.LinkedList

/** First-in first-out queue holding at most [limit] items; adding to a full queue drops the oldest. */
class LimitedQueue<E>(private val limit: Int) : Iterable<E> {
    private val items = LinkedList<E>()

    fun add(item: E) {
        if (items.size >= limit) items.poll()
        items.add(item)
    }

    fun poll(): E? = items.poll()

    fun peekLast(): E? = items.peekLast()

    fun size(): Int = items.size

    fun isEmpty(): Boolean = items.isEmpty()

    override fun iterator(): Iterator<E> = items.iterator()
}
