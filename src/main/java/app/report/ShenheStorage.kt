/*
 * Implements IStorage for one business id, backed by a per-business DBHelper and two LimitQueues
 * capped at memoryCacheSize, one for high-priority events and one for normal events. Construction
 * purges expired rows when configured, records the row count and preloads both queues. saveData
 * adds an event to a queue and to the database while dbCount stays under dbMaxCount. queryData
 * builds batches from the queues, taking high-priority events first. delData removes sent events
 * from the queues and the database, and fillFromStorage refills the queues between batches. Every
 * member except loadFromDb is synchronized on the instance.
 */
package app.report

import android.content.Context
import app.log2.LoggerHolder
import app.util3.DeviceInfo2
import app.util3.LimitQueue
import com.landaren.caldelio.monitor.DBEvent
import com.landaren.caldelio.monitor.DBHelper
import com.landaren.caldelio.monitor.IStorage
import com.landaren.caldelio.monitor.Priority
import com.landaren.caldelio.monitor.monitor.Monitor
import com.landaren.caldelio.shenhe.ExpiredStrategy

class ShenheStorage(context: Context, businessID: String, config: ShenHeConfig) : IStorage {
    private val config: ShenHeConfig
    private var dbHelper: DBHelper
    private var maxCount: Int

    /**
     * Set from the database after the startup purge, raised by each accepted save and lowered by
     * the size of each deleted list; saveData compares it with maxCount.
     */
    @Volatile
    private var dbCount: Int = 0
    /**
     * Makes the over-limit monitor event go out at most once per instance; no code here resets it.
     */
    private var limitWarned: Boolean = false

    // 事件缓存
    private val highPriorityQueue: LimitQueue<DBEvent>
    private val normalPriorityQueue: LimitQueue<DBEvent>

    init {
        this.config = config
        this.maxCount = config.dbMaxCount
        this.highPriorityQueue = LimitQueue(config.memoryCacheSize)
        this.normalPriorityQueue = LimitQueue(config.memoryCacheSize)
        this.dbHelper = DBHelper(
            context,
            "mihoyo-shenhe",
            "shenhe_$businessID",
            null,
            1
        ).also { it.init() }
        // Expired rows are purged before counting, so dbCount does not include them.
        if (config.expiredStrategy == ExpiredStrategy.EXPIRED) {
            dbHelper.expiredData(config.expiredTime)
        }
        dbCount = dbHelper.getCount()
        LoggerHolder.instance.i(TAG, "dbCurCount: $dbCount")
        // Runs after the count and fills each queue with up to memoryCacheSize events of its
        // priority.
        loadFromDb()
    }

    /**
     * Refills the high queue only when it is empty and the normal queue whenever it holds fewer
     * than reportSize events. With memoryCacheSize 30 and reportSize 10, an empty high queue asks
     * for 30 events, and a normal queue holding 6 asks for 24.
     */
    @Synchronized
    fun fillFromStorage() {
        // 高优先级为空
        if (highPriorityQueue.size == 0) {
            // 从数据库补齐到 config.memoryCacheSize 个元素
            val needGetFromDB = config.memoryCacheSize - highPriorityQueue.size
            if (needGetFromDB > 0) {
                val highEvents = dbHelper.queryData(needGetFromDB, Priority.HIGH)
                highEvents?.let {
                    LoggerHolder.instance.i(
                        TAG,
                        "【fillWithStorage】: highPriorityQueue currentSize: ${highPriorityQueue.size}: needGetFromDB: $needGetFromDB, realGetFromDB: ${it.size}"
                    )
                    // addAllUnique is needed because saveData puts each event both in a queue and
                    // in the database, so the query can return events that are already queued.
                    highPriorityQueue.addAllUnique(it.reversed())
                }
            }
        }
        // 普通优先级不够 config.reportSize
        val needFreshNormalPriority = normalPriorityQueue.size < config.reportSize
        if (needFreshNormalPriority) {
            LoggerHolder.instance.i(
                TAG,
                "【fillWithStorage】:normalPriorityQueue current size is ${normalPriorityQueue.size}, less then reportSize: ${config.reportSize}, try to get from db"
            )
            // 从数据库补齐到 config.memoryCacheSize 个元素
            val needGetFromDB = config.memoryCacheSize - normalPriorityQueue.size
            // After validation reportSize never exceeds memoryCacheSize, so this is positive
            // whenever the branch is entered.
            if (needGetFromDB > 0) {
                val normalEvents = dbHelper.queryData(needGetFromDB, Priority.NORMAL)
                normalEvents?.let {
                    LoggerHolder.instance.i(
                        TAG,
                        "【fillWithStorage】: normalPriorityQueue currentSize: ${normalPriorityQueue.size}: needGetFromDB: $needGetFromDB, realGetFromDB: ${it.size}"
                    )
                    normalPriorityQueue.addAllUnique(it.reversed())
                }
            }
        }
    }

