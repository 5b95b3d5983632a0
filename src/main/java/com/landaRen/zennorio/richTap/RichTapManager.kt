/*
 * Keeps process-wide haptic state for the app (an on/off flag, the current vibration type, the
 * cloud vibration file response, a set of recorded intensity codes and a lazily made downloader)
 * and plays haptics through RichTapUtils. Tap events take their haptic content from the stored
 * vibration file, chosen by vibration type and event name. Game haptics come from a named file
 * under app storage or, failing that, from bundled assets. Most setup, play and stop calls return
 * early below Android 8 (API 26). Every public method first asks m__m whether its index is
 * redirected; if so, invocationDispatch handles the call and the local body is skipped.
 */
package com.landaren.zennorio.richTap

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.ralverix.haptic.RichTapUtils
import com.landaren.zennorio.commonlib.bean.GetVibrationFileResp
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import download.SodaDownloader
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import java.io.File
import utils.APPLICATION
import utils.readAssetFile
import vibration.VibrationConfigManager

/**
 * 高清震动管理器
 */
object RichTapManager {
    /**
     * Used twice: as the last folder of the local path in getLocalVibrationFile and as the asset
     * folder prefix in playGameRichTap.
     */
    private val dirName = "gameRichTap"               // 全局的目录名
    /**
     * Written only when a tap event actually starts playing in playTapEvent, so it names the last
     * event that played.
     */
    private var currentTapEvent = ""
    /**
     * Holds the codes 0, 1 and 2 that playTapEvent records; as a set, repeats collapse, so it
     * shows which types were used, not how often.
     */
    private val intensities: MutableSet<Int> = mutableSetOf()

    /**
     * Close makes playTapEvent record 0 and play nothing.
     */
    private var vibrationType = VibrationType.VibrationTypeClose          // 根据交互震动类型触发不同的强度
    /**
     * While null, playTapEvent records the intensity code and then returns without playing.
     */
    private var vibrationFile: GetVibrationFileResp? = null             // 震动文件信息包含震动强度等信息
    /**
     * Only stored by setEnabled and read by isEnabled; no method here checks it before playing.
     */
    private var enabled = false
    /**
     * Created on first getDownloader call; stopDownload and isDownloading never create it.
     */
    private var downloader: SodaDownloader? = null

    // hotfix redirect hook
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * playTapEvent maps these to intensity codes 0, 1 and 2 in declaration order.
     */
    enum class VibrationType {
        VibrationTypeClose,
        VibrationTypeWeak,
        VibrationTypeStrong;

        companion object {
            // hotfix redirect hook
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    // 映射到文件/表现为要震动的地方的名称
    enum class RichTapEventEnum {
        /**
         * playTapEvent compares each constant's name with its tapEventName string, so callers must
         * pass these names exactly; each picks one field of the weak or strong group.
         */
        BasicAttack,            // 普通攻击
        DashAttack,             // 闪避攻击
        SwitchingAgent,         // 切人
        SpecialAttack,          // 特殊攻击
        UltimateAttack,         // 爆发攻击
        ChainAttack;            // 连携攻击

        companion object {
            // hotfix redirect hook
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Returns the live set, not a copy, so changes by the caller alter what playTapEvent keeps
     * adding to.
     */
    fun getIntensities(): MutableSet<Int> {
        val runtimeDirector = m__m
        return if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 2)) {
            runtimeDirector.invocationDispatch("-5be833a4", 2, this, *EmptyArgs.EMPTY) as MutableSet<Int>
        } else {
            intensities
        }
    }

    fun getVibrationType(): VibrationType {
        val runtimeDirector = m__m
        return if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 5)) {
            runtimeDirector.invocationDispatch("-5be833a4", 5, this, *EmptyArgs.EMPTY) as VibrationType
        } else {
            vibrationType
        }
    }

