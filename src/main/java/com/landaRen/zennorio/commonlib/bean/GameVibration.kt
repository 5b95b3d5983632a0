package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep

/** The game's vibration package: where to download it and its md5 */
@Keep
data class GameVibration(
    val url: String = "",
    val md5: String = ""
)
