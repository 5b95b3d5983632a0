/*
 * Asks the server for vibration config, sending hashes of the config already in use so the server
 * can flag which of the weak and strong groups changed, then stores and applies only the flagged
 * groups. The starting config is RichTapManager's in-memory copy, else the cached file read
 * through VibrationConfigStore, else a bundled asset chosen by RichTap support. A found config is
 * pushed into RichTapManager if it was not already there, then the request goes out. If the
 * response has a game vibration entry, a file-thread md5 check may download, verify and unpack a
 * zip into the gameRichTap directory and then save new meta.
 */
package vibration

import android.content.Context
import android.os.Build
import app.download.DownloadListener
import utils.deleteRecursively
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.service3.RetrofitClient
import app.http2.ZennoRioApi
import app.util.GameLocalFileUtils
import app.util.GsonUtils2
import app.util.DeviceInfo2
import utils.applySchedulers
import utils.getApplication
import utils.readAssetFile
import app.util.unzipFile
import com.landaren.zennorio.commonlib.bean.GameVibration
import com.landaren.zennorio.commonlib.bean.GetVibrationFileReq
import com.landaren.zennorio.commonlib.bean.GetVibrationFileResp
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.richTap.RichTapManager
import java.io.File
import java.security.MessageDigest

/**
 * Keeps no fields of its own; the shared state is RichTapManager's current config and the files
 * written by VibrationConfigStore.
 */
object VibrationConfigManager {

