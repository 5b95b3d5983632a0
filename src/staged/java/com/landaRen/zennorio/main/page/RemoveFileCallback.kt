/*
 * For a file md5, reads the set of resolutions stored under that md5. It removes the
 * recent-download key for each resolution, then removes the set key itself.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.commonlib.utils.SPUtils
import app.util.remove2 as removeKey
import app.log.SoraLog as AppLogger

object RemoveFileCallback: (String) -> Unit {
    override fun invoke(fileMd5: String) {
        // A missing key yields the empty HashSet default, so the loop does nothing and only the
        // set key removal runs.
        val kvMd5ToResolutionSet = SPUtils.getSharedPreferences().getStringSet("key_kv_md5_to_resolution_new_style${fileMd5}", HashSet())
        AppLogger.debug("removeFileCallback: kvMd5ToResolutionSet = $kvMd5ToResolutionSet")
        if (kvMd5ToResolutionSet != null) {
            kvMd5ToResolutionSet.forEach {resolution ->
                SPUtils.getSharedPreferences().removeKey("key_md5_kv_recentest_downloaded_new_style${resolution}")
                AppLogger.debug("removeFileCallback: removeKey, md5 = $fileMd5, resolution = $resolution")
            }
            SPUtils.getSharedPreferences().removeKey("key_kv_md5_to_resolution_new_style${fileMd5}")
        }
    }
}
