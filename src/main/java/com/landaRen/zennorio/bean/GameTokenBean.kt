/*
 * Carries one game token read from the JSON key game_token, which defaults to an empty string when
 * not supplied.
 */
package com.landaren.zennorio.bean

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class GameTokenBean(
        @SerializedName("game_token")
        val gameToken: String = ""
) {
        companion object {
                @JvmField
                var runtimeDirector: RuntimeDirector? = null
        }
}