    /**
     * Runs on the file thread so the meta read and the comparison stay off the caller's thread;
     * metaPath is relative to the store's directory, while gameFilesDir is the absolute directory
     * the zip unpacks into.
     */
    private fun checkAndDownloadVibration(context: Context, url: String, remoteMd5: String) {
        GameLocalFileUtils.runOnFileThread {
            try {
                val gameFilesDir = "${context.filesDir.absolutePath}${File.separator}${VibrationConfigStore.LOCAL_DIR_NAME}${File.separator}gameRichTap"
                val metaPath = "gameRichTap${File.separator}${VibrationConfigStore.META_FILE_NAME}"

                var savedMd5 = VibrationConfigStore.readSync(
                    context,
                    metaPath,
                    GameVibration::class.java
                )?.md5

                // With no saved meta yet, the meta shipped in assets is used, so a remote md5
                // equal to the bundled one skips the download.
                if (savedMd5 == null) {
                    try {
                        val metaJson = readAssetFile(context, metaPath)
                        if (metaJson.isNotEmpty()) {
                            savedMd5 = GsonUtils2.fromJson(metaJson, GameVibration::class.java)?.md5
                        }
                    } catch (e: Exception) {
                        SoraLog.verbose("checkAndDownloadGameVibration: read assets meta failed: ${e.message}")
                    }
                }

                SoraLog.verbose("checkAndDownloadGameVibration: savedMd5=$savedMd5, remoteMd5=$remoteMd5")

                // A null savedMd5 never equals the non-null remoteMd5, so missing meta in both
                // places always leads to a download.
                if (savedMd5 != remoteMd5) {
                    SoraLog.verbose("checkAndDownloadGameVibration: md5 different, start download")
                    downloadVibrationZip(context, url, remoteMd5, gameFilesDir)
                } else {
                    SoraLog.verbose("checkAndDownloadGameVibration: md5 matched, skip download")
                }
            } catch (e: Exception) {
                SoraLog.debug("checkAndDownloadGameVibration error: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    private fun downloadVibrationZip(
        context: Context,
        url: String,
        md5: String,
        targetDir: String
    ) {
        val downloader = RichTapManager.getDownloader()
        // The zip goes into the parent of targetDir, not into targetDir itself, because targetDir
        // is wiped before extraction.
        val downloadDir = File(targetDir).parent ?: context.filesDir.absolutePath
        val zipPath = "$downloadDir${File.separator}temp_game_vibration.zip"

        downloader.beginDownload(url, zipPath, false, object : DownloadListener {
            override fun onStart() {
                SoraLog.verbose("downloadGameVibrationZip: start download")
            }

            override fun onProgress(progress: Int) {}

            override fun onSuccess(url: String, path: String) {
                SoraLog.verbose("downloadGameVibrationZip: finish download, path=$path")
                try {
                    val zipFile = File(path)
                    val fileMd5 = fileMd5(zipFile)
                    // Compared ignoring case because fileMd5 yields lowercase hex. On mismatch the
                    // zip is deleted and no meta is saved, so the next check downloads again.
                    if (!fileMd5.equals(md5, ignoreCase = true)) {
                        SoraLog.debug("downloadGameVibrationZip: md5 mismatch, expected=$md5, actual=$fileMd5")
                        zipFile.delete()
                        return
                    }

                    val targetDirFile = File(targetDir)
                    // Clearing first keeps files left from an older zip out of the new set.
                    deleteRecursively(targetDirFile)
                    targetDirFile.mkdirs()

                    unzipFile(path, targetDir)

                    File(path).delete()

                    // Meta is saved only after extraction; if unzipping throws, the old md5 stays
                    // and the next check retries.
                    VibrationConfigStore.saveAsync(
                        context,
                        GameVibration(url, md5),
                        "gameRichTap${File.separator}${VibrationConfigStore.META_FILE_NAME}"
                    )

                    SoraLog.verbose("downloadGameVibrationZip: extract and save meta success")
                } catch (e: Exception) {
                    SoraLog.debug("downloadGameVibrationZip: extract failed: ${e.message}")
                    e.printStackTrace()
                }
            }

            override fun onError(url: String, errorInfo: String, isNetError: Boolean) {
                SoraLog.debug("downloadGameVibrationZip: download failed: $errorInfo")
            }
        })
    }

    /**
     * Reads in 8192-byte chunks so the whole zip is never held in memory; each digest byte becomes
     * two lowercase hex characters, e.g. 0x0A gives "0a", for 32 characters in all.
     */
    private fun fileMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Fetch remote vibration config, sending the hashes of the cached config, and store the groups the server flags.
     */
    fun fetchVibrationConfig(context: Context) {
        // Sent to the server and also chooses between the high-quality and normal asset fallback
        // below.
        val richTapEnable = RichTapManager.isRichTapSupported()

        // Both hash fields start empty and are filled from whichever config is found; if none is
        // found they go out empty.
        val requestBody = GetVibrationFileReq(
            2,
            DeviceInfo2.instance.getDeviceId(getApplication()),
            Build.MODEL,
            Build.BRAND,
            "",
            "",
            richTapEnable
        )

        val currentVibrationConfig = RichTapManager.getVibrationFile()

        if (currentVibrationConfig != null) {
            requestBody.strongHash = currentVibrationConfig.strong?.hash.orEmpty()
            requestBody.weakHash = currentVibrationConfig.weak?.hash.orEmpty()
            SoraLog.verbose("fetchVibrationConfig: has currentVibrationConfig")
            requestVibrationConfig(context, requestBody, currentVibrationConfig)
        } else {
            // The request is sent from the read callback, so it always waits for the cached file
            // read to finish.
            VibrationConfigStore.readAsync(
                context,
                VibrationConfigStore.VIBRATION_CONFIG_FILE_NAME,
                GetVibrationFileResp::class.java
            ) { localVibrationConfig ->
                if (localVibrationConfig != null) {
                    requestBody.strongHash = localVibrationConfig.strong?.hash.orEmpty()
                    requestBody.weakHash = localVibrationConfig.weak?.hash.orEmpty()
                    // Applied before the request so RichTapManager has a config even if the
                    // request fails.
                    RichTapManager.setVibrationFile(localVibrationConfig)
                    SoraLog.verbose("fetchVibrationConfig: has localVibrationConfig")
                    requestVibrationConfig(context, requestBody, localVibrationConfig)
                } else {
                    // The high-quality asset is used only when RichTap is supported.
                    val assetsVibrationConfigFileName = if (richTapEnable) {
                        VibrationConfigStore.HIGH_QUALITY_CONFIG_FILE
                    } else {
                        VibrationConfigStore.NORMAL_CONFIG_FILE
                    }
                    val assetsVibrationConfig = GsonUtils2.fromJson(
                        readAssetFile(context, assetsVibrationConfigFileName),
                        GetVibrationFileResp::class.java
                    )
                    if (assetsVibrationConfig != null) {
                        requestBody.strongHash = assetsVibrationConfig.strong?.hash.orEmpty()
                        requestBody.weakHash = assetsVibrationConfig.weak?.hash.orEmpty()
                        RichTapManager.setVibrationFile(assetsVibrationConfig)
                        SoraLog.verbose("fetchVibrationConfig: has assetsVibrationConfig")
                        requestVibrationConfig(context, requestBody, assetsVibrationConfig)
                    } else {
                        SoraLog.verbose("fetchVibrationConfig: no vibrationConfig")
                        // With a null current config, a group the server does not flag ends up
                        // null in a partial update.
                        requestVibrationConfig(context, requestBody, null)
                    }
                }
            }
        }
    }

    /**
     * 请求震动配置
     *
     * @param requestBody 请求
     */
    private fun requestVibrationConfig(
        context: Context,
        requestBody: GetVibrationFileReq,
        currentVibrationConfig: GetVibrationFileResp?
    ) {
        (RetrofitClient.getOrCreate(ZennoRioApi::class.java).getVibrationFile(requestBody))
            .applySchedulers().subscribe({ resp: BaseEntity<GetVibrationFileResp> ->
                val data = resp.data
                if (data != null) {
                    // If neither group is flagged, nothing is saved or replaced.
                    if ((data.weak?.flush == true) || (data.strong?.flush == true)) {
                        // Merge example: weak flagged, strong not, gives the new weak plus the
                        // current strong; with no current config that strong is null.
                        val respNeedSave = if (data.weak?.flush == true && data.strong?.flush == true) {
                            data
                        } else {
                            GetVibrationFileResp(
                                if (data.weak?.flush == true) data.weak else currentVibrationConfig?.weak,
                                if (data.strong?.flush == true) data.strong else currentVibrationConfig?.strong
                            )
                        }
                        // Saved to the same file the fallback read uses, so the next cold start
                        // sends these hashes.
                        VibrationConfigStore.saveAsync(
                            context,
                            respNeedSave,
                            VibrationConfigStore.VIBRATION_CONFIG_FILE_NAME
                        )
                        RichTapManager.setVibrationFile(respNeedSave)
                    }

                    // Handled whether or not any group was flagged, so the game zip check runs on
                    // every response that carries it.
                    data.gameVibration?.let {
                        checkAndDownloadVibration(context = context, url = it.url, remoteMd5 = it.md5)
                    }
                }
            }, { e: Throwable ->
                SoraLog.debug("requestVibrationConfig error: ${e.message}")
                // The subscription is tied to the context's lifecycle, so the callback is disposed
                // when that context is destroyed.
                e.printStackTrace()
            }).disposeOnDestroyByContext(context)
    }
}
