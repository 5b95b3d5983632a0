/*
 * One shared instance holds the wall-clock time in milliseconds of the last onGameStart call; it
 * is 0 until then.
 */
package stats

/**
 * 记录本次游戏的开始时间
 */
class StatsTracker private constructor() {
    var gameStartTime = 0L
        private set

    fun onGameStart() {
        gameStartTime = System.currentTimeMillis()
    }

    companion object {
        private val instance = StatsTracker()

        @JvmStatic
        fun getInstance(): StatsTracker = instance
    }
}
