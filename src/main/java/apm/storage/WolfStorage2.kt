/*
 * Wraps a lazily built WolfStorage in a singleton that runs database work on its own thread pool
 * through QueueRunner, and tells change listeners about inserted objects. init must run first,
 * because the lazy dao reads the lateinit application and the daos from the current config.
 * Queries hand their rows to a callback. Writes run either inline (save) or queued (saveAsync,
 * deleteAllAsync), and saveAsync keeps the handles of its pending inserts.
 */
package apm.storage

import android.app.Application
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import debugpanel.StorageConfig
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.query.WhereCondition
import app.process.ProcessUtils
import io.reactivex.disposables.Disposable
import app.brasator.BrasaTor
import app.brasator.WolfMonitor

object WolfStorage2 {

    private lateinit var mApp: Application

    private var config: StorageConfig = StorageConfig()

    private var listeners = arrayListOf<ChangeListener>()

    /**
     * 异步存储任务返回的句柄
     */
    private val pendingSubscriptions = arrayListOf<Disposable>()

    /**
     * DbWorker线程池，存取数据，在子线程工作
     */
    private val executor = ThreadPoolExecutor(
        5, 10, 10,
        TimeUnit.SECONDS, LinkedBlockingDeque(), DbThreadFactory
    ).apply {
        allowCoreThreadTimeOut(true)
    }

    /**
     * Built on the first getDao() call. If init has not set mApp by then, the lateinit read
     * throws. The daos are taken from the config as it stands at that moment.
     */
    private val daoLazy: Lazy<WolfStorage> = lazy {
        WolfStorage(mApp, getConfig().daos)
    }

    /**
     * Strategy to get DB Instance
     */
    private fun getDao() = daoLazy.value

    /**
     * 查询数据列表
     *
     * 在子线程中查询数据，然后处理本次查询结果
     *
     * @param condition 条件查询
     * @param sortField 结果按此字段排序
     * @param orderDesc 是否降序排序
     * @param count     最大返回数量
     * @param T         查询的目标
     * @param loadResult    查询结果
     */
    fun <T : WolfInfoProtocol> queryList(
        ktClass: Class<T>, condition: Pair<Property, Any>? = null,
        sortField: String = "time", count: Int = 0, orderDesc: Boolean = false,
        loadResult: (List<T>) -> Unit
    ) {
        QueueRunner.executeForResult({
            // A null pair gives a null WhereCondition. Otherwise the property must equal the given
            // value, e.g. (SomeProperty, 5) becomes SomeProperty = 5.
            val conditionSQL: WhereCondition? =
                condition?.let { c -> c.first?.eq(c.second) }

            getDao().queryList(ktClass, conditionSQL, sortField, count, orderDesc)
        }, executor) {
            loadResult(it)
        }
    }

    /**
     * 可能耗时，慎用！
     */
    fun save(obj: WolfInfoProtocol) {
        // Runs on the calling thread. Listeners hear about the object only after the insert
        // returns.
        getDao().insert(obj)
        notifyListeners(obj)
    }

    private fun notifyListeners(obj: Any) {
        listeners.forEach { listener ->
            listener.onChanged(obj)
        }
    }

    /**
     * 异步存储数据
     */
    fun saveAsync(obj: WolfInfoProtocol) {
        // The insert runs on the executor, and listeners are notified from the completion
        // callback.
        val subscribe = QueueRunner.subscribe({
            getDao().insert(obj)
        }, executor, {
            notifyListeners(obj)
        })
        try {
            // Locked because saveAsync may be called from several threads. Disposed handles are
            // pruned first so the list does not keep growing; e.g. 3 held with 2 disposed leaves 2
            // after the add.
            synchronized(pendingSubscriptions) {
                pendingSubscriptions.removeAll { it.isDisposed }
                pendingSubscriptions.add(subscribe)
            }
        } catch (e: Exception) {
            // Failures here are printed and swallowed. The insert is already queued.
            e.printStackTrace()
        }
    }

    /**
     * 清理数据库中的所有异常、HTTP数据
     */
    fun cleanUp() {
        WolfMonitor.Features.apply {
            deleteMonitorData(exception.name)
            deleteMonitorData(net.name)
        }
    }

    fun deleteMonitorData(monitorName: String) {
        when (monitorName) {
            // Matches by monitor name. Names other than exception and net are ignored.
            WolfMonitor.Features.run { exception.name } -> {
                deleteAllAsync(WolfExceptionInfo::class.java)
            }
            WolfMonitor.Features.run { net.name } -> {
                deleteAllAsync(WolfHttpLogInfo::class.java)
            }
            else -> {/* NO-OP */
            }
        }
    }

    fun setConfig(value: StorageConfig) {
        config = value
    }

    fun getConfig() = config

    fun init(application: Application, config: StorageConfig) {
        this.mApp = application
        this.config = config

        // Clearing the named tables is queued, while the limit checks below run on the calling
        // thread.
        QueueRunner.execute({
            getConfig().cleanupNames.forEach {
                getDao().deleteAll(ProcessUtils.getLogInfoClass(it))
            }
        }, executor)

        // 数据条数超过上限的表直接清空
        config.limits.forEach { (className, limit) ->
            val clazz = ProcessUtils.getLogInfoClass(className)

            // Over the limit, the table is emptied rather than trimmed; e.g. with a limit of 500,
            // 501 rows leaves 0.
            if (getDao().countAll(clazz) > limit) {
                getDao().deleteAll(clazz)
            }
        }

        BrasaTor.info("WolfStorage init success!!")
    }

    /**
     * 清空数据表，异步操作
     */
    fun <T> deleteAllAsync(clazz: Class<T>) {
        // Returns at once; the delete happens later on the executor.
        QueueRunner.execute({
            getDao().deleteAll(clazz)
        }, executor)
    }

    interface ChangeListener {
        fun onChanged(obj: Any)
    }

    private object DbThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread =
            Thread(r, "wolf_db_manager_thread${System.currentTimeMillis()}")
    }
}
