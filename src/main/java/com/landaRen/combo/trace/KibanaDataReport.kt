/*
 * Stores H5 log events in a local encrypted table and uploads them in batches from one background
 * thread. report and alarm turn events into JSON entities and post them as save messages. saveData
 * encrypts and writes them. A repeating report message reads up to 20 rows, filters them, encrypts
 * the batch body and posts it. init must run before saves are handled, and the shared
 * applicationContext must be set. The upload delay doubles after each request and resets on
 * success; four unsuccessful requests in a row stop the loop. Overseas minor mode keeps entries
 * only in memory and uses a separate topic.
 */
package com.landaren.combo.trace

import android.annotation.SuppressLint
import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone
import android.database.Cursor
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.support.base.utils.ClassFieldAESUtils
import com.torvinor.support.base.utils.RC4Utils
import com.landaren.platform.h5log.sdk.db.DbException
import com.landaren.platform.h5log.sdk.db.DbUtils
import com.landaren.platform.h5log.sdk.db.sqlite.Selector
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.FIFOCache
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import org.json.JSONException

/**
 * Base endpoint constants. The upload below takes its URL from ConfigCenter's "h5log" entry
 * instead.
 */
internal const val KIBANA_DEV = "https://testing-h5log-api-dualstack.log-service.example/"
internal const val KIBANA_DEV_OS = "https://devapi-os.log-service-os.example/"
internal const val KIBANA_CHINA = "https://h5log-api-dualstack.log-service.example/"

internal const val KIBANA_OS = "https://minor-api-os.log-service-os.example/"

/**
 * Shared application context, set by H5LogProxy.init. Reading it earlier throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var applicationContext: Context

@SuppressLint("SimpleDateFormat")
internal val mTimestampDataFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").also {
        it.timeZone = TimeZone.getTimeZone("GMT")
    }

@SuppressLint("SimpleDateFormat")
internal val tkTimeDataFormat =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").also {
        it.timeZone = TimeZone.getTimeZone("GMT+8:00")
    }

/**
 * Single instance reached through instance. Building it starts the handler thread, so that thread
 * exists from the first access to instance.
 */
class KibanaDataReport private constructor() {

    /**
     * Assigned in init. A save or report message handled before init throws when it first touches
     * this.
     */
    lateinit var dbUtils : DbUtils

    /**
     * Makes start post the first report message only once.
     */
    private var isStart = false

    lateinit var kibanaHandler : Handler

    /**
     * Requests since the last success. It is reset to 0 on success and compared with
     * MAX_REQUEST_COUNT.
     */
    private var requestTimes = 0

    /**
     * Read once when the instance is built, so every stored event carries the same trace id.
     */
    private val launchTraceId : String = LaunchTrace.launchTraceId

    /**
     * Delay before the next report message. It doubles after each request and returns to
     * TIME_INTERVAL on success.
     */
    private var reportInterval = TIME_INTERVAL

    /**
     * Once false, it is never set back in this class, so the report loop stops for the rest of the
     * process.
     */
    private var requestEnable = true

    /**
     * 额外数据
     */
    private val extraData : MutableMap<String, Any?> = mutableMapOf()

    /**
     * 检查AES密钥是否需要升级
     */
    private fun checkAesSecret(context: Context){

        // updateTable sets this flag during a schema upgrade. Rows written before is_aes existed
        // are then re-encrypted once, and the flag is cleared.
        if (PreferenceTools.getBoolean(context, "kibana_db_is_update")){

            val data = dbUtils.findAll(KibanaEntity::class.java)
            val newList = mutableListOf<KibanaEntity>()

            if (data.isNotEmpty()){
                val iterator : MutableIterator<KibanaEntity> = data.iterator()
                while (iterator.hasNext()){
                    val kibanaEntity = iterator.next()

                    // Only rows not yet marked as encrypted are rewritten. A row whose encryption
                    // fails is left as it is.
                    if (!kibanaEntity.isAes){
                       encrypt(context, kibanaEntity)?.let {
                           newList.add(it)
                           // Removing from the fetched list does not touch the table. The
                           // rewritten rows are stored by saveOrUpdateAll below.
                           iterator.remove()
                       }
                    }
                }
            }

            if (newList.isNotEmpty()){
                dbUtils.saveOrUpdateAll(newList)
            }

            PreferenceTools.saveBoolean(context, "kibana_db_is_update", false)
        }
    }

