/*
 * Models one record queued for storage. Each new instance gets a random UUID id and the current
 * epoch-millisecond time as a string.
 */
package com.landaren.caldelio.monitor

import java.util.UUID

class DBEvent(var content: String = "", priority_: Priority = Priority.NORMAL) {
    
    var id = UUID.randomUUID().toString()
    var createTime = System.currentTimeMillis().toString()
    var priority: Int = priority_.value
    var isSensitive = 0

    /**
     * Only id is compared, so an event rebuilt from a stored row equals the original even though
     * content or time may be set separately.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is DBEvent) false else this.id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * 判断事件是否为高优先级
     */
    fun isHighPriority(): Boolean {
        return priority == Priority.HIGH.value
    }

    override fun toString(): String {
        return " id='$id, createTime='$createTime;"
    }
}
