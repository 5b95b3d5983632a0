/*
 * Rate-limits how often a bad-network tip may be shown, using a per-game cap on total tips and a
 * per-hour cap kept with a queue of tip timestamps. Callers ask canShowTip before showing a tip
 * and call enqueue with the show time afterwards. reset starts a new game count and rebuilds the
 * queue with freshly loaded limits. Every public method first hands the call to m__m when it is
 * set and reports a redirect for that method's index, and then skips its local body.
 */
package app.dialog3

import com.landaren.zennorio.commonlib.config.Box
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog
import com.landaren.hotfix.runtime.patch.EmptyArgs
import collection.LimitedQueue
import java.util.concurrent.TimeUnit

class BadNetworkTipQueue(private val mark: String) {

    /**
     * Counts every enqueue since construction or the last reset, and is compared against gameLimit
     * in canShowTip.
     */
    private var tipCount: Int = 0 // 游戏内弹窗次数
    private var hourLimit: Int = DEFAULT_HOUR_LIMIT // 每小时弹窗次数的上限
    private var gameLimit: Int = DEFAULT_GAME_LIMIT // 每局游戏弹窗次数

    /**
     * After each enqueue this holds at most hourLimit entries, and the element forEach yields
     * first is treated as the oldest.
     */
    private var timestamps: LimitedQueue<Long> // 记录每小时内弹窗的时间

    fun canShowTip(): Boolean {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 1)) {
                return (runtime.invocationDispatch(
                    "-102d3d91",
                    1,
                    this,
                    *EmptyArgs.EMPTY
                )) as Boolean
            }
        }
        SoraLog.verbose("canShowTip : mTipCount = $tipCount \n ${toString()}")
        // The per-game cap is checked before the hourly window: with gameLimit 10, a call after
        // ten enqueues returns false however old the stored timestamps are.
        if (tipCount >= gameLimit) {
            return false
        }

        // Fewer stored timestamps than the hourly limit means the window still has room, for
        // example 3 stored against a limit of 5.
        if (size() < getHourLimit()) {
            return true
        }

        // With a full window, a tip is allowed only if the oldest timestamp is more than one hour
        // old; an empty window means no tip.
        var oldest: Long? = null
        // Only the first element is kept, which gives the entry that has waited longest without
        // removing it from the queue.
        timestamps.forEach { if (oldest == null) oldest = it }
        val enqueueTime = oldest
        if (enqueueTime != null) {
            val intervalMillis = System.currentTimeMillis() - enqueueTime
            //  大于一小时 才可以弹窗
            if (intervalMillis > TimeUnit.HOURS.toMillis(1)) {
                return true
            }
        }
        return false
    }

    fun dequeue(): Long? {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 3)) {
                return (runtime.invocationDispatch(
                    "-102d3d91",
                    3,
                    this,
                    *EmptyArgs.EMPTY
                )) as Long?
            }
        }
        // Removes the head through poll, and enqueue calls this to make room before adding.
        return timestamps.poll()
    }

    fun enqueue(timestamp: Long) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 2)) {
                runtime.invocationDispatch("-102d3d91", 2, this, timestamp)
                return
            }
        }
        SoraLog.verbose("enqueue Begin: ${toString()}")
        // The count goes up before any trimming, so every enqueue counts toward gameLimit even
        // when old timestamps are dropped.
        tipCount++
        if (timestamps.size() >= hourLimit) {
            val overflow = timestamps.size() - hourLimit
            if (overflow >= 0) {
                // Drop entries until there is room for the new one
                for (index in 0..overflow) {
                    dequeue()
                }
            }
        }
        timestamps.add(timestamp)
        SoraLog.verbose("enqueue End: ${toString()}")
    }

    fun getHourLimit(): Int {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 6)) {
                return (runtime.invocationDispatch(
                    "-102d3d91",
                    6,
                    this,
                    *EmptyArgs.EMPTY
                )) as Int
            }
        }
        return hourLimit
    }

    fun peekLast(): Long? {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 4)) {
                return (runtime.invocationDispatch(
                    "-102d3d91",
                    4,
                    this,
                    *EmptyArgs.EMPTY
                )) as Long?
            }
        }
        return timestamps.peekLast()
    }

    fun size(): Int {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 5)) {
                return (runtime.invocationDispatch(
                    "-102d3d91",
                    5,
                    this,
                    *EmptyArgs.EMPTY
                )) as Int
            }
        }
        return timestamps.size()
    }

    fun isEmpty(): Boolean {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 7)) {
                return (runtime.invocationDispatch(
                    "-102d3d91",
                    7,
                    this,
                    *EmptyArgs.EMPTY
                )) as Boolean
            }
        }
        return timestamps.isEmpty()
    }

    fun reset() {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 0)) {
                runtime.invocationDispatch("-102d3d91", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        tipCount = 0
        loadHourLimit()
        loadGameLimit()
        // The queue is rebuilt after the limits load so its capacity matches the new hourLimit,
        // and all stored timestamps are discarded.
        timestamps = LimitedQueue(hourLimit)
    }

    fun loadHourLimit() {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 9)) {
                runtime.invocationDispatch("-102d3d91", 9, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // A value outside MIN_LIMIT..MAX_LIMIT falls back to the default instead of being clamped,
        // so a configured 0 or 1000 both become 5.
        hourLimit = Box.getInt("bad_network_tip_limit_per_hour", DEFAULT_HOUR_LIMIT)
        if (hourLimit < MIN_LIMIT || hourLimit > MAX_LIMIT) {
            hourLimit = DEFAULT_HOUR_LIMIT
        }
    }

    fun loadGameLimit() {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 10)) {
                runtime.invocationDispatch("-102d3d91", 10, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // The same rule as the hourly limit applies here: a configured 0 or 1000 becomes 10.
        gameLimit = Box.getInt("bad_network_tip_limit_per_game", DEFAULT_GAME_LIMIT)
        if (gameLimit < MIN_LIMIT || gameLimit > MAX_LIMIT) {
            gameLimit = DEFAULT_GAME_LIMIT
        }
    }

    override fun toString(): String {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-102d3d91", 8)) {
                return (runtime.invocationDispatch(
                    "-102d3d91",
                    8,
                    this,
                    *EmptyArgs.EMPTY
                )) as String
            }
        }
        return StringBuilder().apply {
            append("Queue：")
            append("front [")
            if (!timestamps.isEmpty()) {
                timestamps.forEach {
                    append(it)
                    append(",")
                }
                // Removes the trailing comma, and the emptiness check keeps this from deleting the
                // opening bracket, so 100 and 200 give "front [100,200] tail".
                deleteCharAt(length - 1)
            }
            append("] tail")
        }.toString()
    }

    companion object {
        // Set by the hotfix runtime, which looks the field up by name
        @JvmField
        var m__m: RuntimeDirector? = null

        const val DEFAULT_HOUR_LIMIT = 5
        const val DEFAULT_GAME_LIMIT = 10
        const val MIN_LIMIT = 1
        const val MAX_LIMIT = 999
    }

    /**
     * The limits must be loaded before the queue is built because its capacity is hourLimit, and
     * timestamps is assigned only here and in reset.
     */
    init {
        loadHourLimit()
        loadGameLimit()
        timestamps = LimitedQueue(hourLimit)
        SoraLog.verbose("init: ${toString()}")
    }

}