    /**
     * 删除数据
     */
    private fun delete(data: List<KibanaEntity>?) {
        // Locks the instance, as the count, query and save steps do, so those table operations do
        // not interleave.
        synchronized(this@KibanaDataReport) {
            try {
                // Rows are deleted by id. A DbException stops the remaining deletes for this
                // batch.
                data?.forEach { _entity: KibanaEntity? ->
                    dbUtils.deleteById(KibanaEntity::class.java, _entity?.id)
                }
            } catch (e: DbException) {
                LogUtils.w("del data exception", e)
            }
        }
    }

    /**
     * 是否存在未上传的数据
     */
    private fun hasData() : Boolean  {
        synchronized(this@KibanaDataReport) {
            try {
                // Any non-zero row count means a batch is waiting. A failed count is logged and
                // treated as empty.
                return dbUtils.count(KibanaEntity::class.java) != 0L
            } catch (e: DbException) {
                LogUtils.w("has data exception", e)
            }
        }
        return false
    }

    /**
     * 查询上传的数据
     */
    private fun queryNewestData() : List<KibanaEntity>?{

        synchronized(this@KibanaDataReport) {
            try {
                // 每次最多上传20条
                val selector =
                    Selector.from(KibanaEntity::class.java).orderBy("id", true).limit(BATCH_NUM_LIMIT)

                val data = dbUtils.findAll<KibanaEntity>(selector)
                val newData = mutableListOf<KibanaEntity>()

                data.forEach {
                    // A row that cannot be decrypted is deleted, so it is not fetched again on
                    // every cycle.
                    val newKibanaEntity = decrypt(applicationContext, it)
                    if (newKibanaEntity == null){
                        dbUtils.delete(it)
                    } else{
                        newData.add(newKibanaEntity)
                    }
                }

                return newData
            } catch (e: DbException) {
                LogUtils.w("query newest data exception", e)
            }
        }
        return null
    }

    /**
     * 保存数据
     */
    private fun saveData(_entity:KibanaEntity){

        // In overseas minor mode, entries skip encryption and the table. Entries waiting for a
        // retry are moved over too, and everything waits in memCacheForUpload for the next report
        // cycle.
        if (ConfigCenter.currentConfig().isOversea() && LogRetentionHelper.isMinor()){
            if (memCache.size() > 0){
                memCacheForUpload.addAll(memCache.getAll())
                memCache.clear()
            }
            memCacheForUpload.add(_entity)
            return
        }

        // If encryption fails, an entry with data is kept in memCache to retry on the next save.
        // An entry with null or empty data is dropped.
        val newKibanaEntity = encrypt(applicationContext, _entity) ?: run {
            if (_entity.data.isNullOrEmpty()){
                return
            }
            LogUtils.w("h5log data encrypt error, add it to cache.")
            memCache.add(_entity)
            return
        }

        // 查询缓存数据
        val newKibanaEntityList = mutableListOf<KibanaEntity>()
        newKibanaEntityList.add(newKibanaEntity)

        if (memCache.size() > 0){
            // Drains at most the entries present at the start. Any that still fail to encrypt are
            // dropped, not re-queued.
            var size = memCache.size()
            while (memCache.size() > 0 && size > 0){
                size--

                val entity = memCache.peek()
                memCache.remove()

                entity?.let {
                    encrypt(applicationContext, it)?.let { encrypted ->
                        newKibanaEntityList.add(encrypted)
                    }
                }

            }
        }

        synchronized(this@KibanaDataReport) {
            try {

                // Example: with 1000 or more rows, 300 rows at the front of the selector's id
                // order are deleted before the new ones are written, which bounds table growth.
                if (dbUtils.count(KibanaEntity::class.java) >= 1000L) {
                    // 保存数据达到1000时， 将数据抹除一部分
                    val selector =
                        Selector.from(KibanaEntity::class.java).orderBy("id", true).limit(300)
                    val data = dbUtils.findAll<KibanaEntity>(selector)
                    dbUtils.deleteAll(data)
                }

                // 保存数据
                dbUtils.saveOrUpdateAll(newKibanaEntityList)

            } catch (e: DbException) {
                LogUtils.w("save data exception", e)
            }
        }
    }