    fun getVibrationFile(): GetVibrationFileResp? {
        val runtimeDirector = m__m
        return if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 3)) {
            runtimeDirector.invocationDispatch("-5be833a4", 3, this, *EmptyArgs.EMPTY) as GetVibrationFileResp?
        } else {
            vibrationFile
        }
    }

    /**
     * Makes the downloader on first use and returns the same instance afterwards.
     */
    fun getDownloader(): SodaDownloader {
        val runtimeDirector = m__m
        return if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 16)) {
            runtimeDirector.invocationDispatch("-5be833a4", 16, this, *EmptyArgs.EMPTY) as SodaDownloader
        } else {
            downloader ?: SodaDownloader().also { downloader = it }
        }
    }

    fun isEnabled(): Boolean {
        val runtimeDirector = m__m
        return if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 0)) {
            runtimeDirector.invocationDispatch("-5be833a4", 0, this, *EmptyArgs.EMPTY) as Boolean
        } else {
            enabled
        }
    }

    /**
     * 获取本地对应震动文件的路径
     */
    fun getLocalVibrationFile(heFile: String): File? {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 9)) {
            return runtimeDirector.invocationDispatch("-5be833a4", 9, this, heFile) as File?
        } else {
            // Stays null when the file is missing, is a directory, or path building throws, and in
            // those cases callers fall back to assets.
            var gameVibrationFile: File? = null
            try {
                // For heFile "x\\y" this becomes filesDir/cloud_local_file_path/gameRichTap, and
                // the next line resolves "x/y" under it, because backslashes are turned into
                // slashes first.
                val testPath = "${APPLICATION.filesDir.absolutePath}${File.separator}cloud_local_file_path${File.separator}$dirName"
                val file = File(testPath, heFile.replace('\\', '/'))
                if (file.exists() && file.isFile) {
                    gameVibrationFile = file
                }
            } catch (e: Exception) {
                SoraLog.verbose("getGameVibrationFile error: ${e.message}")
            }

            return gameVibrationFile
        }
    }

    /**
     * Only starts the vibration config fetch; it does not set up RichTapUtils, which initSdk does.
     */
    fun initialize(context: Context) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 15)) {
            runtimeDirector.invocationDispatch("-5be833a4", 15, this, context)
        } else {
            if (SDK_INT < Build.VERSION_CODES.O) {
                SoraLog.verbose("RichTapManager: Android API < Android 8, return")
                return
            }

            VibrationConfigManager.fetchVibrationConfig(context)
        }
    }

    fun initSdk(context: Context) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 7)) {
            runtimeDirector.invocationDispatch("-5be833a4", 7, this, context)
        } else {
            if (SDK_INT < Build.VERSION_CODES.O) {
                SoraLog.verbose("RichTapManager: Android API < Android 8, return")
                return
            }

            RichTapUtils.getInstance().init(context)
        }
    }

    fun setEnabled(enabled: Boolean) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 1)) {
            runtimeDirector.invocationDispatch("-5be833a4", 1, this, enabled)
        } else {
            this.enabled = enabled
        }
    }

    fun setVibrationFile(resp: GetVibrationFileResp?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 4)) {
            runtimeDirector.invocationDispatch("-5be833a4", 4, this, resp)
        } else {
            vibrationFile = resp
        }
    }

    fun setVibrationType(vibrationType: VibrationType) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 6)) {
            runtimeDirector.invocationDispatch("-5be833a4", 6, this, vibrationType)
        } else {
            this.vibrationType = vibrationType
        }
    }

    /**
     * False below API 26 without asking the library; otherwise the library's own support flag is
     * logged and returned.
     */
    fun isRichTapSupported(): Boolean {
        val runtimeDirector = m__m
        return if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 12)) {
            runtimeDirector.invocationDispatch("-5be833a4", 12, this, *EmptyArgs.EMPTY) as Boolean
        } else {
            if (SDK_INT < Build.VERSION_CODES.O) {
                SoraLog.verbose("RichTapManager: Android API < Android 8, return")
                return false
            }

            val ret = RichTapUtils.getInstance().isSupportedRichTap
            SoraLog.verbose("RichTapManager: isSupportedHighRichTap = $ret")
            ret
        }
    }

    /**
     * 始终返回不支持
     */
    fun isContextSupported(context: Context): Boolean {
        // The context is ignored.
        val runtimeDirector = m__m
        return if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 13)) {
            runtimeDirector.invocationDispatch("-5be833a4", 13, this, context) as Boolean
        } else {
            false
        }
    }

    /**
     * Plays the cloud haptic for one named event. Order: API check, record intensity, stop on
     * Close, stop on no file, choose group, look up content, then replace any running haptic.
     */
    fun playTapEvent(tapEventName: String) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 10)) {
            runtimeDirector.invocationDispatch("-5be833a4", 10, this, tapEventName)
        } else {
            if (SDK_INT < Build.VERSION_CODES.O) {
                SoraLog.verbose("RichTapManager: Android API < Android 8, return")
                return
            }

            SoraLog.verbose("RichTapManager: tapEventName = $tapEventName")
            // 记录每次产生的震动强度
            intensities.add(
                when(vibrationType) {
                    VibrationType.VibrationTypeWeak -> 1
                    VibrationType.VibrationTypeStrong -> 2
                    else -> 0
                }
            )

            if (vibrationType == VibrationType.VibrationTypeClose) return
            // 播放云端高清震动,硬编码强振/弱振
            SoraLog.verbose("RichTapManager: cloud richTap begin")
            if (vibrationFile == null) return
            try {
                var hapticContent = ""
                // Close has already returned, so Weak takes the weak group and Strong the strong
                // group.
                val vibrationGroup = if (vibrationType == VibrationType.VibrationTypeWeak) vibrationFile?.weak else vibrationFile?.strong
                // Matched against the enum names exactly. An unknown name, a missing group or a
                // missing entry leaves hapticContent empty.
                when (tapEventName) {
                    RichTapEventEnum.BasicAttack.name -> {
                        // 普通攻击
                        hapticContent = vibrationGroup?.basicAttack.orEmpty()
                    }
                    RichTapEventEnum.DashAttack.name -> {
                        // 闪避攻击
                        hapticContent = vibrationGroup?.dashAttack.orEmpty()
                    }
                    RichTapEventEnum.SwitchingAgent.name -> {
                        // 切人
                        hapticContent = vibrationGroup?.switchAgent.orEmpty()
                    }
                    RichTapEventEnum.SpecialAttack.name -> {
                        // 特殊攻击
                        hapticContent = vibrationGroup?.specialAttack.orEmpty()
                    }
                    RichTapEventEnum.UltimateAttack.name -> {
                        // 爆发攻击
                        hapticContent = vibrationGroup?.ultimateAttack.orEmpty()
                    }
                    RichTapEventEnum.ChainAttack.name -> {
                        // 连携攻击
                        hapticContent = vibrationGroup?.chainAttack.orEmpty()
                    }
                }
                if (hapticContent.isNotEmpty()) {
                    // The running haptic is stopped before the next one starts, so events never
                    // overlap. An empty hapticContent leaves the current one and currentTapEvent untouched.
                    RichTapUtils.getInstance().stop()
                    currentTapEvent = tapEventName
                    RichTapUtils.getInstance().playHaptic(hapticContent, 0)
                }
            } catch (e: Exception) {
                // If stop or playHaptic throws, the error is only logged; if stop throws,
                // currentTapEvent keeps its old value.
                e.printStackTrace()
                SoraLog.verbose("RichTapManager richTapPlayHaptic: Exception e = ${e}")
            }
        }
    }

    /**
     * Same effect as setVibrationType; only the redirect index differs (14 against 6).
     */
    fun changeVibrationType(type: VibrationType) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 14)) {
            runtimeDirector.invocationDispatch("-5be833a4", 14, this, type)
        } else {
            vibrationType = type
        }
    }

    /**
     * Plays a game haptic file at the given intensity, which is passed to the library unchanged; a
     * null or empty heFile returns after the log line.
     */
    fun playGameRichTap(intensity: Int, heFile: String?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 8)) {
            runtimeDirector.invocationDispatch("-5be833a4", 8, this, intensity, heFile)
        } else {
            if (SDK_INT < Build.VERSION_CODES.O) {
                SoraLog.verbose("RichTapManager: Android API < Android 8, return")
                return
            }

            SoraLog.verbose("RichTapManager gameRichTap: intensity = $intensity, heFile = $heFile")

            if (heFile.isNullOrEmpty()) {
                return
            }
            // 先检查本地有没有振动文件
            val localFile = getLocalVibrationFile(heFile)
            // A local file takes precedence over the bundled asset of the same name.
            if (localFile != null && localFile.exists()) {
                SoraLog.verbose("RichTapManager gameRichTap: use local file")
                RichTapUtils.getInstance().playHaptic(localFile, 0, intensity)
            } else {
                // 本地没有就从asset中读取一下
                SoraLog.verbose("RichTapManager gameRichTap: use assets")
                // For heFile "x\\y" the asset path is "gameRichTap/x/y".
                val data = readAssetFile(APPLICATION, "$dirName${File.separator}${heFile.replace('\\', '/')}")
                // Empty asset data plays nothing and logs nothing further.
                if (data.isNotEmpty()) {
                    RichTapUtils.getInstance().playHaptic(data, 0, intensity)
                }
            }
        }
    }

    /**
     * Stops whatever RichTapUtils is playing, whether it came from a tap event or a game file.
     */
    fun stopRichTap() {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 11)) {
            runtimeDirector.invocationDispatch("-5be833a4", 11, this, *EmptyArgs.EMPTY)
        } else {
            if (SDK_INT < Build.VERSION_CODES.O) {
                SoraLog.verbose("RichTapManager: Android API < Android 8, return")
                return
            }

            SoraLog.verbose("RichTapManager: stopRichTap")

            RichTapUtils.getInstance().stop()
        }
    }

    fun stopDownload() {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 17)) {
            runtimeDirector.invocationDispatch("-5be833a4", 17, this, *EmptyArgs.EMPTY)
        } else {
            // Pauses the download only if a downloader was ever made; the log line runs either
            // way.
            downloader?.pause()
            SoraLog.verbose("RichTapManager downloadGameVibrationZip: stopGameVibrationDownload")
        }
    }

    fun isDownloading(): Boolean {
        val runtimeDirector = m__m
        return if (null != runtimeDirector && runtimeDirector.isRedirect("-5be833a4", 18)) {
            runtimeDirector.invocationDispatch("-5be833a4", 18, this, *EmptyArgs.EMPTY) as Boolean
        } else {
            // False when no downloader has been made yet.
            val ret = downloader?.isDownloading() ?: false
            SoraLog.verbose("RichTapManager downloadGameVibrationZip: isDownloading=$ret")
            ret
        }
    }
}
