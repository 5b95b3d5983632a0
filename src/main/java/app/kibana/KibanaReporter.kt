/*
 * Collects app log records, keeps them in a local SQLite table and ships them to a remote endpoint
 * in batches from one background thread. start must be called first: it sets config and
 * appContext, starts a HandlerThread, opens the KibanaDbHelper and posts the first upload. enqueue
 * builds a JSON record on the caller's thread and posts MSG_SAVE, and the handler callback saves
 * it. Each MSG_UPLOAD round loads a batch, posts it through config.send, deletes it on success and
 * schedules the next round, and all of this runs on that one thread, one message at a time.
 */
package app.kibana

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import app.codec.AlrenorCodec
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class KibanaReporter {

    /**
     * Both names are built from config the first time they are read, so start sets config before
     * using them, and later config changes do not rename the database or table.
     */
    private val dbNameLazy = lazy { "${dbNamePrefix}${config?.getMethod()}" }
    val dbName by dbNameLazy

    private val tableNameLazy = lazy { "${tablePrefix}${config?.getMethod()}" }
    val tableName by tableNameLazy

    var config: DataReporter? = null
    var handler: Handler? = null
    var lastFlushTime = 0L
    var database: KibanaDbHelper? = null

    private val callback = Handler.Callback { msg ->
        when (msg.what) {
            MSG_SAVE -> {
                (msg.obj as? KibanaEntity)?.let { database?.saveEntry(it) }
                true
            }

            MSG_UPLOAD -> {
                if (database?.hasEntries() == true) {
                    val users = mutableListOf<Map<String, Any?>>()
                    // Rows whose data is null, unparsable or empty are left out of the payload but
                    // stay in entities, so a successful send deletes them with the rest.
                    val entities = database?.loadEntries()
                    if (entities != null) {
                        entities.forEach { entity ->
                            val json = entity.data ?: return@forEach
                            try {
                                val data = JSONObject(json).toMap()
                                if (data.isNullOrEmpty()) {
                                    Logger.warn("data is null")
                                    return@forEach
                                }
                                users.add(data)
                            } catch (e: JSONException) {
                                Logger.warn("report find single data error", e)
                            }
                        }
                        try {
                            // The payload has the shape {"data": [record, ...]}; its string goes
                            // through AlrenorCodec.convert and the result is sent as the single
                            // "data" parameter.
                            val json = hashMapOf("data" to users)
                            val source = AlrenorCodec.convert(JSONObject(json).toString())
                            val params = hashMapOf("data" to source)
                            val result = config?.send(params, null)
                            Logger.debug("postSync: result = $result, params = $params")
                            // Rows are deleted only when the response is JSON with retcode 0; a
                            // null result, another retcode or a non-JSON body (caught below) keeps
                            // them for a later round.
                            if (result != null && JSONObject(result).let { it.has("retcode") && it.optInt("retcode") == 0 }) {
                                database?.deleteEntries(entities)
                            }
                        } catch (e: JSONException) {
                            Logger.warn("parse http result error", e)
                        } catch (e: OutOfMemoryError) {
                            Logger.warn("Too many log to report.")
                            // Dropping the batch here means the next round reads other rows
                            // instead of the same ones.
                            database?.deleteEntries(entities)
                        }
                    }
                }
                // Schedule the next upload round
                val target = handler
                // This runs after every MSG_UPLOAD, whatever the outcome, so upload rounds repeat
                // every 10 s for as long as the thread runs.
                target?.sendMessageDelayed(
                    Message.obtain(
                        target, MSG_UPLOAD, null
                    ), retryDelayMs
                )
                true
            }

            else -> true
        }
    }

    /**
     * Until this runs, handler is null, so enqueue and requestFlush have no effect.
     */
    fun start(applicationContext: Context, config: DataReporter) {
        AlrenorCodec.warmUp()
        this.config = config
        appContext = applicationContext.applicationContext ?: applicationContext
        val threadName = if (TextUtils.isEmpty(config.getSubPath())) nextThreadName() else
            config.getSubPath()
        val thread = HandlerThread(threadName)
        thread.start()
        handler = Handler(thread.looper, callback)
        // config.getRetryLimit() becomes the batch size, clamped to 1..20 by loadEntries.
        val helper = KibanaDbHelper(applicationContext, dbName, tableName, null, 1,
            config.getRetryLimit())
        helper.openDatabase()
        database = helper
        handler?.run { sendMessage(Message.obtain(this, MSG_UPLOAD, null)) }
    }

    fun enqueue(datas: Map<String, Any?>) {
        val entity = KibanaEntity()
        entity.data = RecordBuilder().toJson(datas)
        // A missing config gives -1, and any limit of 0 or less disables the size check. Example:
        // with a limit of 1000, a 1500-character record becomes a summary holding limit 1000,
        // length 1500 and its first 64 characters.
        val limit = config?.getDelay() ?: -1L
        val length = entity.data?.length ?: 0
        // Oversized records are replaced by a short summary with a sample of the content
        if (limit > 0 && length > limit) {
            entity.data = RecordBuilder().toJson(mapOf(
                "module" to "kibanaLogTooLong",
                "limit" to limit,
                "length" to length,
                "sample" to (entity.data?.truncate(64) ?: "")
            ))
        }
        handler?.run { sendMessage(Message.obtain(this, MSG_SAVE, entity)) }
    }

    /**
     * A string shorter than limit comes back unchanged and a negative limit returns the whole
     * string; otherwise the first limit characters are kept, e.g. 64 of a 200-character string.
     */
    fun String.truncate(limit: Int): String {
        if (limit < 0) return this
        return if (length < limit) {
            this
        } else {
            substring(0, limit)
        }
    }

    fun requestFlush() {
        // A request less than 3000 ms after the last accepted one is dropped: a flush at 10000 ms
        // then one at 12500 ms posts only the first. lastFlushTime changes only when a handler
        // exists.
        if (System.currentTimeMillis() - lastFlushTime < throttleMs) return
        handler?.run {
            lastFlushTime = System.currentTimeMillis()
            sendMessage(Message.obtain(this, MSG_UPLOAD, null))
        }
    }

    /**
     * A new builder is made for each record, so both timestamps are taken when the record is built
     * and the lazy device and app fields are computed again per record.
     */
    inner class RecordBuilder {
        var recordLogTime: String = slashFormat.format(Date())
        var clientType = "android"
        var sysVersion = Build.VERSION.RELEASE
        private val deviceIdLazy = lazy { config?.getDeviceId() }
        val deviceId by deviceIdLazy
        val deviceModel = Build.MODEL
        private val deviceNameLazy = lazy {
            // Without appContext the name is empty; otherwise it is the secure setting
            // bluetooth_name on SDK S and below, falling back to "unknown" when that is missing,
            // empty, on newer SDKs or when the lookup throws.
            val context = appContext ?: return@lazy ""
            var value: String? = null
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                    val name = Settings.Secure.getString(context.contentResolver, "bluetooth_name")
                    if (!name.isNullOrEmpty()) {
                        value = name
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            value ?: "unknown"
        }
        val deviceName by deviceNameLazy
        private val bundleIdLazy = lazy { appContext?.applicationInfo?.packageName }
        val bundleId by bundleIdLazy
        private val envLazy = lazy { config?.getUrl() }
        val env by envLazy
        private val versionCodeLazy = lazy {
            var value = 0
            // appContext!! throws when no context is set; toJson reads this field inside its try,
            // so that failure makes toJson return "{}".
            val pm = appContext!!.packageManager
            try {
                value = pm.getPackageInfo(appContext!!.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            value
        }
        val versionCode by versionCodeLazy
        private val versionNameLazy = lazy {
            var value = "0.0.0"
            val pm = appContext!!.packageManager
            try {
                val info = pm.getPackageInfo(appContext!!.packageName, 0)
                value = info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            value
        }
        val versionName by versionNameLazy
        val timestamp: String? = isoFormat.format(Date())

        fun toJson(data: Map<String, Any?>?): String? {
            try {
                val json = hashMapOf<String, Any?>("record_log_time" to recordLogTime,
                    "clientType" to clientType, "sys_version" to sysVersion,
                    "device_id" to deviceId, "device_model" to deviceModel,
                    "device_name" to deviceName, "bundle_id" to bundleId, "env" to env,
                    "app_version_code" to versionCode, "app_version_name" to versionName,
                    "@timestamp" to timestamp)
                val jsonObject = JSONObject(json)
                // Caller entries are added after the standard fields, so a matching key such as
                // env replaces the standard value; putOpt skips null values, so a null leaves the
                // standard value.
                data?.forEach { entry -> jsonObject.putOpt(entry.key, entry.value) }
                return jsonObject.toString()
            } catch (e: Exception) {
                Logger.error("to json error", e)
            }
            return JSONObject().toString()
        }
    }

    /**
     * rowId holds a real id only for entities read by loadEntries; saveEntry ignores it and lets
     * SQLite assign one.
     */
    class KibanaEntity {
        var rowId = 0
        var data: String? = ""
    }

    companion object {
        const val MSG_SAVE = 1
        const val MSG_UPLOAD = 2

        const val throttleMs = 3000
        const val retryDelayMs = 10000L

        const val dbNamePrefix = "kibana_db_"
        const val tablePrefix = "kibana_table_"
        const val MSG_CLEAR = 1

        var appContext: Context? = null
            private set
        const val cryptKey = "YOUR_CRYPT_KEY"

        fun attachContext(context: Context?) {
            appContext = context
        }

        // Assigned names are ignored; thread names are derived internally
        fun ignoreThreadName(name: String?) {
        }

        private var threadName = "kibana_thread_0"

        fun nextThreadName(): String {
            threadName = "kibana_thread_${threadName.substring(14).toInt()}"
            return threadName
        }
    }
}