    /**
     * 数据库升级时为表补充实体中新增的字段
     */
    private fun updateTable(dbUtils: DbUtils, clazz: Class<*>) {
        try {
            if (dbUtils.tableIsExist(clazz)) {
                // The flag is set before columns are added, so checkAesSecret re-encrypts older
                // rows when it next runs.
                PreferenceTools.saveBoolean(applicationContext, "kibana_db_is_update", true)

                val tableMap = HashMap<String, String?>()
                //检查sql语句中要存在的字段 客户端是否存在
                val dbCursor: Cursor = dbUtils.execQuery("select * from mihoyo_kibana")
                var i = 0
                val len: Int = dbCursor.columnCount
                while (i < len) {
                    //获取每列的列名
                    LogUtils.i("find in table push_info column " + dbCursor.getColumnName(i))
                    val fieldName = dbCursor.getColumnName(i)
                    tableMap[fieldName] = dbCursor.getColumnName(i)
                    i++
                }

                dbCursor.close()

                //相差的字段
                val col: Map<String, Int> = KibanaEntity.getCol()
                // Adds each entity column missing from the table. Example: a table with only id
                // and data gets is_aes added as INTEGER, because its type code is 3.
                for (columnName in col.keys) {
                    LogUtils.i("find in entity field $columnName")
                    if (tableMap.containsKey(columnName)) {
                        continue
                    }

                    tableMap[columnName] = columnName
                    LogUtils.i("need add field $columnName")
                    // Type code 1 maps to TEXT, and codes 0, 2 and 3 map to INTEGER. Any other
                    // code adds nothing.
                    if (null != col[columnName] && 1 == col[columnName]) {
                        dbUtils.execNonQuery("alter table mihoyo_kibana add $columnName TEXT ")
                        LogUtils.i("exec sql:alter table mihoyo_kibana add $columnName TEXT ")
                    } else if (null != col[columnName] && 0 == col[columnName] || null != col[columnName] && 2 == col[columnName] || null != col[columnName] && 3 == col[columnName]) {
                        dbUtils.execNonQuery("alter table mihoyo_kibana add $columnName INTEGER ")
                        LogUtils.i("exec sql:alter table mihoyo_kibana add $columnName INTEGER ")
                    }
                }

            }
        } catch (e: DbException) {
            // A database error leaves the table as it is and is only printed.
            e.printStackTrace()
        }
    }

    /**
     * Builds an event from tk_code and tk_message and sends it through report. Extra keys named
     * tk_code or tk_message replace those values.
     */
    fun alarm(tkCode: Int, tkMessage: String, extraData: Map<String, Any?>?) {
        val map = mutableMapOf<String, Any?>(
            "tk_code" to tkCode,
            "tk_message" to tkMessage
        )

        extraData?.let {
            if (extraData.isNotEmpty()){
                map.putAll(it)
            }
        }

        report(map)
    }

    /**
     * AES解密
     */
    internal fun decrypt(context: Context, kibanaEntity: KibanaEntity): KibanaEntity? {
        // isAes is set on the passed entity before decrypting. Any Throwable gives null, which
        // queryNewestData treats as a row to delete.
        return try {
            kibanaEntity.isAes = true
            ClassFieldAESUtils.decrypt(context, kibanaEntity)
        } catch (e:Throwable){
            LogUtils.e("kibana decrypt error ${e.message}")
            null
        }
    }

    /**
     * AES加密
     */
    internal fun encrypt(context: Context, kibanaEntity: KibanaEntity): KibanaEntity? {
        // Returns the entity from the AES helper and marks the passed one as encrypted. Any
        // Throwable gives null, which saveData treats as a cache-or-drop case.
        return try {
            val newKibanaEntity = ClassFieldAESUtils.encrypt(context, kibanaEntity)
            kibanaEntity.isAes = true
           newKibanaEntity
        } catch (e:Throwable){
            LogUtils.e("kibana encrypt error ${e.message}")
            null
        }
    }

