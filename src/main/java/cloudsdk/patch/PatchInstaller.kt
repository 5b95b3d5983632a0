/*
 * Contract for checking and applying patch files, with each step reporting an integer result
 * through a callback.
 */
package cloudsdk.patch

import com.landaren.zennorio.cn.patch.bean.PatchData
import java.io.File

interface PatchInstaller {

    fun checkPatch(callback: (Int) -> Unit)

    fun applyPatch(patchFile: File, patchData: PatchData, callback: (Int) -> Unit)

}
