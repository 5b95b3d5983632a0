/*
 * Queues log events for one alias in an encrypted local database and uploads them over HTTP in
 * batches. report and alarm turn each event into a KibanaEntity that holds a JSON string, then
 * post it to a background HandlerThread, which encrypts and stores it. The same thread runs a
 * report message that reschedules itself every 10 seconds: it reads up to 20 rows, decrypts them,
 * wraps them in one body encrypted with RC4Utils and posts it with OkHttp. Rows are deleted only
 * after an HTTP 200 reply. Database work locks on the instance because that delete runs on an
 * OkHttp callback thread. setUp must run first; events reported before it are dropped.
 */
package com.landaren.platform.h5log.sdk

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import com.torvinor.support.base.utils.CryptoUtils
import com.landaren.platform.h5log.sdk.db.DbException
import com.landaren.platform.h5log.sdk.db.DbUtils
import com.landaren.platform.h5log.sdk.db.sqlite.Selector
import com.torvinor.support.base.utils.ClassFieldAESUtils
import com.landaren.platform.utilities.JsonHelper.toJSONString
import com.landaren.platform.utilities.JsonHelper.toMaps
import com.landaren.platform.utilities.PreferenceUtils
import com.torvinor.support.base.utils.RC4Utils
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException

/**
 * Each alias gets its own preference file, database and thread name, so instances with different
 * aliases keep separate queues; for example, alias "pay" uses the database "h5log_db_pay".
 */
internal class H5LogReport(alias: String) : IH5LogReportModule {
    private val TAG = "H5LogReport"
    private val spName = "h5log_sp_$alias"
    private val dbName = "h5log_db_$alias"
    private val threadName = "h5log_thread_$alias"

    private lateinit var dbUtils: DbUtils
    private lateinit var applicationContext: Context
    private lateinit var reportHost: H5logHost
    private lateinit var config: ReportConfig
    private var baseParams: BaseParams? = null

    private var okHttpClient: OkHttpClient? = null
    private var kibanaHandler: Handler? = null
    /**
     * Set once by startReport, so calling setUp again does not start a second polling loop.
     */
    private var isStart = false
    @Volatile
    private var isUploading = false

    companion object {
        /**
         * Created once when the companion loads and shared by every alias, so all records from one
         * process carry the same value.
         */
        private val launchTraceId: String = UUID.randomUUID().toString()
        // 按 alias 维护各自的实例
        private val instanceMap = java.util.concurrent.ConcurrentHashMap<String, H5LogReport>()
        /**
         * The first lookup takes no lock; the re-check inside the lock makes two threads asking
         * for the same alias get one instance.
         */
        fun getInstance(alias: String): H5LogReport {
            val context = instanceMap[alias] ?: synchronized(this) {
                instanceMap[alias] ?: H5LogReport(alias).apply {
                    instanceMap[alias] = this
                }
            }
            return context
        }

        private const val TIME_OUT = 15L
        /**
         * Preference flag set by updateTable during a schema upgrade and cleared by checkAesSecret
         * after it re-encrypts old rows.
         */
        private const val H5LOG_DB_IS_UPDATE = "h5log_db_is_update"
        private const val BATCH_NUM_LIMIT = 20
        private const val TIME_INTERVAL = 10_000L
        private const val WHAT_SAVE = 1
        private const val WHAT_REPORT = 2
    }

    /**
     * Order matters here. CryptoUtils is initialised before the database so that checkAesSecret
     * can encrypt, dbUtils must exist before checkAesSecret reads it, and the handler must exist
     * before startReport posts to it. A second call replaces the database and the client but keeps
     * the first thread and its loop.
     */
    override fun setUp(context: Context, config: ReportConfig, params: BaseParams) {

        this.applicationContext = context.applicationContext ?: context
        this.config = config
        this.baseParams = params

        CryptoUtils.init(applicationContext)

        reportHost = H5logHost(config.env, config.topic)

        // Whenever the stored version differs from 2, the upgrade callback runs updateTable, which
        // may set the flag that checkAesSecret reads next.
        dbUtils = DbUtils.create(context, dbName, 2) { db, oldVersion, newVersion ->
            if (oldVersion != newVersion) {
                updateTable(db, KibanaEntity::class.java)
            }
        }
        checkAesSecret(context)
        okHttpClient = OkHttpClient.Builder()
            // 设置连接超时
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            // 设置读取超时
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            // 设置写入超时
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            // 设置连接池
            .connectionPool(
                ConnectionPool(5, 20, TimeUnit.SECONDS)
            )
            .build()
        initMessageHandler()
        startReport()
    }