    fun init(context: Context) {
        // The callback runs updateTable only when the stored version differs from DB_VERSION.
        dbUtils = DbUtils.create(context, DB_NAME, DB_VERSION) {
                dbUtils: DbUtils,
                oldVersion: Int,
                newVersion: Int ->

            // 版本变化时补齐表字段
            if (oldVersion == newVersion){
                return@create
            }

            updateTable(dbUtils, KibanaEntity::class.java)
        }

        // Must run after dbUtils is assigned, because it reads the table.
        checkAesSecret(context)
    }

    fun report(data: Map<String, Any?>?) {
        // Runs on the caller's thread and only builds the JSON. Storage happens later on the
        // handler thread through WHAT_SAVE.
        try{
            val _kibana = KibanaEntity()
            val _data : MutableMap<String, Any?>? = data?.toMutableMap()
            // Each event gets the process's launch trace id and the DeviceFPProxy value before
            // extra data is merged over them.
            _data?.put("launch_trace_id", launchTraceId)
            _data?.put("device_fp", DeviceFPProxy.getInstance()?.obtain())
            synchronized(extraData) {
                _data?.putAll(extraData)
            }

            _kibana.data = SingleDataEntity().toJson(_data)

            kibanaHandler.sendMessage(Message.obtain(kibanaHandler,
                WHAT_SAVE, _kibana))
        } catch (ignored: Throwable){
            ignored.printStackTrace()
        }
    }

    fun setExtraData(data: Map<String, Any?>){
        synchronized(extraData) {
            extraData.putAll(data)
        }
    }

    fun start(){
        if (isStart){
            return
        }

        isStart = true

        try {
            // Posts the first report message at once. Each handled report message posts the next,
            // so a single chain of messages runs.
            Message.obtain(kibanaHandler,
                WHAT_REPORT, null).sendToTarget()
        } catch (e: Throwable){
            LogUtils.e("start kibana report error ${e.stackTraceToString()}")
        }
    }

    companion object {
        const val WHAT_SAVE = 1
        const val WHAT_REPORT = 2

        const val DB_NAME = "mihoyo_kibana"
        /**
         * Raising this above the stored version triggers the upgrade callback in init, which adds
         * missing columns.
         */
        const val DB_VERSION = 2
        const val CACHE_CAP = 100

        const val BATCH_NUM_LIMIT = 20

        const val DB_TABLE_NAME = DB_NAME

        const val ERR_TYPE = "error_type"
        const val ERR_MSG = "error_msg"

        // report http
        const val HTTP_PATH = "common/h5log/log/batch?topic=plat_explog_sdk_v2"

        // 时间间隔
        const val TIME_INTERVAL = 10 * 1000L

        // 最大请求失败次数
        const val MAX_REQUEST_COUNT = 4

        const val THREAD_NAME = "kibana_report"

        /**
         * Entities whose encryption failed, waiting to be retried on the next save. Capacity is
         * CACHE_CAP.
         */
        internal val memCache : FIFOCache<KibanaEntity> = FIFOCache(CACHE_CAP)
        /**
         * Overseas minor mode entries, held only in memory until uploaded. Failed uploads are put
         * back here.
         */
        internal val memCacheForUpload : FIFOCache<KibanaEntity> = FIFOCache(CACHE_CAP)

        val instance : KibanaDataReport = KibanaHolder.holder
    }

    /**
     * holder is built when first read, which happens when the companion's instance is initialised.
     */
    object KibanaHolder {
        val holder = KibanaDataReport()
    }

