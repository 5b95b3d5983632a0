/*
 * Response carrying strong and weak VibrationGroup data and a GameVibration read from the
 * game_vibration key; all three may be null.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class GetVibrationFileResp(
    val strong: VibrationGroup?,
    val weak: VibrationGroup?,
    @SerializedName("game_vibration")
    val gameVibration: GameVibration? = null
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