    /**
     * Caller entries are added after tk_code and tk_message, so an extraData key named tk_code
     * replaces the code argument.
     */
    override fun alarm(
        tkCode: Int,
        tkMessage: String,
        module: String?,
        function: String?,
        extraData: Map<String, *>?
    ) {
        val tmp = mutableMapOf<String, Any?>(
            "tk_code" to tkCode,
            "tk_message" to tkMessage,
        )
        if (!extraData.isNullOrEmpty()) {
            tmp.putAll(extraData)
        }
        report(module, function, tmp)
    }

    /**
     * Works on a copy, so the caller's map is left untouched; launch_trace_id, module and function
     * are written last and override caller keys with the same names. Errors are printed and never
     * thrown to the caller.
     */
    override fun report(module: String?, function: String?, extraData: Map<String, *>?) {
        try {
            val kibanaEntity = KibanaEntity()
            val tmp = extraData?.toMutableMap() ?: mutableMapOf()

            tmp["launch_trace_id"] = launchTraceId
            tmp["module"] = module
            tmp["function"] = function

            kibanaEntity.data = SingleDataEntity(baseParams).toJson(tmp)

            // kibanaHandler stays null until setUp has run; until then the event is silently lost.
            kibanaHandler?.sendMessage(
                Message.obtain(
                    kibanaHandler,
                    WHAT_SAVE,
                    kibanaEntity
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One thread handles both saving and uploading, so messages run one at a time in the order
     * they arrive.
     */
    private fun initMessageHandler() {
        if (kibanaHandler != null) return
        val handlerThread = HandlerThread(threadName)
        handlerThread.start()
        kibanaHandler = Handler(handlerThread.looper) { msg ->
            when (msg.what) {
                // Messages whose obj is not a KibanaEntity are ignored.
                WHAT_SAVE -> if (msg.obj is KibanaEntity) {
                    try {
                        saveData(msg.obj as KibanaEntity)
                    } catch (e: Exception) {
                        Log.w(TAG, e.stackTraceToString())
                    }
                }
                WHAT_REPORT -> {
                    try {
                        if (hasData()) {
                            uploadData()
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, e.stackTraceToString())
                    }
                    // The reschedule sits outside the try, so a failing pass does not stop the
                    // loop; the next pass comes TIME_INTERVAL after this handler pass returns.
                    kibanaHandler?.sendMessageDelayed(
                        Message.obtain(
                            kibanaHandler,
                            WHAT_REPORT,
                            null
                        ), TIME_INTERVAL
                    )
                }
            }
            // Returning true marks the message as handled.
            true
        }
    }

    /**
     * 开始上报
     */
    private fun startReport() {
        // 已开始上报则直接返回
        if (isStart) {
            return
        }
        isStart = true
        // Sent without delay, so the first report pass runs as soon as the thread is free.
        Message.obtain(kibanaHandler, WHAT_REPORT, null).sendToTarget()
    }

    /**
     * 是否存在未上传数据
     *
     * @return boolean
     */
    private fun hasData(): Boolean {
        synchronized(this) {
            try {
                // A count error is treated as no data, so that pass skips the upload.
                return dbUtils.count(KibanaEntity::class.java) != 0L
            } catch (e: DbException) {
                Log.w(TAG, e.stackTraceToString())
            }
            return false
        }
    }

    /**
     * 保存数据
     *
     * @param kibanaEntity entity
     */
    private fun saveData(kibanaEntity: KibanaEntity) {
        // Encryption happens outside the lock; if it fails, the event is dropped without being
        // stored.
        val kibanaTmp = encrypt(applicationContext, kibanaEntity) ?: return
        synchronized(this) {
            try {
                // 限制数据上限1000条
                if (dbUtils.count(KibanaEntity::class.java) >= 1000) {
                    // When the count reaches 1000, 300 rows chosen by the same id ordering as
                    // queryNewestData are removed before the insert, so 1000 rows become 701.
                    val deleteList = dbUtils.findAll(
                        Selector.from(KibanaEntity::class.java).orderBy("id", true).limit(300)
                    )
                    dbUtils.deleteAll(deleteList)
                }
                dbUtils.saveOrUpdate(kibanaTmp)
            } catch (e: DbException) {
                Log.w(TAG, e.stackTraceToString())
            }
        }
    }

    /**
     * 从数据库查询出数据, 取 BATCH_NUM_LIMIT 条 KibanaEntity
     *
     * @return KibanaEntity list, 查询失败时为 null
     */
    private fun queryNewestData(): MutableList<KibanaEntity>? {
        // Rows that fail to decrypt are deleted at once, so they cannot fill every batch. A
        // database error returns null, which uploadData handles like an empty batch.
        val kibanaList = mutableListOf<KibanaEntity>()
        synchronized(this) {
            try {
                val result = dbUtils.findAll(
                    Selector.from(KibanaEntity::class.java).orderBy("id", true)
                        .limit(BATCH_NUM_LIMIT)
                )
                for (item in result) {
                    val tmp = decrypt(applicationContext, item)
                    if (tmp == null) {
                        dbUtils.delete(item)
                        continue
                    }
                    kibanaList.add(tmp)
                }
            } catch (e: DbException) {
                Log.w(TAG, e.stackTraceToString())
                return null
            }
        }
        return kibanaList
    }

    /**
     * 删除相应的数据
     *
     * @param kibanaList  kibanaList
     */
    private fun delete(kibanaList: MutableList<KibanaEntity>?) {
        // Runs on an OkHttp callback thread, so it takes the same lock as the handler thread's
        // database work. A DbException stops the deletion of the remaining entries.
        synchronized(this) {
            try {
                if (kibanaList != null) {
                    for (kb in kibanaList) {
                        dbUtils.deleteById(KibanaEntity::class.java, kb?.id)
                    }
                }
            } catch (e: DbException) {
                Log.w(TAG, e.stackTraceToString())
            }
        }
    }

    /**
     * 打包上传
     */
    private fun uploadData() {
        // While an earlier request is still outstanding, this pass does nothing and the batch
        // waits for a later tick.
        if (isUploading) return
        val infoList: MutableList<Map<String, Any?>> = arrayListOf()
        val kibanaList = queryNewestData()
        if (kibanaList != null) {
            // device_fp is read at upload time, so setDeviceFp also changes records saved earlier.
            // Entries whose data cannot be parsed are left out of the body but stay in kibanaList,
            // so a 200 reply deletes them too.
            for (ke in kibanaList.toMutableList()) {
                val data = ke.data
                if (data != null) {
                    try {
                        val tempHashMap = toMaps<Any?>(data)
                        if (tempHashMap == null) {
                            Log.w(TAG, "single data is null")
                            continue
                        }
                        infoList.add(tempHashMap + ("device_fp" to baseParams?.deviceFp))
                    } catch (e: JSONException) {
                        Log.w(TAG, "report find single data error" + e.message)
                    }
                }
            }
        }

        val dataMaps = hashMapOf<String, Any>("data" to infoList)

        // The entry list is first wrapped under the key data, serialised and passed through
        // RC4Utils.encrypt. The resulting string is then wrapped under data again to form the
        // request body.
        val tempValues = hashMapOf(
            "data" to RC4Utils.encrypt(toJSONString(dataMaps))
        )
        val jsonStr = toJSONString(tempValues)
        val body: RequestBody = jsonStr.toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )
        val request = Request
            .Builder()
            .url(
                reportHost.url
            )
            .addHeader("Content-Type", "application/json")
            .addHeader("Accept", "application/json")
            .post(body)
            .build()
        // The call is asynchronous; later report passes are skipped until its callback has run.
        val call: Call = okHttpClient?.newCall(request) ?: return
        isUploading = true
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w(TAG, e.stackTraceToString())
                isUploading = false
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Any code other than 200 keeps the rows, so the same batch is sent again on a
                    // later pass.
                    if (response.code == 200) {
                        delete(kibanaList)
                    } else {
                        Log.w(TAG, "h5log upload response err: ${response.code} ${response.message}")
                    }
                } finally {
                    // The flag is cleared in finally, so an exception thrown while deleting cannot
                    // block later uploads.
                    response.close()
                    isUploading = false
                }
            }
        })
    }

    /**
     * For each column name from KibanaEntity.getCol() that the table lacks, adds that column with
     * ALTER TABLE ADD; existing columns are never changed or dropped. The current column names are
     * read from the cursor of a select on the table. Type 1 maps to TEXT and types 0, 2 and 3 map
     * to INTEGER; any other type adds nothing. The flag is saved only when the table already
     * exists.
     */
    private fun updateTable(db: DbUtils, clazz: Class<*>) {
        try {
            if (db.tableIsExist(clazz)) {
                PreferenceUtils.saveBoolean(applicationContext, spName, H5LOG_DB_IS_UPDATE, true)
                val table = "plat_h5log_table"
                val columnNameMap = HashMap<String, String>()
                // 查询出当前表的列名
                val selectCursor: Cursor = db.execQuery("select * from $table")
                val columnIndex = selectCursor.columnCount
                for (i in 0 until columnIndex) {
                    columnNameMap[selectCursor.getColumnName(i)] = selectCursor.getColumnName(i)
                }
                selectCursor.close()

                // 获得当前类所有列
                val clazzColumnMap: Map<String, Int> = KibanaEntity.getCol()
                val clazzColumnNameSet: Set<String> = clazzColumnMap.keys
                for (newColumnName in clazzColumnNameSet) {
                    // 跳过已存在的列名
                    if (columnNameMap.containsKey(newColumnName)) {
                        continue
                    } else {
                        columnNameMap[newColumnName] = newColumnName
                    }

                    // 获取 column type
                    val type = clazzColumnMap[newColumnName]
                    if (1 == type) {
                        db.execNonQuery("alter table $table add $newColumnName TEXT ")
                    } else if (0 == type) {
                        db.execNonQuery("alter table $table add $newColumnName INTEGER ")
                    } else if (2 == type) {
                        db.execNonQuery("alter table $table add $newColumnName INTEGER ")
                    } else if (3 == type) {
                        db.execNonQuery("alter table $table add $newColumnName INTEGER ")
                    }
                }
            }
        } catch (e: DbException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only after an upgrade has set the flag. Each row whose isAes is false is encrypted and
     * saved back, and rows that fail encryption stay as they were. The flag is cleared either way,
     * so this runs once.
     */
    private fun checkAesSecret(context: Context) {
        var isUpdate =
            PreferenceUtils.getBoolean(context, spName, H5LOG_DB_IS_UPDATE)
        if (isUpdate) {
            val allData = dbUtils.findAll(KibanaEntity::class.java)
            val aesKibanaList = mutableListOf<KibanaEntity>()
            if (allData.isNotEmpty()) {
                val iterator = allData.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (!item.isAes) {
                        val tmp = encrypt(context, item) ?: continue
                        aesKibanaList.add(tmp)
                        iterator.remove()
                        continue
                    }
                }
            }
            if (aesKibanaList.isNotEmpty()) {
                dbUtils.saveOrUpdateAll(aesKibanaList)
            }
            isUpdate = false
            PreferenceUtils.saveBoolean(context, spName, H5LOG_DB_IS_UPDATE, isUpdate)
        }
    }

    /**
     * isAes is set on the passed entity before encrypting, so the argument is changed even when
     * encryption fails and null is returned.
     */
    private fun encrypt(context: Context, kibanaEntity: KibanaEntity): KibanaEntity? {
        kibanaEntity.isAes = true
        return try {
            ClassFieldAESUtils.encrypt(context, kibanaEntity)
        } catch (e: Exception) {
            Log.w(TAG, e.stackTraceToString())
            null
        }
    }

    /**
     * Any decryption error becomes null, and queryNewestData then deletes that row.
     */
    private fun decrypt(context: Context, kibanaEntity: KibanaEntity): KibanaEntity? {
        kibanaEntity.isAes = true
        return try {
            ClassFieldAESUtils.decrypt(context, kibanaEntity)
        } catch (e: Exception) {
            Log.w(TAG, e.stackTraceToString())
            null
        }
    }

    /**
     * Does nothing before setUp, because baseParams is still null at that point.
     */
    override fun setDeviceFp(deviceFp: String) {
        baseParams?.deviceFp = deviceFp
    }

}