    init {
        // One HandlerThread runs every save and report message in order, so saveData and the
        // upload steps never run at the same time as each other.
        val mHandlerThread = HandlerThread(THREAD_NAME)
        mHandlerThread.start()
        kibanaHandler = Handler(mHandlerThread.looper) {
            when (it.what) {

                WHAT_SAVE -> {
                    val obj = it.obj
                    if (obj is KibanaEntity) {
                        saveData(obj)
                    }
                }

                WHAT_REPORT -> {

                    // Returning without rescheduling ends the report loop.
                    if (!requestEnable){
                        return@Handler true
                    }

                    // An upload runs when memory entries are waiting or the table has rows.
                    // Otherwise only the next check is scheduled.
                    if (memCacheForUpload.size() > 0 || hasData()){

                        val dataList : MutableList<Map<String, Any?>> = mutableListOf()

                        val allData : List<KibanaEntity>?
                        val lrsag : LogRetentionHelper.Lrsag

                        // 国外未成年模式优先处理未上传的缓存
                        if (ConfigCenter.currentConfig().isOversea() && memCacheForUpload.size() > 0){
                            allData = memCacheForUpload.getAll()
                            memCacheForUpload.clear()
                            lrsag = LogRetentionHelper.Lrsag.MINOR
                        } else {
                            allData = queryNewestData()
                            lrsag = LogRetentionHelper.Lrsag.DEFAULT
                        }

                        allData?.forEach {
                            // Entries are skipped when their data is null, cannot be parsed into a
                            // map, or matches the filter config. Each kept map gets device_id
                            // added.
                            if (it?.data == null){
                                return@forEach
                            }

                            try {
                                val data = GsonUtils.toMaps<Any>(it?.data)

                                if (data == null){
                                    LogUtils.w("data is null")
                                    return@forEach
                                }

                                if (H5LogReportFilterConfig.needFilter(data)){
                                    return@forEach
                                }

                                val h5Data = data + mapOf("device_id" to SDKInfo.deviceId())

                                dataList.add(h5Data)
                            } catch (e: JSONException){
                                LogUtils.w("report find single data error", e)
                            }
                        }

                        // With nothing to send, the next check is scheduled with the current delay
                        // unchanged.
                        if (dataList.isEmpty()){
                            kibanaHandler.sendMessageDelayed(Message.obtain(kibanaHandler,
                                WHAT_REPORT, null), reportInterval)
                            return@Handler true
                        }

                        val body = hashMapOf<String, Any>(
                            "data" to dataList
                        )

                        // The JSON body is RC4-encrypted as one string and sent as the form field
                        // data.
                        val formBody = hashMapOf<String, Any>(
                            "data" to RC4Utils.encrypt(JSONHelper.toJSONString(body))
                        )

                        // A trailing question mark is removed before any query is added.
                        var url = ConfigCenter.currentConfig().url("h5log").removeSuffix("?")

                        // 海外未成年模式单独上报
                        if (lrsag == LogRetentionHelper.Lrsag.MINOR){
                            url = URLUtils.addURLQuery(
                                URLUtils.replaceQueryParamIfExist(url, "topic", "plat_explog_sdk_v2_minor"),
                                "lrsag", lrsag.code.toString())
                        }

                        val result = ComboNetClient.default().requestUrl(url)
                            .withRequestConfig { builder ->
                                builder.post(formBody)
                                builder.header("skip_report", "true")
                            }
                            .executeCall(String::class.java)

                        // 每次上报后间隔翻倍，上报成功后重置
                        reportInterval *= 2
                        requestTimes++

                        var success = false
                        result?.let {
                            try {
                                if (result.isSuccess()) {
                                    success = true
                                    reportInterval = TIME_INTERVAL
                                    requestTimes = 0
                                    // Only a successful result deletes the sent entities by id.
                                    delete(allData)
                                }
                            }catch (e: JSONException){
                                LogUtils.w("parse http result error", e)
                            }
                        }

                        // Failed minor batches are put back into memory for the next cycle. Table
                        // rows simply stay in the table.
                        if (!success && lrsag == LogRetentionHelper.Lrsag.MINOR){
                            allData?.forEach { entity -> memCacheForUpload.add(entity) }
                        }

                        // Example: the fourth failure in a row sets requestTimes to 4 and disables
                        // uploads. The message posted below then ends the loop.
                        if (requestTimes >= MAX_REQUEST_COUNT){
                            requestEnable = false
                        }
                    }

                    //再次发任务
                    kibanaHandler.sendMessageDelayed(Message.obtain(kibanaHandler,
                        WHAT_REPORT, null), reportInterval)
                }
            }

            // Returning true marks every message as handled.
            true
        }
    }
}