    /**
     * Not synchronized; the constructor calls it to preload both queues.
     */
    fun loadFromDb() {
        dbHelper.queryData(config.memoryCacheSize, Priority.HIGH)?.let {
            highPriorityQueue.addAllUnique(it.reversed())
        }
        dbHelper.queryData(config.memoryCacheSize, Priority.NORMAL)?.let {
            normalPriorityQueue.addAllUnique(it.reversed())
        }
    }

    // 这里只删除了缓存和 db 中的数据
    @Synchronized
    override fun delData(datas: List<DBEvent>) {
        // dbCount falls by the full list size, whatever each event's priority, which frees room
        // for saveData.
        dbCount -= datas.size
        LoggerHolder.instance.i(TAG, "delData success, dbCurCount: $dbCount")
        // Both queues are cleared of the list because a batch from queryData can mix high and
        // normal events.
        highPriorityQueue.removeAllItems(datas)
        normalPriorityQueue.removeAllItems(datas)
        dbHelper.delData(datas)
    }

    /**
     * The priority argument is not used; only the queue sizes decide the result. With queryCount
     * 10: high 0 and normal 7 gives null, high 0 and normal 12 gives the first 10 normal events,
     * high 15 gives the first 10 high events, and high 4 gives those 4 followed by normal events
     * for the remaining 6 slots.
     */
    @Synchronized
    override fun queryData(queryCount: Int, priority: Priority): List<DBEvent>? {
        // 按照 type 来忽略了，不用在这里判断
        // high 不够，从 normal 补
        if (highPriorityQueue.size <= 0) {
            // A batch of only normal events is returned only when it can be full, so normal events
            // wait until enough have gathered.
            if (normalPriorityQueue.size < queryCount) {
                LoggerHolder.instance.i(
                    TAG,
                    "【queryData】skip : queryCount: $queryCount, highPriorityQueue size ${highPriorityQueue.size}, normalPriorityQueue size: ${normalPriorityQueue.size}"
                )
                return null
            }
            LoggerHolder.instance.i(
                TAG,
                "【queryData】fill normal event : queryCount: $queryCount, highPriorityQueue size ${highPriorityQueue.size}, normalPriorityQueue size: ${normalPriorityQueue.size}"
            )
            return normalPriorityQueue.queryFirst(queryCount)
        }
        // high 够
        if (highPriorityQueue.size >= queryCount) {
            LoggerHolder.instance.i(
                TAG,
                "【queryData】fill high event : queryCount: $queryCount, highPriorityQueue size ${highPriorityQueue.size}, normalPriorityQueue size: ${normalPriorityQueue.size}"
            )
            return highPriorityQueue.queryFirst(queryCount)
        }
        // 取 high
        LoggerHolder.instance.i(
            TAG,
            "【queryData】fill mix event : queryCount: $queryCount, highPriorityQueue size ${highPriorityQueue.size}, normalPriorityQueue size: ${normalPriorityQueue.size}"
        )
        val highList = highPriorityQueue.queryFirst(queryCount)
        // 剩下的从 normal 取
        val normalList = normalPriorityQueue.queryFirst(queryCount - highList.size)
        return highList + normalList
    }

    @Synchronized
    override fun saveData(event: DBEvent) {
        // 数量限制
        if (dbCount >= maxCount) {
            LoggerHolder.instance.w(
                TAG,
                "saveData failed, db count over limit, dbCurCount: $dbCount, dbMaxCount: $maxCount，skip: $event"
            )
            if (!limitWarned) {
                limitWarned = true
                // 监控上报这种状态
                Monitor.instance.monitor(
                    mapOf(
                        "report_tag" to ReportTag.DB_COUNT_LIMIT_TAG,
                        "device_id" to DeviceInfo2.deviceId
                    )
                )
                LoggerHolder.instance.w(TAG, "monitor db count over limit")
            }
            return
        }
        dbCount++
        LoggerHolder.instance.i(TAG, "saveData success, dbCurCount: $dbCount")
        // The queue chosen here decides whether queryData serves the event first or only after the
        // high queue is exhausted.
        if (event.isHighPriority()) {
            highPriorityQueue.offerItem(event)
        } else {
            normalPriorityQueue.offerItem(event)
        }
        dbHelper.saveData(event)
    }

    companion object {
        private const val TAG = "ShenheStorage"
    }
}
