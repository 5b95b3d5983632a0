/*
 * Sets up the debug panel and its track-point log when the build is debug, the caller forces it,
 * or the panel service reports support. init builds a PanelConfig with three tool pages, opens the
 * greenDAO debug database and registers the LorreRixInfo DAO, then hands the config to
 * WolfService2. It then installs TrackInfoSaver so each tracked point is saved asynchronously;
 * queryAllTrackInfos later reads these points back newest first. Last, it imports overrides from a
 * debug config file into shared preferences.
 */
package debugtools

import android.app.Application
import android.content.Context
import app.debug.track.LorreRixInfo
import app.debug.track.TrackPointListPage
import app.log.SoraLog
import app.tracker.Tracker
import utils.APPLICATION
import app.util.GsonUtils2
import utils.isDebugBuild as isDebugMode
import app.util.putBoolean2
import app.util.putString2
import app.brasator.WolfMonitor
import app.brasator.WolfService2
import app.service.ServiceRegistry
import apm.storage.WolfStorage2
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.bean.DebugToolsConfigBean
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.debug.MiHoYoDebugPage
import com.landaren.zennorio.debug.greendao.DaoMaster
import com.landaren.sora.tracker.entities.TrackPointInfo
import debugpanel.DaoBinding
import debugpanel.PanelConfig
import debugpanel.ToolEntry
import java.io.File
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database

object DebugToolsManager {

    /**
     * Database file name that init passes to DebugDbHelper.
     */
    const val DB_NAME = "mihoyo_db_debug"

    /**
     * Tracker listener that converts each point into LorreRixInfo and saves it asynchronously,
     * without blocking the tracking call.
     */
    class TrackInfoSaver : Tracker.TrackListener {
        override fun onTrack(trackInfo: TrackPointInfo) {
            SoraLog.verbose("debug-tools", "save track point ")

            WolfStorage2.saveAsync(LorreRixInfo().copyFromTrack(trackInfo))
        }
    }


    /**
     * Function object that logs the size of the result before passing the list on unchanged to the
     * wrapped callback.
     */
    class TrackListCallback(private val callback: (List<LorreRixInfo>) -> Unit) :
        (List<LorreRixInfo>) -> Unit {

        override fun invoke(list: List<LorreRixInfo>) {
            SoraLog.verbose("debug-tools", "current track point size : ${list.size}")

            callback(list)
        }
    }

    fun queryAllTrackInfos(resCallback: (List<LorreRixInfo>) -> Unit) {
        SoraLog.verbose("debug-tools", "getAllTrackInfosDescByTime")
        // Sorts on the time field in descending order, so the newest point comes first. The list
        // arrives through the callback, not as a return value.
        WolfStorage2
            .queryList(
                LorreRixInfo::class.java,
                sortField = "time",
                orderDesc = true,
                loadResult = TrackListCallback(resCallback)
            )
    }

    /**
     * Copies optional overrides from zennoRioDebugInfo.txt in app-specific external storage into
     * shared preferences. If the file is missing, nothing is written. Any read or parse failure is
     * logged and swallowed, so startup continues.
     */
    fun importDebugConfig(context: Context) {
        try {
            val debugInfoFile = File(context.getExternalFilesDir(null), "zennoRioDebugInfo.txt")
            if (!debugInfoFile.exists()) {
                SoraLog.log("handleFakeDispatchInfo: ${debugInfoFile.path} 不存在")
                return
            }

            val fileContent = debugInfoFile.readText().also {
                SoraLog.log("handleFakeDispatchInfo: fileContent = $it")
            }
            val config = GsonUtils2.fromJson(fileContent, DebugToolsConfigBean::class.java)
            // Each key is written from the parsed bean on every import, replacing whatever value
            // was stored before.
            putString2(SPUtils.getSharedPreferences2(), "debug_directly_link_ip", config.directlyLinkIp)
            putString2(SPUtils.getSharedPreferences2(), "debug_directly_link_user_ip", config.directlyLinkUserIp)
            putBoolean2(SPUtils.getSharedPreferences2(), "debug_enable_directly_link", config.enableDirectlyLink)
            putString2(SPUtils.getSharedPreferences2(), "debug_dispatch_directly_link_ip", config.dispatchDirectlyLinkHintIp)
            putString2(SPUtils.getSharedPreferences2(), "debug_dispatch_directly_region_id", config.dispatchDirectlyLinkRegionId)
            putBoolean2(SPUtils.getSharedPreferences2(), "debug_enable_dispatch_directly_link", config.enableDispatchDirectlyLink)
        } catch (e: Exception) {
            SoraLog.log("handleFakeDispatchInfo: exception: ${e.printStackTrace()}")
        }
    }

    fun init(context: Application, forInit: Boolean = false) {
        // forInit skips both the debug-build check and the service check. A missing service counts
        // as unsupported, because the null result is not equal to true.
        if (isDebugMode() || forInit || ServiceRegistry.getService(WolfService2::class.java)?.isSupported(context) == true) {

            val panelConfig = PanelConfig()
            val pages = panelConfig.uiConfig.items
            // Adds the work, settings and track log pages to the panel's item list in that order.
            pages.addAll(arrayListOf<ToolEntry>().also {
                it.add(
                    ToolEntry(
                        APPLICATION.resources.getString(R.string.wolf_work_title),
                        R.drawable.wolf_icon_business,
                        MiHoYoDebugPage::class.java
                    )
                )
                it.add(
                    ToolEntry(
                        APPLICATION.resources.getString(R.string.wolf_setting_title),
                        R.drawable.wolf_icon_business,
                        DebugSettingsPage::class.java
                    )
                )
                it.add(
                    ToolEntry(
                        APPLICATION.resources.getString(R.string.wolf_track_log_title),
                        R.drawable.icon_wolf_track,
                        TrackPointListPage::class.java
                    )
                )
            })

            // greendao
            val devOpenHelper = DebugDbHelper(
                context, DB_NAME
            )
            // writableDb opens or creates the database, and DebugDbHelper performs no migration
            // when the version changes.
            val db: Database = devOpenHelper.writableDb
            val daoSession = DaoMaster(db).newSession()
            // 注册存储
            val dao = panelConfig.storageConfig.daos
            // Registers the LorreRixInfo DAO under its class, using unchecked casts to fit the
            // generic binding type.
            dao.add(
                DaoBinding(
                    LorreRixInfo::class.java as Class<Any>,
                    daoSession.lorreRixInfoDao as AbstractDao<Any, Long>
                )
            )

            // 开启检查项目
            val watcherList = panelConfig.monitorConfig.autoOpenMonitors
            watcherList.addAll(listOf(WolfMonitor.exception.name, WolfMonitor.net.name))
            // When the preference has never been set, the log flag defaults to the debug-build
            // state.
            val isLogOpenInSp = SPUtils.getSharedPreferences2().getBoolean("is_wolf_log_open_key", isDebugMode())
            panelConfig.enableLog = isLogOpenInSp
            // The panel config must be fully filled in before this call. If no service is
            // registered, nothing is initialized here, but the listener and import below still
            // run.
            ServiceRegistry.getService(WolfService2::class.java)?.init(context, panelConfig)

            Tracker.setListener(TrackInfoSaver())
            // Runs last and only inside the enabled branch, so overrides are imported only when
            // the debug tools are on.
            importDebugConfig(context)
        }
    }
}
